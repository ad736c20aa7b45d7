/*
 * Moves Bob into Team from the group list's MOVETO item. The test ticks the first row on the
 * member screen this starts, then applies AddRemove. The server's Team group must then hold
 * Baker's id.
 */
package com.fennora.osmo.contacts;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.GroupFragment;
import com.telderen.osmc.activities.ContactGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MoveToGroupTest extends ContactsJob {

    @Test
    public void contactIsMovedIntoTheGroupFromItsContextMenu() throws Exception {
        contactsAndGroup("Team", "bob@system");
        GroupFragment groups = UcStandIn.fragment(tab, GroupFragment.class);
        // Position and row id 1 is the Team row; row 0 is All Contacts, following the row order
        // that search() relies on.
        groups.onContextItemSelected(contextItem(GroupFragment.MOVETO, 1, 1));

        // The intent that MOVETO started is built into a real activity so that its list can be
        // clicked.
        ContactGroupActivity members = Robolectric.buildActivity(ContactGroupActivity.class, UcStandIn.nextActivity()).setup().get();
        members.getListView().performItemClick(null, 0, 0);
        members.onOptionsItemSelected(new RoboMenuItem(R.id.AddRemove));
        UcStandIn.await("moved", () -> serverGroup("Team").containsContact(serverContact("Baker").getIdString()));
    }
}
