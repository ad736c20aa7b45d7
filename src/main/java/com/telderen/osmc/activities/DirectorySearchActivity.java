/*
 * Activity that lists the display names of the logged-in LocalUser's found-contacts list and lets
 * the user open, call or file each entry. FindContactsList backs a SimpleAdapter and receives
 * updateRunnable; running it calls updateDisplay, which rebuilds the row maps and tells the
 * adapter to redraw. A tap or the Open context item shows ContactDialog. Call asks LocalUser to
 * place a call and shows an error dialog if that fails. Add to group picks a group and then adds
 * or moves the contact, depending on FindContactDialog.search_type. Every action uses the row
 * position directly as an index into LocalUser's found-contacts list, so row i must stand for
 * element i of that list.
 */
package com.telderen.osmc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.base.AppListActivity;
import com.telderen.osmc.dialogs.ContactDialog;
import com.telderen.osmc.dialogs.FindContactDialog;
import com.telderen.osmc.lists.FindContactsList;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DirectorySearchActivity extends AppListActivity implements LocalUser.Listener {

    /**
     * Handler() binds to the Looper of the thread that builds the activity, normally the main
     * thread. onCreate also stores it in WebService.mHandler.
     */
    private final Handler handler = new Handler();
    /**
     * Given to FindContactsList in onCreate, so that list can trigger updateDisplay when its
     * contents change.
     */
    private final Runnable updateRunnable = new Runnable() {
        public void run() {
            updateDisplay();
        }
    };

    /**
     * onCreate overwrites this with the "groupname" extra even when that extra is missing. In that
     * case it becomes null and the title is left unchanged.
     */
    private String groupName = "All Contacts";

    /**
     * Row data for the adapter: one map per contact, each holding only the "CONTACTNAME" key.
     */
    private FindContactsList contactsList;
    private SimpleAdapter contactAdapter;

    private LocalUser localUser = null;
    /**
     * Static, so it outlives this instance and can be read through getContact(). The Call and
     * Add-to-group actions set it.
     */
    private static BasicContact64 selectedContact = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "Creation started");

            // If no user is logged in, the next line throws. The catch below logs the exception,
            // and onResume then finishes the activity.
            this.localUser = LocalUser.getLoggedInUser();
            this.localUser.setListener(this);

            Intent intent = getIntent();
            groupName = intent.getStringExtra("groupname");
            if (groupName != null) {
                setTitle(groupName);
            }

            // Set up contact listing and their states
            contactsList = new FindContactsList(this, LocalUser.getLoggedInUser().getfoundCountactsList(), updateRunnable);
            // Binds the "CONTACTNAME" value of each row map to the contactText view of
            // findcontact_child_layout.
            @SuppressWarnings("unchecked")
            SimpleAdapter contactAdapter = new SimpleAdapter(this, contactsList, R.layout.findcontact_child_layout,
                    new String[] {"CONTACTNAME"}, new int[] {R.id.contactText});
            this.contactAdapter = contactAdapter;
            setListAdapter(contactAdapter);

            // WebService keeps one static handler, so this replaces whatever handler an earlier
            // screen stored there.
            WebService.mHandler = handler;

            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Set up context menu
            this.registerForContextMenu(getListView());

            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "Creation succeeded");
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(android.util.Log.ERROR, "DirectorySearchActivity", ""+e.getMessage());
        }



    }

    /**
     * Clears contactsList, then adds one map per element of inputlist in index order, so three
     * contacts give three rows. Each element must be a BasicContact64. A failed cast jumps to the
     * catch and leaves the list only partly rebuilt.
     */
    private void refreshContacts(RespondingArrayList inputlist) {

        try {

            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "Refresh started");
            // Clear current list

            contactsList.clear();

            for (int i = 0; i < inputlist.getCount(); i++) {

                HashMap<String,String> contactMap = new HashMap<String,String>();

                BasicContact64 contact = (BasicContact64) inputlist.elementAtIndex(i);

                contactMap.put("CONTACTNAME", contact.getDisplayName());
                contactsList.add(contactMap);
            }
            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "Refresh succeeded");

        }  catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(android.util.Log.ERROR, "DirectorySearchActivity", ""+e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the listener only if it still points at this activity, so a newer screen that
        // registered itself stays registered.
        if (localUser != null && localUser.getListener() == this) {
            localUser.setListener(null);
        }
        super.onDestroy();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "resume started");

            // Close this activity when the local user reference is lost
            if (LocalUser.getLoggedInUser() == null) {
                LogToFile.write(android.util.Log.WARN, "DirectorySearchActivity", "reference of local user lost");
                // finish() does not return early, so the success message below is still logged.
                finish();
            }


            LogToFile.write(android.util.Log.INFO, "DirectorySearchActivity", "resume succeeded");
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(android.util.Log.ERROR, "DirectorySearchActivity-onResume",e.getMessage());
        }

    }

    /**
     * Ignored here; the list is refreshed through updateRunnable instead.
     */
    @Override
    public void onUserDataChanged() {
    }

    /**
     * Synchronized on the activity so overlapping refreshes do not interleave the
     * clear-and-refill. The adapter is notified only after the rows are rebuilt.
     */
    private synchronized void updateDisplay() {

        try {

            refreshContacts(contactsList.getContacts());
            contactAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(android.util.Log.ERROR, "DirectorySearchActivity-updateDisplay",e.getMessage());
        }


    }


    @Override
    public void onBackPressed() {
        // finish() is called explicitly so the activity closes whatever the base class's
        // onBackPressed does.
        super.onBackPressed();
        this.finish();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every item inflated here is hidden again in onPrepareOptionsMenu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contacts_menu, menu);
        return true;    //true: display menu; false: don't display
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The ids 1, 2 and 3 are matched literally in onContextItemSelected, so changing them here
        // means changing those checks too.
        menu.add(0, 1, 0, getString(R.string.Open));
        menu.add(0, 2, 0, getString(R.string.Call));
        menu.add(0, 3, 0, getString(R.string.AddContact));
    }

    /**
     * The null check lets the hide list below work even if the menu lacks one of the ids.
     */
    private void setMenuItemVisible(Menu menu, @IdRes int itemId, boolean visible) {
        final MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // All options menu items are hidden in this activity
        setMenuItemVisible(menu, R.id.addSelectedContacts, false);
        setMenuItemVisible(menu, R.id.cancelAndReturn, false);
        setMenuItemVisible(menu, R.id.multiSelection, false);
        setMenuItemVisible(menu, R.id.refresh, false);
        setMenuItemVisible(menu, R.id.AddRemove, false);
        setMenuItemVisible(menu, R.id.RemoveContacts, false);
        setMenuItemVisible(menu, R.id.startConference, false);
        setMenuItemVisible(menu, R.id.newContact, false);


        // The base class may still adjust the menu after these items are hidden.
        return super.onPrepareOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Guards in order: the position is within the adapter rows, the position is within the
        // found-contacts list that is indexed below, and no ContactDialog is already open, which
        // blocks a second dialog on a quick double tap. For example, with 5 rows but 4 found
        // contacts, position 4 is ignored.
        if (position >= 0 && position < contactsList.size()
                && position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()
                && !ContactDialog.isShowing(getSupportFragmentManager())) {
            BasicContact64 contact = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position);
            ContactDialog.showDialog(this, getSupportFragmentManager(), contact,
                    false,
                    false);
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (item != null) {
            if (item.getMenuInfo() != null) {
                // The cast holds because the context menu is registered on the ListView, whose
                // long-press supplies AdapterContextMenuInfo.
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                final int position = menuInfo.position;

                if (item.getItemId() == 1) {   // Open

                    if (position >= 0 && position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()
                            && !ContactDialog.isShowing(getSupportFragmentManager())) {
                        BasicContact64 contact = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position);
                        ContactDialog.showDialog(this, getSupportFragmentManager(), contact,
                                false,
                                false);
                        return true;
                    }
                } else if (item.getItemId() == 2) {  // Call
                    // Unlike Open, Call does not check for an open ContactDialog. The contact is
                    // stored in the static field before the call is attempted.
                    if (position >= 0 && position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()) {
                        selectedContact = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position);

                        // A false result means the contact could not be called, and the error
                        // dialog below says it has no phone communications.
                        if (!LocalUser.getLoggedInUser().callContact(this, selectedContact)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
                                    .setTitle(R.string.Error)
                                    .setCancelable(false)
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                            final AlertDialog alert = builder.create();
                            // The alert was just created, so this check is always true and the
                            // alert is shown.
                            if (!alert.isShowing())
                                alert.show();
                        }

                    }

                    // Returns true even when the position is out of range, so the item counts as
                    // handled.
                    return true;
                } else if (item.getItemId() == 3) {  // Add to Group
                    if (position >= 0 && position < LocalUser.getLoggedInUser().getfoundCountactsList().getCount()) {
                        selectedContact = (BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position);

                        RespondingArrayList groupList = LocalUser.getLoggedInUser().getGroupList();

                        int size = LocalUser.getLoggedInUser().getGroupList().getCount();
                        // With at least one group, the user picks a group from a dialog. With
                        // none, only the GlobalSearch cases are handled, and no group is passed.
                        if (size > 0) {
                            List<String> groupsArray = new ArrayList<String>();
                            // Get the names into the array
                            for (int i = 0; i < size; i++) {
                                ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(i);
                                groupsArray.add(group.getName());

                            }
                            // The names are added in group-list order, so the dialog's which index
                            // also indexes getGroupList().
                            final String[] strings = groupsArray.toArray(new String[groupsArray.size()]);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.address_group);
                            builder.setItems(strings, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // A one-element collection, because moveContactsToGroup takes
                                    // a collection of contacts.
                                    Vector selectedContacts = new Vector();
                                    selectedContacts.add((BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position));
                                    // search_type is compared case-insensitively. GlobalSearch
                                    // with a Symphonia contact adds it by Symphonia user id.
                                    // GlobalSearch without one adds the contact object.
                                    // LocalDirectory and PhoneAddressBook move it into the chosen
                                    // group. Any other value does nothing.
                                    if(FindContactDialog.search_type.equalsIgnoreCase("GlobalSearch")&&selectedContact.isSymphoniaContact()) {
                                        LocalUser.getLoggedInUser().addSymphoniaContact(((BasicContact64) selectedContacts.get(0)).getSymphoniaUserId(),(ContactGroup64) LocalUser.getLoggedInUser().getGroupList()
                                                .elementAtIndex(which));

                                    }else if(FindContactDialog.search_type.equalsIgnoreCase("GlobalSearch")&&!selectedContact.isSymphoniaContact()){
                                        LocalUser.getLoggedInUser().addContact((BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position),(ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(which));
                                    } else if(FindContactDialog.search_type.equalsIgnoreCase("LocalDirectory")||FindContactDialog.search_type.equalsIgnoreCase("PhoneAddressBook")){
                                        ContactGroup64 contactGroup = (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(which);
                                        LocalUser.getLoggedInUser().moveContactsToGroup(selectedContacts, contactGroup);

                                    }

                                }
                            });
                            builder.create().show();
                        }
                        else
                        {
                            // Same choice without a group. LocalDirectory and PhoneAddressBook
                            // results do nothing here, so only GlobalSearch adds a contact.
                            Vector selectedContacts = new Vector();
                            selectedContacts.add((BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position));
                            if(FindContactDialog.search_type.equalsIgnoreCase("GlobalSearch") && selectedContact.isSymphoniaContact()) {
                                LocalUser.getLoggedInUser().addSymphoniaContact(((BasicContact64) selectedContacts.get(0)).getSymphoniaUserId());

                            }else if(FindContactDialog.search_type.equalsIgnoreCase("GlobalSearch") && !selectedContact.isSymphoniaContact()){
                                LocalUser.getLoggedInUser().addContact((BasicContact64) LocalUser.getLoggedInUser().getfoundCountactsList().elementAtIndex(position));
                            }
                        }
                    }
                    return true;
                }
            }
        }

        // Returning false lets other handlers process unknown item ids or items without menu info.
        return false;
    }

    /**
     * Gives other classes the contact last chosen for Call or Add to group. It is null until one
     * of those runs, and it is shared across all instances.
     */
    public static BasicContact64 getContact()
    {
        return selectedContact;
    }

}
