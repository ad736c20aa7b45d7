/*
 * Moves a connected call to a number picked from the call journal. A journal entry for +4930555,
 * one minute old, is put on the server; the journal is reached from the move screen's journal
 * button, and the entry dialog's call button moves the call.
 */
package com.fennora.osmo.uc;


import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.JournalFragment;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcMoveToJournalNumberTest extends UcCallJob {

    @Test
    public void callIsMovedToANumberPickedFromTheJournal() throws Exception {
        UcStandIn.server().directory.journal(alice, false, "+4930555", System.currentTimeMillis() - 60000, 30);
        callConnected(CAROL);
        UcStandIn.forgetStartedActivities();
        moveScreen().findViewById(R.id.moveJournalButton).performClick();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, UcStandIn.nextActivity()).setup().get();
        JournalFragment journal = UcStandIn.fragment(host, JournalFragment.class);
        // The adapter is null until the journal has loaded, so both the null check and the count
        // of 1 are needed before row 0 is clicked.
        UcStandIn.await("journal", () -> journal.getListAdapter() != null && journal.getListAdapter().getCount() == 1);
        journal.onListItemClick(journal.getListView(), journal.getListAdapter().getView(0, null, journal.getListView()), 0, 0);
        UcStandIn.awaitDialog(host.getSupportFragmentManager(), "journal_entry_dialog").findViewById(R.id.CallButton).performClick();
        UcStandIn.await("moved", () -> "+4930555".equals(serverCall(CAROL).getDevice()));
    }
}
