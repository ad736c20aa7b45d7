/*
 * Waits for the REST login, searches the directory and builds the result screen from the next
 * started activity intent. It then calls the single hit through the context menu and expects the
 * server to show a call whose far device is the found number.
 */
package com.fennora.osmo.contacts;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;
import com.telderen.osmc.activities.DirectorySearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchResultCallTest extends ContactsJob {

    @Test
    public void globalResultIsCalledFromItsMenu() throws Exception {
        contactsAndGroup("Team");
        // The search is only started once the REST session reports that it is logged in.
        UcStandIn.await("REST", RestService::isLoggedIn);
        search(0, "cooper");
        DirectorySearchActivity results = Robolectric.buildActivity(DirectorySearchActivity.class, UcStandIn.nextActivity()).setup().get();
        UcStandIn.await("found", () -> results.getListView().getCount() == 1);
        results.onContextItemSelected(contextItem(2, 0, 0));
        UcStandIn.await("called", () -> alice.calls.values().stream().anyMatch(c -> "+4989700300".equals(c.getIntDevB())));
    }
}
