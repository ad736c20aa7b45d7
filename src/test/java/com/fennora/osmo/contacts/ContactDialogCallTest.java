/*
 * Adds Bob and a Team group, waits for the REST login, then opens the first contact's dialog and
 * checks its buttons before dialing from it. The call counts as made once alice's calls on the
 * server include one to +4989700200.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;

import org.junit.Test;

public class ContactDialogCallTest extends ContactsJob {

    @Test
    public void contactsOfficeNumberIsCalledFromItsDialog() throws Exception {
        contactsAndGroup("Team", "bob@system");
        // The REST login must be complete before the dialog opens.
        UcStandIn.await("REST", RestService::isLoggedIn);
        android.app.Dialog dialog = openFirstContact();
        // the user's own contact can be edited; the new-contact form's switch is not offered
        android.widget.Button edit = dialog.findViewById(R.id.Button04);
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());
        assertEquals(dialog.getContext().getString(R.string.Edit), edit.getText().toString());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.Button02).getVisibility());
        // Clicking dialprivatenumber must call Bob's office number, which is the device the check
        // looks for.
        dialog.findViewById(R.id.dialprivatenumber).performClick();
        UcStandIn.await("called", () -> alice.calls.values().stream().anyMatch(c -> "+4989700200".equals(c.getIntDevB())));
    }
}
