/*
 * Shows the logged-in user's call journal as a list, with a detail dialog, calling and deletion
 * for each entry. refresh turns each record in LocalUser's journal record list into a row map with
 * icon, name, date and time. Those maps go into journallist, and a selection list of Booleans
 * grows in step with it, one flag per row. LocalUser reports changes through onUserDataChanged,
 * which rebuilds the rows on the UI thread under the shared lock. Clicks and context-menu actions
 * read a row's position and use it as an index into the same record list. onCreate does the setup,
 * and onResume repeats it with a fresh list, selection and adapter.
 */
package com.telderen.osmc.Activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Dialogs.JournalEntryDialog;
import com.telderen.osmc.Helpers;
import com.telderen.osmc.Lists.JournalList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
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

public class JournalActivity extends ListActivity implements LocalUser.Listener {

	/**
	 * Name of the preferences file opened in onCreate; mode 0 there is private mode.
	 */
	private static final String PREF_NAME = "OSMC-Content";

	/**
	 * Item ids for the long-press row menu built in onCreateContextMenu and dispatched in
	 * onContextItemSelected.
	 */
	public static final int OPEN = 1;
	public static final int CALL = 2;
	public static final int VIDEO = 3;
    public static final int DELETE = 4;
   
    /**
     * When true, row clicks toggle checkboxes instead of opening the detail dialog, and the
     * options menu offers RemoveRecord instead of About; the multiSelection menu item flips it.
     */
    private boolean multiselect = false;
    
	/**
	 * Created on the UI thread in onCreate and handed to WebService.
	 */
	private Handler mHandler = null;

	/**
	 * Row adapter; journallist holds one map per row and selection holds one flag per row at the
	 * same index, filled together by refresh.
	 */
	private MySimpleAdapter mSchedule;
	private JournalList journallist;
	private LocalUser localUser = null;
	private ArrayList<Boolean> selection;
	private SharedPreferences settings = null;
	/**
	 * Guards journallist and selection across refresh, getView and row clicks; because it is
	 * reentrant, updateDisplay can hold it while refresh locks it again.
	 */
	final Lock lock = new ReentrantLock();
	
	/**
	 * Static, so getJournalRecord can hand the record last chosen from the context menu to other
	 * classes; it outlives the activity instance.
	 */
	private static JournalRecord record = null;

	TextView tv = null;

	 
	/**
	 * Posted from onUserDataChanged and also passed to JournalList; rebuilds all rows from the
	 * record list.
	 */
	private final Runnable mUpdateDisplayRunnable = new Runnable() {
		public void run() {
			updateDisplay();
		}
	};
	
	/**
	 * Only redraws the existing rows, for example after checkbox flags change, without rebuilding
	 * any data.
	 */
	private final Runnable mUpdateSelection = new Runnable() {
		public void run() {
			updateSelection();
		}
	};

	private void updateSelection() {
		mSchedule.notifyDataSetChanged();
		
	}

	/**
	 * Holds the lock across the rebuild and the notify so getView never draws a half-cleared list.
	 * It does nothing while mSchedule is null, which is the case after onDestroy or when no user
	 * was logged in at creation.
	 */
	private void updateDisplay() {
		lock.lock();
		try {

			if (mSchedule != null) {
				refresh(journallist.getJournal());
				mSchedule.notifyDataSetChanged();
			}
		} catch (Exception eee) {
			eee.printStackTrace();
			LogToFile.write(Log.ERROR,"JournalActivity", "updateDisplay - Exception: "	+ eee.getMessage());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Kept between clicks so that a tap while the dialog is still showing does not open a second
	 * one.
	 */
	private JournalEntryDialog journalentrydialog;

	/**
	 * Runs each time the activity returns to the foreground and points the static slots in
	 * WebService and LocalUser back at this activity.
	 */
	public void onResume() {
		super.onResume();
		try {
			LogToFile.write(Log.INFO, "JournalActivity", "resume started");
			if (LocalUser.getLoggedInUser() != null) {
				localUser = LocalUser.getLoggedInUser();
				localUser.setListener(this);
				WebService.Initialize();
				WebService.currentactivity = this;
				WebService.mHandler = mHandler;
				LocalUser.setGroupactivity(this);
				LocalUser.setmCreateError(mCreateError);
				selection = new ArrayList<Boolean>();
				journallist = new JournalList(this,	LocalUser.getLoggedInUser().getJournalRecordList(), selection, mUpdateDisplayRunnable);
				mSchedule = new MySimpleAdapter(this, journallist, R.layout.journal_layout, new String[] { "png1", "name", "date","time" }, new int[] { R.id.ImageView01,R.id.TextView01, R.id.TextView02, R.id.TextView03});
				setListAdapter(mSchedule);
				getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				
				registerForContextMenu(getListView());
				
				// When enabled, asks LocalUser to reload the journal; the listener registered
				// above lets this screen redraw from the result.
				if (localUser.autoRefresh()) {
					localUser.refreshJournalRecordList();
				}
				LogToFile.write(Log.INFO, "JournalActivity", "resume succeeded - List count = " + Integer.toString(journallist.size()));
			} else {
				LogToFile.write(Log.WARN, "JournalActivity", "reference of local user lost");
				WebService.currentactivity = null;
				WebService.mHandler = null;
				WebService.mUpdateDisplayRunnable = null;
				WebService.StopRequestThread();
				WebService.setHttpTransport(null);
				WebService.setLogout(false);
				finish();
			}
		} catch (Exception eee) {
			eee.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalActivity",	"onResume - Exception: " + eee.getMessage());
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try {
			LogToFile.write(Log.INFO, "JournalActivity", "Create Activity");
			settings = getSharedPreferences(PREF_NAME, 0);
			setTitle(R.string.JournalListTabName);
			mHandler = new Handler();
			localUser = LocalUser.getLoggedInUser();
			// Clear the error flag left by a previous operation
			LocalUser.setPreviousOperationError(false);
			if (localUser != null) {
				localUser.setListener(this);
				selection = new ArrayList<Boolean>();
				journallist = new JournalList(this,	LocalUser.getLoggedInUser().getJournalRecordList(), selection, mUpdateDisplayRunnable);
				mSchedule = new MySimpleAdapter(this, journallist,R.layout.journal_layout, new String[] {"png1","name", "date","time" }, new int[] { R.id.ImageView01,R.id.TextView01, R.id.TextView02, R.id.TextView03});
				WebService.currentactivity = this;
				WebService.mHandler = mHandler;
				LocalUser.setGroupactivity(this);
				LocalUser.setmCreateError(mCreateError);
				setListAdapter(mSchedule);
				getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				registerForContextMenu(getListView());
				if (localUser.autoRefresh()) {
					localUser.refreshJournalRecordList();
				}
			}
			LogToFile.write(Log.INFO, "JournalActivity", "Activity created successfully- List count = " + Integer.toString(journallist.size()));
		} catch (Exception eee) {
			LogToFile.write(Log.ERROR, "JournalActivity", "onCreate - Exception: " + eee.getMessage());
			eee.printStackTrace();
		}
	}

	/**
	 * RemoveRecord starts visible only in multiselect mode; onPrepareOptionsMenu applies the same
	 * rule again each time the menu opens.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	     MenuInflater inflater = getMenuInflater();
	     inflater.inflate(R.menu.journal_menu, menu);
	     MenuItem item;
	     item = menu.findItem(R.id.RemoveRecord);
		if (item != null) {
			if (multiselect) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}
	     
		return true;
	}
	
	   /**
	    * The video entry is added only when OsmoService reports both its mode and video support.
	    * The pressed row's position arrives later through the item's menu info.
	    */
	   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        menu.add(0, OPEN, 0, getString(R.string.Open));
	    	MenuItem callItem=menu.add(0, CALL, 0, getString(R.string.Call));
	    	if (OsmoService.isOsmoMode() && OsmoService.videoSupport)
	    	{
	    		menu.add(0, VIDEO, 0, getString(R.string.video_call));
	    	}
	    	menu.add(0, DELETE, 0, getString(R.string.Delete));
	    	LogToFile.write(Log.INFO, "JournalActivity", "onCreateContextMenu");
	    	AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo)callItem.getMenuInfo();
	    	return;
	    }
	 

	   /**
	    * Finds the record at the pressed row's index, keeps it in the static record field, works
	    * out a display name and a formatted date and time, and then acts on the item id. It
	    * returns true for DELETE, and for CALL and VIDEO once a record is set. OPEN falls through
	    * to return false.
	    */
	   public boolean onContextItemSelected(MenuItem item) {
			try {
				if (item != null && item.getMenuInfo() != null) {
					AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
					int position = info.position;
					View view = info.targetView;
					JournalRecord_Android record1 = null;
					// The bounds check uses the live record list because the record is fetched
					// from that list and not from the row maps.
					if (position >= 0&&	position < LocalUser.getLoggedInUser().getJournalRecordList().getCount()) 
					{
						record = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(position);
						String dateString="";
						String timeString="";
						String displayname = "";
						// Name fallback chain: the record's own name; if that is "?", a matching
						// contact's name; if there is none, the raw address. "$conference$"
						// becomes the localized label, and an exception keeps whatever was last
						// assigned, starting from UnknownAddress. Example: address "5551234" that
						// equals a contact's cell number shows that contact's name.
						displayname = getResources().getString(R.string.UnknownAddress);
						try {
							displayname = record.getDisplayName(LocalUser.getLoggedInUser(), null);
							if (displayname.equals("?")) {
								displayname = contactslookup(record.getRemoteAddress());
								if (displayname == null)
									displayname = record.getRemoteAddress();
							}
							if (displayname.equals("$conference$"))
								displayname= getResources().getString(R.string.Conference);						
						} catch (Exception e) {
						}

						try {
							// The timestamp is read through the Android wrapper; if that fails,
							// the date and time stay empty strings and the error is logged.
							record1 = new JournalRecord_Android(record);
							Date date = new Date(record1.getCreatedTimeStamp());	
							DateFormat formatdate = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
							DateFormat formattime = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
							dateString = formatdate.format(date);
							timeString = formattime.format(date);
						} catch (Exception eee) {
							eee.printStackTrace();
							LogToFile.write(Log.ERROR, "JournalActivity", "onContextItemSelected - Exception: "+ eee.getMessage());
						}

						if (item.getItemId() == OPEN) {

							if (journalentrydialog == null
									|| !journalentrydialog.isShowing()) {
								journalentrydialog = new JournalEntryDialog(this);
								journalentrydialog.setRecord(record);
								journalentrydialog.setContactName(displayname);
								journalentrydialog.setContactNumber(record.getRemoteAddress());
								journalentrydialog.setDateTime(dateString +" "+ timeString);
								// The duration property is taken as seconds, so "125" shows as
								// "2:05". A null or non-numeric value throws during parsing and
								// shows "00:00:00" instead.
								final String stringPropertyByName = record.getStringPropertyByName("duration");
								try {
									final long tempduration = Long.parseLong(stringPropertyByName);
									journalentrydialog.setDuration(DateUtils.formatElapsedTime(tempduration));
								} catch (Exception e) {
									e.printStackTrace();
									journalentrydialog.setDuration("00:00:00");
								}
								// Reuses the direction icon already drawn in the pressed row
								// instead of working it out from the record again.
								journalentrydialog.setDirectionID(((ImageView) view.findViewById(R.id.ImageView01)).getDrawable());
								journalentrydialog.setOwnerActivity(this);
								journalentrydialog.show();
							}
						} else if (item.getItemId() == CALL) {
							if(record!=null)
							{
							LocalUser.getLoggedInUser().callNumber(record.getRemoteAddress());
							return true;
							}
						} else if (item.getItemId() == VIDEO) {
							if (record != null) {
								OsmoService.sip.call( record.getRemoteAddress(), 1);
								return true;
							}
						}
						 else if (item.getItemId() == DELETE) {

								if (LocalUser.getLoggedInUser() != null) {
									// Checks the index again against the current record count
									// before removing.
									if (position < LocalUser.getLoggedInUser()	.getJournalRecordList().getCount()) {
										LocalUser.getLoggedInUser().removeJournalRecord(record);
									}
								}
								
								return true;
							}
					}
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalActivity", "onContextItemSelected - Exception: " + e.getMessage());
				return false;
			}
			
		}
		
		/**
		 * Returns the record last picked through the context menu, or null if none has been picked
		 * yet.
		 */
		public static JournalRecord getJournalRecord(){
			return record;
		}
	

	/**
	 * Clears WebService's reference only if it still points at this instance, so a newer instance
	 * that registered itself keeps its own reference. Nulling journallist and mSchedule makes
	 * later updateDisplay calls do nothing.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (WebService.currentactivity == this) {
			WebService.currentactivity = null;
			if (localUser != null) {
				localUser.setListener(null);
			}
		}
		journallist = null;
		mSchedule = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Clears journallist and selection and refills them together, so index i of both always
	 * describes the same row. Elements that are not JournalRecord are skipped. The map keys match
	 * the from array given to the adapter.
	 */
	private void refresh(RespondingArrayList list) {
		lock.lock();
		try {
			journallist.clear();
			selection.clear();
			for (int i = 0; i < list.getCount(); i++) {
				if (list.elementAtIndex(i) instanceof JournalRecord) {
					HashMap<String, String> map = new HashMap<String, String>();
					JournalRecord record = (JournalRecord) list.elementAtIndex(i);
					// The icon file name for the record type becomes the "png1" value, which the
					// adapter binds to ImageView01.
					String icon = JournalRecord_Android.RecordType.getIconFileName(record.getRecordType());

					map.put("png1", icon);
					String displayname;
					JournalRecord_Android record1 = null;
					String dateString= "";
					String timeString= "";
					displayname = getResources().getString(R.string.UnknownAddress);
					try {
						displayname = record.getDisplayName(LocalUser.getLoggedInUser(), null);	
						if (displayname.equals("?")) {
							displayname = contactslookup(record.getRemoteAddress());
							if (displayname == null) {
								displayname = record.getRemoteAddress();
							}
						}	
						if (displayname.equals("$conference$")) {
							displayname = getResources().getString(R.string.Conference);
						}
					} catch (Exception e) {
						
					}

					try {
						
						record1 = new JournalRecord_Android(record);
						Date date =  new Date(record1.getCreatedTimeStamp());	
						DateFormat formatdate = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
						DateFormat formattime = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
						dateString = formatdate.format(date);
						timeString = formattime.format(date);
					} catch (Exception eee) {
						eee.printStackTrace();
						LogToFile.write(Log.ERROR, "JournalActivity", "Refresh - Exception:"	+ eee.getMessage());
					}

					map.put("name", displayname);
					map.put("date", dateString);
					map.put("time", timeString);
					journallist.add(map);
					selection.add(false);
				}
			}
		} catch (Exception eee) {
			eee.printStackTrace();
			LogToFile.write(Log.ERROR, "JournalActivity", "Refresh - Exception:"	+ eee.getMessage());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Scans the logged-in user's contacts in order and compares remoteAddress with phone, cell
	 * phone and office phone using exact string equality. The found flag stops the loop at the
	 * first match, so that contact's name is returned. It returns null for an empty list or when
	 * nothing matches, and numbers that differ only in formatting do not match.
	 */
	public static String contactslookup(String remoteAddress) {
		boolean found = false;
		RespondingArrayList contacts = LocalUser.getLoggedInUser().getContactList();
		BasicContact64 contact=null;
		for (int i = 0; !found &&i < contacts.getCount(); i++) {
			contact = (BasicContact64) contacts.elementAtIndex(i);
			if (contact.getPhone()!=null&&contact.getPhone().equals(remoteAddress)) 
			{
				found=true;
			} else if (contact.getCellPhoneAddress()!=null&&contact.getCellPhoneAddress().equals(remoteAddress)) 
			{
				found=true;
			} else
				if (contact.getOfficePhoneAddress()!=null&&contact.getOfficePhoneAddress().equals(
					remoteAddress)) 
				{
					found=true;
			} 
	}
		if(found)
			return contact.getDisplayName();
return null;
}

	/**
	 * In multiselect mode, flips the row's flag and redraws. Otherwise it opens the detail dialog
	 * for the record at the same index, unless a dialog is already showing. Unlike the
	 * context-menu path, the name, date and time are copied from the row's text views rather than
	 * worked out again.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		lock.tryLock();	
		LogToFile.write(Log.INFO, "JournalActivity",	"Listitem click started");
		if (position >= 0 && position < selection.size())
		{
			int listposition = position;
			if (multiselect) {
				selection.set(listposition, !selection.get(listposition));
				runOnUiThread(mUpdateSelection);
			} else {

				if ((journalentrydialog == null || !journalentrydialog.isShowing())
						&& LocalUser.getLoggedInUser().getJournalRecordList()	.getCount() > listposition) {
					JournalRecord record = (JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(listposition);
					journalentrydialog = new JournalEntryDialog(this);
					
					journalentrydialog.setRecord(record);
					journalentrydialog.setContactName(((TextView) v.findViewById(R.id.TextView01)).getText().toString());
					journalentrydialog.setContactNumber(record.getRemoteAddress());
					journalentrydialog.setDateTime(((TextView) v.findViewById(R.id.TextView02)).getText().toString() + " " +((TextView) v.findViewById(R.id.TextView03)) .getText() .toString());

					// Same seconds-to-elapsed-time conversion as the context-menu path, falling
					// back to "00:00:00" when parsing fails.
					String duration = ((JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(listposition)).getStringPropertyByName("duration");
					try {
						long tempduration= Long.parseLong(duration);
						journalentrydialog.setDuration(DateUtils.formatElapsedTime(tempduration));
					} catch (Exception e) {
						e.printStackTrace();
						journalentrydialog.setDuration("00:00:00");

					}
					journalentrydialog.setDirectionID(((ImageView) v.findViewById(R.id.ImageView01)) .getDrawable());
					
					journalentrydialog.setOwnerActivity(this);
					journalentrydialog.show();
				}
			}
		}

		LogToFile.write(Log.INFO, "JournalActivity", "List item clicked successfully");
		lock.unlock();
	}
	
	/**
	 * Shows either RemoveRecord, in multiselect mode, or About, never both; nothing changes unless
	 * both items are present.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		
		MenuItem item,item1;
		item = menu.findItem(R.id.RemoveRecord);
		item1 = menu.findItem(R.id.About);
		if  (item != null&&item1!=null) {
			if (multiselect) {
				item.setVisible(true);
				item1.setVisible(false);
			} else {
				item.setVisible(false);
				item1.setVisible(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case R.id.About:
					OsmoEngine.startAboutDialog(this);
	                return false;
	            case R.id.multiSelection:
					// Leaving multiselect clears every checkmark, so entering the mode again
					// starts with nothing selected.
					multiselect = !multiselect ? true : false;
					if (multiselect==false) {
						resetSelection();
					}
					runOnUiThread(mUpdateSelection);
	                return true;
	            case R.id.refresh:
					if (localUser != null) {
						localUser.refreshJournalRecordList();
					}
	            	return true;
				// Collects the records at every checked index from the live record list, skipping
				// indices at or past its count, and removes them in one call. Example: checks at
				// rows 0 and 2 remove records 0 and 2. It then leaves multiselect, clears the
				// flags and redraws.
				case R.id.RemoveRecord:
					try {
						multiselect = false;
						Vector<JournalRecord> journalRecords = new Vector<JournalRecord>();
						for (int i = 0; i < selection.size(); i++) {
							if (selection.get(i) &&	i < LocalUser.getLoggedInUser().getJournalRecordList().getCount()) {
								journalRecords.add((JournalRecord) LocalUser.getLoggedInUser().getJournalRecordList().elementAtIndex(i));
							}
						}
						LocalUser.getLoggedInUser().removeJournalRecords(journalRecords);
						resetSelection();
						runOnUiThread(mUpdateSelection);
					} catch (Exception eee) {

						LogToFile.write(Log.ERROR, "JournalActivity", "onOptionsItemSelected - Exception:"+ eee.getMessage());
						eee.printStackTrace();
					}
					return true;
	        default:
	            return false;
	        }
	    }
	 
	 /**
	  * Sets every flag to false but keeps the list's size, so the flags still line up with the
	  * rows. It synchronizes on the list object itself, not on the lock.
	  */
	 private void resetSelection() {
			synchronized (selection) {
				for (int i = 0; i < selection.size(); i++) {
					selection.set(i, false);
				}
		}
	 }
	 
	/**
	 * LocalUser.Listener callback; runOnUiThread makes the rebuild run on the UI thread whichever
	 * thread calls this method.
	 */
	public void onUserDataChanged() {
		
		try {
			LogToFile.write(Log.INFO,"JournalActivity","onUserDataChanged()");
			runOnUiThread(mUpdateDisplayRunnable);
		} catch (Exception eee) {
			LogToFile.write(Log.ERROR, "JournalActivity","onUserDataChanged - Exception: " + eee.getMessage());

			eee.printStackTrace();
		}
	}
	
	/**
	 * Given to LocalUser in onCreate and onResume; when LocalUser holds an error, it passes that
	 * error's message to OsmoEngine.errorResponse.
	 */
	private final Runnable mCreateError = new Runnable() {
		public void run() {
			try {
				if (localUser.getError() != null) {
					OsmoEngine.errorResponse(localUser.getError().getMessage());
				}
			} catch (Exception eee) {
				eee.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalActivity",	"createError - Exception: " + eee.getMessage());
			}

		}
	};

	/**
	 * Serves rows from journallist. getItem and getItemId return the position itself, so callers
	 * get an index rather than the row map.
	 */
	private class MySimpleAdapter extends SimpleAdapter {
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public Object getItem(int position) {
			return position;
		}

		/**
		 * Any exception from the base check turns into a disabled row instead of propagating.
		 */
		public boolean isEnabled(int position) {
			boolean temp = true;
			try {
				temp = super.isEnabled(position);
			} catch (Exception e) {
				e.printStackTrace();
				temp = false;
			}
			return temp;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return journallist.size();
		}

		/**
		 * Lets SimpleAdapter bind the icon and texts, then sets the name field's width for the
		 * current mode. Checkboxes show only in multiselect mode, ticked from selection. Boxes
		 * that are hidden are also unchecked, so a recycled view carries no old state. The lock
		 * keeps refresh from clearing selection while a row is being drawn.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			lock.lock();
			View v = view;
			try {
				v = super.getView(position, view, parent);
				if (v != null) {
					TextView tv = (TextView) v.findViewById(R.id.TextView01);

					// The width from Helpers depends on whether checkboxes are shown.
					tv.setWidth(Helpers.calcTextfieldWidth(	JournalActivity.this, multiselect));

					if (position >= 0 && position < selection.size()) {
						if (multiselect) {
							if (selection.size() > position) {
								// set the selection checkbox
								if (selection.get(position)) {
									CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
									cb.setVisibility(View.VISIBLE);
									cb.setChecked(true);
								} else {
									CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
									cb.setVisibility(View.VISIBLE);
									cb.setChecked(false);
								}
							}
						} else {
							if (selection.size() > position) {
								CheckBox cb = (CheckBox) v.findViewById(R.id.CheckBox01);
								cb.setVisibility(View.GONE);
								cb.setChecked(false);
							}
						}

					}
				}
			} catch (Exception eee) {
				eee.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalActivity",	"getView - Exception" + eee.getMessage());
			} finally {
				lock.unlock();
			}
			return v;
		}				
	}
}
