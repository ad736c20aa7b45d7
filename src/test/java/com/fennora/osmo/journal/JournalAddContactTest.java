/*
 * Opens the dialog of row 1, which is the older BOB record, presses its move button and waits
 * until the server holds a contact whose office phone is BOB's number.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import org.junit.Test;

public class JournalAddContactTest extends JournalJob {

    @Test
    public void recordPartyIsAddedToTheContacts() throws Exception {
        click(1);
        dialogButton(R.id.JournalMoveButton).performClick();
        UcStandIn.await("contact on the server", () -> account.contacts.stream()
                .anyMatch(c -> BOB.equals(((BasicContact64) c).getOfficePhoneAddress())));
    }
}
