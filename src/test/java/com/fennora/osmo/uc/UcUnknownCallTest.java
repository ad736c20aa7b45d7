package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcUnknownCallTest extends UcCallJob {

    @Test
    public void actionOnACallTheServerDoesNotKnowChangesNothing() throws Exception {
        callConnected(BOB);
        CallControl.getInstance().holdCall("no-such-call");
        Thread.sleep(500);
        com.fennora.osmo.UcStandIn.await("idle", () -> true);
        assertEquals("CONNECTED", serverCall(BOB).getState());
        assertTrue(CallControl.getInstance().hasActiveCall());
    }
}
