package com.telderen.osmc.Activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.FindContactDialog;
import com.telderen.osmc.Dialogs.GroupDialog;
import com.telderen.osmc.Lists.GroupList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This activity shows a list of all available contact groups.
 * The first item in the list is the group "All Contacts".
 * Additional groups are listed below, followed by the phone address book.
 * If available, the last item in the list provides access to the contact search functions.
 */
public class GroupActivity extends ListActivity implements LocalUser.Listener {

	private static final String GROUPTYPE = "png";
	private static final String GROUPNAME = "GROUPNAME";
	public static final String LOG_TAG= "[GroupActivity]";
	
	private static final int RESULTJOURNALACTIVITY = 3;
	private static final int RESULTMOREACTIVITY = -2;  
	
	private static final String PREF_NAME ="OSMC-Content";
	
	/**
	 * Context menu ids start at Menu.FIRST and must stay distinct from each other.
	 */
	public static final int EDIT = Menu.FIRST;
	public static final int DELETE = Menu.FIRST + 1;
	public static final int MOVETO = Menu.FIRST + 2;
	
	private Handler mHandler=null;
	
	// The group view table in which the groups are displayed
	private GroupList groups; 						// Array list of group names
	private SimpleAdapter mSchedule; 				// The adapter responsible to produce new views for
												// each row in the group list
	
	/**
	 * Dialog to add new contact groups
	 */
	private GroupDialog groupdialog = null; 
	/**
	 * The LocalUser associated with to display user data.
	 */
	private LocalUser localUser = null;
	
	/**
	 * Find contact dialog used for searching contacts.
	 */
	private FindContactDialog findContactDialog = null;
	
	/**
	 * true if a directory search is available on the servser
	 */
	private boolean directysearch = false;
	/**
	 * A memory segment to permanently store some data.
	 */
	private SharedPreferences settings = null;
	
	/**
	 * list of groups
	 */
	private RespondingArrayList groupList = null;
	
	/**
	 * The list of groups is shared between GroupActivity and 
	 * GroupList class and made thread safe by using this mutex.
	 */
	final Lock lock = new ReentrantLock();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try { 
		// Without a logged in user nothing is set up, and the fields stay null.
		if (LocalUser.getLoggedInUser()!=null) {
			settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

			mHandler= new Handler();
			directysearch = isDirectorySearchAvailable();
			
			// --- Setup the group list ---
			this.localUser=LocalUser.getLoggedInUser();
			localUser.setListener(this);
			LocalUser.setPreviousOperationError(false);
			
			this.groupList=LocalUser.getLoggedInUser().getGroupList();
			// GroupList gets the update runnable and the directory search flag; directysearch must
			// be known before this line.
			groups = new GroupList(GroupActivity.this,groupList,mUpdateDisplayRunnable,directysearch);
			mSchedule = new MySimpleAdapter( GroupActivity.this, 
					groups, 
					R.layout.group_child_layout,
					new String[] {GROUPTYPE, GROUPNAME}, 
					new int[] {R.id.GroupType, R.id.GroupName });
			LogToFile.write(Log.INFO, "GroupActivity","ListAdapter created successfully");
			
			// The context menu is registered before the adapter is set; both must be in place
			// before the refresh requests below can produce data.
			registerForContextMenu(getListView());
			WebService.currentactivity = this;
			WebService.mHandler=mHandler;
			LocalUser.setGroupactivity(this);
			
			//Register handler to receive the error object
			LocalUser.setmCreateError(mCreateError);

			setListAdapter(mSchedule);
			
			// Data is requested only after the adapter and listeners are set up, so replies find
			// this activity registered.
			localUser.refreshContactList();
			localUser.refreshGroupList();
			
			LogToFile.write(Log.INFO, "GroupActivity","onCreate Successful");
		}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * refresh group view
	 */
	private void updateDisplay()	{
		refresh(groups.getGroups());
		if(mSchedule!=null)
			mSchedule.notifyDataSetChanged();
	}
	
	/**
	 * A field initializer, so it exists before onCreate hands it to GroupList.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};
	
	/**
	 * This method makes a internal server version number check
	 * to decide, if directory search is available.
	 *
	 * @return true if directory search is available
	 */
	private boolean isDirectorySearchAvailable(){
		String serverVersion=LocalUser.getLoggedInUser().getFacadeVersionString();
	
		try {			
			//find major and minor number of a server version like "R1.6.3"
			int serverIndexMajor1=serverVersion.indexOf("R");
			int serverIndexMajor2=serverVersion.indexOf(".", serverIndexMajor1);
			int serverIndexMinor=serverVersion.indexOf(".", serverIndexMajor2+1);
	 
			//check if version string pattern goes well for us
			if(serverIndexMajor1<serverIndexMajor2
					&& serverIndexMajor2<serverVersion.length()
					&& serverIndexMinor<serverVersion.length()
					&& serverIndexMajor2<serverIndexMinor){
				String serverVersionMajor=serverVersion.substring(serverIndexMajor1+1,serverIndexMajor2);
				String serverVersionMinor=serverVersion.substring(serverIndexMajor2+1,serverIndexMinor);
				
				int vserverMajor=Integer.parseInt(serverVersionMajor);
				int vserverMinor=Integer.parseInt(serverVersionMinor);
				
				if(vserverMajor > 1 || vserverMinor > 6){
					return true;
				}else{
					return false;
				}
			}
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * this adapter creates data views
	 */
	private class MySimpleAdapter extends SimpleAdapter {
		
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Returns the row position, not the row map; callers get an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		public boolean isEnabled(int position) 
		{ 
			boolean result = false;
			
			try 
			{ 
				result = super.isEnabled(position);
			} 
			catch( Exception e ) {
				e.printStackTrace();
			}
			
			return result;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always reads the live group rows, so the count follows every refresh() without a new
		 * adapter.
		 */
		public int getCount(){
			return GroupActivity.this.groups.size();
		}

		/**
		 * Holds the shared lock while the row is built so refresh() cannot clear the rows in
		 * between. A failed row is logged and the unfilled convertView is returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			GroupActivity.this.lock.lock();
			View myV=convertView;
			try {
			   
			   myV = super.getView(position,convertView,parent);
			}
            catch (Exception e) { 
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "GroupActivity-getView",e.getMessage());     
			}
            finally {
				GroupActivity.this.lock.unlock();
			}
			return myV;
		}
		
	}
	
	/**
	 * click on any item from the group list will
	 * open this item.
	 * 
	 * The item after the groups opens the phone address book,
	 * the last entry (if available) opens the find contact dialog.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		lock.lock();
		LogToFile.write(Log.INFO, "GroupActivity","List item clicked");
		// Detaches this activity from WebService before the child activity opens; onResume
		// registers it again on return.
		WebService.currentactivity=null;
		WebService.mHandler=null;
		WebService.mUpdateDisplayRunnable = null;
		
		Intent contactgroup = new Intent( this,ContactGroupActivity.class );

		try 
		{
			int groupposition = position;
			
			// Rows follow the order built in refresh(): 0 is All Contacts, 1..n are the groups
			// (group index = row - 1), n+1 is the phone address book and n+2, only with directory
			// search, is the find dialog. With 3 groups, row 2 opens group index 1 and row 4 opens
			// the address book.
			if (  position>0 && groupposition<=localUser.getGroupList().getCount()) {
				localUser.refreshContactList();
				contactgroup.putExtra( "groupname", ((ContactGroup64)localUser.getGroupList().elementAtIndex(groupposition-1)).getName() );
				contactgroup.putExtra( "position", groupposition);
				//flag needed, indicates if full contact list must be used
				contactgroup.putExtra( "completelist", false );
				startActivityForResult(contactgroup, RESULTJOURNALACTIVITY);
			}
			else if (  position==0) {
				contactgroup.putExtra( "groupname", "All Contacts" );
				contactgroup.putExtra( "position", 0);
				//flag needed, indicates if full contact list must be used
				contactgroup.putExtra( "completelist", false );
				startActivityForResult(contactgroup, RESULTJOURNALACTIVITY);
			}
			else if ( groupposition==localUser.getGroupList().getCount()+1) {
				Intent i = new Intent(getBaseContext(), PhoneAddressBook.class);
				startActivityForResult(i, 2);
			}
			else if ( directysearch && groupposition==localUser.getGroupList().getCount()+2) {

				// Opens a new dialog only when none is showing, so repeated clicks do not stack
				// dialogs.
				if( findContactDialog == null || findContactDialog.isShowing() == false ) {
					findContactDialog = new FindContactDialog(this);
					findContactDialog.setOwnerActivity(this);
					findContactDialog.setSeachType(0);
					// Closing the dialog attaches this activity to WebService again, as onResume
					// does after a child activity.
					findContactDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							WebService.currentactivity=GroupActivity.this;
							WebService.mHandler=mHandler;
						}
					});
					findContactDialog.show();
					if( findContactDialog.getButtonOK() != null ) {
					// start the search after the user has entered a search string
						findContactDialog.getButtonOK().setOnClickListener(new
								View.OnClickListener() {  
					public void onClick(View v) {
						String input = findContactDialog.getInput().getText().toString();
						// Empty input does nothing and leaves the dialog open.
						if(input != null && input.length() > 0 ) {
							localUser.cleanFoundContactsList();
							//check if it is a global search
							if(findContactDialog.isGlobalsearch()){
								localUser.findContacts(input,20 ,0 );
								runOnUiThread(startDirectorySearch);
							}
							else 
								if(findContactDialog.isPhoneAddressBookSearch()){
									
									Intent i = new Intent(getBaseContext(), PhoneAddressBook.class);
									i.putExtra("searchstring",input);
									startActivityForResult(i, 2);
								}
								else {
									//local search
									localUser.localSearch(input,localUser.getContactList());
									runOnUiThread(startDirectorySearch);
								}
							findContactDialog.cancel();
						}
					}	
				});}
			}
			}
			LogToFile.write(Log.INFO, "GroupActivity","List item clicked successfully");
		}
		// catch some exception
		catch( Exception e ) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onListItemClick",e.getMessage());
		}
		finally {
			lock.unlock();
			}
	}
	
	/**
	 * result activity from contactgroup activity
	 * 
	 * result activity from moreactivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		super.onActivityResult(requestCode, resultCode, data);    
		
		// This compares the result code, not the request code: any child that finishes with code 3
		// and a true "journal" extra opens the journal.
		if (resultCode==RESULTJOURNALACTIVITY) { //result from journal dialog
			if (data!=null) {
				boolean journal=data.getBooleanExtra("journal", false);
		    	if (journal){
		    		runOnUiThread(new Runnable() {
		    			public void run() {
				    		Intent intent = new Intent(GroupActivity.this,JournalActivity.class);
							startActivityForResult(intent, 0);
		    			}}
		    		);
		    	}
			}
		}
		else if(resultCode == RESULTMOREACTIVITY){
			Intent intent = new Intent(this, MoreActivity.class);
			startActivityForResult(intent, 2);
		}
		// Request code 4 comes from startDirectorySearch; when that activity returns, the edit
		// dialog held by LocalUser is cleared.
		if( requestCode == 4 ) 
			LocalUser.setEditDialog(null);
	}

	public final Runnable startDirectorySearch = new Runnable() {
		public void run() {
			Intent contactgroup = new Intent( GroupActivity.this,DirectorySearchActivity.class );
			contactgroup.putExtra( "groupname", GroupActivity.this.getResources().getString(R.string.SearchResult));
			contactgroup.putExtra( "completelist", false );
			GroupActivity.this.startActivityForResult(contactgroup, 4);
		}
	};
	/**
	 * build GroupList
	 * @param groupList
	 */
	private void refresh(RespondingArrayList groupList) 
	{
		// Clearing and rebuilding happen under the same lock that MySimpleAdapter.getView holds,
		// so a row is never drawn from a half-built list.
		lock.lock();
		try 
		{
			groups.clear();

			// prepare map for first value
			Map<String, String> curGroupMap = new HashMap<String, String>();
			
			//first group is always "All Contacts"
			String temp="2130837742";
			curGroupMap.put(GROUPTYPE, temp);
			curGroupMap.put(GROUPNAME, getResources().getString(R.string.AllContacts));
			groups.add(curGroupMap);
			
			// With no groups the list still holds All Contacts and the phone address book, plus
			// the search row when directory search is on.
			if (groupList.getCount()>0){
				
				// load image id
				temp="2130837741";
				
				//write groupes in adapter
				for(int i=0;i<groupList.getCount();i++)
				{
					ContactGroup64 group=(ContactGroup64)groupList.elementAtIndex(i);
			
					// create row
					curGroupMap = new HashMap<String, String>();
					curGroupMap.put(GROUPTYPE, temp);
					curGroupMap.put(GROUPNAME, group.getName());
					groups.add(curGroupMap);
				}
			}
			curGroupMap = new HashMap<String, String>();
			curGroupMap.put(GROUPTYPE, "2130837798");
			curGroupMap.put(GROUPNAME, getResources().getString(R.string.PhoneAddressBook));
			groups.add(curGroupMap);
			
			if(directysearch){
	
				curGroupMap = new HashMap<String, String>();
				curGroupMap.put(GROUPTYPE, "2130837805");
				curGroupMap.put(GROUPNAME, getResources().getString(R.string.FindContactListTab));
				groups.add(curGroupMap);
			}
			LogToFile.write(Log.INFO, "GroupActivity","Grouplist refreshed successfully");
			localUser.refreshContactList();
		}
		// catch some exception
		catch( Exception e ) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onRefresh",e.getMessage());
		}
		
		finally {
			lock.unlock();
			}
	}

	/**
	 * Re-registers this activity with the web service and the local user
	 * and refreshes the lists if auto refresh is enabled.
	 * Finishes the activity if the logged in user is lost.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		try {
			LogToFile.write(Log.INFO, "GroupActivity","resume started");
		// If the logged in user is gone, the web service threads and transport are stopped and the
		// activity finishes instead of showing stale data.
		if (LocalUser.getLoggedInUser()!=null) {
			localUser=LocalUser.getLoggedInUser();
			//Start all webservice threads
			WebService.Initialize();
			
			localUser.setListener(this);
			
			// The presence refresh is skipped after a failed operation.
			if(!LocalUser.getPreviousOperationError())
				localUser.refreshUserPresenceStatus();
			
			WebService.currentactivity=this;
			WebService.mHandler=mHandler;
			LocalUser.setGroupactivity(this);
			//Register handler to receive the error object
			LocalUser.setmCreateError(mCreateError);
			
			// Lists are only reloaded on resume when auto refresh is on; otherwise the manual
			// refresh menu item is the way to reload them.
			if(LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().autoRefresh() )
				doRefresh();
			LogToFile.write(Log.INFO, "GroupActivity","resume succeeded");
		}
		else {
			LogToFile.write(Log.WARN, "GroupActivity","reference of local user lost");
			WebService.currentactivity = null;
			WebService.mHandler = null;
			WebService.mUpdateDisplayRunnable = null;
			WebService.StopRequestThread();
			WebService.setHttpTransport(null);
			WebService.setLogout(false);
			finish();
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "GroupActivity-onResume",e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// call parent
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		// done
		return true;
	}
	
	 /* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    
		super.onCreateContextMenu(menu, v, menuInfo);
		
		lock.lock();
	     try {
	    	 
	    	 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    	// Only real groups get a context menu
	    	
	    	if (info.position != 0 && info.position != localUser.getGroupList().getCount()+1
					&& info.position != localUser.getGroupList().getCount()+2) {
	    		menu.add(0, EDIT, 0, this.getString(R.string.Edit));
	    		menu.add(0, DELETE, 0, this.getString(R.string.Delete));
	    		menu.add(0, MOVETO, 0, this.getString(R.string.MoveContactToGroup));
	    	}
		} catch( Exception e ) 
	     {e.printStackTrace();}
	     
	     finally {
				lock.unlock();
				}
	}
	
	/**
	 * listen to context menu item and perform actions
	 * dependent on the pressed item
	 * 
	 * @item contains the chosen action
	 * @return always false
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	    // only handle items that carry adapter menu info
	    if (item != null && item.getMenuInfo() != null) 
	    	{
	    	AdapterView.AdapterContextMenuInfo info = 
	    		(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        // Converts the list row to a group index; row 0 becomes -1 and fails the EDIT range
	        // check.
	        int position = info.position-1;
	         
	        
	        // get action from item and start specified method
	        if (item.getItemId() == EDIT)
	        {
	        	if (position>=0 && position<localUser.getGroupList().getCount()) {
	        		if( groupdialog == null || groupdialog.isShowing() == false ) {
		        		groupdialog = new GroupDialog(this);
		        		groupdialog.setOwnerActivity(this);
		        		groupdialog.setEditGroup(true);
		        		groupdialog.setGroup((ContactGroup64)localUser.getGroupList().elementAtIndex(position));
		        		groupdialog.show();
	        		}
	        	}
	        	
	        }
	        else if (item.getItemId() == DELETE)
	        {
	        	if (position<localUser.getGroupList().getCount()){
	        		localUser.removeGroup((ContactGroup64)localUser.getGroupList().elementAtIndex(position));
	        	} 
	        }
	        else if (item.getItemId() == MOVETO)
	        {
	        	WebService.currentactivity=null;
	    		WebService.mHandler=null;
	    		WebService.mUpdateDisplayRunnable = null;
	        	Intent contactgroup = new Intent( this,ContactGroupActivity.class );
	        	// MOVETO keeps the raw row number, because the child activity gets the same
	        	// "position" value that onListItemClick sends.
	        	int groupposition = info.position;
	        	
				if (  groupposition>0 && groupposition<=localUser.getGroupList().getCount()) {
					contactgroup.putExtra( "groupname", ((ContactGroup64)localUser.getGroupList().elementAtIndex(groupposition-1)).getName() );
					contactgroup.putExtra( "position", groupposition);
					//flag needed, indicates if full contact list must be used
					contactgroup.putExtra( "completelist", true );
					
				}
				else if (  groupposition==0) {
					contactgroup.putExtra( "groupname", "All Contacts" );
					contactgroup.putExtra( "position", 0);
					//flag needed, indicates if full contact list must be used
					contactgroup.putExtra( "completelist", true );
					
				}
				startActivityForResult(contactgroup, 0);
	        }
	   }
	     
	    // Returning false lets normal context menu processing continue after the action.
	    return false;
	}
	
	/**
	 * Handle the selection of menu items on the user's group list.
	 * Available options are refresh, start conference, new group and the about menu.
	 * 
	 *  @return	true if the selected menu item was handled here, false otherwise
	 * 			(also after showing the about dialog).
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// determine item and re direct action
		boolean result = true;
		
		switch( item.getItemId() )
		{
			case R.id.refresh		:	//Refresh all contact and grouplists ect
				doRefresh();
			if(LocalUser.getLoggedInUser() != null && localUser != null){
				localUser.refreshUserData();
				localUser.refreshDeviceList();
				localUser.refreshUserPresenceStatus();
			}
			// Redraws from the list already held, without waiting for the requested data.
			updateDisplay();
			break;
			
			// Handled as consumed but does nothing.
			case R.id.startConference :
				break;
			case R.id.newGroup	:
				if( groupdialog == null || groupdialog.isShowing() == false ) {
            		// if editGroup == false -> add Group
					groupdialog = new GroupDialog(this);
    				groupdialog.setOwnerActivity(this);
    				groupdialog.show();
				}
				break;
			case R.id.About 	:
				OsmoEngine.startAboutDialog(this);
				// falls through
			default: result = false;
		}
		
		// done (one way or the other)
		return result;
	}
	
	/**
	 * Refresh group and contact lists by requesting data from
	 * the webservice.
	 */
	private void doRefresh() {
			if(LocalUser.getLoggedInUser() != null && localUser != null ){
			localUser.refreshGroupList();
			localUser.refreshContactList();
		}
	}
	
	/**
	 * This handler gets called if the user data change.
	 */
	public void onUserDataChanged() {
		localUser.refreshGroupList();
		localUser.refreshContactList();
		// runOnUiThread runs at once on the UI thread and posts otherwise, so the adapter is
		// always notified on the UI thread whichever thread calls this listener.
		this.runOnUiThread(mUpdateDisplayRunnable);
	}
	
	/**
	 * The webservice can return an operation error object.
	 * Send it to the user interface.
	 */
	private final Runnable mCreateError=new Runnable() 
	{		
		public void run() 
		{
			try
			{
				// Any exception while reporting the error is printed and swallowed so the UI
				// thread keeps running.
				if(localUser.getError() != null)
					OsmoEngine.errorResponse(localUser.getError().getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
}
