package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ContactGroupActivity;

import org.junit.Test;

/**
 * Ticks Bob and Carol in All Contacts and builds the options menu. Exactly one visible item may
 * carry the Call title. Choosing menuItemCall must start calls to both of their numbers on the
 * server.
 */
public class MultiSelectCallTest extends ContactsJob {

    @Test
    public void selectedContactsAreCalledTogether() throws Exception {
        ContactGroupActivity contacts = bobAndCarolSelected();
        // the options menu offers the call once
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(contacts);
        // Both create and prepare run, because an item's visibility can change during prepare.
        contacts.onCreateOptionsMenu(menu);
        contacts.onPrepareOptionsMenu(menu);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        // Counts the visible items titled with the Call string, and puts all shown titles into the
        // failure message.
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, contacts.getString(R.string.Call)));
        contacts.onOptionsItemSelected(menu.findItem(R.id.menuItemCall));
        // Two calls, one to each of Bob's and Carol's numbers, show that each ticked contact was
        // dialed.
        UcStandIn.await("both called", () -> alice.calls.values().stream().filter(c -> "+4989700200".equals(c.getIntDevB())
                || "+4989700300".equals(c.getIntDevB())).count() == 2);
    }
}
