/*
 * Picks the delete-all menu entry and confirms its dialog with the positive button.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class JournalDeleteAllTest extends JournalJob {

    @Test
    public void deleteAllEmptiesTheJournal() throws Exception {
        journal.onOptionsItemSelected(new RoboMenuItem(R.id.DelAllJournal));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server journal and the adapter must be empty, so a clear that happens on only
        // one side fails.
        UcStandIn.await("emptied", () -> account.journal.isEmpty() && journal.getListAdapter().getCount() == 0);
    }
}
