/*
 * Places a call to CAROL from a chosen source device through the dialpad. DialpadActivity.show is
 * given the user's getOnsDevice device and starts the dialpad, which is built from that started
 * intent. Clicking ImageView14 places the call, seen as a record for CAROL in alice's journal.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.DialpadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UcSourceDeviceCallTest extends UcCallJob {

    @Test
    public void callFromAChosenSourceDeviceGoesThroughBCom() throws Exception {
        Device desk = LocalUser.getLoggedInUser().getOnsDevice();
        DialpadActivity.show(RuntimeEnvironment.getApplication(), CAROL, desk);
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class, UcStandIn.nextActivity()).setup().get();
        dialpad.findViewById(R.id.ImageView14).performClick();
        UcStandIn.await("call on the server", () -> alice.journal.stream().anyMatch(r -> CAROL.equals(r.getRemoteAddress())));
    }
}
