/*
 * Lists one device contact, Dora Dunn with id 7, calls it from its context menu and confirms the
 * device choice. The call counts as made once alice's server journal has a record for that number.
 */
package com.fennora.osmo.contacts;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;

import org.junit.Test;

public class PhoneAddressBookCallTest extends ContactsJob {

    @Test
    public void deviceContactIsCalledFromTheChosenDevice() throws Exception {
        PhoneAddressBook fragment = phoneAddressBook(new String[] {"7", "Dora Dunn", "+4989700400"});

        // Row id 7 matches the row's id; DeviceContacts answers phone queries by comparing that id
        // with the first selection argument.
        fragment.onContextItemSelected(contextItem(2, 0, 7));
        ((AlertDialog) UcStandIn.awaitDialog("device choice", android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UcStandIn.await("call on the server", () -> alice.journal.stream().anyMatch(r -> "+4989700400".equals(r.getRemoteAddress())));
    }
}
