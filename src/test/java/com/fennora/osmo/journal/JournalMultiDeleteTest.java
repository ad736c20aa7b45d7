/*
 * Switches the journal to multi-selection, selects both rows by clicking them, removes the
 * selection through the menu and waits until the server and the list are both empty.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class JournalMultiDeleteTest extends JournalJob {

    @Test
    public void multiSelectDeletesTheChosenRecords() throws Exception {
        journal.onOptionsItemSelected(new RoboMenuItem(R.id.multiSelection));
        click(0);
        click(1);
        journal.onOptionsItemSelected(new RoboMenuItem(R.id.RemoveRecord));
        UcStandIn.await("deleted", () -> account.journal.isEmpty() && journal.getListAdapter().getCount() == 0);
    }
}
