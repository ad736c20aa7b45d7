/*
 * Transfers a connected call with CAROL to TARGET from the transfer screen; it counts as done once
 * the server no longer holds CAROL's call and alice's journal has a record with CAROL as the
 * remote address.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class UcTransferTest extends UcCallJob {

    @Test
    public void callIsTransferredToTheDevicePickedOnTheTransferScreen() throws Exception {
        callConnected(CAROL);
        inCallFeature("incall_features_transfer");
        UcStandIn.dialTarget(transferScreen(), TARGET);
        UcStandIn.await("transferred", () -> serverCall(CAROL) == null
                && alice.journal.stream().anyMatch(r -> CAROL.equals(r.getRemoteAddress())));
    }
}
