/*
 * Runs a device through its lifetime with LocalUser calls alone: add, make preferred, rename,
 * refresh, delete. Each step waits on the server's copy found by serverDevice or on the app's list
 * found by appDevice, both matched by the address +4930555.
 */
package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.LocalUser;

import org.junit.Test;

public class DevicesTest extends UserTabJob {

    @Test
    public void deviceIsAddedEditedMadePreferredAndDeleted() throws Exception {
        Device home = new Device(Device.DeviceType.OfficePhone);
        home.setName("Home");
        home.setAddress("+4930555");
        LocalUser.getLoggedInUser().addDevice(home);
        UcStandIn.await("added", () -> serverDevice("+4930555") != null && appDevice("+4930555") != null);

        // made preferred and renamed, as the device dialog sends both
        LocalUser.getLoggedInUser().setPreferredDevice(appDevice("+4930555"));
        UcStandIn.await("chosen", () -> LocalUser.getLoggedInUser().getPreferredDevice() != null
                && "+4930555".equals(LocalUser.getLoggedInUser().getPreferredDevice().getAddress()));
        // The device is taken from the app's list again, so the rename is applied to the object
        // the app holds.
        Device added = appDevice("+4930555");
        added.setName("Home office");
        LocalUser.getLoggedInUser().updateDevice(added);
        UcStandIn.await("edited", () -> "Home office".equals(serverDevice("+4930555").getName()));
        // After the device list is refreshed from the server, the preferred device must still be
        // +4930555, so the choice has to survive the reload.
        LocalUser.getLoggedInUser().refreshDeviceList();
        UcStandIn.await("preferred", () -> LocalUser.getLoggedInUser().getPreferredDevice() != null
                && "+4930555".equals(LocalUser.getLoggedInUser().getPreferredDevice().getAddress()));

        LocalUser.getLoggedInUser().removeDevice(appDevice("+4930555"));
        UcStandIn.await("deleted", () -> serverDevice("+4930555") == null && appDevice("+4930555") == null);
        // The account held two devices before the test, so two remain once the added one is
        // deleted.
        assertEquals(2, alice.devices.size());
    }
}
