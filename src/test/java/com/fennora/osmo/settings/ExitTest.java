package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.fragments.Settings;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The Settings tab's Exit stops the service and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitStopsTheServiceAndCloses() throws Exception {
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent().putExtra("fragment_id", "settings_fragment")).setup().get();
        Settings settings = (Settings) host.getSupportFragmentManager().findFragmentByTag("settings_fragment");
        settings.onOptionsItemSelected(new RoboMenuItem(5));
        assertEquals(OsmoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
