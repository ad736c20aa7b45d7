/*
 * Builds display rows for the conference list, each a map with a CONFERENCESTATUS icon name and a
 * CONFERENCENAME. A fixed row for starting an ad hoc conference can be placed first. The object
 * registers as a listener on the source list. On a bulk data update it swaps in the new list and
 * posts the caller's refresh runnable to the UI thread, while single-item add, remove and modify
 * events are ignored. The rows themselves are not rebuilt by these callbacks.
 */
package com.telderen.osmc.lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * List of conference calls for use in the conference list
 * 
 *
 */
public class ConferenceList extends ArrayList<HashMap<String, String>> implements RespondingArrayList.Listener
{
	private RespondingArrayList conferences = null;
	private Activity activity = null;
	private Runnable refreshRunnable;
	private static final long serialVersionUID = 1L;

	public RespondingArrayList getConferences()
	{
		return conferences;
	}

	public ConferenceList(Activity context,
			RespondingArrayList conferences,
			Runnable refreshRunnable, boolean showStartAdhocConference)
	{
		super();
		try
		{
			HashMap<String, String> map;
			this.activity = context;
			this.refreshRunnable = refreshRunnable;
			this.conferences = conferences;
			// From here on, every bulk update of the source list reaches onDataUpdated.
			this.conferences.addListener(this);
			
			// With the start row shown, conference i sits at row i + 1; two conferences give three
			// rows, with row 0 as the start entry.
			if(showStartAdhocConference)
			{
				map = new HashMap<String, String>();
				map.put("CONFERENCESTATUS", "2131231177");
				map.put("CONFERENCENAME", context.getResources().getString(R.string.StartAdhocConference));
				this.add(map);
			}
			for (int i = 0; i < this.conferences.getCount(); i++)
			{
				map = new HashMap<String, String>();
				map.put("CONFERENCESTATUS", VirtualConference_Android.ConferenceStatus.getIconFileName(((VirtualConference)this.conferences.elementAtIndex(i)).getStatus()));
				map.put("CONFERENCENAME", ((VirtualConference)this.conferences.elementAtIndex(i)).getDisplayName());
				this.add(map);
			}
		}
		catch (Exception ex)
		{
			// A failure keeps the rows built so far; the error is logged instead of thrown.
			ex.printStackTrace();
			LogToFile.write(Log.ERROR,
					"ConferenceList-onCreate", ex.getMessage());
		}

	}

	@Override
	public void onDataUpdated(RespondingArrayList items)
	{
		conferences = items;
		// The reference swap still happens when the activity is null; only the refresh is skipped.
		if (activity != null)
		{
			activity.runOnUiThread(refreshRunnable);
		}
	}

	/**
	 * Single-item events trigger no refresh; only onDataUpdated does.
	 */
	@Override
	public void onItemAdded(int index, Object item,
			RespondingArrayList list)
	{
	}

	@Override
	public void onItemRemoved(int index, Object item,
			RespondingArrayList list)
	{
	}

	@Override
	public void onItemModified(int index, Object item,
			RespondingArrayList list)
	{
	}

	/**
	 * Drops the refresh callback and the activity reference, so later updates are ignored.
	 */
	public void cleanRunnable()
	{
		this.refreshRunnable = null;
		this.activity = null;
	}
}
