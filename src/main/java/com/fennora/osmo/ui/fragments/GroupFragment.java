/*
 * Shows the logged-in user's contact groups as a list with a fixed row layout: an "All Contacts"
 * row at position 0, one row per group at positions 1 to n, then a phone address book row (left
 * out in add-participant mode) and a find-contacts row (only when the facade version check
 * passes). onViewCreated registers this fragment as the LocalUser listener, sets the static
 * WebService and LocalUser hooks and binds a GroupAdapter over groupList. refreshRunnable rebuilds
 * groupList through fillGroupList and notifies the adapter. Click and context-menu handlers turn a
 * row position back into a group index by subtracting one. listLock serialises the rebuild, row
 * rendering and the click and menu handlers.
 */
package com.fennora.osmo.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.activities.ContactGroupActivity;
import com.telderen.osmc.activities.DirectorySearchActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.telderen.osmc.dialogs.FindContactDialog;
import com.telderen.osmc.dialogs.GroupDialog;
import com.telderen.osmc.fragments.AppListFragment;
import com.telderen.osmc.lists.GroupList;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GroupFragment extends AppListFragment implements LocalUser.Listener
{

    /**
     * Public identifier string for this fragment; nothing in this class reads it.
     */
    public static final String FRAGMENT_ID = "group_fragment";
    /**
     * Item ids for the long-press menu built in onCreateContextMenu and matched in
     * onContextItemSelected; they must stay distinct from each other.
     */
    public static final int EDIT = 2000;
    public static final int DELETE = 2001;
    public static final int MOVETO = 2002;
    // Chat ID
    private String chatId;
    private Toolbar toolbar;
    private SimpleAdapter adapter;
    /**
     * Created in onViewCreated and handed to WebService.mHandler; it stays null if no user was
     * logged in at that point.
     */
    private Handler handler = null;
    private LocalUser user = null;
    /**
     * Result of isFacadeVersionSupported, fixed once in onViewCreated; it decides whether the
     * find-contacts row exists, which shifts the valid click positions.
     */
    private boolean findContactsEnabled = false;
    private GroupList groupList;
    /**
     * The logged-in user's group collection as fetched in onViewCreated, also passed to the
     * GroupList constructor.
     */
    private RespondingArrayList groups = null;
    /**
     * When true, the address book row is left out and long-press menus are suppressed, so the
     * find-contacts row moves from position n+2 to n+1.
     */
    private boolean addParticipantMode = false;
    /**
     * Guards groupList while fillGroupList clears and refills it, so getView and the click and
     * menu handlers never see a half-built list. A ReentrantLock allows re-entry from the same
     * thread.
     */
    private final Lock listLock = new ReentrantLock();
    /**
     * Handed to GroupList and posted from resume and onUserDataChanged so that every rebuild goes
     * through refreshGroupAdapter.
     */
    private final Runnable refreshRunnable = new Runnable()
    {
        public void run()
        {
            refreshGroupAdapter();
        }
    };
    /**
     * Posted after a directory or local contact search to open DirectorySearchActivity with
     * request code 4; onActivityResult clears the edit dialog when that code returns.
     */
    private final Runnable searchRunnable = new Runnable()
    {
        public void run()
        {
            Intent intent = new Intent(getActivity(), DirectorySearchActivity.class);
            intent.putExtra("groupname", getResources().getString(R.string.SearchResult));
            intent.putExtra("completelist", false);
            startActivityForResult(intent, 4);
        }
    };
    // reports the last error of the user to the engine
    private final Runnable errorRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                if (user.getError() != null)
                    OsmoEngine.errorResponse(user.getError().getMessage());
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
        }
    };

    /**
     * Does nothing until onViewCreated has built groupList. The adapter is notified after the
     * refill, because its getCount reads groupList.size() directly.
     */
    private void refreshGroupAdapter()
    {
        if (groupList != null)
        {
            fillGroupList(groupList.getGroups());
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Parses the facade version string, taking the text between the first "R" and the next dot as
     * the major number and the text up to the following dot as the minor number. For example,
     * "R1.7.0" gives major 1 and minor 7 and passes, while "R1.6.3" fails. A string with fewer
     * than two dots after the "R" leaves minorVersionEnd at -1, which fails the range test. A null
     * string or a non-numeric part throws, is caught, and returns false.
     */
    private boolean isFacadeVersionSupported()
    {
        String version = LocalUser.getLoggedInUser().getFacadeVersionString();
        try
        {
            int majorVersionStart = version.indexOf("R");
            int majorVersionEnd = version.indexOf(".", majorVersionStart);
            int minorVersionEnd = version.indexOf(".", majorVersionEnd + 1);
            if (majorVersionStart < majorVersionEnd && majorVersionEnd < version.length() &&
                    minorVersionEnd < version.length() && majorVersionEnd < minorVersionEnd)
            {
                int majorVersion = Integer.parseInt(version.substring(majorVersionStart + 1, majorVersionEnd));
                int minorVersion = Integer.parseInt(version.substring(majorVersionEnd + 1, minorVersionEnd));
                // Passes from R1.7 on. For example, "R2.0.1" passes on the major number alone.
                if (majorVersion > 1 || (majorVersion == 1 && minorVersion > 6))
                {
                    return true;
                }
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inside ChatContainerActivity the fragment inflates a layout with its own toolbar;
        // onViewCreated finds it by id and sets the add-participants title. In other hosts,
        // findViewById returns null and the title step is skipped.
        if (getActivity() instanceof ChatContainerActivity) {
            return inflater.inflate(R.layout.toolbar_list, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try
        {
            // When no user is logged in, nothing is wired, so adapter, handler and groupList stay
            // null and refreshGroupAdapter does nothing.
            if (LocalUser.getLoggedInUser() != null)
            {
                handler = new Handler();
                // see if we are using Facade version 1.7 or higher
                findContactsEnabled = isFacadeVersionSupported();
                user = LocalUser.getLoggedInUser();
                user.setListener(this);
                // The previous-operation error flag is cleared here; on resume it decides whether
                // presence is refreshed.
                LocalUser.setPreviousOperationError(false);
                groups = LocalUser.getLoggedInUser().getGroupList();
                groupList = new GroupList(getActivity(), groups, refreshRunnable,
                        findContactsEnabled);


                // Binds each row map's "png" and "GROUPNAME" values to the GroupType and GroupName
                // views of group_child_layout.
                adapter = new GroupAdapter(getActivity(), groupList, R.layout.group_child_layout,
                        new String[]{"png", "GROUPNAME"}, new int[]{R.id.GroupType, R.id.GroupName});


                LogToFile.write(Log.INFO, "GroupFragment", "ListAdapter created successfully");
                registerForContextMenu(getListView());
                // Static hooks shared with WebService and LocalUser. onListItemClick and the
                // move-to menu action clear mHandler before starting another activity, and
                // onUserResumedFragment sets it again.
                WebService.mHandler = handler;
                LocalUser.setGroupactivity(getActivity());
                LocalUser.setmCreateError(errorRunnable);
                setListAdapter(adapter);
                toolbar = (Toolbar)getView().findViewById(R.id.toolbar);

                if (toolbar != null) {
                    toolbar.setTitle(R.string.addParticipants);
                }
                // The arguments are read before the refresh calls below, so a rebuild they trigger
                // can use the add-participant mode and chat id. onActivityCreated reads the same
                // arguments again.
                Bundle args = getArguments();
                if (args != null) {
                    addParticipantMode = args.getBoolean("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", false);
                    chatId = args.getString("com.fennora.osmo.extra.CHAT_ID");
                }
                user.refreshContactList();
                user.refreshGroupList();
                LogToFile.write(Log.INFO, "GroupFragment", "onCreate Successful");
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // The lock is held for the whole handler, and the finally block releases it even when
        // intent building or a lookup throws.
        listLock.lock();
        LogToFile
                .write(Log.INFO, "GroupFragment", "List item clicked");
        // Clears the static WebService display hooks while another activity takes over;
        // onUserResumedFragment sets mHandler again.
        WebService.mHandler = null;
        WebService.mUpdateDisplayRunnable = null;
        try
        {
            // Starts a new ContactGroup activity
            Intent intent = new Intent(getActivity(), ContactGroupActivity.class);
            intent.putExtra("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", addParticipantMode);
            if (!TextUtils.isEmpty(chatId)) {
                intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
            }
            // check if the user has clicked the contact group
            if ((position > 0) && (position <= user.getGroupList()
                    .getCount()))
            {
                user.refreshContactList();

                intent.putExtra("groupname", ((ContactGroup64) user
                        .getGroupList().elementAtIndex(position - 1)).getName());
                intent.putExtra("position", position);
                intent.putExtra("completelist", false);
                startActivityForResult(intent, 3);

            }

            // Starts a new ContactGroup activity that is to list all
            // the contacts
            else if (position == 0)
            {
                intent.putExtra("groupname", "All Contacts");
                intent.putExtra("position", 0);
                intent.putExtra("completelist", false);
                startActivityForResult(intent, 3);
            }

            // otherwise the contact clicked is device Address book
            else if (!addParticipantMode && (position == user.getGroupList()
                    .getCount() + 1))
            {
                Intent addressBookIntent = new Intent(getActivity(), FragmentHostActivity.class);
                addressBookIntent.putExtra("fragment_id", "phone_address_book");
                startActivityForResult(addressBookIntent, 2);
            }

            else if (((addParticipantMode && findContactsEnabled && (position == user.getGroupList().getCount() + 1)) || (findContactsEnabled && (position == user.getGroupList().getCount() + 2))) &&
                    !FindContactDialog.isShowing(getFragmentManager()))
            {
                // Invites the user to enter search criteria.
                FindContactDialog.showDialog(getFragmentManager(),
                        0, new FindContactDialog.FindContactDialogClicked()
                {

                    // Runs when the dialog is confirmed, after this click handler has returned and
                    // released listLock. Null or empty input is ignored; otherwise earlier results
                    // are cleared before a new search.
                    public void onFindContactDialogClicked(final String input, boolean selfCheck, boolean addCheck)
                    {
                        if (null != input && (input.length() > 0))
                        {
                            user.cleanFoundContactsList();

                            // With selfCheck set, the directory is searched for up to 20 matches
                            // from offset 0. With addCheck set, the phone address book opens,
                            // filtered by the input. Otherwise the user's own contact list is
                            // searched locally.
                            if (selfCheck)
                            {
                                // Initiates the contact search
                                user.findContacts(input, 20, 0);
                                // displays the search results to the user
                                runOnUiThread(searchRunnable);
                            }
                            // searches the phone address book
                            else if (addCheck)
                            {
                                Intent intent1 = new Intent(getActivity(), FragmentHostActivity.class);
                                intent1.putExtra("fragment_id",
                                        "phone_address_book");
                                intent1.putExtra("searchstring", input);
                                startActivityForResult(intent1, 2);
                            }

                            else
                            {
                                // initiate the search within the local contact list
                                user.localSearch(input, user.getContactList());
                                // displays the search results to the user
                                runOnUiThread(searchRunnable);
                            }
                        }
                    }
                });
            }
            LogToFile.write(Log.INFO, "GroupFragment", "List item clicked successfully");
        }
        catch (Exception exp) // catch any exception
        {
            exp.printStackTrace();
            LogToFile.write(Log.ERROR, "GroupFragment-onListItemClick", exp
                    .getMessage());
        }
        finally
        {
            listLock.unlock();
        }
    }

    /**
     * onActivityResult is called after activity that is started for result is
     * finished.
     *
     * @param requestCode is the code that was specified when child activity was started
     * @param resultCode  result code set by the child activity
     * @param data        is the intent passed by the child activity (may be null)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // to distinguish between results from contact list and journal, for journal data has additional field
        if (resultCode == 3 && data != null)
        {

            if (data.getBooleanExtra("journal", false))
            {

                runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        // Loads the journal and shows it to the user
                        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
                        intent.putExtra("fragment_id",
                                "journal_fragment");
                        startActivityForResult(intent, 0);
                    }
                });
            } else if (data.getBooleanExtra("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", false) && (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0))
            {
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            }

        }

        // Request code 4 is the directory search started by searchRunnable; its return clears the
        // stored edit dialog.
        if (requestCode == 4)
        {
            LocalUser.setEditDialog(null);
        }
    }

    /**
     * This method would fill in the Contact Group list
     *
     * @param groups the contact groups of the user
     */
    private void fillGroupList(RespondingArrayList groups)
    {
        // getString and getResources need an attached fragment, so a refresh that arrives after
        // detach is dropped before the lock is taken.
        if(!isAdded()) {
            Log.d("GroupFragment", "refresh() ignored fragment is not Added to activity");
            return;
        }
        listLock.lock();
        try {
            // Rows are added in the order All Contacts, groups, address book, find contacts. The
            // position arithmetic in onListItemClick, onCreateContextMenu and
            // onContextItemSelected relies on this order. If the groups lookup throws, the
            // exception is logged and the list keeps only the rows added so far.
            groupList.clear();

            // retrieve a list of contact groups defined by the user
            Map<String, String> temp = new HashMap<>();
            // The "png" value is bound to the GroupType view by the adapter; each row kind uses
            // its own fixed value.
            temp.put("png", "2131231170");
            temp.put("GROUPNAME", getString(R.string.AllContacts));
            groupList.add(temp);
            if (groups.getCount() > 0) {
                for (int i = 0; i < groups.getCount(); i++) {
                    ContactGroup64 group = (ContactGroup64) groups.elementAtIndex(i);
                    temp = new HashMap<>();
                    temp.put("png", "2131231169");
                    temp.put("GROUPNAME", group.getName());
                    groupList.add(temp);
                }
            }

            // We are in the mode where we are adding chat participants, do not show the phone address book entry.
            if (!addParticipantMode) {
                temp = new HashMap<>();
                temp.put("png", "2131231186");
                temp.put("GROUPNAME", getResources().getString(R.string.PhoneAddressBook));
                groupList.add(temp);
            }
            if (findContactsEnabled) {
                temp = new HashMap<>();
                temp.put("png", "2131231191");
                temp.put("GROUPNAME", getResources().getString(R.string.FindContactListTab));
                groupList.add(temp);
            }
            LogToFile.write(Log.INFO, "GroupFragment", "Grouplist refreshed successfully");
            // The contact list is refreshed after every rebuild, so any rebuild also triggers a
            // contact refresh.
            user.refreshContactList();
        }
        catch (Exception exp){
            exp.printStackTrace();
            LogToFile.write(Log.ERROR, "GroupFragment-onRefresh", exp.getMessage());
        }
        finally{
            listLock.unlock();
        }
    }

    // The resume function is called when the user returns back to the
    // application
    @Override
    public void onUserResumedFragment()
    {
        super.onUserResumedFragment();
        try
        {
            LogToFile
                    .write(Log.INFO, "GroupFragment", "resume started");
            // Runs only for a logged-in user. It resets WebService, takes the listener back and
            // restores the static hooks that onListItemClick cleared.
            if (LocalUser.getLoggedInUser() != null)
            {
                // retrieves the local user details
                user = LocalUser.getLoggedInUser();
                WebService.Initialize();
                // and sets the user listener to this fragment
                user.setListener(this);
                // Presence is refreshed only when the last operation did not fail and auto refresh
                // is on; onViewCreated clears that error flag.
                if (!LocalUser.getPreviousOperationError() && LocalUser.getLoggedInUser().autoRefresh() )
                {
                    // refreshes the local user Presence Status
                    user.refreshUserPresenceStatus();
                }
                WebService.mHandler = handler;
                LocalUser.setGroupactivity(getActivity());
                LocalUser.setmCreateError(errorRunnable);
                // if auto refresh is enabled
                if (LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().autoRefresh())
                    refreshUserLists();
                // calls run() of refreshRunnable in the UI thread
                runOnUiThread(refreshRunnable);
                LogToFile.write(Log.INFO,
                        "GroupFragment", "resume succeeded");
            }
        }
        catch (Exception exp) // catch any exception
        {
            exp.printStackTrace();
            LogToFile.write(Log.ERROR, "GroupFragment-onResume", exp
                    .getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu for this fragment. The arguments are read again here, with
        // the same keys and defaults as in onViewCreated.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            addParticipantMode = args.getBoolean("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", false);
            chatId = args.getString("com.fennora.osmo.extra.CHAT_ID");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
    }

    // This creates a long press menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // No long-press menu appears in add-participant mode. Otherwise only group rows get Edit,
        // Delete and Move items: row 0 and rows n+1 and n+2 are left out.
        if (!addParticipantMode) {
            listLock.lock();
            try {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                if (info.position != 0 && info.position != user.getGroupList().getCount() + 1 && info.position != user.getGroupList().getCount() + 2) {
                    menu.add(0, EDIT, 0, getString(R.string.Edit));
                    menu.add(0, DELETE, 0, getString(R.string.Delete));
                    menu.add(0, MOVETO, 0, getString(R.string.MoveContactToGroup));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                listLock.unlock();
            }
        }
    }

    // handle long click popup menu item
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item == null || item.getMenuInfo() == null)
            return false;

        // Turns the adapter row into a group index by removing the All Contacts row; for example,
        // a long-press on row 3 gives group index 2.
        final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1;
        if (item.getItemId() == EDIT)
        {
            // Invites the user to edit contact group
            if (position >= 0 && position < user.getGroupList().getCount() && !GroupDialog.isShowing(getFragmentManager())) {
                GroupDialog.showDialog(getFragmentManager(), (ContactGroup64) user.getGroupList().elementAtIndex(position));
            }
        }
        else if (item.getItemId() == DELETE)
        {
            // Removes the contact group
            if (position < user.getGroupList().getCount()) {
                user.removeGroup((ContactGroup64) user.getGroupList().elementAtIndex(position));
            }
        }
        else if (item.getItemId() == MOVETO)
        {
            // Invites the user to move to some contact group
            WebService.mHandler = null;
            WebService.mUpdateDisplayRunnable = null;
            Intent intent = new Intent(getActivity(), ContactGroupActivity.class);
            // Get the position of the click
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int groupClicked = info.position;
            if (groupClicked > 0 && groupClicked <= user.getGroupList().getCount())
            {
                intent.putExtra("groupname", ((ContactGroup64) user.getGroupList()
                        .elementAtIndex(groupClicked - 1)).getName());
                intent.putExtra("position", groupClicked);
                intent.putExtra("completelist", true);

            }
            // This is the position of AllContacts
            else if (groupClicked == 0)
            {
                intent.putExtra("groupname", "All Contacts");
                intent.putExtra("position", 0);
                intent.putExtra("completelist", true);
            }
            startActivityForResult(intent, 0);
        }
        // Every branch returns false, including the handled ones.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = true;
        switch (item.getItemId())
        {
            // selected start new group
            case R.id.newGroup:
                if (!GroupDialog.isShowing(getFragmentManager())) {
                    GroupDialog.showDialog(getFragmentManager());
                }
                break;

            // selected refresh list
            case R.id.refresh:
                // Refreshes the user details and contact list
                refreshUserLists();
                if (LocalUser.getLoggedInUser() != null && user != null)
                {
                    user.refreshUserData();
                    user.refreshDeviceList();
                    user.refreshUserPresenceStatus();
                }
                refreshGroupAdapter();
                break;
            // The conference item is consumed with no action; unknown ids return false so other
            // handlers can process them.
            case R.id.startConference:
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Both checks are needed: the static logged-in user may exist while the user field is still
     * unset if onViewCreated bailed out.
     */
    private void refreshUserLists() {
        if (LocalUser.getLoggedInUser() != null && user != null) {
            user.refreshGroupList();
            user.refreshContactList();
        }
    }

    /**
     * Listener callback from LocalUser. It asks for fresh group and contact lists, then posts the
     * rebuild with runOnUiThread so the adapter is touched on the UI thread.
     */
    public void onUserDataChanged() {
        user.refreshGroupList();
        user.refreshContactList();
        runOnUiThread(refreshRunnable);
    }

    /**
     * Adapter over groupList whose row count always follows the live list size and whose rendering
     * holds listLock.
     */
    private class GroupAdapter extends SimpleAdapter
    {
        public GroupAdapter(Context context, List<? extends Map<String, ?>> data, int res, String[] from, int[] to)
        {
            super(context, data, res, from, to);
        }

        /**
         * Returns the position itself, boxed as an Integer, rather than the row map.
         */
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // If the base check throws, the row is reported as disabled instead of passing the
            // exception on.
            boolean enabled = false;
            try
            {
                enabled =  super.isEnabled(position);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
            return enabled;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            // Reads groupList directly, so the count follows any rebuild as soon as
            // notifyDataSetChanged is called.
            return GroupFragment.this.groupList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rendering takes listLock so that a row is not bound while fillGroupList is clearing
            // and refilling groupList.
            listLock.lock();
            try
            {
                return super.getView(position, convertView, parent);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
                LogToFile.write(Log.ERROR, "GroupFragment-getView", exp
                        .getMessage());
            }
            finally
            {
                listLock.unlock();
            }
            // Reached only after an exception; it returns the recycled view as given, which can be
            // null.
            return convertView;
        }
    }

}
