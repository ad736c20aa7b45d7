/*
 * Adds a device that has a name but no address, and waits for a toast containing the
 * DeviceCouldNotBeAdded text.
 */
package com.fennora.osmo.user;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.LocalUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RefusedDeviceTest extends UserTabJob {

    @Test
    public void deviceThatTheServerRefusesIsReported() throws Exception {
        // The tabs in front take the errors of the user's requests, as the Journal tab does.
        org.robolectric.Robolectric.buildActivity(com.telderen.osmc.activities.base.FragmentHostActivity.class,
                new android.content.Intent().putExtra("fragment_id", "journal_fragment")).setup();
        Device empty = new Device(Device.DeviceType.OfficePhone);
        empty.setName("No number");
        LocalUser.getLoggedInUser().addDevice(empty);
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.DeviceCouldNotBeAdded);
        // The toast is matched with contains, so extra detail around the refusal text still
        // passes; a null latest toast, before any is shown, counts as not yet.
        UcStandIn.await("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(refusal));
    }
}
