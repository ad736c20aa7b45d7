package com.jalnoren;

import java.util.Vector;

public class Helpers {

    /**
     * This method will return true if the specified string is null or empty
     */
    public static boolean isStringNullOrEmpty(String text) {
        return (text == null || text.length() == 0);
    }

    /**
     * Gets a shallow copy of the contents in the vector
     */
    public static Vector copyVector(Vector v) {
        int size;
        Vector result = new Vector();
        // A null vector gives an empty result; the elements themselves are shared.
        if (v != null) {
            size = v.size();

            for (int i = 0; i < size; i++) {
                result.addElement(v.elementAt(i));
            }
        }

        return result;
    }

    public static String getWorkingDomainFromSymphoniaId(String symphoniaId) {

        // Determine the location of the @ symbol.
        int workingDomainIndex = symphoniaId.indexOf('@');
        // Takes everything after the first '@', so "u@a@b" gives "a@b". No '@' gives null, and a
        // trailing '@' gives "".
        String workingDomain = null;

        if (workingDomainIndex >= 0) {
            // Pull out the domain.
            workingDomain = symphoniaId.substring(workingDomainIndex + 1);
        }

        return workingDomain;
    }

    public static String normalizeCommunicationAddress(String phoneNumber) {

        int len = phoneNumber.length();
        String res = "";
        boolean valid = false;

        // Leading '0's are dropped until the first other character; after that only digits are
        // kept. "0049 (89) 1" gives "49891".
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            if (c != '0') {
                valid = true;
            }
            if (valid && c >= '0' && c <= '9') {
                res += c;
            }
        }

        return res;

    }

    /**
     * Strings already at or past length come back unchanged.
     */
    public static String padStringLeft(String data, int length, char padChar) {
        while (data.length() < length) {
            data = padChar + data;
        }
        return data;
    }
}
