/*
 * Deletes the older BOB record through its context menu, then waits until the server keeps only
 * the CAROL record.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class JournalContextDeleteTest extends JournalJob {

    @Test
    public void contextMenuDeletesOneRecord() throws Exception {
        deleteByContextMenu(1);
        UcStandIn.await("deleted", () -> account.journal.size() == 1 && CAROL.equals(account.journal.get(0).getRemoteAddress()));
    }
}
