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

    /** The tabs opened on the User tab, once the service's tabs are shown. */
    public static com.fennora.osmo.ui.OsmoTabActivity userTab() throws Exception {
        com.fennora.osmo.ui.OsmoTabActivity tabs = org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.OsmoTabActivity.class)
                .setup().get();
        android.support.v4.view.ViewPager pager = tabs.findViewById(com.fennora.osmo.R.id.vpPager);
        UcStandIn.await("User tab", () -> {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            return tabs.findViewById(com.fennora.osmo.R.id.voice_mail_relative) != null;
        });
        UcStandIn.forgetStartedActivities();
        return tabs;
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
