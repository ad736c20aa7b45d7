/*
 * Logs in as alice, waits until OsmoService reports UC mode, then opens the Settings root and
 * clicks the uc_invalid_certificates entry. That click must turn on Security's invalid-SSL flag
 * and start MessageBoxActivity with the Invalid_Certificate_Warning text. It must also leave the
 * entry disabled while the logged-in service logs in again. The After hook calls
 * UcStandIn.stopServices after each test.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.preference.Preference;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.ui.MessageBoxActivity;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invalid certificates allowed in the Settings tab: warned about and applied to the connections. */
@RunWith(RobolectricTestRunner.class)
public class InvalidCertificatesSettingTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void allowingInvalidCertificatesWarnsAndAppliesToTheConnections() throws Exception {
        UcStandIn.login("alice", "alice-pw");
        // The settings screen is opened only once UC mode is reached, because the disabled-entry
        // check below depends on a logged-in service.
        UcStandIn.await("logged in", OsmoService::isUCMode);
        Settings settings = SettingsScreen.open((String) null);
        // Clears the started activities recorded during login, so that nextActivity below returns
        // the warning and not an earlier screen.
        UcStandIn.forgetStartedActivities();
        Preference allow = settings.findPreference("uc_invalid_certificates");
        allow.performClick();
        assertTrue(Security.isAllowInvalidSsl());
        Intent warning = UcStandIn.nextActivity();
        assertEquals(MessageBoxActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(settings.getString(R.string.Invalid_Certificate_Warning), warning.getStringExtra(MessageBoxActivity.EXTRA_ALERT_MSG));
        // the logged-in service logs in again with the setting; the entry waits meanwhile
        assertFalse(allow.isEnabled());
    }
}
