/*
 * Clears a connected call to Bob from the in-call features screen and confirms in the
 * MessageBoxActivity it starts, using the dialog's positive button. The server's call must then be
 * gone, the app must have no active call, and the journal must hold exactly one record.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;

public class UcClearCallTest extends UcCallJob {

    @Test
    public void clearedCallEndsAndLeavesAJournalRecord() throws Exception {
        callConnected(BOB);
        // Clear on the in-call features screen, confirmed
        inCallFeature("incall_features_clear");
        android.content.Intent confirm = UcStandIn.awaitStarted("confirmation", started -> com.fennora.osmo.ui.MessageBoxActivity.class
                .getName().equals(started.getComponent().getClassName()));
        org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.MessageBoxActivity.class, confirm).setup();
        ((android.support.v7.app.AlertDialog) UcStandIn.awaitDialog("confirmation", android.R.id.button1))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one record, because loginToUc empties the journal before each test.
        UcStandIn.await("cleared", () -> serverCall(BOB) == null && !CallControl.getInstance().hasActiveCall()
                && alice.journal.size() == 1);
    }
}
