/*
 * Classifies a dialed number by its leading * or # and strips one character from a doubled prefix.
 * The constructor stores the number, processAccessCode picks a result from the first matching rule
 * and shortens the stored number in place, and getProcessedNumber returns it, so it shows the
 * stripping only after processAccessCode runs.
 */
package com.fennora.osmo;

import android.text.TextUtils;

import com.fennora.osmo.log.Log;

/**
 * Manager for processing Access Codes
 */
public class AccessCodeProcessor {

    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_SEND_TO_CELL = 1;
    public static final int RESULT_SEND_TO_WIFI = 2;

    // Internal Access Code Rule class
    private static class AccessCodeRule {
        public final String prefix;
        public final int skipLength;
        public final int result;

        AccessCodeRule(String prefix, int skipLength, int result) {
            this.prefix = prefix;
            this.skipLength = skipLength;
            this.result = result;
        }

    }

    /**
     * Order matters: the two-character prefixes come first, or "**21#" would match "*" and keep
     * both stars. Traced: "**21#" gives wifi and "*21#"; "*21#" gives cell, unchanged; "123"
     * matches nothing and keeps the default wifi result.
     */
    private static final AccessCodeRule[] RULES = {
            new AccessCodeRule("**", 1, RESULT_SEND_TO_WIFI),

            new AccessCodeRule("##", 1, RESULT_SEND_TO_WIFI),

            new AccessCodeRule("*", 0, RESULT_SEND_TO_CELL),

            new AccessCodeRule("#", 0, RESULT_SEND_TO_CELL)
    };

    private String number;

    public AccessCodeProcessor(String number) {
        this.number = number;
    }

    public int processAccessCode() {
        int result = RESULT_SEND_TO_WIFI;
        for (AccessCodeRule rule : RULES) {
            if (number.length() >= rule.prefix.length()) {
                if (number.startsWith(rule.prefix)) {
                    result = rule.result;
                    // The stored number is replaced, so a second call works on the shortened
                    // string: "**21#" yields wifi, then cell.
                    number = number.substring(rule.skipLength);
                    Log.d("[AccessCodes]", "Code " + rule.prefix + " found.  Result "+result + " Output String: " + number);
                    break;
                }
            }
        }

        return result;
    }

    public String getProcessedNumber() {
        return number;
    }

    public static boolean isDigits(String string) {
        boolean result = false;

        // Null or empty input returns false; Character.isDigit also accepts non-ASCII Unicode
        // digits.
        if (!TextUtils.isEmpty(string)) {
            int length = string.length();
            for (int i = 0; i < length; ++i) {
                if (!Character.isDigit(string.charAt(i))) {
                    return false;
                }
            }
            result = length > 0;
        }

        return result;
    }

}
