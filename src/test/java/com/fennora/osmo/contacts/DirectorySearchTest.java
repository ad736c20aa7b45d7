/*
 * Searches the global directory for cooper and expects exactly one user back, with Carol's given
 * name and office number.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.FindContactDialog;

import org.junit.Test;

public class DirectorySearchTest extends ContactsJob {

    @Test
    public void globalSearchFindsTheServersUsers() throws Exception {
        // The search type selects the global directory; the second argument, 20, is passed as it
        // is.
        LocalUser.getLoggedInUser().findContacts("cooper", 20, FindContactDialog.SearchTypes.SEARCH_ON_GLOBAL_DIRECTORY);
        // The setup clears alice's contacts, so the one result can only come from the server's
        // directory.
        UcStandIn.await("found", () -> LocalUser.getLoggedInUser().getfoundCountactsList().getCount() == 1);
        BasicContact64 found = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(0);
        assertEquals("Carol", found.getGivenName());
        assertEquals("+4989700300", found.getOfficePhoneAddress());
    }
}
