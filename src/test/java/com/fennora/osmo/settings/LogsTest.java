/*
 * Sets the log level through the log screen's level dialog and writes a line with LogService. It
 * then reaches that line through the settings: the advanced sub-screen's diagnostics entry opens a
 * diagnostics screen, whose recentEvents entry opens LogFileActivity, and that activity must show
 * the line.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.ui.LogActivity;
import com.fennora.osmo.ui.LogFileActivity;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Logs: the level set on the log screen records events, which the diagnostics' recent events show. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    @Test
    public void maximumLevelRecordsEventsThatRecentEventsShows() throws Exception {
        // The tabs that lead to this screen have loaded the service class and its native libraries.
        com.fennora.osmo.ui.OsmoService.isOn();
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
        // Menu.FIRST + 3 opens the level dialog; clicking its row at position 3 must leave the
        // shared log instance at state 3.
        logs.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(3, Log.getLogInstance(RuntimeEnvironment.getApplication()).getLogState());
        LogService.writeLegibleLine("User pressed Hold Button");

        // Each preference click below starts an activity that Robolectric only records, so each
        // next screen is built from UcStandIn.nextActivity.
        Settings advanced = SettingsScreen.open("advance_settings");
        advanced.findPreference("diagnostics").performClick();
        // SettingsScreen.open with an intent hosts the screen in FragmentHostActivity and returns
        // the fragment tagged settings_fragment.
        Settings diagnostics = SettingsScreen.open(UcStandIn.nextActivity());
        diagnostics.findPreference("recentEvents").performClick();
        LogFileActivity file = Robolectric.buildActivity(LogFileActivity.class, UcStandIn.nextActivity()).setup().get();
        UcStandIn.await("shown", () -> ((TextView) file.findViewById(R.id.display_text)).getText().toString()
                .contains("User pressed Hold Button"));
    }
}
