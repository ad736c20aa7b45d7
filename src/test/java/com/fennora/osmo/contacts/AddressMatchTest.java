/*
 * Checks address matching on a contact that holds one office e-mail address and one office number.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.osmc.webservice.contact.BasicContact64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a contact is found by one of its addresses (journal records, calls). */
@RunWith(RobolectricTestRunner.class)
public class AddressMatchTest {

    @Test
    public void emailAddressesMatchAsTextAndNumbersNormalized() {
        BasicContact64 contact = new BasicContact64();
        contact.setOfficeEMailAddress("ada@uc.example");
        contact.setOfficePhoneAddress("+49 (89) 700-100");
        // An address that differs only in case still matches: ADA matches ada.
        assertTrue(contact.hasEMailAddress("ADA@uc.example"));
        assertFalse(contact.hasEMailAddress("bob@uc.example"));
        // hasCommunicationAddress is false for an address the contact does not hold.
        assertFalse(contact.hasCommunicationAddress("bob@uc.example"));
        // A number written with a plus, spaces, brackets and a dash matches its bare digits with
        // 00 in place of the plus: +49 (89) 700-100 matches 004989700100.
        assertTrue(contact.hasCommunicationAddress("004989700100"));
    }
}
