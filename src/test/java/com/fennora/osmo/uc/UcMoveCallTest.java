/*
 * Moves a connected call to Bob onto +491701000100 through CallControl's handoverTo with the
 * active connection id. The test waits until the server's call names that device.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcMoveCallTest extends UcCallJob {

    @Test
    public void callIsMovedToAnotherDevice() throws Exception {
        callConnected(BOB);
        CallControl.getInstance().handoverTo(CallControl.getInstance().getActiveConnectionId(), "+491701000100");
        UcStandIn.await("moved", () -> "+491701000100".equals(serverCall(BOB).getDevice()));
    }
}
