/*
 * Checks where three widget buttons lead. Each press sends OsmoWidget a broadcast whose action is
 * com.fennora.osmo.widget. followed by the button name, and returns the first activity started
 * afterwards. The devices button opens the device picker, the status button the presence screen,
 * and the dial button the tab screen.
 */
package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.OsmoWidget;
import com.telderen.osmc.activities.PresenceActivity;
import com.telderen.osmc.dialogs.SelectDeviceDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UcWidgetButtonsTest extends UcCallJob {

    /** Presses a widget button; returns the screen that it opened. */
    private static Intent press(String action) throws Exception {
        // Clearing the started-activity record before each broadcast keeps a screen from an
        // earlier press from being returned.
        UcStandIn.forgetStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), OsmoWidget.class)
                .setAction("com.fennora.osmo.widget." + action));
        // The filter accepts any started intent, so the first one after the broadcast is taken.
        return UcStandIn.awaitStarted(action, started -> true);
    }

    @Test
    public void devicesPresenceAndKeypadButtonsOpenTheirScreens() throws Exception {
        assertEquals(SelectDeviceDialog.class.getName(), press("ACTION_UC_DEVICES").getComponent().getClassName());
        assertEquals(PresenceActivity.class.getName(), press("ACTION_UC_STATUS").getComponent().getClassName());
        Intent keypad = press("ACTION_DIAL");
        assertEquals(OsmoTabActivity.class.getName(), keypad.getComponent().getClassName());
        // A missing SET_TAB extra reads as -1, so the check on tab 4 fails if the extra is absent.
        assertEquals(4, keypad.getIntExtra("SET_TAB", -1));
    }
}
