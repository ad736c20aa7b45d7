/*
 * Searches the directory and builds the result screen from the next started intent. It then adds
 * the single result to a group through the context menu and the chooser dialog that follows.
 */
package com.fennora.osmo.contacts;

import android.support.v7.app.AlertDialog;

import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.DirectorySearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchResultToGroupTest extends ContactsJob {

    @Test
    public void globalResultIsAddedToTheChosenGroup() throws Exception {
        contactsAndGroup("Team");
        search(0, "cooper");
        DirectorySearchActivity results = Robolectric.buildActivity(DirectorySearchActivity.class, UcStandIn.nextActivity()).setup().get();
        UcStandIn.await("found", () -> results.getListView().getCount() == 1);
        results.onContextItemSelected(contextItem(3, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Clicking entry 0 of the chooser picks the only group. The contact must exist on the
        // server before its id can be looked up in that group, so both are checked inside the
        // wait.
        UcStandIn.await("in the group", () -> serverContact("Cooper") != null
                && serverGroup("Team").containsContact(serverContact("Cooper").getIdString()));
    }
}
