/*
 * Lists the contacts of one group, or of all contacts, and lets the user open, call, chat with,
 * edit or delete them, pick several for a group chat or conference call, add picked contacts to a
 * chat, or toggle group membership and apply it in one go. onCreate reads the intent extras,
 * builds a ContactList holding the row maps and a parallel list of contact objects, and attaches
 * ContactAdapter to it. refreshContacts refills the row maps, the contact objects and
 * selectedFlags together under the shared lock, so index i in each names the same contact.
 * updateRunnable, which is also handed to ContactList, runs that rebuild and then redraws the
 * list. Clicks and menu items read selectedFlags or pendingChanges by row position and call
 * LocalUser, InstantMessaging or CallControl, or start ChatContainerActivity.
 */
package com.telderen.osmc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.Helpers;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.base.AppListActivity;
import com.telderen.osmc.dialogs.ChatNameDialog;
import com.telderen.osmc.dialogs.ContactDialog;
import com.telderen.osmc.lists.ContactList;
import com.fennora.osmo.R;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContactGroupActivity extends AppListActivity implements LocalUser.Listener, ChatNameDialog.ChatNameDialogListener {

    /**
     * Static, so it is shared by every instance and outlives this screen. It is written by
     * setContact and by the CALL and CHAT context items, and read back through getContact.
     */
    private static BasicContact64 selectedContact = null;
    private TextView emptyView;
    /**
     * Comes from an intent extra. When it is non-empty, doCreateChat skips collecting participants
     * from the selection, and the addSelectedContacts menu item adds the picked contacts to that
     * chat.
     */
    private String chatId;

    /**
     * Binds each row map to four cells by position: presence icon, name, device icon and checkbox.
     * getView is fully overridden, so SimpleAdapter's own binding never runs. The checkbox has no
     * key in the from array and is set only in bindRow.
     */
    private class ContactAdapter extends SimpleAdapter {
        private final List<? extends Map<String, ?>> rows;
        private final int[] columnIds;
        /**
         * Holds the cell views of each inflated row, found once in getView. Weak keys let rows the
         * ListView drops fall out of the cache.
         */
        private final WeakHashMap<View, View[]> viewCache;

        public ContactAdapter(Context context, List<? extends Map<String, ?>> rows, int rowLayout, String from[], int[] columnIds) {
            super(context, rows, rowLayout, from, columnIds);
            this.rows = rows;
            this.columnIds = columnIds;
            viewCache = new WeakHashMap<View, View[]>();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.SimpleAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Ids are plain row indexes, so they match the indexes of selectedFlags and the temp
            // contacts, but they do not stay with a contact once the rows are rebuilt.
            return position;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.SimpleAdapter#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int position) {
            // Positions at or past the row count are disabled, so a stale position cannot be
            // clicked.
            return position < rows.size();
        }

        /**
         * Columns are matched by index and view type. The STATUS and DEVICESTATUS values are
         * drawable resource ids stored as decimal strings, which is why they are parsed back to
         * int for setImageResource.
         */
        private void bindRow(int position, View row) {
            try {
                Map<String, ?> rowData = rows.get(position);

                if (rowData != null) {

                    // The cells were cached by getView when the row was inflated; a row that did
                    // not come from getView has no entry here.
                    View[] cells = viewCache.get(row);
                    int count = columnIds.length;

                    for (int colIndex = 0; colIndex < count; colIndex++) {
                        View cell = cells[colIndex];

                        // A null cell means the layout lacks one of the ids in columnIds. The
                        // throw is caught below and logged, so the row is returned only partly
                        // bound.
                        if (cell == null)
                            throw new IllegalStateException(" cant be bound by this Adapter");

                        if (colIndex == 0 && cell instanceof ImageView) {
                            //Set presence icon in ImageView
                            ((ImageView) cell).setImageResource(Integer.parseInt(rows.get(position).get("STATUS").toString()));

                        } else if (colIndex == 1 && cell instanceof TextView) {
                            //Set contact Name in TextView
                            ((TextView) cell).setText(rows.get(position).get("CONTACTNAME").toString());

                        } else if (colIndex == 2 && cell instanceof ImageView) {
                            //Set device status icon in ImageView
                            ((ImageView) cell).setImageResource(Integer.parseInt(rows.get(position).get("DEVICESTATUS").toString()));

                        } else if (colIndex == 3 && cell instanceof CheckBox) {

                            // In multi-select mode the checkbox shows and mirrors selectedFlags.
                            // Otherwise it is hidden and unchecked. The bounds check keeps
                            // positions that have no flag yet from throwing.
                            if (position >= 0 && position < selectedFlags.size()) { // to avoid the crash

                                if (multiSelectMode) {

                                    if (selectedFlags.size() > position) {

                                        if (selectedFlags.get(position)) {
                                            cell.setVisibility(View.VISIBLE);
                                            ((CheckBox) cell).setChecked(true);

                                        } else {
                                            cell.setVisibility(View.VISIBLE);
                                            ((CheckBox) cell).setChecked(false);
                                        }
                                    }

                                } else {

                                    if (selectedFlags.size() > position) {
                                        cell.setVisibility(View.GONE);
                                        ((CheckBox) cell).setChecked(false);
                                    }
                                }
                            }

                            // This block runs after the one above, so in complete-list mode the
                            // box is shown again even when multi-select is off. A pending toggle
                            // for the position then wins over the stored flag. For example,
                            // selectedFlags[2]=false with pendingChanges {2: true} gives a
                            // visible, checked box.
                            if (completeList) {

                                if (position >= 0 && selectedFlags.size() > position) {

                                    if (selectedFlags.get(position)) {
                                        cell.setVisibility(View.VISIBLE);
                                        ((CheckBox) cell).setChecked(true);

                                    } else {
                                        cell.setVisibility(View.VISIBLE);
                                        ((CheckBox) cell).setChecked(false);
                                    }
                                }

                                // pendingChanges is created only when completeList is true, so it
                                // is non-null inside this branch.
                                if (!pendingChanges.isEmpty()) {

                                    if (pendingChanges.get(position) != null && pendingChanges.get(position)) {
                                        cell.setVisibility(View.VISIBLE);
                                        ((CheckBox) cell).setChecked(true);

                                    } else if (pendingChanges.get(position) != null && !pendingChanges.get(position)) {
                                        cell.setVisibility(View.VISIBLE);
                                        ((CheckBox) cell).setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while binding, such as a status value that is not a number, is
                // logged, and the partly bound row is still shown.
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "ContactGroupActivity-bindView", e.getMessage());
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.SimpleAdapter#getView(int, android.view.View,android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holds the shared lock so a row is not bound while refreshContacts is clearing and
            // refilling the lists it reads.
            lock.lock();
            View row = convertView;

            try {
                // Only a row that is not recycled is inflated. Its cells are looked up once, in
                // columnIds order, so bindRow can index them by column.
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    row = inflater.inflate(R.layout.contactlist_child, parent, false);
                    int count = columnIds.length;
                    View[] cells = new View[count];
                    View cell;

                    for (int colIndex = 0; colIndex < count; colIndex++) {
                        cell = row.findViewById(columnIds[colIndex]);
                        cells[colIndex] = cell;
                    }
                    viewCache.put(row, cells);
                }
                bindRow(position, row);
            } catch (Exception e) {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "ContactGroupActivity-getView", e.getMessage());
            }
            lock.unlock();
            return row;
        }

    }

    /**
     * Item ids of the long-press context menu, checked again in onContextItemSelected.
     */
    public static final int OPEN = 1;
    public static final int CALL = 2;
    public static final int CHAT = 3;
    public static final int EDIT = 4;
    public static final int DELETE = 5;
    /**
     * Overwritten in onCreate by the "groupname" extra and may become null, in which case
     * refreshContacts builds no rows. The literal "All Contacts" is matched case-insensitively in
     * refreshContacts to list every contact.
     */
    private String groupName = "All Contacts";
    /**
     * Adapter data, made of row maps, plus getTempContacts, the contact objects in the same order.
     */
    private ContactList contactList;
    /**
     * One flag per row, at the same index as the row and its contact. It is also handed to
     * ContactList.
     */
    private ArrayList<Boolean> selectedFlags;
    private ContactAdapter adapter;
    /**
     * 0 is the all-contacts list, and n > 0 is the group at index n-1 of the user's group list. It
     * is -1 when the extra is missing, and then no branch that checks it does anything.
     */
    private int groupPosition;
    private boolean multiSelectMode = false;
    /**
     * Membership-editing mode. Row clicks toggle pendingChanges instead of opening a contact, and
     * AddRemove applies them.
     */
    private boolean completeList = false;
    private LocalUser localUser = null;
    /**
     * Row position mapped to the checked state the user wants. It is null unless completeList is
     * true.
     */
    private Map<Integer, Boolean> pendingChanges = null;

    /**
     * Shared by getView, refreshContacts and onListItemClick so the rows and flags are not read
     * while they are being rebuilt.
     */
    private final Lock lock = new ReentrantLock();

    private final ImageButton presenceButton = null;
    private final ImageButton mediaButton = null;
    /**
     * Number of rows checked in multi-select mode. The chat and call menu items need at least 2.
     */
    private int selectedCount = 0;
    /**
     * From an intent extra. It hides contacts without an instant-messaging id, starts in
     * multi-select mode and switches the menu to add or cancel.
     */
    private boolean addParticipantMode = false;
    private String chatTitle = "";
    /**
     * Instant-messaging ids collected for a new chat or for adding to an existing one. Callers
     * reset it before collecting.
     */
    ArrayList<String> participantIds = new ArrayList<>();

    public static void setContact(BasicContact64 contact) {
        selectedContact = contact;
    }

    /**
     * Installed as WebService's update callback in onCreate; its body is empty.
     */
    private final Runnable emptyRunnable = new Runnable() {
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {

        }
    };

    /**
     * Lets code post notifyDataSetChanged through runOnUiThread so the redraw runs on the UI
     * thread.
     */
    private final Runnable notifyRunnable = new Runnable() {
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            notifyAdapterChanged();
        }
    };

    /**
     * Does nothing once onDestroy has cleared the adapter, or before onCreate has set it.
     */
    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the rows from the user's contacts and redraws them. It is skipped when there is no
     * adapter, for example after onDestroy. Failures are logged rather than thrown.
     */
    private final Runnable updateRunnable = new Runnable() {
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            try {

                if (ContactGroupActivity.this.adapter != null) {
                    updateDisplay();
                    notifyAdapterChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "ContactGroupActivity-updateDisplay", e.getMessage());
            }
        }
    };

    /**
     * The null argument is never used: refreshContacts always clears and fills the selectedFlags
     * field.
     */
    private void updateDisplay() {
        refreshContacts(contactList.getContacts(), groupName, null);
    }

    /**
     * Passes presenceButton and mediaButton, both declared final and set to null, to the helper.
     */
    public void setPresenceStatus() {

        Helpers.setPresenceStatus(presenceButton, mediaButton);

    }

    /**
     * Lets onUserDataChanged run the presence refresh on the UI thread.
     */
    private final Runnable presenceRunnable = new Runnable() {

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {

            refreshPresence();

        }

    };

    private void refreshPresence() {

        setPresenceStatus();
    }

    /**
     * selectedFlags must exist before ContactList is built, because the list receives it. If
     * getLoggedInUser returns null, setListener throws; the exception is logged and the screen
     * stays without an adapter, and onResume then finishes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made on the UI thread, so runnables that WebService posts to it run on that thread.
        Handler handler = new Handler();
        selectedFlags = new ArrayList<Boolean>();
        setContentView(R.layout.toolbar_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Setup empty view.
        setupEmptyView();

        try {
            localUser = LocalUser.getLoggedInUser();
            localUser.setListener(this);

            // Resets LocalUser's static previous-operation error flag as the screen opens.
            LocalUser.setPreviousOperationError(false);

            // set the title for the list
            groupName = getIntent().getStringExtra("groupname");

            if (groupName != null) {
                setTitle(groupName);
            }

            // -1 when the caller passed no position.
            groupPosition = getIntent().getIntExtra("position", -1);
            completeList = getIntent().getBooleanExtra("completelist", false);

            addParticipantMode = getIntent().getBooleanExtra("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", false);
            chatId = getIntent().getStringExtra("com.fennora.osmo.extra.CHAT_ID");

            // Gets the user's contacts, the group name, the shared flags, the rebuild runnable and
            // both mode flags.
            contactList = new ContactList(this, localUser.getContactList(), groupName, selectedFlags, updateRunnable, completeList, addParticipantMode);

            // Four view ids but only three keys: the fourth id is the checkbox, bound only by
            // bindRow.
            adapter = new ContactAdapter(this,
                    contactList,
                    R.layout.contactlist_child,
                    new String[] { "STATUS", "CONTACTNAME", "DEVICESTATUS" },
                    new int[] { R.id.ivStatus, R.id.contactText, R.id.ivActivity, R.id.CheckBox01 });

            WebService.mHandler = handler;
            WebService.mUpdateDisplayRunnable = emptyRunnable;

            // Registers this screen and errorRunnable with LocalUser; errorRunnable shows the
            // user's current error, if any.
            LocalUser.setGroupactivity(this);
            LocalUser.setmCreateError(errorRunnable);
            setListAdapter(adapter);

            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            getListView().setEmptyView(emptyView);

            // The only place pendingChanges is created, so any code that touches it must run only
            // in complete-list mode.
            if (completeList) {

                pendingChanges = new HashMap<Integer, Boolean>();
            }

            // Reloads from the server only when the user's auto-refresh check passes, and never in
            // complete-list mode.
            if (localUser.autoRefresh() && !completeList) {
                refreshData();
            }
            registerForContextMenu(getListView());

            // Add-participant mode opens with the checkboxes already shown; updateRunnable builds
            // the rows at once.
            if(addParticipantMode){
                multiSelectMode = true;
                runOnUiThread(updateRunnable);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ContactGroupActivity-onCreate", e.getMessage());
        }
    }

    //Setup the text to be displayed when the group/list is empty, such as "No contact in the group".
    private void setupEmptyView() {
        emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText(R.string.no_contacts_in_group);
        emptyView.setId(android.R.id.empty);
        emptyView.setGravity(Gravity.CENTER);
        getListView().setEmptyView(emptyView);
    }

    @Override
    public void onDestroy() {
        // Clearing the adapter and list makes later updateRunnable or notifyRunnable calls do
        // nothing.
        super.onDestroy();
        setListAdapter(null);
        // The rows stop following the contact list, which outlives this screen. Without a
        // logged-in user no rows were built.
        if (contactList != null)
            contactList.getContacts().removeListener(contactList);
        contactList = null;
        adapter = null;
        // The listener is cleared only if it is still this screen, so a listener set by another
        // screen is kept.
        if (localUser != null && localUser.getListener() == this) {
            localUser.setListener(null);
        }

    }

    @Override
    public int getSelectedItemPosition() {
        // A position at or past the row count becomes 0. For example, with 5 rows a selected
        // position of 7 returns 0.
        int selected = super.getSelectedItemPosition();

        return selected >= contactList.size() ? 0 : selected;
    }

    /**
     * Rebuilds everything under the lock. For each contact it adds one row per group whose name
     * equals groupName, ignoring case, and one more row when groupName is "All Contacts". A
     * contact in two groups that both match therefore gets two rows. The contacts parameter is
     * read, but the selectedFlags parameter is shadowed: only the field is used.
     */
    private void refreshContacts(RespondingArrayList contacts, String groupName, ArrayList<Boolean> selectedFlags) {

        lock.lock();

        try {
            LogToFile.write(Log.INFO, "ContactGroupActivity", "ContactGroup refresh started");
            // All three lists are cleared together, so they start at length 0 and stay the same
            // length as rows are added.
            contactList.getTempContacts().clear();
            contactList.clear();
            this.selectedFlags.clear();

            if (groupName != null) {

                for (int counter = 0; counter < contacts.getCount(); counter++) {

                    // In add-participant mode a contact without an instant-messaging id gets no
                    // row, because it could not join a chat.
                    if(addParticipantMode && TextUtils.isEmpty(((BasicContact64)contacts.elementAtIndex(counter)).getInstantMessagingUserId())){
                        continue;
                    }

                    Vector<ContactGroup64> groupsForContact = LocalUser.getLoggedInUser().getGroupsForContact((BasicContact64) contacts.elementAtIndex(counter));

                    if (groupsForContact.size() > 0) {

                        for (ContactGroup64 group : groupsForContact) {

                            if (group.getName().equalsIgnoreCase(groupName)) {

                                HashMap<String, String> itemsToAdd = new HashMap<String, String>();

                                // When the user's feature check passes, the icons follow the
                                // contact's presence state and voice device status. Otherwise both
                                // icons are built from state 0.
                                if (LocalUser.getLoggedInUser().isFeatureEnabled(5)) {

                                    itemsToAdd.put("STATUS", PresenceStatus64_Android.getIcon(((BasicContact64) contacts.elementAtIndex(counter)).getPresenceState(),
                                            LocalUser.getLoggedInUser().getDeploymentMode()));

                                    itemsToAdd.put("CONTACTNAME", ((BasicContact64) contacts.elementAtIndex(counter)).getDisplayName());

                                    itemsToAdd.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64) contacts.elementAtIndex(counter)).getVoiceDeviceStatus()));
                                    // Contact, flag and row are added in this order for every row,
                                    // which keeps index i the same in all three lists.
                                    contactList.getTempContacts().add(contacts.elementAtIndex(counter));
                                    this.selectedFlags.add(false);
                                    contactList.add(itemsToAdd);

                                } else {
                                    itemsToAdd.put("STATUS", PresenceStatus64_Android.getIcon(0, LocalUser.getLoggedInUser().getDeploymentMode()));
                                    itemsToAdd.put("CONTACTNAME", ((BasicContact64) contacts.elementAtIndex(counter)).getDisplayName());
                                    itemsToAdd.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus.getIcon(0));
                                    contactList.getTempContacts().add(contacts.elementAtIndex(counter));
                                    this.selectedFlags.add(false);
                                    contactList.add(itemsToAdd);
                                }
                            }
                        }
                    }

                    // Independent of the group loop above, so in the all-contacts view every
                    // contact gets this row.
                    if (groupName.equalsIgnoreCase("All Contacts")) {
                        HashMap<String, String> itemsToAdd = new HashMap<String, String>();

                        if (LocalUser.getLoggedInUser().isFeatureEnabled(5)) {

                            itemsToAdd.put("STATUS", PresenceStatus64_Android.getIcon(((BasicContact64) contacts.elementAtIndex(counter)).getPresenceState(),
                                    LocalUser.getLoggedInUser().getDeploymentMode()));

                            itemsToAdd.put("CONTACTNAME", ((BasicContact64) contacts.elementAtIndex(counter)).getDisplayName());

                            itemsToAdd.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64) contacts.elementAtIndex(counter)).getVoiceDeviceStatus()));
                            contactList.getTempContacts().add(contacts.elementAtIndex(counter));
                            this.selectedFlags.add(false);
                            contactList.add(itemsToAdd);

                        } else {
                            itemsToAdd.put("STATUS", PresenceStatus64_Android.getIcon(0, LocalUser.getLoggedInUser().getDeploymentMode()));
                            itemsToAdd.put("CONTACTNAME", ((BasicContact64) contacts.elementAtIndex(counter)).getDisplayName());
                            itemsToAdd.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus.getIcon(0));
                            contactList.getTempContacts().add(contacts.elementAtIndex(counter));
                            this.selectedFlags.add(false);
                            contactList.add(itemsToAdd);
                        }
                    }
                }
            }

            LogToFile.write(Log.INFO, "ContactGroupActivity", "ContactGroup refresh successfully");

        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ContactGroupActivity-onRefresh", e.getMessage());

        } finally {

            // Unlocked in finally so a failed rebuild cannot leave getView and onListItemClick
            // blocked.
            lock.unlock();
        }
    }

    private final Runnable errorRunnable = new Runnable() {

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            try {
                // Only runs when LocalUser holds an error, and passes its message to OsmoEngine.
                if (localUser.getError() != null) {
                    OsmoEngine.errorResponse(localUser.getError().getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "ContactGroupActivity-createAlert", e.getMessage());
            }

        }
    };

    /**
     * Handles three modes. In multi-select mode it toggles the row's flag and updates the count.
     * In complete-list mode it records a pending toggle. Otherwise it opens the contact dialog for
     * the row, unless a dialog is already showing.
     */
    @Override
    protected void onListItemClick(ListView l, final View v, int position, long id) {

        LogToFile.write(Log.DEBUG, "ContactGroupActivity", "onListItemClick");
        lock.tryLock();

        try {

            if (multiSelectMode) {

                if (position >= 0 && position < selectedFlags.size()) {

                    // Reduces to checking whether the flag is still false. For example, with flags
                    // [F, T, F], a click on 0 raises the count and sets flag 0 to true, while a
                    // click on 1 lowers the count and sets flag 1 to false.
                    if (selectedFlags.size() >= position && (selectedFlags.size() > position && !selectedFlags.get(position))) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    // Rebuilds the menu only while something is selected, so onCreateOptionsMenu
                    // can check the at-least-2 rule again.
                    if (selectedCount > 0) {
                        invalidateOptionsMenu();
                    }

                    selectedFlags.set(position, selectedFlags.get(position) ? false : true);

                    runOnUiThread(notifyRunnable);
                }

            } else if (completeList) {

                // The first click on a row stores the opposite of its stored flag, and later
                // clicks flip the pending value. For example, with selectedFlags[3]=true, a click
                // stores {3: false} and a second click stores {3: true}.
                if (pendingChanges.isEmpty() || pendingChanges.get(position) == null) {
                    pendingChanges.put(position, selectedFlags.get(position) ? false : true);

                } else {
                    pendingChanges.put(position, pendingChanges.get(position) ? false : true);
                }

            } else {
                if (position >= 0 && position < contactList.getTempContacts().getCount()) {

                    if (!ContactDialog.isShowing(getSupportFragmentManager())) {
                        BasicContact64 clickedContact = (BasicContact64) contactList.getTempContacts().elementAtIndex(position);
                        ContactDialog.showDialog(this, getSupportFragmentManager(), clickedContact, true, false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ContactGroupActivity-onListItemClick", e.getMessage());
        }

        lock.unlock();

        // Redraws after the lock is released, so getView can take the lock.
        runOnUiThread(notifyRunnable);
    }

    /**
     * The chat item needs at least 2 selected contacts and instant messaging enabled. The call
     * item needs at least 2 and a logged-in REST session. contacts_menu is always added, and
     * onPrepareOptionsMenu hides its items by mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        if (!addParticipantMode) {

            boolean createChatOrConference = selectedCount >= 2;

            inflater.inflate(R.menu.contact_menu_phone, menu);

            boolean imEnabled = RestConstants.isIMEnabled(this);
            boolean loggedIn = RestService.isLoggedIn();

            setMenuItemVisible(menu, R.id.menuItemChat, createChatOrConference && imEnabled);
            setMenuItemVisible(menu, R.id.menuItemCall, createChatOrConference && loggedIn);
        }
        inflater.inflate(R.menu.contacts_menu, menu);

        return true;
    }

    /**
     * With no chatId, it collects the instant-messaging ids of the checked rows; only
     * groupPosition 0 or a valid group index does this. With more than one participant it asks for
     * a chat name, and ChatNameDialog calls back onDialogButtonClick, which goes on to
     * doneCreateChat. Otherwise it goes to doneCreateChat directly.
     */
    public void doCreateChat() {
        multiSelectMode = false;

        if(TextUtils.isEmpty(chatId)) {
            if (groupPosition == 0) {
                for (int counter = 0; counter < selectedFlags.size(); counter++) {
                    chatTitle = appendParticipant(participantIds, counter, chatTitle);
                }
            } else if (groupPosition > 0 && (groupPosition <= LocalUser.getLoggedInUser().getGroupList().getCount())) {
                for (int counter = 0; counter < selectedFlags.size(); counter++) {
                    chatTitle = appendParticipant(participantIds, counter, chatTitle);
                }
            }
        }

        if (participantIds.size() > 1 && !ChatNameDialog.isShowing(getSupportFragmentManager())) {
            ChatNameDialog.showDialog(getSupportFragmentManager(), this);
        } else {
            doneCreateChat();
        }
    }

    /**
     * Clears the selection, then opens the chat screen with the participants and title and
     * finishes this screen through finishWithAddResult. With no participants it shows an error
     * toast and stays.
     */
    public void doneCreateChat() {

        clearSelection();

        runOnUiThread(notifyRunnable);

        if (participantIds.size() > 0) {

            Intent intent = new Intent(this, ChatContainerActivity.class);
            intent.putExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", participantIds);
            intent.putExtra("com.fennora.osmo.extra.CHAT_TITLE", chatTitle);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 0);
            }
            finishWithAddResult();

        } else {
            Toast.makeText(this, R.string.errorNoImParticipant, Toast.LENGTH_LONG).show();
        }

        selectedCount = 0;
        invalidateOptionsMenu();

    }

    /**
     * Builds one address per checked contact and hands the list to CallControl. A groupPosition
     * below 0 or past the group count leaves the list empty, which shows the no-participant toast.
     */
    public void doCallContacts() {
        multiSelectMode = false;

        ArrayList<String> udrIds = new ArrayList<String>();

        if (groupPosition == 0) {
            udrIds = getContactAddresses();

        } else if (groupPosition > 0 && (groupPosition <= LocalUser.getLoggedInUser().getGroupList().getCount())) {
            for (int counter = 0; counter < selectedFlags.size(); counter++) {
                udrIds = getContactAddresses();
            }
        }

        if(udrIds.size() > 0){
            CallControl.getInstance().makeCall(udrIds);

        }else{
            Toast.makeText(this, R.string.errorNoConferenceParticipant, Toast.LENGTH_LONG).show();
        }


        clearSelection();
        runOnUiThread(notifyRunnable);
        selectedCount = 0;
        invalidateOptionsMenu();
    }

    /**
     * Skips an index that is out of range, unchecked, or whose contact has no instant-messaging
     * id. The title grows only when there is exactly one row in the list and chatTitle is not
     * null; addSelectedContacts passes null so the title is left alone.
     */
    private String appendParticipant(ArrayList<String> participantIds, int i, String chatTitle){

        if (i >= 0 && i < contactList.getTempContacts().getCount() && selectedFlags.get(i)) {

            BasicContact64 contact = (BasicContact64) contactList.getTempContacts().elementAtIndex(i);

            if(contact != null && !TextUtils.isEmpty(contact.getInstantMessagingUserId())){
                if(chatTitle != null && selectedFlags.size() == 1) {
                    chatTitle += buildDisplayName(chatTitle, contact.getGivenName(), contact.getLastName());
                }
                participantIds.add(contact.getInstantMessagingUserId());
            }
        }

        return chatTitle;
    }

    /**
     * Every selected contact is called. A contact with no phone address still contributes an
     * empty string.
     */
    private ArrayList<String> getContactAddresses(){

        ArrayList<String> udrIds = new ArrayList<String>();

        for (int counter = 0; counter < selectedFlags.size(); counter++) {

            if (counter >= 0 && counter < contactList.getTempContacts().getCount() && selectedFlags.get(counter)) {

                BasicContact64 contact = (BasicContact64) contactList.getTempContacts().elementAtIndex(counter);

                if(contact != null) {
                    udrIds.add(getContactAddress(contact));
                }
            }
        }

        return udrIds;
    }

    /**
     * Tries the office number first, then the cell number, then the home number. For example, a
     * contact with no office number but a cell number gets the cell number.
     */
    private String getContactAddress(BasicContact64 contact) {

        if (!TextUtils.isEmpty(contact.getOfficePhoneAddress())) {
            return contact.getOfficePhoneAddress();

        } else if (!TextUtils.isEmpty(contact.getCellPhoneAddress())) {
            return contact.getCellPhoneAddress();

        } else if (!TextUtils.isEmpty(contact.getHomePhoneAddress())) {
            return contact.getHomePhoneAddress();

        }  else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // Request code 0 is the chat screen started by doneCreateChat.
                case (0): {
                    Toast.makeText(this, R.string.errorNoImParticipant, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, OPEN, Menu.NONE, getString(R.string.Open));
        menu.add(Menu.NONE, CALL, Menu.NONE, getString(R.string.Call));
        // The chat entry appears only when instant messaging is enabled.
        if (RestConstants.isIMEnabled(this)) {
            menu.add(Menu.NONE, CHAT, Menu.NONE, getString(R.string.chat));
        }
        menu.add(Menu.NONE, EDIT, Menu.NONE, getString(R.string.Edit));
        menu.add(Menu.NONE, DELETE, Menu.NONE, getString(R.string.Delete));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(!addParticipantMode) {
            setMenuItemVisible(menu, R.id.addSelectedContacts, false);
            setMenuItemVisible(menu, R.id.cancelAndReturn, false);
            if (completeList) {
                setMenuItemVisible(menu, R.id.multiSelection, false);
                setMenuItemVisible(menu, R.id.refresh, false);
            } else {
                setMenuItemVisible(menu, R.id.AddRemove, false);
            }
            if (!multiSelectMode) {
                setMenuItemVisible(menu, R.id.RemoveContacts, false);
            } else {
                setMenuItemVisible(menu, R.id.RemoveContacts, true);
            }
            setMenuItemVisible(menu, R.id.startConference, false);
        }else{
            setMenuItemVisible(menu, R.id.multiSelection, false);
            setMenuItemVisible(menu, R.id.refresh, false);
            setMenuItemVisible(menu, R.id.AddRemove, false);
            setMenuItemVisible(menu, R.id.RemoveContacts, false);
            setMenuItemVisible(menu, R.id.startConference, false);
            setMenuItemVisible(menu, R.id.newContact, false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void setMenuItemVisible(Menu menu, @IdRes int id, boolean visible){
        MenuItem item = menu.findItem(id);
        if(item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The menu position indexes the temp contacts. OPEN and EDIT open the same dialog, and EDIT
     * passes true as the last argument. It returns false when no dialog was shown or the item is
     * unknown, and true after CALL, CHAT or DELETE even if they did nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item != null && item.getMenuInfo() != null) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int position = menuInfo.position;

            if (item.getItemId() == OPEN
                    || item.getItemId() == EDIT) {

                if (position >= 0 && position < contactList.getTempContacts().getCount()) {

                    if (!ContactDialog.isShowing(getSupportFragmentManager())) {
                        boolean isEnabled = item.getItemId() == EDIT;
                        BasicContact64 clickedContact = (BasicContact64) contactList.getTempContacts().elementAtIndex(position);
                        ContactDialog.showDialog(this, getSupportFragmentManager(), clickedContact, false, isEnabled);
                        return true;
                    }
                }
                return false;

            } else if (item.getItemId() == CALL) {

                if (position >= 0 && position < contactList.getTempContacts().getCount()) {

                    selectedContact = (BasicContact64) contactList.getTempContacts().elementAtIndex(position);
                    // callContact returns false when the contact cannot be called, and the alert
                    // then reports that the contact has no phone communications.
                    if (!LocalUser.getLoggedInUser().callContact(this, selectedContact)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
                                .setTitle(R.string.Error)
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        if (!alert.isShowing()) {
                            alert.show();
                        }
                    }
                }

            } else if (item.getItemId() == CHAT) {

                Intent intent = new Intent(this, ChatContainerActivity.class);

                // The title is built with an empty prefix. For example, given name "X" and last
                // name "Y" give "X Y".
                selectedContact = (BasicContact64) contactList.getTempContacts().elementAtIndex(position);
                ArrayList<String> udrIds = new ArrayList<String>();
                udrIds.add(selectedContact.getInstantMessagingUserId());

                intent.putExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", udrIds);
                intent.putExtra("com.fennora.osmo.extra.CHAT_TITLE", buildDisplayName("", selectedContact.getGivenName(), selectedContact.getLastName()));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            } else if (item.getItemId() == DELETE) {

                // In the all-contacts view the contact is removed outright; in a group view it is
                // only removed from group groupPosition-1.
                if (groupPosition == 0) {

                    if (position >= 0 && position < contactList.getTempContacts().getCount()) {
                        LocalUser.getLoggedInUser().removeContact((BasicContact64) contactList.getTempContacts().elementAtIndex(position));
                    }

                } else if (groupPosition > 0 && (groupPosition <= LocalUser.getLoggedInUser().getGroupList().getCount())) {
                    LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64) contactList.getTempContacts().elementAtIndex(position),
                            (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1));
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    // Returns the given and last name, prefixed with ", " when a title already exists
    private String buildDisplayName(String chatTitle, String firstName, String lastName) {
        String title = "";
        if (!chatTitle.isEmpty()) {
            title += ", ";
        }
        if (!TextUtils.isEmpty(firstName)) {
            title += firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            title += title.isEmpty() ? lastName : " " + lastName;
        }
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            LogToFile.write(Log.INFO, "ContactGroupActivity", "resume started");

            // Finishes the screen when the logged-in user or its login info is gone; otherwise it
            // picks up the current user object.
            if ((LocalUser.getLoggedInUser() == null || LocalUser.loggedInUser.loginInfo == null)) {
                LogToFile.write(Log.WARN, "ContactGroupActivity", "reference of local user lost");
                finish();
            } else {
                localUser = LocalUser.getLoggedInUser();
            }

            LogToFile.write(Log.INFO, "ContactGroupActivity", "resume succeeded");
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "ContactGroupActivity-onResume", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Collects the checked instant-messaging ids. If the chat is found and is not a group
            // chat, its current participants are added and doCreateChat starts a new chat; chatId
            // is non-empty, so the list is not collected again. Otherwise, including when the chat
            // is not found, the ids are added to the chat and the screen finishes. Nothing happens
            // when nothing was picked.
            case R.id.addSelectedContacts:
                if(!TextUtils.isEmpty(chatId)) {
                    participantIds = new ArrayList<>();
                    DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        appendParticipant(participantIds, i, null);
                    }
                    if(participantIds.size() > 0) {
                        if (chat != null && !chat.getIsGroup()) {
                            for (int i = 0; i < chat.getParticipantsList().size(); i++) {
                                participantIds.add(chat.getParticipantsList().get(i));
                            }
                            doCreateChat();

                        }else{
                            InstantMessaging.getInstance().addParticipants(chatId, participantIds);
                            finishWithAddResult();
                        }
                    }

                } else {
                    Log.d("ContactGroupActivity", "cannot add participant, chat id is empty!");
                    finishWithAddResult();
                }
                break;

            case R.id.cancelAndReturn:
                finishWithAddResult();
                break;

            case R.id.refresh:
                refreshData();
                return true;

            case R.id.newContact:

                if (!ContactDialog.isShowing(getSupportFragmentManager())) {
                    ContactDialog.showDialog(this, getSupportFragmentManager(), groupPosition, groupName);
                }
                // Reloads right after the dialog is shown, not after it closes.
                refreshData();
                return true;

            // Applies the pending toggles, reloads and closes the screen.
            case R.id.AddRemove:
                applyPendingChanges();
                refreshData();
                finish();
                return true;

            // In the all-contacts view the checked contacts are deleted; in a group view they are
            // only removed from that group. The lists are then reloaded and the selection cleared.
            case R.id.RemoveContacts:
                multiSelectMode = false;
                if (groupPosition == 0) {

                    for (int counter = 0; counter < selectedFlags.size(); counter++) {
                        if (counter >= 0 && counter < contactList.getTempContacts().getCount() && selectedFlags.get(counter)) {
                            LocalUser.getLoggedInUser().removeContact((BasicContact64) contactList.getTempContacts().elementAtIndex(counter));
                        }
                    }

                } else if (groupPosition > 0 && (groupPosition <= LocalUser.getLoggedInUser().getGroupList().getCount())) {
                    for (int counter = 0; counter < selectedFlags.size(); counter++) {
                        if (selectedFlags.get(counter)) {
                            LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64) contactList.getTempContacts().elementAtIndex(counter),
                                    (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1));
                        }
                    }
                }
                LocalUser.getLoggedInUser().refreshGroupList();
                LocalUser.getLoggedInUser().refreshContactList();
                clearSelection();
                refreshData();
                break;

            case R.id.multiSelection:

                // Turning multi-select off also clears the flags and the count, so no stale
                // selection comes back.
                multiSelectMode = !multiSelectMode;
                if(!multiSelectMode) {
                    clearSelection();
                    selectedCount = 0;
                    invalidateOptionsMenu();
                }
                runOnUiThread(notifyRunnable);

                return true;

            case R.id.menuItemCall:
                doCallContacts();
                break;

            case R.id.menuItemChat:
                // Reset first because doCreateChat only appends to participantIds.
                participantIds = new ArrayList<>();
                doCreateChat();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Always sets result code 3 with the add-participant extra set to true, even when called from
     * doneCreateChat outside add-participant mode.
     */
    private void finishWithAddResult(){
        multiSelectMode = false;
        Intent intent = new Intent();
        intent.putExtra("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", true);
        setResult(3, intent);
        finish();
    }

    /**
     * Does nothing when no user was found in onCreate.
     */
    private void refreshData() {
        if(localUser != null) {
            localUser.refreshGroupList();
            localUser.refreshContactList();
        }
    }

    /**
     * Applies only pending entries whose wanted state differs from the stored flag and whose index
     * is in range. Adding in the all-contacts view calls addContact; adding in a group view
     * gathers the contacts into one moveContactsToGroup call for group groupPosition-1. Removing
     * calls removeContact or removeContactFromGroup. For example, flag 1 false with {1: true} at
     * groupPosition 2 moves contact 1 to group index 1.
     */
    private void applyPendingChanges() {

        Vector<BasicContact64> contacts = null;
        Iterator<Map.Entry<Integer, Boolean>> iterator = pendingChanges.entrySet().iterator();
        contacts = new Vector<BasicContact64>();

        while (iterator.hasNext()) {

            Map.Entry<Integer, Boolean> entry = iterator.next();
            Integer key = entry.getKey();
            Boolean value = entry.getValue();

            // The Booleans are compared by reference. Both come from autoboxing, which returns the
            // shared TRUE and FALSE objects, so this behaves like a value comparison.
            if (selectedFlags.size() > key && (selectedFlags.get(key) != value) && contactList.getTempContacts().getCount() > key) {

                if (value) {

                    if (groupPosition == 0) {
                        LocalUser.getLoggedInUser().addContact((BasicContact64) contactList.getTempContacts().elementAtIndex(key));
                    } else {
                        contacts.add((BasicContact64) contactList.getTempContacts().elementAtIndex(key));
                    }

                } else {
                    if (groupPosition == 0) {
                        LocalUser.getLoggedInUser().removeContact((BasicContact64) contactList.getTempContacts().elementAtIndex(key));
                    } else {
                        LocalUser.getLoggedInUser().removeContactFromGroup((BasicContact64) contactList.getTempContacts().elementAtIndex(key), (ContactGroup64) LocalUser
                                .getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1));
                    }
                }
            }
        }

        if (contacts.size() > 0) {
            LocalUser.getLoggedInUser().moveContactsToGroup(contacts, (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1));
        }
    }

    /**
     * Only resets the flags to false and keeps the list length, so the indexes still match the
     * rows.
     */
    private void clearSelection() {
        synchronized (selectedFlags) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.set(i, false);
            }
        }
    }

    @Override
    public void onUserDataChanged() {

        // LocalUser listener callback; it redraws the presence buttons on the UI thread.
        runOnUiThread(presenceRunnable);

    }

    public static BasicContact64 getContact() {
        return selectedContact;
    }

    @Override
    public void onDialogButtonClick(String string) {
        // Called by ChatNameDialog with the name the user entered, which replaces any title built
        // so far before the chat is opened.
        chatTitle = string;
        doneCreateChat();
    }
}
