/*
 * Deflects Bob's alerting call to the target dialled on the transfer screen; the server then holds
 * no calls for the user.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class UcDeflectTest extends UcCallJob {

    @Test
    public void incomingCallIsDeflectedToTheDialledNumber() throws Exception {
        bobCalls();
        inCallFeature("incall_features_deflect");
        UcStandIn.dialTarget(transferScreen(), TARGET);
        UcStandIn.await("deflected", () -> alice.calls.isEmpty());
    }
}
