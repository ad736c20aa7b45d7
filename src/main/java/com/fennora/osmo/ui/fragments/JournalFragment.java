/*
 * Shows the logged-in user's journal records as a list and lets the user open, call, video-call or
 * delete single entries, or select and remove several at once. loadData runs each time the user
 * resumes the fragment. It registers the fragment as the user's listener and builds a
 * JournalAdapter over journalList. Each onUserDataChanged callback posts updateDisplayRunnable,
 * which rebuilds journalList under dataLock from the user's record list, with one map per row, and
 * a parallel selection list of flags. Row positions double as indices into the user's record list.
 * configurationChanged lets one rebuild after a configuration change or state restore keep the
 * previous selection.
 */
package com.fennora.osmo.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Helpers;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.dialogs.JournalEntryDialog;
import com.telderen.osmc.fragments.AppListFragment;
import com.telderen.osmc.lists.JournalList;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.webservice.journal.JournalRecord_Android;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JournalFragment extends AppListFragment implements LocalUser.Listener {
    public static final String FRAGMENT_ID = "journal_fragment";
    
    /**
     * One map per row with keys png1, name, date and time, in record order; the adapter reads it
     * directly, and getCount treats null as empty.
     */
    private JournalList      journalList;       /* List of journal */
    /**
     * One flag per row, index for index with journalList; RemoveRecord also reads index i as
     * element i of the user's record list.
     */
    private ArrayList<Boolean> selection;       /* Used for Multi Select*/
    private boolean          multiSelect = false;
    private JournalAdapter   listAdapter;
    private LocalUser        localUser = null;
    private boolean configurationChanged;       /* When set to true, the selection is kept instead of being reset*/
    
    /**
     * Guards journalList and selection between rebuilds, getView and list clicks; being reentrant,
     * updateDisplay can hold it while refreshJournalData locks it again.
     */
    private final Lock dataLock = new ReentrantLock();
    
    /*Runnable for Journal Entry List*/
    private final Runnable updateDisplayRunnable = new Runnable() {
        @Override
        public void run() {
           updateDisplay();        
        }
     };
     /**
      * Used after only the selection flags change: it redraws rows without rebuilding them.
      */
     private final Runnable notifyAdapterRunnable = new Runnable() {
         @Override
         public void run() {
            notifyAdapterChanged();        
         }
      };
      private void notifyAdapterChanged() {
    	  listAdapter.notifyDataSetChanged();
      }
      
      /**
       * Rebuilds rows from the user's current record list and redraws. It does nothing while no
       * adapter exists, such as before loadData or after onDestroyView.
       */
      private void updateDisplay()
      {
    	  // This outer hold covers the null check and notify; refreshJournalData takes a second
    	  // hold, and each hold needs its own unlock.
    	  dataLock.lock();
          try {
          	if(listAdapter!=null)
          	{
          	  refreshJournalData(localUser.getJournalRecordList());
          	  listAdapter.notifyDataSetChanged();
          	}
          } catch(Exception e){
      		e.printStackTrace();
      		LogToFile.write(Log.ERROR, "JournalFragment", "updateDisplay - Exception: " +e.getMessage());
      	 }finally{    		 
      		 dataLock.unlock();      		 
      	 }  
      }
     
     /*Runnable for Create Error Notification*/
     private final Runnable createErrorRunnable = new Runnable() {
         @Override
         public void run() {
             try {
               if( localUser.getError() != null) {
            		   OsmoEngine.errorResponse( localUser.getError().getMessage() );
             }
             } catch (Exception ef) {
            	 ef.printStackTrace();
            	 LogToFile.write(Log.ERROR, "JournalFragment", "createError - Exception: " +ef.getMessage());
            }
        }
     };
     
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Without this, the options menu callbacks below are not invoked for this fragment.
    	setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) 
    {
        // Only state is restored here; the list itself is built later by loadData.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        
        try {
			LogToFile.write(Log.INFO, "JournalFragment", "Create Activity");
	        
	        localUser = LocalUser.getLoggedInUser();
	        LocalUser.setPreviousOperationError(false);
	        
            /*Restore saved instance profileData*/ 
	        if(savedInstanceState!=null)
	        {
	        	// Restores multi-select state, so loadData and refreshJournalData keep this
	        	// selection when the saved flag is set.
	        	multiSelect = savedInstanceState.getBoolean("multiselect");
	        	selection = (ArrayList<Boolean>) savedInstanceState.getSerializable("selection");
	        	configurationChanged = savedInstanceState.getBoolean("onConfigurationChanged");
	        }
			   	 
		  }catch (Exception e) {
			  	LogToFile.write(Log.ERROR, "JournalFragment", "onCreate - Exception: " +e.getMessage());
				e.printStackTrace();
		  }
        return parent;
    }

    @Override
    public void onUserResumedFragment()
    {
    	super.onUserResumedFragment();
    	loadData();    	
    }
    
    /**
     * Does nothing while no user is logged in. It replaces journalList and listAdapter on every
     * call, so rows from an earlier call are dropped.
     */
    private void loadData()
    {
    	try{  	    			
			LogToFile.write(Log.INFO, "JournalFragment", "onResume: loadData()");
    	
			if(LocalUser.getLoggedInUser()!=null)
			{
				localUser = LocalUser.getLoggedInUser();
				localUser.setListener(this);				
				WebService.Initialize();
				
				LocalUser.setGroupactivity(getActivity());
				/*Error Notification*/
				LocalUser.setmCreateError( createErrorRunnable );
								
				// The refresh is requested before the list and adapter are built; updateDisplay
				// skips its rebuild while listAdapter is still null.
				if(localUser.autoRefresh()){
					localUser.refreshJournalRecordList();
				}
				
				// A restored selection survives; otherwise it starts empty and refreshJournalData
				// adds one false flag per row.
				if(!configurationChanged){
					selection = new ArrayList<Boolean>();
				}
				/*Journal Records*/
				journalList = new JournalList(getActivity(), LocalUser.getLoggedInUser().getJournalRecordList(), null, updateDisplayRunnable);
				// from and to pair by index: png1 to ImageView01, name to TextView01, date to
				// TextView02, time to TextView03.
				listAdapter = new JournalAdapter(getActivity(), journalList,
						R.layout.journal_layout, 
						new String[] { "png1", "name", "date", "time" }, 
						new int[] { R.id.ImageView01, R.id.TextView01, R.id.TextView02, R.id.TextView03 });
				setListAdapter(listAdapter);
				// Multi-select is tracked in selection and drawn as checkboxes by the adapter, not
				// through the list view's own choice mode.
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Needed so a long press reaches onCreateContextMenu.
				registerForContextMenu(getListView());
				
				LogToFile.write( Log.INFO, "JournalFragment", "loadData() succeeded - List count = " + journalList.size());
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalFragment", "onResume - Exception: " +e.getMessage());
		}
    }
    
    /*ActionBar*/
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.journal_menu, menu);
    	updateMenuItems(menu);
    }
    
    /*Hides icon in Actionbar (Remove record, multi selection) and Overflow tab (Delete All Jorunal) based on list size*/
    private boolean updateMenuItems(Menu menu) {
        boolean showItems = false;
    
        MenuItem item1 = menu.findItem(R.id.RemoveRecord);
        MenuItem item2 = menu.findItem(R.id.DelAllJournal);
        MenuItem item3 = menu.findItem(R.id.multiSelection);
        
        if ((journalList != null) && (journalList.size() > 0)) {
        		showItems = true;            
        }
        if (item1 != null) {
            boolean anyselected = false;
            if(multiSelect && showItems)
            {
            	for(boolean b : selection){
                 	 if(b)
                 	 {
                 		 anyselected = true;
                 		 break;
                 	 }
            	}
            }
            item1.setVisible(anyselected);
        }
        if (item2 != null) {
        	item2.setVisible(showItems && !multiSelect);
        }
        
        item3.setVisible(showItems);
        
        return true;
    }
    
    /*ContextMenu Inflator/Handler*/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The ids 1000 to 1003 are the ones matched in onContextItemSelected.
		menu.add(0, 1000, 0, getString(R.string.Open));
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// Call is offered only if no value in the row's map equals "UNKNOWN CALLER".
		if(!journalList.get(position).containsValue("UNKNOWN CALLER"))
		{
			menu.add(0, 1001, 0, getString(R.string.Call));
		}
		// Video call also needs engine support and no transfer under way on OsmoService.sip.
		if(OsmoEngine.isVideoCallPossible(getContext()) && !OsmoService.sip.transferCall && !journalList.get(position).containsValue("UNKNOWN CALLER")){  
			menu.add(0, 1002, 0, getString(R.string.video_call));
		}
		menu.add(0, 1003, 0, getString(R.string.Delete));
		LogToFile.write(Log.INFO, "JournalFragment", "onCreateContextMenu");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		try{
			if(item != null && item.getMenuInfo()!=null) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				int idx = info.position;
				View view = info.targetView;
		
				// The menu position is used directly as an index into the user's record list and
				// is checked against that list, not against journalList.
				if (idx >= 0 && idx < LocalUser.getLoggedInUser().getJournalRecordList().getCount())
				{
					JournalRecord jr = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(idx);
					if (item.getItemId() == 1000)
					{	
						String name = getRecordName(jr);
						// The row's current icon is passed along so the dialog shows the same
						// image.
						Drawable drawable = ((ImageView)view.findViewById( R.id.ImageView01 )).getDrawable();
						JournalEntryDialog.showDialog( getActivity(), getFragmentManager(), jr, name, drawable );
					}
					else if (item.getItemId() == 1001)
					{			
						if( null!=jr )
						{
							//make a call					
							LocalUser.getLoggedInUser().callNumber(getContext(), jr.getRemoteAddress());
							return true;
						}
					}
					else if (item.getItemId() == 1002)
					{			
						if( null!=jr )
						{
							//make a video call					
							OsmoService.sip.call(jr.getRemoteAddress(), 1);
							return true;
						}
					}
					else if (item.getItemId() == 1003)
					{	
						//delete
						if (LocalUser.getLoggedInUser() != null && idx < LocalUser.getLoggedInUser().getJournalRecordList().getCount())
						    LocalUser.getLoggedInUser().removeJournalRecord(jr);
						return true;
					}   
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalFragment", "onContextItemSelected - Exception: " +e.getMessage());
		}
		
		// False is returned for unknown items, out-of-range positions and caught exceptions, so
		// normal menu processing goes on.
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// With journalList null, the adapter's getCount reports 0 until loadData builds a new
		// list.
		journalList = null;
		// A null adapter makes updateDisplay skip until loadData runs again.
		listAdapter = null;
	}
	
	/**
	 * Rebuilds rows in place inside the existing journalList, so the adapter bound to it sees the
	 * new contents. Elements that are not JournalRecord are skipped, and rows then line up with
	 * record indices only when every element is one.
	 */
	private void refreshJournalData(RespondingArrayList jrList)
	{
		Log.d("JournalFragment", "refresh journal data()");
		// Did the fragment get added to activity (only execute if fragment is added to activity)
		if (!isAdded()) {
			Log.d("JournalFragment", "refresh() ignored fragment is not Added to activity");
			return;
		}
		
		dataLock.lock();
		try
		{
			journalList.clear();
			if(!configurationChanged){
				selection.clear();
			}
			
			HashMap<String, String> item;
			for (int i = 0; i < jrList.getCount(); i++) {
				if (jrList.elementAtIndex(i) instanceof JournalRecord) {
					JournalRecord journal = (JournalRecord) jrList
							.elementAtIndex(i);
					item = new HashMap<String, String>();
					// SimpleAdapter binds a string to an ImageView by parsing it as a resource id,
					// or else as a URI.
					item.put("png1", JournalRecord_Android.RecordType.getIconFileName(journal.getRecordType()));
					String name = "";
					String date = "";
					String time = "";
					name = getRecordName(journal);
					// If formatting fails after the date is set, the date is kept and only the
					// time is cleared; the row is still added.
					try {
						JournalRecord_Android jra = new JournalRecord_Android(journal);				            			
						// Date takes the timestamp as milliseconds since the epoch.
						Date d = new Date(jra.getCreatedTimeStamp());
						DateFormat dfMed = android.text.format.DateFormat
								.getMediumDateFormat(getActivity());
						DateFormat dfTime = android.text.format.DateFormat
								.getTimeFormat(getActivity());
						date = dfMed.format(d);
						time = dfTime.format(d);
					}catch (Exception e) {
						e.printStackTrace();
						LogToFile.write(Log.ERROR, "JournalFragment", "Refresh - Exception:" +e.getMessage());
						time = "";
					}
					
					item.put("name", name);
					item.put("date", date);
					item.put("time", time);
					journalList.add(item);
					// The flag is added with its row so that index i of both lists refers to the
					// same record.
					if(!configurationChanged){
						selection.add(false);
					}
				}	
			}
			// Only the first rebuild after a configuration change keeps the old selection, and only
			// while it still has one entry per row. Later rebuilds reset it to one false entry per row.
			if(configurationChanged && selection.size() != journalList.size()){
				selection.clear();
				for(int j = 0; j < journalList.size(); j++){
					selection.add(false);
				}
			}
			// Cleared whether or not the old selection was kept, so it affects only one rebuild.
			configurationChanged = false;
			
		} catch (Exception ef) {
			ef.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalFragment", "Refresh - Exception:" +ef.getMessage());
		}finally{
			dataLock.unlock();
		}
	}
	
	/**
	 * For example, a display name of "?" with remote address 1234 becomes the name of the first
	 * contact whose phone, cell or office number equals 1234. With no such contact it stays 1234.
	 * "$conference$" becomes the Conference string. Empty, "-", "?" and "UNKNOWN CALLER" end as
	 * the UnknownAddress string. An exception from the lookup is swallowed, so a null name also
	 * ends as UnknownAddress.
	 */
	private String getRecordName(JournalRecord jr)
	{
		String name = null;
		String unknownaddress = getResources().getString(R.string.UnknownAddress);
		try {	
			name = jr.getDisplayName(LocalUser.getLoggedInUser(), null );
		
			if(( name.equalsIgnoreCase("?") || name.equalsIgnoreCase("-") ) && jr.getRemoteAddress() != null){
				name = contactsLookup(jr.getRemoteAddress());
				if(name == null)
					name = jr.getRemoteAddress();
			}
			
			if(name != null && name.equalsIgnoreCase("$conference$")){
				name = getResources().getString(R.string.Conference);
			}
		}
		catch (Exception ef) {
		}
			
		if( TextUtils.isEmpty(name) || 
				name.equalsIgnoreCase("-") || 
				name.equalsIgnoreCase("?") ||  
				name.equalsIgnoreCase("UNKNOWN CALLER") )
		{
			//remote address may have a valid address, but not in contact list, so instead of setting name to be an invalid address,
			//set it to something like "unknown caller"
				name = unknownaddress;
		}
		return name;
	}
	
	/**
	 * Scans the logged-in user's contacts in order and compares phone, cell phone and office
	 * phone, ignoring case. The first contact with any match supplies its display name; if none
	 * match, the result is null.
	 */
	public static String contactsLookup(String number)
	{
		String contactname = null;
		boolean found = false;
		RespondingArrayList conlist = (LocalUser.getLoggedInUser()).getContactList();
		BasicContact64 cont = null;
		for( int i=0; i<conlist.getCount(); i++)
		{
			cont = (BasicContact64)conlist.elementAtIndex(i);
			if((cont.getPhone() !=null) && (cont.getPhone().equalsIgnoreCase(number)))
			{
				found = true;
				break;
			}
			else if((cont.getCellPhoneAddress() != null) && (cont.getCellPhoneAddress().equalsIgnoreCase(number)))
			{
				found = true;
				break;
			}
			else if((cont.getOfficePhoneAddress() !=null) && (cont.getOfficePhoneAddress().equalsIgnoreCase(number)))
			{
				found = true;
				break;
			}
		}
		
		// cont is the matched contact only when found is true.
		return found ? cont.getDisplayName() : contactname;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {	
			// Waits while the list is being rebuilt, as the unlock below needs the lock held.
			dataLock.lock();
			LogToFile.write( Log.INFO, "JournalFragment", "Listitem click started");
			// The position is bounds-checked against selection before the header count is
			// subtracted to get the row index.
			if(position >= 0 && position < selection.size())
			{
				int idx = position - l.getHeaderViewsCount();
				if(multiSelect)
				{
					// In multi-select a click toggles the row's flag and redraws; it opens
					// nothing.
					selection.set(idx, !selection.get(idx));
					runOnUiThread(notifyAdapterRunnable);
				}
				else
				{    
					// Outside multi-select the click opens the same entry dialog as the context
					// menu's Open.
					if( idx < LocalUser.getLoggedInUser().getJournalRecordList().getCount() )
					{
						JournalRecord journal = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList()
																		.elementAtIndex(idx);								
						String name = getRecordName(journal);      
						Drawable drawable = ((ImageView)v.findViewById( R.id.ImageView01 )).getDrawable();
						JournalEntryDialog.showDialog( getActivity(), getFragmentManager(), journal, name, drawable );
					}
				}
			}
			LogToFile.write( Log.INFO, "JournalFragment", "List item clicked successfully");
			dataLock.unlock();
	}
	
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        // Menu visibility is recomputed each time the menu is prepared, so it follows the row
        // count and the selection.
        super.onPrepareOptionsMenu(menu);
        updateMenuItems(menu);
    }
	/*Options Item Handler (RemoveRecord, Delete Journal, multi select)*/
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
	    switch (item.getItemId())
	    {
			case R.id.RemoveRecord:
			{
		        try{
		        	// Removal ends multi-select mode, so the adapter hides the checkboxes on the
		        	// next redraw.
		        	multiSelect = false;
	        		
	        		Vector vRec = new Vector();
	        	
	        		// Index i of selection is read as element i of the user's record list; flags
	        		// past that list's end are ignored.
	        		for(int i = 0; i<selection.size();i++)
	        		{
	        			if(selection.get(i) && (i < LocalUser.getLoggedInUser().getJournalRecordList().getCount()))
	        			{
	        				JournalRecord record = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList()
	        			 																	.elementAtIndex(i);
	        				vRec.add(record);
	        			}
	        		}
	        		
	        		// All flagged records go to a single removeJournalRecords call; clearSelection
	        		// then resets the flags and keeps their count.
	        		LocalUser.getLoggedInUser().removeJournalRecords(vRec);
	        		clearSelection();
	        		runOnUiThread(notifyAdapterRunnable);
		        }catch(Exception ef){
		        	LogToFile.write(Log.ERROR, "JournalFragment", "onOptionsItemSelected - Exception:" +ef.getMessage());
		        	ef.printStackTrace();
		        }
		        // This refresh runs even when the removal above threw.
		        LocalUser.getLoggedInUser().refreshJournalRecordList();
	        	break;
			}
	    	case R.id.DelAllJournal:
	    	{
	    		new AlertDialog.Builder(getActivity())
	    				.setTitle(R.string.app_name)
	    				.setMessage(R.string.delete_all_journal_alert)
	    				.setIcon(android.R.drawable.ic_dialog_alert)
	    				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	    			
	    					@Override
					        public void onClick(DialogInterface dialog, int which) {
	    						LocalUser.getLoggedInUser().removeAllJournalRecords();
	    					}})
				        	.setNegativeButton(R.string.no, null).show();
	    			}
	    			// Returns false right after showing the dialog; removeAllJournalRecords runs
	    			// only if the user taps Yes.
	    			return false;
	    	case R.id.multiSelection:
		    	// Turning multi-select off resets every flag, so nothing stays selected when the
		    	// mode is next turned on.
		    	multiSelect = !multiSelect;
		    	if(!multiSelect){
		    		clearSelection();
		    	}
	    		runOnUiThread(notifyAdapterRunnable);
	    		break;
	    	case R.id.refresh:
	    		if(localUser!=null){
					localUser.refreshJournalRecordList();
				}      		
	    		break;
	    	default:
	    		return false;
			}
	        
	        return true;
	        
	}	
	
	/*Clears all selected items, sets boolean value to false in the Selection ArrayList*/
	private void clearSelection(){
	   	 // This locks the list object itself, not dataLock, so it does not wait for a rebuild or
	   	 // getView.
	   	 synchronized (selection) {
	   		 	for(int i=0;i<selection.size();i++)
	   		 	{
	   		 		selection.set(i,false);
	   		 	}
      }
	}
	
	@Override
	public void onUserDataChanged() 
	{
		try
		{
			// The rebuild is posted through runOnUiThread rather than run here, so updateDisplay
			// and the adapter notify run on that thread.
			runOnUiThread(updateDisplayRunnable);
			LogToFile.write(Log.INFO, "JournalFragment", "onUserDataChanged()");
		}
		catch(Exception e)
		{
			LogToFile.write(Log.ERROR, "JournalFragment", "onUserDataChanged - Exception: " +e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		Log.d("JournalFragment", "onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("JournalFragment", "onPause()");		
		super.onPause();		
	}
	
    @Override
    public void onStop() {
    	Log.d("JournalFragment", "onStop()");
    	/*Removing listeners*/
    	WebService.mUpdateDisplayRunnable = null;
    	if( localUser != null)
    		localUser.removeListener();
    	super.onStop();
    }
    
    @Override
    public void onDetach() {
    	Log.d("JournalFragment", "onDetach()");
    	super.onDetach();
    }
    
    /*Set on configuration change to persist selection of records (Multi select)*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.d("JournalFragment", "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		// Makes the next rebuild keep the current selection, as long as its size still matches the
		// row count.
		configurationChanged = true;
	}    
    
    /*Save user's instance profileData - Selection of records, boolean value for multi select and configuration change*/
    @Override
    public void onSaveInstanceState(Bundle icicle)
    {
		Log.d("JournalFragment", "onSaveInstanceState()");
		super.onSaveInstanceState(icicle);
		icicle.putBoolean("multiselect", multiSelect);
		// selection is an ArrayList, which is Serializable, so it can go into the bundle as a
		// whole.
		icicle.putSerializable("selection", selection);
		icicle.putBoolean("onConfigurationChanged", configurationChanged);
    }    
    
    /* ListAdapter */
	private class JournalAdapter extends SimpleAdapter 
	{
		public JournalAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
				
		}
		@Override
		public boolean isEnabled(int pos) {
			try
			{
				return super.isEnabled(pos);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public int getCount() {
			return (journalList == null) ? 0 : journalList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Held for the whole call so a rebuild cannot change journalList or selection while a
		    // row is drawn.
		    dataLock.lock();
			View view = convertView;
			
			try
			{
				view = super.getView(position, convertView, parent);
				if (view == null) {
				return view;
				}
				
				((TextView) view.findViewById(R.id.TextView01)).setWidth(Helpers.calcTextfieldWidth(getActivity(), multiSelect));
				
				// A row with no matching flag is returned as bound, with its checkbox left as it
				// was.
				if(position<0 || position >= selection.size()){
					return view;
				}
				
				// Both branches set visibility and the checked state, since a recycled convertView
				// may still carry another row's checkbox state.
				if(multiSelect){
					
                    if(selection.size()>position)
                    {
					   if(selection.get(position))
					   {
						   CheckBox cb = (CheckBox)view.findViewById(R.id.CheckBox01);
						   cb.setVisibility(View.VISIBLE);
						   cb.setChecked(true);
					   }
					   else
					   {
						   CheckBox cb = (CheckBox)view.findViewById(R.id.CheckBox01);
						   cb.setVisibility(View.VISIBLE);
						   cb.setChecked(false);
					   }
                    }
				}
				else{
					if(selection.size() > position){
						CheckBox cb = (CheckBox)view.findViewById(R.id.CheckBox01);
						cb.setVisibility(View.GONE);
						cb.setChecked(false);
					}
				}
			}	
			catch(Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalFragment", "getView - Exception" +e.getMessage());				
			}finally {
				dataLock.unlock();
			}
			
			return view;
		}
	}			
}
