/*
 * Holds and retrieves a call to carol through CallControl directly, by its active connection id.
 * Each step checks both the server's call state and the app's own view: the held connection id
 * after holding, and an active call after retrieving.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcHoldRetrieveTest extends UcCallJob {

    @Test
    public void callIsHeldAndRetrieved() throws Exception {
        callConnected(CAROL);
        String id = CallControl.getInstance().getActiveConnectionId();
        CallControl.getInstance().holdCall(id);
        UcStandIn.await("held", () -> "HOLD".equals(serverCall(CAROL).getState()) && id.equals(CallControl.getInstance().getHeldConnectionId()));
        CallControl.getInstance().retrieveCall(id);
        UcStandIn.await("retrieved", () -> "CONNECTED".equals(serverCall(CAROL).getState()) && CallControl.getInstance().hasActiveCall());
    }
}
