/*
 * Checks that the two records from setup list newest first, each row showing the contact's display
 * name. The newer CAROL row must carry the outgoing icon and the BOB row the incoming icon.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class JournalListTest extends JournalJob {

    @Test
    public void journalShowsTheServerRecordsNewestFirstWithTheirIcons() {
        assertEquals("Carol Cooper", ((TextView) row(0).findViewById(R.id.TextView01)).getText().toString());
        assertEquals("Bob Baker", ((TextView) row(1).findViewById(R.id.TextView01)).getText().toString());
        assertEquals(R.drawable.journal_outgoing_ok,
                shadowOf(((ImageView) row(0).findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.journal_incoming_ok,
                shadowOf(((ImageView) row(1).findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
    }
}
