/*
 * Builds the rows for a group list view as string maps keyed "png" and "GROUPNAME". The rows are a
 * fixed all-contacts row, then one row per ContactGroup64 in the supplied RespondingArrayList,
 * then a phone address book row, and a find-contacts row if requested. All rows are built once, in
 * the constructor. As a listener on that RespondingArrayList, each change notification only stores
 * the sender and posts the refresh Runnable to the activity's UI thread; the rows themselves are
 * not rebuilt here.
 */
package com.telderen.osmc.lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupList extends ArrayList<Map<String,String>> implements RespondingArrayList.Listener
{
	private static final long serialVersionUID = 1L;
	private Activity activity = null;
	private RespondingArrayList groups;
	private final Runnable refreshRunnable;
	
	public RespondingArrayList getGroups()
	{
		return groups;
	}
	
	public GroupList(Activity activity, RespondingArrayList groups, Runnable refreshRunnable, boolean addFindContactsGroup)
	{
		this.activity = activity;
		this.groups = groups;
		// Registration happens before any row is built, so this list receives notifications from
		// the end of construction on.
		this.groups.addListener(this);
		this.refreshRunnable = refreshRunnable;
		Map<String, String> currentGroupElement;
		ContactGroup64 contactGroup;
		currentGroupElement = new HashMap<String, String>();
		currentGroupElement.put("png", "2131231170");
		currentGroupElement.put("GROUPNAME",activity.getResources().getString(R.string.AllContacts));
		this.add(currentGroupElement);
		// With an empty group list only the fixed rows exist: two, or three when
		// addFindContactsGroup is true. Each element is cast to ContactGroup64, so any other
		// element type throws ClassCastException out of the constructor.
		if(this.groups.getCount() > 0)
			{
				for(int i = 0;i < this.groups.getCount();i++)
				{
					currentGroupElement = new HashMap<String, String>();
					contactGroup = (ContactGroup64) this.groups.elementAtIndex(i);
					currentGroupElement = new HashMap<String, String>();
					currentGroupElement.put("png", "2131231169");
					currentGroupElement.put("GROUPNAME", contactGroup.getName());
					this.add(currentGroupElement);
				}
			}
		
		currentGroupElement = new HashMap<String, String>();
		currentGroupElement.put("png", "2131231186");
		currentGroupElement.put("GROUPNAME", activity.getResources().getString(R.string.PhoneAddressBook));
		this.add(currentGroupElement);
		if (addFindContactsGroup)
		{
			currentGroupElement = new HashMap<String, String>();
			currentGroupElement.put("png", "2131231191");
			currentGroupElement.put("GROUPNAME", activity.getResources().getString(R.string.FindContactListTab));
			this.add(currentGroupElement);
		}
        LogToFile.write(Log.INFO, "GroupFragment", "GroupList created successfully");
	}
	/**
	 * All four listener callbacks do the same thing: keep the sender as the new groups reference
	 * and post refreshRunnable with runOnUiThread, so the refresh runs on the UI thread whichever
	 * thread sends the notification.
	 */
	public void onItemAdded(int location, Object value,RespondingArrayList sender)
	{
		this.groups = sender;
		activity.runOnUiThread(refreshRunnable);
	}
	public void onItemRemoved(int location, Object value,RespondingArrayList sender)
	{
		this.groups = sender;
		activity.runOnUiThread(refreshRunnable);
	}
	public void onItemModified(int location, Object value,RespondingArrayList sender)
	{
		this.groups = sender;
		activity.runOnUiThread(refreshRunnable);
	}
	public void onDataUpdated(RespondingArrayList sender)
	{
		this.groups = sender;
		activity.runOnUiThread(refreshRunnable);
	}
}
