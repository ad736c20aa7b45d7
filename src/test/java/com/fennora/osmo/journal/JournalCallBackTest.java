/*
 * Opens the BOB record's dialog, expects the video call button to be hidden and places a call with
 * the call button. The call counts only once the server shows a call whose far device is BOB.
 */
package com.fennora.osmo.journal;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class JournalCallBackTest extends JournalJob {

    @Test
    public void recordCallsTheNumberBack() throws Exception {
        click(1);
        // in UC mode no video call is possible
        assertEquals(android.view.View.GONE, dialogButton(R.id.VideoCallButton).getVisibility());
        dialogButton(R.id.CallButton).performClick();
        UcStandIn.await("call on the server", () -> account.calls.values().stream().anyMatch(c -> BOB.equals(c.getIntDevB())));
    }
}
