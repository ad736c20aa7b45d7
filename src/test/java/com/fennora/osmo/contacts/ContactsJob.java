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
        UcStandIn.await("tab", () -> UcStandIn.fragment(tab, com.fennora.osmo.ui.fragments.GroupFragment.class) != null
                && UcStandIn.fragment(tab, com.fennora.osmo.ui.fragments.GroupFragment.class).getView() != null);
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    /** Fills the shown group dialog and presses OK. */
    static void groupDialog(String name, String description) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) UcStandIn.awaitDialog("group dialog", com.fennora.osmo.R.id.EditText02);
        ((EditText) dialog.findViewById(com.fennora.osmo.R.id.EditText01)).setText(name);
        ((EditText) dialog.findViewById(com.fennora.osmo.R.id.EditText02)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Adds the users as contacts and a group, as the Contacts tab's dialogs do. */
    void contactsAndGroup(String group, String... userIds) throws Exception {
        for (String userId : userIds) {
            LocalUser.getLoggedInUser().addSymphoniaContact(userId);
        }
        com.telderen.osmc.dialogs.GroupDialog.showDialog(tab.getSupportFragmentManager());
        groupDialog(group, "");
        UcStandIn.await("contacts and group", () -> LocalUser.getLoggedInUser().getContactList().getCount() == userIds.length
                && LocalUser.getLoggedInUser().getGroupList().getCount() == 1);
    }

    /** Searches from the Find contacts row: spinner 0 global, 1 the user's contacts, 2 the phone. */
    void search(int where, String pattern) throws Exception {
        com.fennora.osmo.ui.fragments.GroupFragment groups = UcStandIn.fragment(tab, com.fennora.osmo.ui.fragments.GroupFragment.class);
        UcStandIn.forgetStartedActivities();
        // All Contacts, the group, the phone address book, then Find contacts
        groups.getListView().performItemClick(null, 3, 3);
        AlertDialog dialog = (AlertDialog) UcStandIn.awaitDialog("search dialog", com.fennora.osmo.R.id.Spinner01);
        ((android.widget.Spinner) dialog.findViewById(com.fennora.osmo.R.id.Spinner01)).setSelection(where);
        ((EditText) dialog.findViewById(com.fennora.osmo.R.id.EditText01)).setText(pattern);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UcStandIn.await("closed", () -> !dialog.isShowing());
    }

    /** The All Contacts screen, as the group list's first row opens it. */
    static com.telderen.osmc.activities.ContactGroupActivity allContacts() {
        return Robolectric.buildActivity(com.telderen.osmc.activities.ContactGroupActivity.class,
                new Intent().putExtra("groupname", "All Contacts").putExtra("position", 0)).setup().get();
    }

    /** All Contacts with bob and carol, both ticked in multi-select mode. */
    com.telderen.osmc.activities.ContactGroupActivity bobAndCarolSelected() throws Exception {
        contactsAndGroup("Team", "bob@system", "carol@system");
        // Settings' automatic refresh off: a refresh answered while the rows are ticked rebuilds them
        android.preference.PreferenceManager.getDefaultSharedPreferences(tab).edit().putBoolean("uc_auto_refresh", false).commit();
        // and once logged in to REST: what that login brings in rebuilds them too
        UcStandIn.await("REST", com.fennora.osmo.restservice.connection.RestService::isLoggedIn);
        com.telderen.osmc.activities.ContactGroupActivity contacts = allContacts();
        UcStandIn.await("rows", () -> contacts.getListView().getCount() == 2);
        contacts.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.fennora.osmo.R.id.multiSelection));
        contacts.getListView().performItemClick(null, 0, 0);
        contacts.getListView().performItemClick(null, 1, 1);
        return contacts;
    }

    /** Adds a contact of the user's own making, as the full contact form does. */
    static void ownContact(BasicContact64 contact) throws Exception {
        LocalUser.getLoggedInUser().addContact(contact);
        UcStandIn.await("added", () -> LocalUser.getLoggedInUser().getContactList().getCount() == 1);
    }

    /** Opens All Contacts and taps the first row: the contact's dialog. */
    android.app.Dialog openFirstContact() throws Exception {
        com.telderen.osmc.activities.ContactGroupActivity contacts = allContacts();
        contacts.getListView().performItemClick(null, 0, 0);
        android.app.Dialog dialog = UcStandIn.awaitDialog(contacts.getSupportFragmentManager(), "contact_dialog");
        UcStandIn.forgetStartedActivities();
        return dialog;
    }

    /** The phone address book screen over the device's contacts, each given as {id, name, number}. */
    com.fennora.osmo.ui.fragments.PhoneAddressBook phoneAddressBook(String[]... rows) throws Exception {
        DeviceContacts.rows.addAll(java.util.Arrays.asList(rows));
        Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
        FragmentHostActivity book = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent().putExtra("fragment_id", "phone_address_book")).setup().get();
        com.fennora.osmo.ui.fragments.PhoneAddressBook fragment = UcStandIn.fragment(book, com.fennora.osmo.ui.fragments.PhoneAddressBook.class);
        UcStandIn.await("listed", () -> fragment.getListView().getCount() == rows.length);
        return fragment;
    }

    /** A context menu item for a list row. */
    static android.view.MenuItem contextItem(int id, int position, long rowId) {
        android.view.ContextMenu.ContextMenuInfo info = new android.widget.AdapterView.AdapterContextMenuInfo(null, position, rowId);
        return new org.robolectric.fakes.RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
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
