/*
 * Opens the account settings from the User tab's account row and checks how the password is kept.
 * The settings screen is built on its own, and the stored password alice-pw must not be among the
 * default shared preferences' values. A password change fed straight to the preference's change
 * listener must show the save button without storing the new password there.
 */
package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.AccountSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountRowTest extends UserTabJob {

    @Test
    public void accountRowOpensTheAccountSettings() throws Exception {
        userTab().findViewById(R.id.account_settings_relative).performClick();
        assertEquals(AccountSettingsActivity.class.getName(), UcStandIn.nextActivity().getComponent().getClassName());
        // the screen holds the stored password, but the preferences file never holds it in the clear
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getAll().containsValue("alice-pw"));
        // a new password alone is a change that can be saved
        EditTextPreference password = (EditTextPreference) settings.findPreference("password_config");
        // Calling the listener directly bypasses EditTextPreference's own saving of the text, so
        // only the app's reaction to the change is tested.
        password.getOnPreferenceChangeListener().onPreferenceChange(password, "alice-new");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.save_account_settings).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getAll().containsValue("alice-new"));
    }
}
