/*
 * From a consultation with the target active and carol held, the alternate feature must swap them,
 * leaving carol CONNECTED and the target on HOLD.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class UcAlternateTest extends UcCallJob {

    @Test
    public void alternateSwapsTheActiveAndTheHeldCall() throws Exception {
        consulting();
        inCallFeature("incall_features_alternate");
        UcStandIn.await("swapped", () -> "CONNECTED".equals(serverCall(CAROL).getState()) && "HOLD".equals(serverCall(TARGET).getState()));
    }
}
