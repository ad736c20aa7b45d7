/*
 * Checks that at login the app sends the device's time zone to the server.
 */
package com.fennora.osmo.user;

import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.Helpers;

import java.util.Calendar;

import org.junit.Test;

public class TimeZoneTest extends UserTabJob {

    @Test
    public void deviceTimeZoneOtherThanTheServersIsPushedAtLogin() throws Exception {
        // the server holds Europe/Berlin; the device's zone has another name
        String device = Helpers.GetOSCTimeZoneString(Calendar.getInstance().getTimeZone().getRawOffset() / (1000 * 60 * 60));
        UcStandIn.await("pushed", () -> device.equals(alice.timeZone));
    }
}
