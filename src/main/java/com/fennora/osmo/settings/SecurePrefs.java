/*
 * Reads, migrates and clears credentials and server settings that are stored encrypted with
 * SimpleCrypto in the default shared preferences. Each getter ends in decryptSetting, which
 * decrypts a key's value unless it still equals that key's default. moveServerSettingsToSip copies
 * the stored server IP, DN and password to their sip_ keys without decrypting them.
 * clearSipServerSettings writes empty or encrypted default values in their place, and
 * clearUserSettings removes the credential keys outright.
 */
package com.fennora.osmo.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.log.Log;

@SuppressWarnings("javadoc")
public class SecurePrefs {
    /**
     * The subscriber id is the decrypted deskphone_dn value.
     */
    public static String getUcSubscriberId(Context mContext) {
        @SuppressWarnings("deprecation")
        String s = getDecryptedDN(mContext);
        return s;
    }
    public static String getUcPassword(Context mContext) {
        @SuppressWarnings("deprecation")
        String p = getDecryptedPassword(mContext);
        return p;
    }
    public static void moveServerSettingsToSip(Context context) {
        try {
            Log.v("SecurePrefs", "moveServerSettingsToSip");

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = mPrefs.edit();

            String encryptedSipServerIp = mPrefs.getString("server_ip", SimpleCrypto.encrypt("0.0.0.0"));

            String encryptedSipUserName = mPrefs.getString("deskphone_dn", "");
            String encryptedSipPassword = mPrefs.getString("password", "");

            editor.putString("sip_deskphone_dn", encryptedSipUserName);
            editor.putString("sip_server_ip", encryptedSipServerIp);
            editor.putString("sip_password", encryptedSipPassword);

            // Any exception, including one from SimpleCrypto.encrypt, is caught and logged; if it
            // is thrown before this line, nothing is written.
            editor.commit();
        } catch (Exception ex) {
            Log.e("SecurePrefs", "moveServerSettingsToSip ", ex);
        }
    }

    public static String getDecryptedServerIP(Context context){
        return decryptSetting(context, "server_ip", "0.0.0.0", "Server IP");
    }

    public static String getDecryptedPassword(Context context){
        return decryptSetting(context, "password", "", "password");
    }

    @SuppressWarnings("deprecation")
    public static String getDecryptedDN(Context context){
        return decryptSetting(context, "deskphone_dn", "", "DN");
    }

    public static String getDecryptedServer(Context context){
        return decryptSetting(context, "server", "", "Server");
    }

    public static String getDecryptedSipDN(Context context){
        return decryptSetting(context, "sip_deskphone_dn", "", "SIP DN");
    }

    public static String getDecryptedSipServerIP(Context context){
        return decryptSetting(context, "sip_server_ip", "0.0.0.0", "Sip Server IP");
    }

    @SuppressWarnings("unused")
    public static String getDecryptedSipPassword(Context context){
        return decryptSetting(context, "sip_password", "", "sip password");
    }

    @SuppressWarnings("WeakerAccess")
    private static String decryptSetting(Context context, String setting, String defaultValue, String description){
        String returnValue = defaultValue;
        // With a null context the default is returned and nothing is read.
        if (null == context) {
            Log.d("SecurePrefs","decryptSetting: [" + description + "] - NULL context!");
        } else {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            returnValue = mPrefs.getString(setting, defaultValue);
            if (defaultValue!=null && !defaultValue.equalsIgnoreCase(returnValue)) {
                try {
                    returnValue = SimpleCrypto.decrypt(returnValue);
                } catch (Exception ex) {
                    // On failure returnValue still holds the stored, undecrypted string, and that
                    // string is what the caller receives.
                    Log.e("SecurePrefs","decryptSetting: [" + description + "]  Exception ", ex);
                }
            }
        }
        return returnValue;
    }

    public static void clearSipServerSettings(Context context) {
        try {
            Log.v("SecurePrefs", "clearSipServerSettings");

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = mPrefs.edit();

            // Matches the encrypted fallback used in moveServerSettingsToSip; the empty DN and
            // password equal their defaults, so they read back as "" without decryption.
            String encryptedNoServerIp = SimpleCrypto.encrypt("0.0.0.0");
            editor.putString("sip_deskphone_dn", "");
            editor.putString("sip_server_ip", encryptedNoServerIp);
            editor.putString("sip_password", "");
            // The SBC, SBC TLS and OSV address lists are blanked in the same commit.
            editor.putString("sbcList", "");
            editor.putString("sbcTlsList", "");
            editor.putString("osvAddressList", "");

            editor.commit();
        } catch (Exception ex) {
            Log.e("SecurePrefs", "clearSipServerSettings ", ex);
        }
    }

    public static void clearUserSettings(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        // Keys are removed rather than overwritten, so later reads get the defaults; unlike the
        // other writers there is no try, so exceptions reach the caller, and the server IP entries
        // are left in place.
        editor.remove("deskphone_dn");
        editor.remove("password");
        editor.remove("sip_deskphone_dn");
        editor.remove("sip_password");
        editor.commit();
    }

    public static boolean hasCredentials(Context context) {
        // Both values must be non-empty after decryption; a value that failed to decrypt is
        // returned as stored and still counts as present.
        return !TextUtils.isEmpty(getUcSubscriberId(context)) && !TextUtils.isEmpty(getUcPassword(context));
    }
}
