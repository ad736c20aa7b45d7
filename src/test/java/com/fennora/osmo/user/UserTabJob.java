package com.fennora.osmo.user;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.LocalUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucserver.Directory;

/**
 * The User tab's jobs, logged in against the UC server stand-in. Each job is a class of its own,
 * so that each runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserTabJob {

    Directory.Account alice;

    @Before
    public void login() throws Exception {
        alice = UcStandIn.server().directory.account("alice@system");
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("devices", () -> LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().getDeviceList().getCount() > 0);
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    Device serverDevice(String address) {
        for (SoapSerializable device : alice.devices) {
            if (address.equals(((Device) device).getAddress())) {
                return (Device) device;
            }
        }
        return null;
    }

    static Device appDevice(String address) {
        for (int i = 0; i < LocalUser.getLoggedInUser().getDeviceList().getCount(); i++) {
            Object device = LocalUser.getLoggedInUser().getDeviceList().elementAtIndex(i);
            if (device instanceof Device && address.equals(((Device) device).getAddress())) {
                return (Device) device;
            }
        }
        return null;
    }
}
