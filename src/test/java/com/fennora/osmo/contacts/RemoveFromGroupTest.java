/*
 * Puts the user's only contact into a group, opens that group's screen and deletes the contact
 * there. It then checks that the server group is empty while the user's contact list still holds
 * its one contact. Destroying the screen afterwards must bring the contact list's listener count
 * back to what it was before the screen opened.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.ContactGroupActivity;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RemoveFromGroupTest extends ContactsJob {

    @Test
    public void deleteInAGroupTakesTheContactOutOfTheGroupOnly() throws Exception {
        contactsAndGroup("Team", "bob@system");
        LocalUser user = LocalUser.getLoggedInUser();
        // Moves the first contact into the first group. The server group is awaited rather than
        // read at once, so the move is confirmed before anything depends on it.
        user.moveContactsToGroup(new Vector<>(java.util.Collections.singletonList(user.getContactList().elementAtIndex(0))),
                (ContactGroup64) user.getGroupList().elementAtIndex(0));
        UcStandIn.await("in the group", () -> serverGroup("Team").getContactIDs().size() == 1);
        // Refreshes the local group list and awaits it, so that the group screen opened below
        // finds a group that already holds the contact.
        user.refreshGroupList();
        UcStandIn.await("group list", () -> ((ContactGroup64) user.getGroupList().elementAtIndex(0)).getContactIDs().size() == 1);

        // Baseline listener count, taken before the screen adds any; it must be reached again once
        // the screen is destroyed.
        int listeners = user.getContactList().getListener().size();
        ActivityController<ContactGroupActivity> screen = Robolectric.buildActivity(ContactGroupActivity.class, new Intent()
                .putExtra("groupname", "Team").putExtra("position", 1)).setup();
        ContactGroupActivity team = screen.get();
        UcStandIn.await("listed", () -> team.getListView().getCount() == 1);
        team.onContextItemSelected(contextItem(ContactGroupActivity.DELETE, 0, 0));
        UcStandIn.await("out of the group", () -> serverGroup("Team").getContactIDs().isEmpty());
        assertEquals(1, alice.contacts.size());
        // the closed screen's rows no longer follow the contact list
        screen.pause().stop().destroy();
        assertEquals(listeners, user.getContactList().getListener().size());
    }
}
