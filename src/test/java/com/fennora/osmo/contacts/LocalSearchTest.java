/*
 * Searches the user's own contacts through the Find contacts dialog. An empty pattern must start
 * no activity. The pattern coo must open the search screen with Cooper as the only result.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.DirectorySearchActivity;

import org.junit.Test;

public class LocalSearchTest extends ContactsJob {

    @Test
    public void ownContactsAreSearchedAndAnEmptyPatternIsNot() throws Exception {
        contactsAndGroup("Team", "bob@system", "carol@system");
        // Spinner 1 is the user's own contacts. With an empty pattern, no search screen starts, so
        // nextActivity() is null.
        search(1, "");
        assertNull(UcStandIn.nextActivity());

        // coo matches Cooper but not Baker, so exactly one contact is found.
        search(1, "coo");
        assertEquals(DirectorySearchActivity.class.getName(), UcStandIn.nextActivity().getComponent().getClassName());
        assertEquals(1, LocalUser.getLoggedInUser().getfoundCountactsList().getCount());
        BasicContact64 found = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(0);
        assertEquals("Cooper", found.getLastName());
        // the user's own contact, not a new one from the server's directory
        assertTrue(LocalUser.getLoggedInUser().getContactList().contains(found));
    }
}
