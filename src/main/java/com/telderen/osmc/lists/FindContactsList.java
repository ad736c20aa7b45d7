/*
 * Builds one row per contact, holding only its display name under CONTACTNAME, and listens on the
 * source list. A bulk update or an added item swaps in the reported list and posts the refresh
 * runnable to the UI thread. Removals and modifications are ignored, and the rows are never
 * rebuilt by these callbacks.
 */
package com.telderen.osmc.lists;

import android.app.Activity;

import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * List of contact display names backed by a list of contacts
 * 
 */
public class FindContactsList extends ArrayList<HashMap<String, String>> implements RespondingArrayList.Listener
{
	private RespondingArrayList contacts = null;
	private Activity activity = null;
	private final Runnable refreshRunnable;
	private static final long serialVersionUID = 1L;

	public RespondingArrayList getContacts()
	{
		return contacts;
	}

	public FindContactsList(Activity context,
			RespondingArrayList contacts,
			Runnable refreshRunnable)
	{
		super();
		this.activity = context;
		this.refreshRunnable = refreshRunnable;
		this.contacts = contacts;
		this.contacts.addListener(this);
		for (int i = 0; i < this.contacts.getCount(); i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// Each element must be a BasicContact64; this constructor has no catch, so a failing
			// cast propagates to the caller.
			map.put("CONTACTNAME", ((BasicContact64)this.contacts
					.elementAtIndex(i)).getDisplayName());
			this.add(map);
		}
	}

	@Override
	public void onDataUpdated(RespondingArrayList items)
	{
		contacts = items;
		// activity is used without a null check, so it must be non-null whenever the source list
		// notifies.
		activity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onItemAdded(int index, Object item,
			RespondingArrayList list)
	{
		contacts = list;
		activity.runOnUiThread(refreshRunnable);
	}

	/**
	 * Removals post no refresh and leave the stored list reference unchanged.
	 */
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
}
