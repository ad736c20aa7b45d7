package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;

public class JournalDialogDeleteTest extends JournalJob {

    @Test
    public void recordIsDeletedFromItsDialog() throws Exception {
        click(0);
        dialogButton(R.id.DeleteEntryButton).performClick();
        UcStandIn.await("deleted", () -> account.journal.size() == 1 && journal.getListAdapter().getCount() == 1);
    }
}
