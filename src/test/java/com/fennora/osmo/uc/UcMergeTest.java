/*
 * From a consultation, the conference feature merges the held carol call and the active target
 * call, leaving both CONNECTED on the server.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class UcMergeTest extends UcCallJob {

    @Test
    public void conferenceMergesTheActiveAndTheHeldCall() throws Exception {
        consulting();
        inCallFeature("incall_features_conference");
        UcStandIn.await("merged", () -> "CONNECTED".equals(serverCall(CAROL).getState()) && "CONNECTED".equals(serverCall(TARGET).getState()));
    }
}
