/*
 * Reads and writes app settings kept in the default shared preferences, each getter reading one
 * fixed key with its own fallback value. The proxy address getter builds a servlet URL from the
 * stored server configuration. Booleans and strings are written through two shared setters. The
 * video quality getter parses a stored string into an int.
 */
package com.fennora.osmo.settings;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.fennora.osmo.ServerAddress;

@SuppressWarnings("javadoc")
public class DefaultPrefs {
    /**
     * Public so other code can write the same key through setBooleanPreference, which
     * getForwardingIsActive then reads.
     */
    public final static String FORWARDING_IS_ACTIVE = "forwarding_is_active";
    /**
     * Unlike most flags here, remember_me falls back to true when never stored.
     */
    public static boolean getRememberMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("remember_me", true);
    }
    public static boolean getImEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("feature_enable_im", false);
    }
    public static boolean getAutoStart(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autostart", false);
    }
    public static String getCellNumberOverride(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cell_override", "");
    }
    public static String getCellNumberOverrideSaved(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cell_override_saved_value", "");
    }
    public static boolean getCellNumberOverrideErase(Context context) { return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cell_override_erase_value", false); }

    public static void setAutoStart(Context context, boolean autostart) {
        // The commit result is used, so the log line appears only when the write actually
        // succeeded.
        if (setBooleanPreference(context, "autostart", autostart)) {
            Log.d("OSMO", "[AutoStart] preference set to " + autostart);
        }
    }

    public static String getProxyAddress(Context context) {
        // The default is null, so when server_config is unset ServerAddress.getUrlAddress receives
        // null and its result is returned as is.
        String address = ServerAddress.getUrlAddress(PreferenceManager.getDefaultSharedPreferences(context).getString("server_config", null));
        // Only http or https results are rewritten; empty, null and any other scheme come back
        // unchanged.
        if( !TextUtils.isEmpty(address) && address.startsWith("http") )
        {
            // String.replace removes every match anywhere in the string; the form with the
            // trailing slash goes first, and the next line catches the form without one.
            address = address.replace("/axis/services/","");
            address = address.replace("/axis/services","");
            if (address.endsWith("/")) {
                address = address.substring(0, address.length() - 1);
            }
            address = address + "/owc-servlets";
        }

        return address;
    }
    /**
     * Returns the raw stored text, not passed through ServerAddress, and an empty string when
     * unset.
     */
    public static String getDisplayedServerConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("server_config", "");
    }

    public static boolean getAllowInvalidSSLCertificates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("uc_invalid_certificates", false);
    }

    public static boolean getUseWifiOnly(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_wifi_only", false);
    }

    public static boolean getDirectModeIsActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("direct_mode_is_active", false);
    }

    public static boolean getDisableCallQualityWarnings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("disable_call_quality_warnings", false);
    }

    public static boolean getNativeAndroidDiallerEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_native_android_dialpad", false);
    }

    /**
     * Despite its name, defaultvalue is the value written; commit writes synchronously and returns
     * false if the write failed.
     */
    public static boolean setBooleanPreference(Context context, String key, boolean defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, defaultvalue).commit();
    }
    public static boolean setStringPreference(Context context,String key, String value){
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getUcAutoRefresh(Context context) {
        // Auto refresh is on unless explicitly stored as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("uc_auto_refresh", true);
    }

    public static boolean getForwardingIsActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FORWARDING_IS_ACTIVE, false);
    }

    public static boolean getForceVideo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("force_enable_video", false);
    }

    public static int getVideoQuality(Context mContext) {
        // Used both when nothing is stored and when parsing fails.
        int videoQuality = 2;
        String videoQualityString = PreferenceManager.getDefaultSharedPreferences(mContext).getString("pref_video_quality", String.valueOf(2));

        try {
            // A stored "3" gives 3; a non-numeric value such as "high" is logged and 2 is
            // returned.
            videoQuality =  Integer.valueOf(videoQualityString);
        } catch (NumberFormatException e) {
            com.fennora.osmo.log.Log.e("[DefaultPrefs]", "VideoQuality", e);
        }

        return videoQuality;
    }

}
