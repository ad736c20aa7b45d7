/*
 * Turns the JournalRecord entries of a RespondingArrayList into display rows keyed "png1", "name",
 * "date" and "time". It resolves a caller name for each record and formats the creation timestamp
 * with the activity's date and time formats. Rows are built once, in the constructor. As a
 * listener, the add, remove and data-updated callbacks store the sender and post the refresh
 * Runnable to the UI thread, while modification notifications change nothing. cleanRunnable clears
 * that Runnable.
 */
package com.telderen.osmc.lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.fragments.JournalFragment;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.webservice.journal.JournalRecord_Android;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JournalList extends ArrayList<HashMap<String,String>> implements RespondingArrayList.Listener
{
	private static final long serialVersionUID = 1L;
	private RespondingArrayList journal = null;
	private Activity activity = null;
	private Runnable refreshRunnable;
	
	public RespondingArrayList getJournal()
	{
		return journal;
	}
	
	public JournalList(Activity activity,RespondingArrayList journal,ArrayList<Boolean> checkboxList,Runnable refreshRunnable)
	{
		this.activity = activity;
		this.journal = journal;
		this.refreshRunnable = refreshRunnable;
		// The contains check keeps this instance from being registered twice on the same journal.
		if(!this.journal.getListener().contains(this))
			this.journal.addListener(this);
		JournalRecord cJournalRecord;
		HashMap<String,String> journalElement;
		for(int i = 0;i < this.journal.getCount();i++)
		{
			// Elements that are not JournalRecord are skipped, so a row's position in this list
			// can differ from its record's index in the journal.
			if(this.journal.elementAtIndex(i) instanceof JournalRecord)
			{
				cJournalRecord = (JournalRecord)this.journal.elementAtIndex(i);
				journalElement = new HashMap<String, String>();
				journalElement.put("png1",JournalRecord_Android.RecordType.getIconFileName(cJournalRecord.getRecordType()));
				// The name starts as the unknown-address text. A display name of "?" falls back to
				// a contacts lookup on the remote address, and then to the raw address if the
				// lookup gives null. "$conference$" becomes the localized conference text. Any
				// exception leaves caller at the last value assigned before it was thrown.
				String caller = activity.getResources().getString(R.string.UnknownAddress);
				try
				{
					caller = cJournalRecord.getDisplayName(LocalUser.getLoggedInUser(),null);
					if (caller.equalsIgnoreCase("?"))
					{
						caller = JournalFragment.contactsLookup(cJournalRecord.getRemoteAddress());
						if (caller == null)
						{
							caller = cJournalRecord.getRemoteAddress();
						}
					}
					if(caller.equalsIgnoreCase("$conference$"))
						caller = activity.getResources().getString(R.string.Conference);
				}
				catch(Exception ex)
					{}
				// These initial strings stay in the row whenever wrapping, converting or
				// formatting the timestamp throws; the error is printed and logged instead.
				String date = "13.4.2003";
				String time = "20:45";
				try
				{
					JournalRecord_Android androidRecord = new JournalRecord_Android(cJournalRecord);
					// Date(long) treats the timestamp as milliseconds since the epoch.
					Date cDate = new Date(androidRecord.getCreatedTimeStamp());
					DateFormat formatDate = android.text.format.DateFormat.getMediumDateFormat(activity);
					DateFormat formatTime = android.text.format.DateFormat.getTimeFormat(activity);
					date = formatDate.format(cDate);
					time = formatTime.format(cDate);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					LogToFile.write(Log.ERROR, "JournalList-Constructor", e.getMessage());
				}
				journalElement.put("name",caller);
				journalElement.put("date", date);
				journalElement.put("time", time);
				this.add(journalElement);
			}
		}
	}
	public void onDataUpdated(RespondingArrayList sender)
	{
		try
		{
			this.journal = sender;
			activity.runOnUiThread(refreshRunnable);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void onItemAdded(int location, Object value,RespondingArrayList sender)
	{
		try
		{
			this.journal = sender;
			activity.runOnUiThread(refreshRunnable);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			LogToFile.write(Log.DEBUG, "JournalList ItemAdded", ex.getMessage());
		}
	}

	@Override
	public void onItemModified(int location, Object value, RespondingArrayList sender)
	{}

	@Override
	public void onItemRemoved(int location, Object value, RespondingArrayList sender)
	{
		try
		{
			this.journal = sender;
			LogToFile.write(Log.DEBUG, "JournalList ItemRemoved", "item" + location + " removed successfully");
			activity.runOnUiThread(refreshRunnable);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * Clears the Runnable that the listener callbacks post; this list stays registered as a
	 * listener on the journal.
	 */
	public void cleanRunnable()
	{
		refreshRunnable = null;
	}
}
