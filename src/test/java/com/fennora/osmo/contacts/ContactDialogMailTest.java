/*
 * Adds a contact with only a last name and an office e-mail address, taps the e-mail field in its
 * dialog, and checks that a SENDTO intent with a mailto URI for that address is started.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import org.junit.Test;

public class ContactDialogMailTest extends ContactsJob {

    @Test
    public void mailToTheContactIsWrittenFromItsDialog() throws Exception {
        BasicContact64 dora = new BasicContact64();
        dora.setLastName("Dunn");
        dora.setOfficeEMailAddress("dora@uc.example");
        ownContact(dora);
        // InputEmail is clicked, not edited; the click is what must launch the mail intent.
        openFirstContact().findViewById(R.id.InputEmail).performClick();
        Intent mail = UcStandIn.nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:dora@uc.example", mail.getDataString());
    }
}
