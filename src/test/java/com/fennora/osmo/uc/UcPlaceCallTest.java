/*
 * Connects a call with BOB and checks both sides: the server's record is in state CONNECTED, and
 * the app's active call shows the name Bob Baker.
 */
package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcPlaceCallTest extends UcCallJob {

    @Test
    public void numberIsCalledOverRestCallControl() throws Exception {
        callConnected(BOB);
        assertEquals("CONNECTED", serverCall(BOB).getState());
        assertEquals("Bob Baker", CallControl.getInstance().getActiveCall().getDisplayName());
    }
}
