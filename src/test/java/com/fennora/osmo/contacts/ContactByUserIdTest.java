/*
 * Adds contacts through the contact dialog's user-id field and removes one through the logged-in
 * user. The test expects only the id with a domain to reach alice's server contacts, and removing
 * that contact to empty both the server's list and the app's list.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.ContactDialog;

import org.junit.Test;

public class ContactByUserIdTest extends ContactsJob {

    private void addByUserId(String userId) throws Exception {
        // The arguments 0 and "default" open the dialog with the user-id field; ContactFormTest
        // passes 1 and a group name instead.
        ContactDialog.showDialog(tab, tab.getSupportFragmentManager(), 0, "default");
        android.app.Dialog dialog = UcStandIn.awaitDialog(tab.getSupportFragmentManager(), "contact_dialog");
        ((EditText) dialog.findViewById(R.id.InputUserId)).setText(userId);
        dialog.findViewById(R.id.Button01).performClick();
        // Waiting for the dialog to close keeps the two back-to-back additions from overlapping.
        UcStandIn.await("closed", () -> !dialog.isShowing());
    }

    @Test
    public void contactIsAddedByUserIdAndAnIdWithoutDomainIsNot() throws Exception {
        addByUserId("bob");
        addByUserId("bob@system");
        // Waits on both sides: Baker on the server and exactly one row in the app's contact list.
        UcStandIn.await("added", () -> serverContact("Baker") != null && LocalUser.getLoggedInUser().getContactList().getCount() == 1);
        // the id without a domain, given first, added nothing
        assertEquals(1, alice.contacts.size());

        // Removes the contact at index 0, the only one listed.
        LocalUser.getLoggedInUser().removeContact((com.jalnoren.osmc.webservice.contact.BasicContact64) LocalUser.getLoggedInUser().getContactList().elementAtIndex(0));
        UcStandIn.await("deleted", () -> alice.contacts.isEmpty() && LocalUser.getLoggedInUser().getContactList().getCount() == 0);
    }
}
