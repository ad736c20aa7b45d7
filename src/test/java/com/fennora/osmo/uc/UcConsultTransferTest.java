/*
 * After a consultation, the consult-transfer feature joins carol and the target, leaving the
 * user's account with no calls on the server.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class UcConsultTransferTest extends UcCallJob {

    @Test
    public void consultationCallIsPlacedAndThenBothPartiesAreJoined() throws Exception {
        consulting();
        inCallFeature("incall_features_consultTransfer");
        UcStandIn.await("joined", () -> alice.calls.isEmpty());
    }
}
