/*
 * Opens the edit form twice on one contact, from the All Contacts context menu. Saving the form
 * untouched must leave the contact's instant-messaging user id null. Saving it with a new mobile
 * number must store that number on the server.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.ContactGroupActivity;

import org.junit.Test;

public class ContactEditTest extends ContactsJob {

    private android.app.Dialog edit(ContactGroupActivity contacts) throws Exception {
        // EDIT with position 0 and row id 0 targets the first row, which is the only one, since
        // ownContact waited for a count of one.
        contacts.onContextItemSelected(contextItem(ContactGroupActivity.EDIT, 0, 0));
        return UcStandIn.awaitDialog(contacts.getSupportFragmentManager(), "contact_dialog");
    }

    @Test
    public void editedNumberIsSavedAndAnUntouchedFormSendsNothing() throws Exception {
        BasicContact64 dora = new BasicContact64();
        dora.setLastName("Dunn");
        dora.setOfficePhoneAddress("+4989700400");
        ownContact(dora);
        ContactGroupActivity contacts = allContacts();

        android.app.Dialog untouched = edit(contacts);
        untouched.findViewById(R.id.Button01).performClick();
        UcStandIn.await("closed", () -> !untouched.isShowing());
        // A null IM user id after the untouched save shows that no value was filled in for it.
        assertNull(((BasicContact64) LocalUser.getLoggedInUser().getContactList().elementAtIndex(0)).getInstantMessagingUserId());

        // A new dialog is opened, because the first one has closed.
        android.app.Dialog dialog = edit(contacts);
        ((EditText) dialog.findViewById(R.id.InputMobilephone)).setText("+491701000400");
        dialog.findViewById(R.id.Button01).performClick();
        // Waits until the server's copy of Dunn carries the new cell number.
        UcStandIn.await("saved", () -> "+491701000400".equals(serverContact("Dunn").getCellPhoneAddress()));
    }
}
