package com.fennora.osmo.contacts;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.ContactDialog;

import org.junit.Test;

public class ContactByUserIdTest extends ContactsJob {

    private void addByUserId(String userId) throws Exception {
        ContactDialog.showDialog(tab, tab.getSupportFragmentManager(), 0, "default");
        UcStandIn.await("dialog", () -> true);
        DialogFragment dialog = UcStandIn.fragment(tab, ContactDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.InputUserId)).setText(userId);
        dialog.getDialog().findViewById(R.id.Button01).performClick();
        UcStandIn.await("closed", () -> true);
    }

    @Test
    public void contactIsAddedByUserIdAndAnIdWithoutDomainIsNot() throws Exception {
        addByUserId("bob");
        Thread.sleep(300);
        UcStandIn.await("idle", () -> true);
        assertTrue(alice.contacts.isEmpty());

        addByUserId("bob@system");
        UcStandIn.await("added", () -> serverContact("Baker") != null && LocalUser.getLoggedInUser().getContactList().getCount() == 1);

        LocalUser.getLoggedInUser().removeContact((com.jalnoren.osmc.webservice.contact.BasicContact64) LocalUser.getLoggedInUser().getContactList().elementAtIndex(0));
        UcStandIn.await("deleted", () -> alice.contacts.isEmpty() && LocalUser.getLoggedInUser().getContactList().getCount() == 0);
    }
}
