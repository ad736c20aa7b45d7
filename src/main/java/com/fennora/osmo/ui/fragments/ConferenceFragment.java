/*
 * Shows the logged-in user's conferences as a single-choice list and lets the user open, start,
 * stop or refresh them. On view creation it builds a ConferenceList of row maps from the user's
 * conference list, drops rows that the user's ad-hoc and meet-me permissions exclude, binds them
 * through ConferenceAdapter, and registers itself with LocalUser and WebService for callbacks.
 * When refreshRunnable runs, populateConferences rebuilds the row maps, putting the ad-hoc start
 * row first when allowed, and the adapter is notified. Taps and context-menu choices turn a row
 * position back into a conference index by subtracting that leading row, and one lock is shared by
 * rebuilding, drawing and these handlers.
 */
package com.fennora.osmo.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.AdhocConferenceActivity;
import com.telderen.osmc.activities.DialpadActivity;
import com.telderen.osmc.dialogs.ConferenceDialog;
import com.telderen.osmc.fragments.AppListFragment;
import com.telderen.osmc.lists.ConferenceList;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConferenceFragment extends AppListFragment implements LocalUser.Listener {

	public static final String FRAGMENT_ID = "conference_fragment";	
	public static final int DELETE = 3000;
	/**
	 * STARTCONFERENCE and STOPCONFERENCE are the item ids added in onCreateContextMenu and matched
	 * in onContextItemSelected.
	 */
	public static final int STARTCONFERENCE = 3001;
	public static final int STOPCONFERENCE = 3002;
	/**
	 * Row maps shown by the adapter, keyed CONFERENCESTATUS and CONFERENCENAME; after
	 * populateConferences, the ad-hoc start row comes first when permitted, so the size is then
	 * one more than the conference count.
	 */
	private ConferenceList conferences;	
	private ConferenceAdapter adapter;	
	private Handler handler = null;
	LocalUser localUser = null;
	
	/**
	 * Keeps the row list from being cleared and refilled while getView reads it or a click handler
	 * maps positions; being reentrant, a thread already holding it may take it again.
	 */
	final Lock lock=new ReentrantLock(); 

	/**
	 * Handed to ConferenceList; rebuilds the rows from conferences.getConferences() and then
	 * notifies the adapter so the list redraws.
	 */
	private final Runnable refreshRunnable  = new Runnable() {
		public void run()  {
			refreshAdapter();
		}
	};

	private void refreshAdapter () {

		populateConferences(conferences.getConferences());	
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//indicate that this fragment would like to add menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {	
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "Creation of activity started");
			// Created on the thread running onViewCreated, so anything WebService posts to it runs
			// on that thread.
			handler = new Handler ();
			LocalUser.setPreviousOperationError(false);
			localUser = LocalUser.getLoggedInUser();
			// Without a logged-in user, setup stops here, leaving conferences and adapter null and
			// no list adapter set.
			if ( localUser  ==  null) {
				com.fennora.osmo.log.Log.e("[ConferenceFragment]", "Local user is null");
				return;
			}
		
			conferences = new ConferenceList (getActivity(), 
					localUser.getConferenceList(),
					refreshRunnable, 
					true);

			// Without the ad-hoc permission, each row holding the ad-hoc start text is dropped;
			// the loop runs backward so removing row i does not shift rows not yet checked.
			if (LocalUser.getLoggedInUser().isPID_AdHocConference()==false)
			{
				for(int i=conferences.size() - 1; i >= 0; i--)
				{
					if(conferences.get(i).containsValue(getString(R.string.StartAdhocConference)))
						conferences.remove(i);			
				}
						
			}
			// Without the meet-me permission, only the ad-hoc start row may stay, so every other
			// row is dropped.
			if (LocalUser.getLoggedInUser().isPID_MeetMeConference()==false)
			{
				for(int i=conferences.size() - 1; i >= 0; i--)
				{
					if(!conferences.get(i).containsValue(getString(R.string.StartAdhocConference)))
						conferences.remove(i);			
				}
			}
			adapter = new ConferenceAdapter( 
					getActivity(), 
					conferences,
					R.layout.conference_child_layout,
					new String[] { "CONFERENCESTATUS", "CONFERENCENAME"}, 
					new int[] { R.id.ivStatus, R.id.conferenceText});

			// Routes WebService callbacks and the create-error runnable to this fragment;
			// onUserResumedFragment repeats this because startAdhocConference clears the handler.
			WebService.mHandler = handler;
			LocalUser.setGroupactivity(getActivity());
			
			LocalUser.setmCreateError(errorRunnable);
			
			localUser.setListener(this);
			
			setListAdapter(adapter);
			// Single choice plus a registered context menu give each conference row the start or
			// stop item.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			registerForContextMenu(this.getListView());
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "Activity created successfully");
		}
		
		catch (Exception e) {
			// Any setup failure is logged and swallowed, so the fragment can show with no adapter.
			e.printStackTrace();
			com.fennora.osmo.log.Log.e("[ConferenceFragment]-OnCreate", e.getMessage() );
		}
	}

	/**
	 * 1 while the list starts with the ad-hoc start row (ad-hoc permission), else 0.
	 */
	private int adhocRows() {
		// Checked at each call, so it follows the current logged-in user; a missing user counts as
		// no header row.
		return LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().isPID_AdHocConference() ? 1 : 0;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		lock.lock();
		// With the ad-hoc permission, position 0 is the ad-hoc start row, so a conference row at
		// position p maps to conference index p - 1; without it, to index p.
		int header = adhocRows();
		// conferences.size() includes the header row; with the ad-hoc row and three conferences,
		// positions 1 to 3 pass, and tapping position 2 opens the dialog for index 1.
		if( position >= header &&  position < conferences.size()) {
			Intent dialogIntent = new Intent(getActivity(), ConferenceDialog.class);
			dialogIntent.putExtra("position", position - header);		
			startActivityForResult(dialogIntent, 0);
		}
		else if (position == 0 && header == 1)
		{
			startAdhocConference();
		}
		lock.unlock();
	}

	@Override
	public void onUserResumedFragment() {
		super.onUserResumedFragment();
		try {
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "resume started");
			if ( LocalUser.getLoggedInUser() != null) {
				WebService.mHandler = handler;
				LocalUser.setGroupactivity(getActivity());		
				LocalUser.setmCreateError(errorRunnable);
			}
			// Reloads on resume only when auto-refresh is on; otherwise the refresh menu item does
			// it.
			if (localUser != null &&
					localUser.autoRefresh()) {
				localUser.refreshConferenceList();
			}
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "resume succeeded");
		}
		catch (Exception e) {
			e.printStackTrace();
			com.fennora.osmo.log.Log.e("[ConferenceFragment]-onResume", e.getMessage() );		
		}
	}

	/**
	 * Registered with LocalUser as the create-error callback; forwards the user's current error
	 * message, if any, to OsmoEngine.errorResponse, and logs instead of throwing if that fails.
	 */
	private final Runnable errorRunnable  = new Runnable() {
		public void run()  {	
			try {	
				if (  localUser.getError() != null) {		
					OsmoEngine.errorResponse( localUser.getError().getMessage());
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				com.fennora.osmo.log.Log.e("[ConferenceFragment]-Create alert", e.getMessage() );
			}
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.conference_menu, menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Bounds use the user's own conference list, not the row maps, so the index left after
		// subtracting the header must be below its count.
		RespondingArrayList conferences = LocalUser.getLoggedInUser().getConferenceList();
		
		// if it is the ad hoc conference, just the header, ignore it.
		int header = adhocRows();
		if ((info.position >= header) && info.position - header < conferences.getCount()) {
			
			// Subtract the header row at position 0, when there is one; for example, row 3 is
			// then conference index 2.
			VirtualConference selectedItem = 
					(VirtualConference)conferences.elementAtIndex(info.position - header);

			if (selectedItem != null) {
				
				// An active conference offers only the terminate item; any other offers only the
				// start item.
				if (selectedItem.isActive()) {
					menu.add(0, STOPCONFERENCE, 0, getString(R.string.TerminateConferenceMenuItem));
				}
				else {
					menu.add(0, STARTCONFERENCE, 0, getString(R.string.StartConferenceMenuItem));
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Held while a conference is started or stopped, so rows are not rebuilt in between.
		lock.lock();
		if(item!=null)
		{
			if(item.getMenuInfo()!=null)
			{
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();		
				
				int header = adhocRows();
				if ((info.position >= header) && 
						info.position - header < LocalUser.getLoggedInUser().getConferenceList().getCount()) {
				
					if (item.getItemId() == STOPCONFERENCE) {
						LocalUser.getLoggedInUser().
						terminateConference(
								(VirtualConference) LocalUser.getLoggedInUser().getConferenceList().
								elementAtIndex(info.position - header));
					}
					else if (item.getItemId() == STARTCONFERENCE) {
		
						Device onsDevice = LocalUser.getLoggedInUser().getOnsDevice();
		
						VirtualConference virtualConference = (VirtualConference)
								LocalUser.getLoggedInUser().getConferenceList().
									elementAtIndex(info.position - header);
		
						// With no ONS device, the dialpad is shown for the conference and given
						// the null device; with one, the conference starts on it directly.
						if (onsDevice == null) {
							DialpadActivity.showForConference(getActivity(), 
									virtualConference, 
									onsDevice);
						}
						else {
								LocalUser.getLoggedInUser().startConference(
										virtualConference, onsDevice);
						}	
					}
				}
			}
		}
		lock.unlock();
		// Returns false for every item, including those handled above.
		return false;
	}	
	
	/**
	 * SimpleAdapter over the row maps that binds CONFERENCESTATUS to the status image and
	 * CONFERENCENAME to the text.
	 */
	private class ConferenceAdapter extends SimpleAdapter {

		public ConferenceAdapter( Context context,
		        List<? extends Map<String, ?>> data,
		        int resource,
		        String[] from,
		        int[] to) {

			super( context, data, resource,  from, to);			
		}

		public Object getItem(int position ) {

			// The position itself serves as item and as id, not the row map.
			return 	position;
		}

		public boolean isEnabled(int position) {
			boolean enabled = false;

			try {
				// If the base check throws, the row is reported as disabled.
				enabled = super.isEnabled(position);
			}
			catch (Exception e) {
				e.printStackTrace();
				com.fennora.osmo.log.Log.e("[ConferenceFragment]-isEnabled", e.getMessage() );
			}

			return enabled;
		}

		public long getItemId(int position ) {

			return 	position;
		}
		public int getCount() {
			// Reads the shared list directly, so the count changes as soon as populateConferences
			// edits it.
			return ( conferences.size() );
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			lock.lock();
			try {
				 convertView = super.getView(position, convertView, parent);
			} 
			catch (Exception e) {
				e.printStackTrace();
				com.fennora.osmo.log.Log.e("[ConferenceFragment]-getView", e.getMessage() );
			}
			finally {
				lock.unlock();
			}
			// If the base call throws, the view passed in is returned unchanged.
			return convertView;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		boolean select = true;

		switch (menuItem.getItemId()) {
		case R.id.RefreshConferences:
			
			if (localUser != null) {
				localUser.refreshConferenceList();
			}
			break;
		default: 
			// Ids other than refresh return false so other handlers can take them.
			select = false;			
		}

		return select;
	}
	
	private void	populateConferences( RespondingArrayList conferencesList){	

		// getString needs the fragment attached, so a rebuild while detached is skipped and the
		// old rows stay.
		if (!isAdded()) {
			com.fennora.osmo.log.Log.d("[ConferenceFragment]", "refresh() ignored fragment is not Added to activity");
			return;
		}
		lock.lock();
		try {	
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "refresh() started");
			// Clears the shared list in place, so the adapter keeps the same data object.
			conferences.clear();
			HashMap<String, String> map;

			map = new HashMap<String, String>();
			// The ad-hoc start row goes first, matching the header row that adhocRows counts.
			if((LocalUser.getLoggedInUser().isPID_AdHocConference())){
				map.put("CONFERENCESTATUS", "2131231177");
				map.put("CONFERENCENAME", (String)  getString(R.string.StartAdhocConference));
				conferences.add(map);
			}

			if (LocalUser.getLoggedInUser().isPID_MeetMeConference())
			{		
			
					// One row per conference, with an icon file name derived from its status and
					// its display name.
					for (int i=0; i < conferencesList.getCount(); i++) { 
							map = new HashMap<String, String>();									
									
							final VirtualConference conference =(VirtualConference)conferencesList.elementAtIndex(i);             
			
							map.put("CONFERENCESTATUS", 
									VirtualConference_Android.ConferenceStatus.getIconFileName(conference.getStatus()));				
							map.put("CONFERENCENAME", conference.getDisplayName());               
							conferences.add(map);  
					}
			}
			
			com.fennora.osmo.log.Log.i("[ConferenceFragment]", "refresh succeeded");
		 }	
		catch (Exception e) {
			// A failure is logged; the list may be left partly filled until the next refresh.
			e.printStackTrace();
			com.fennora.osmo.log.Log.e("[ConferenceFragment]-refresh", e.getMessage() );
		}	
		finally {
			lock.unlock();
		}
	}
	
	private void startAdhocConference() {

		// Detaches WebService from this fragment before the ad-hoc screen opens;
		// onUserResumedFragment reinstalls the handler when the user comes back.
		WebService.mHandler = null;
		WebService.mUpdateDisplayRunnable = null;

		Intent dialogIntent = new Intent(getActivity(), AdhocConferenceActivity.class);
		dialogIntent.putExtra("groupname", getResources().getString(R.string.CreateConferenceDialogTitle));
		dialogIntent.putExtra("startConference", true);
		// Opens the ad-hoc screen in start mode at position 0 with the complete list.
		dialogIntent.putExtra("position", 0);
		dialogIntent.putExtra("completelist", true);
		startActivityForResult(dialogIntent, 0);
	}

	@Override
	public void onUserDataChanged() {
	}
}
