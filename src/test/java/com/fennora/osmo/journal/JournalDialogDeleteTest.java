/*
 * Opens the newest record's dialog and saves the host's state into a bundle. An activity restored
 * from that bundle must come back without the dialog. The record is then deleted from the dialog
 * that is still open, and one record must remain both on the server and in the list.
 */
package com.fennora.osmo.journal;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JournalDialogDeleteTest extends JournalJob {

    @Test
    public void recordIsDeletedFromItsDialog() throws Exception {
        click(0);
        UcStandIn.awaitDialog(journal.getFragmentManager(), "journal_entry_dialog");
        // the screen that the system restores after it killed the process holds no record: the dialog closes
        Bundle saved = new Bundle();
        // The state is saved from the live host, so the bundle holds the dialog fragment that is
        // showing.
        host.saveInstanceState(saved);
        FragmentHostActivity restored = Robolectric.buildActivity(FragmentHostActivity.class, journal.getActivity().getIntent())
                .setup(saved).get();
        // Runs the pending main looper tasks, so the restored fragment manager has finished its
        // work before it is searched for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("journal_entry_dialog"));
        // The button belongs to the original dialog, which stays open after the restored copy is
        // checked.
        dialogButton(R.id.DeleteEntryButton).performClick();
        UcStandIn.await("deleted", () -> account.journal.size() == 1 && journal.getListAdapter().getCount() == 1);
    }
}
