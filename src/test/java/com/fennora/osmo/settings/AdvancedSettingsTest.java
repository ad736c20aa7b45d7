/*
 * Logs in, then checks the advanced settings screen in two parts. The cell routing entry is
 * missing until the telephony service reports a line number, and it stays after being ticked and
 * the screen resumed. Switching forced video on makes a newly opened screen offer the video
 * quality entry.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advanced settings screen applies its entries: cell routing with a cell number, video quality with video. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void cellRoutingNeedsACellNumberAndForcedVideoOffersItsQuality() throws Exception {
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("logged in", OsmoService::isUCMode);
        // With no line number on the device, the screen does not offer the entry at all.
        assertNull(SettingsScreen.open("advance_settings").findPreference("cell_routing"));

        // Gives the shadow telephony manager a line number, so a screen opened afterwards includes
        // the entry.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+491701000100");
        // A new screen is opened because the one above was built before the number existed.
        Settings advanced = SettingsScreen.open("advance_settings");
        advanced.findPreference("cell_routing").performClick();
        // ticked, the entry stays
        advanced.onResume();
        assertNotNull(advanced.findPreference("cell_routing"));

        advanced.findPreference("force_enable_video").performClick();
        // Opened again so that the check sees the screen as it is built after forced video was
        // switched on.
        assertNotNull(SettingsScreen.open("advance_settings").findPreference("pref_video_quality"));
    }
}
