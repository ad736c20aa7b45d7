/*
 * Asks CallControl to hold a call id the server does not know and waits for the REST error
 * response to be logged under the OSMO tag. It then checks that the real call with BOB is still
 * CONNECTED and still active in the app.
 */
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
        com.fennora.osmo.UcStandIn.await("refused", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("OSMO").stream()
                .anyMatch(log -> log.msg.startsWith("[RestService] onErrorResponse")));
        assertEquals("CONNECTED", serverCall(BOB).getState());
        assertTrue(CallControl.getInstance().hasActiveCall());
    }
}
