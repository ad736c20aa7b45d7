/*
 * Renames the first device on the server without the app's knowledge, opens RefreshActivity, and
 * waits until the app's copy of that device carries the new name.
 */
package com.fennora.osmo.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.activities.RefreshActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RefreshTest extends UserTabJob {

    @Test
    public void refreshLoadsTheServersDevicesAndCloses() throws Exception {
        Device desk = (Device) alice.devices.get(0);
        desk.setName("Renamed on the server");
        RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
        UcStandIn.await("refreshed", () -> "Renamed on the server".equals(appDevice(desk.getAddress()).getName()));
        // Main looper time is moved on five seconds so work the refresh screen posted with a delay
        // runs; the screen is expected to be finishing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        UcStandIn.await("closed", refresh::isFinishing);
    }
}
