/*
 * Adds a device through the devices screen and its edit form. The menu item opens EditDeviceDialog
 * for a result, where the name and number are typed. A ring time of 300 is rejected with the
 * rna_error text, 30 is accepted, and the form's result is handed back to the devices screen by
 * the test itself. The test then waits for the device on the server and in the app's list, and
 * checks that destroying the screen removes it from the device list's listeners.
 */
package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.EditDevicesActivity;
import com.telderen.osmc.dialogs.EditDeviceDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class DeviceAddScreenTest extends UserTabJob {

    @Test
    public void deviceAddedOnTheDevicesScreenReachesTheServerAndTheList() throws Exception {
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<EditDevicesActivity> screen = Robolectric.buildActivity(EditDevicesActivity.class).setup();
        EditDevicesActivity devices = screen.get();
        devices.onOptionsItemSelected(new RoboMenuItem(R.id.newDevice));
        Intent form = shadowOf(devices).getNextStartedActivityForResult().intent;
        EditDeviceDialog dialog = Robolectric.buildActivity(EditDeviceDialog.class, form).setup().get();
        ((EditText) dialog.findViewById(R.id.EditText01)).setText("Home");
        ((EditText) dialog.findViewById(R.id.EditText02)).setText("+4930555");
        // a ring time out of range is refused with its reason
        ((android.widget.RadioButton) dialog.findViewById(R.id.userRedirTimeout)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.RnaEditText)).setText("300");
        // Ring time is only checked once the ring-timeout option is checked, which is why the
        // radio button is set before the bad value is tried.
        dialog.findViewById(R.id.Button01).performClick();
        android.widget.TextView error = dialog.findViewById(R.id.rnaErrorMsg);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        assertEquals(dialog.getString(R.string.rna_error), error.getText().toString());
        ((EditText) dialog.findViewById(R.id.RnaEditText)).setText("30");
        dialog.findViewById(R.id.Button01).performClick();
        // A null data intent is passed, so only the result code reaches the devices screen.
        shadowOf(devices).receiveResult(form, shadowOf(dialog).getResultCode(), null);
        UcStandIn.await("added", () -> serverDevice("+4930555") != null && appDevice("+4930555") != null);
        // the closed screen no longer follows the device list
        screen.pause().stop().destroy();
        assertFalse(com.telderen.osmc.LocalUser.getLoggedInUser().getDeviceList().getListener().contains(devices));
    }
}
