/*
 * Empties the server journal while the list still shows both rows, so deleting row 0 finds no
 * record on the server. The test then waits for the lost-connection message to be the latest
 * toast.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JournalRefusedDeleteTest extends JournalJob {

    @Test
    public void deleteThatTheServerRefusesIsReported() throws Exception {
        account.journal.clear();
        deleteByContextMenu(0);
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.lost_server_connection_message);
        UcStandIn.await("refusal shown", () -> refusal.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
