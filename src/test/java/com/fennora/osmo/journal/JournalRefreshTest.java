/*
 * Adds a third record straight on the server after setup, then expects the refresh menu entry to
 * bring the list up to three rows.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class JournalRefreshTest extends JournalJob {

    @Test
    public void refreshShowsANewServerRecord() throws Exception {
        UcStandIn.server().directory.journal(account, true, CAROL, System.currentTimeMillis(), 5);
        journal.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        UcStandIn.await("new row", () -> journal.getListAdapter().getCount() == 3);
    }
}
