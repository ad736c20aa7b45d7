/*
 * Opens the Settings root on its host activity, selects the options item with id 5, and checks two
 * effects: the next service stopped in the application is OsmoService, and the host activity is
 * finishing.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The Settings tab's Exit stops the service and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitStopsTheServiceAndCloses() throws Exception {
        Settings settings = SettingsScreen.open((String) null);
        // The handler is called directly with a RoboMenuItem, so no options menu has to be
        // inflated or shown for the selection to run.
        settings.onOptionsItemSelected(new RoboMenuItem(5));
        assertEquals(OsmoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // This is checked after the service assertion, and both come from the single selection
        // above.
        assertTrue(settings.getActivity().isFinishing());
    }
}
