package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcClearCallTest extends UcCallJob {

    @Test
    public void clearedCallEndsAndLeavesAJournalRecord() throws Exception {
        callConnected(BOB);
        CallControl.getInstance().clearConnection(CallControl.getInstance().getActiveConnectionId());
        UcStandIn.await("cleared", () -> serverCall(BOB) == null && !CallControl.getInstance().hasActiveCall()
                && alice.journal.size() == 1);
    }
}
