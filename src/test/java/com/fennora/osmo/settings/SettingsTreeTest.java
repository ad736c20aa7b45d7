/*
 * Opens the Settings root and checks that opening it has already stored osv_speaker_correction and
 * disable_uc_auto_refresh in the default shared preferences. It then clicks the unchecked
 * use_wifi_only box and reads true back from those same preferences.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceManager;

import com.fennora.osmo.ui.fragments.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab: its first-run defaults are stored, and a preference that is changed is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTreeTest {

    @Test
    public void defaultsAreStoredAndAChangedPreferenceIsKept() throws Exception {
        Settings settings = SettingsScreen.open((String) null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings.getActivity());
        assertTrue(prefs.contains("osv_speaker_correction"));
        assertTrue(prefs.contains("disable_uc_auto_refresh"));

        CheckBoxPreference wifiOnly = (CheckBoxPreference) settings.findPreference("use_wifi_only");
        assertFalse(wifiOnly.isChecked());
        // The click toggles the checkbox, and the new value must be readable at once through
        // prefs, with no separate save step.
        wifiOnly.performClick();
        assertTrue(prefs.getBoolean("use_wifi_only", false));
    }
}
