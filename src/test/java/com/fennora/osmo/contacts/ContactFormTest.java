/*
 * Creates the Team group, opens the contact dialog for it, switches to the full form, and fills in
 * the name and business phone. The contact counts as added once the server holds Dunn and the Team
 * group lists Dunn's id.
 */
package com.fennora.osmo.contacts;

import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.dialogs.ContactDialog;

import org.junit.Test;

public class ContactFormTest extends ContactsJob {

    @Test
    public void contactFromTheFullFormIsAddedToTheGroup() throws Exception {
        contactsAndGroup("Team");
        // Passing 1 and the group name opens the dialog for that group.
        ContactDialog.showDialog(tab, tab.getSupportFragmentManager(), 1, "Team");
        android.app.Dialog dialog = UcStandIn.awaitDialog(tab.getSupportFragmentManager(), "contact_dialog");
        // Button02 switches to the full form, so the name and phone fields are filled only after
        // it is pressed.
        dialog.findViewById(R.id.Button02).performClick();
        ((EditText) dialog.findViewById(R.id.InputLastname)).setText("Dunn");
        ((EditText) dialog.findViewById(R.id.InputGivenname)).setText("Dora");
        ((EditText) dialog.findViewById(R.id.InputBusinessphone)).setText("+4989700400");
        dialog.findViewById(R.id.Button01).performClick();
        UcStandIn.await("added to the group", () -> serverContact("Dunn") != null
                && serverGroup("Team").containsContact(serverContact("Dunn").getIdString()));
    }
}
