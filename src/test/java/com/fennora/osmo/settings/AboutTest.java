/*
 * Opens the settings screen and clicks the about entry, then reads the version text of the dialog
 * that appears. That text must begin with the app name and contain the version name the service
 * reports.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab's version entry shows the About dialog with the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void versionEntryShowsTheAppAndItsVersion() throws Exception {
        // The cast picks the String overload of open.
        Settings settings = SettingsScreen.open((String) null);
        android.app.Activity host = settings.getActivity();
        settings.findPreference("key_about").performClick();
        String about = ((TextView) UcStandIn.awaitDialog("about", R.id.aboutVersionTextViewId).findViewById(R.id.aboutVersionTextViewId)).getText().toString();
        String version = com.fennora.osmo.ui.OsmoService.getApplicationVersionName();
        // The about text is the assertion message, so a failure shows what was actually displayed.
        assertTrue(about, about.startsWith(host.getString(R.string.app_name)) && about.contains(version));
    }
}
