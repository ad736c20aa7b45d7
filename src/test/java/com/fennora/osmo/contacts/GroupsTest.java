/*
 * Takes a group through creation, renaming and deletion using GroupDialog and the logged-in user,
 * waiting after each step for the server's groups to match.
 */
package com.fennora.osmo.contacts;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.GroupDialog;

import org.junit.Test;

public class GroupsTest extends ContactsJob {

    @Test
    public void groupIsCreatedRenamedAndDeleted() throws Exception {
        GroupDialog.showDialog(tab.getSupportFragmentManager());
        groupDialog("Team", "the team");
        // Creation waits on both the server's Team group and a count of one in the app's group
        // list.
        UcStandIn.await("created", () -> serverGroup("Team") != null && LocalUser.getLoggedInUser().getGroupList().getCount() == 1);

        ContactGroup64 team = (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(0);
        // Passing the existing group opens the dialog on it, so the same groupDialog helper
        // renames it.
        GroupDialog.showDialog(tab.getSupportFragmentManager(), team);
        groupDialog("Crew", "the crew");
        UcStandIn.await("renamed", () -> serverGroup("Crew") != null);

        LocalUser.getLoggedInUser().removeGroup((ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(0));
        // Deletion must leave both alice's server groups and the app's list empty.
        UcStandIn.await("deleted", () -> alice.groups.isEmpty() && LocalUser.getLoggedInUser().getGroupList().getCount() == 0);
    }
}
