package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.LocalUser;

import org.junit.Test;

public class ContactDialogMailTest extends ContactsJob {

    @Test
    public void mailToTheContactIsWrittenFromItsDialog() throws Exception {
        BasicContact64 dora = new BasicContact64();
        dora.setLastName("Dunn");
        dora.setOfficeEMailAddress("dora@uc.example");
        LocalUser.getLoggedInUser().addContact(dora);
        UcStandIn.await("added", () -> LocalUser.getLoggedInUser().getContactList().getCount() == 1);
        openFirstContact().findViewById(R.id.InputEmail).performClick();
        Intent mail = UcStandIn.nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:dora@uc.example", mail.getDataString());
    }
}
