package com.fennora.osmo.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennora.osmo.UcStandIn;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucserver.Directory;

/**
 * The Contacts tab's jobs, logged in against the UC server stand-in, with the tab open. Each job
 * is a class of its own, so that each runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ContactsJob {

    Directory.Account alice;
    FragmentHostActivity tab;

    @Before
    public void loginWithTheContactsTab() throws Exception {
        alice = UcStandIn.server().directory.account("alice@system");
        alice.contacts.clear();
        alice.groups.clear();
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null);
        tab = Robolectric.buildActivity(FragmentHostActivity.class, new Intent().putExtra("fragment_id", "group_fragment")
                .putExtra("login", true)).setup().get();
        UcStandIn.await("tab", () -> true);
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    /** Fills the shown group dialog and presses OK. */
    static void groupDialog(String name, String description) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.fennora.osmo.R.id.EditText01)).setText(name);
        ((EditText) dialog.findViewById(com.fennora.osmo.R.id.EditText02)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    ContactGroup64 serverGroup(String name) {
        for (SoapSerializable group : alice.groups) {
            if (name.equals(((ContactGroup64) group).getName())) {
                return (ContactGroup64) group;
            }
        }
        return null;
    }

    BasicContact64 serverContact(String lastName) {
        for (SoapSerializable contact : alice.contacts) {
            if (lastName.equals(((BasicContact64) contact).getLastName())) {
                return (BasicContact64) contact;
            }
        }
        return null;
    }
}
