/*
 * Adds one device contact to the server-side contacts through the address book's context menu,
 * then waits until the server lists a contact of that name whose office phone is the device
 * number.
 */
package com.fennora.osmo.contacts;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;

import org.junit.Test;

public class PhoneAddressBookTest extends ContactsJob {

    @Test
    public void deviceContactIsAddedToTheUcContacts() throws Exception {
        PhoneAddressBook fragment = phoneAddressBook(new String[] {"7", "Dora Dunn", "+4989700400"});

        fragment.onContextItemSelected(contextItem(3, 0, 7));
        UcStandIn.await("added", () -> serverContact("Dora Dunn") != null
                && "+4989700400".equals(serverContact("Dora Dunn").getOfficePhoneAddress()));
    }
}
