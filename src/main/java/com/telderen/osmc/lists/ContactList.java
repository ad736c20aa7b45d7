/*
 * Builds display rows for contact lists, each a map of a STATUS icon, CONTACTNAME and a
 * DEVICESTATUS icon. tempContacts holds the contact behind each row, and a flags list holds one
 * boolean per row. In normal mode it keeps contacts from the named group, optionally only those
 * with an instant-messaging id, and listens for changes. In selection mode it lists every contact
 * and flags true the rows whose group matches, without listening. Any listener event swaps in the
 * reported list and posts the refresh runnable to the UI thread; rows are not rebuilt.
 */
package com.telderen.osmc.lists;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * List of contacts for displaying lists of contacts in the application
 * 
 *
 */
@SuppressWarnings("unchecked")
public class ContactList extends ArrayList<HashMap<String, String>> implements RespondingArrayList.Listener
{
	private RespondingArrayList contacts = null;
	/**
	 * Holds the contact behind each row in row order, so row i maps to element i; a contact can
	 * appear more than once.
	 */
	private RespondingArrayList tempContacts = null;
	private Activity activity = null;
	/**
	 * Supplied by the caller; one boolean is appended per row, so it lines up with the rows only
	 * if it starts empty.
	 */
	private ArrayList<Boolean> flags;
	private boolean groupMode = false;
	private Runnable refreshRunnable;
	private static final long serialVersionUID = 1L;
	final Lock lock = new ReentrantLock();
	
	public RespondingArrayList getTempContacts()
	{
		return tempContacts;
	}
	
	public RespondingArrayList getContacts()
	{
		return contacts;
	}


	public ContactList(Activity context,
			RespondingArrayList contacts, String groupName, ArrayList<Boolean> isBroadCast,
			Runnable refreshRunnable, boolean selectionMode, boolean filterForMessaging)
	{
		try
		{
			this.refreshRunnable = refreshRunnable;
			// A new list for each instance, filled only by the constructor.
			tempContacts = new RespondingArrayList();
			this.contacts = contacts;
			flags = isBroadCast;
			// In selection mode no listener is registered, so later changes to the contacts
			// trigger no refresh.
			groupMode = selectionMode;
			this.activity = context;
			if (!groupMode)
				this.contacts.addListener(this);
			Vector contactGroups = new Vector();
			// In normal mode a null groupName adds no rows, leaving the list empty.
			if ((groupName != null) && (!groupMode))
			{
				for (int i = 0; i < this.contacts.getCount(); i++)
				{
					// With filterForMessaging set, contacts without an instant-messaging user id
					// are skipped; otherwise every contact is considered.
					if (!filterForMessaging || !TextUtils.isEmpty(((BasicContact64)this.contacts.elementAtIndex(i)).getInstantMessagingUserId()))
					{
						contactGroups = LocalUser.getLoggedInUser().getGroupsForContact(
							(BasicContact64)this.contacts.elementAtIndex(i));
						// Grouped contacts are matched by group name, ignoring case; ungrouped
						// contacts appear only when groupName is "All Contacts" or "default".
						if (contactGroups.size() > 0)
						{
							for (Enumeration e = contactGroups.elements(); e.hasMoreElements();)
							{
								ContactGroup64 input = (ContactGroup64) e.nextElement();
	
								// One row is added for each of the contact's groups that matches,
								// so a contact with two matching groups yields two rows.
								if (input.getName().equalsIgnoreCase(groupName))
								{
									HashMap<String, String> map = new HashMap<String, String>();
									// When isFeatureEnabled(5) is false, both icons are built from
									// 0 instead of the contact's presence state and voice device
									// status.
									if (LocalUser.getLoggedInUser().isFeatureEnabled(5) == false)
									{
										map.put("STATUS", PresenceStatus64_Android
												.getIcon(0, LocalUser.getLoggedInUser()
														.getDeploymentMode()));
										map.put("CONTACTNAME", ((BasicContact64)this.contacts
												.elementAtIndex(i)).getDisplayName());
										map
												.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
														.getIcon(0));
										// tempContacts, flags and rows are appended together in
										// this order, so the three stay in step.
										tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
										this.flags.add(false);
										this.add(map);
									}
									else
									{
										map.put("STATUS",PresenceStatus64_Android
												.getIcon(((BasicContact64)this.contacts
														.elementAtIndex(i)).getPresenceState(),
														LocalUser.getLoggedInUser().getDeploymentMode()));
										map.put("CONTACTNAME", ((BasicContact64)this.contacts
												.elementAtIndex(i)).getDisplayName());
										map
												.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
														.getIcon(((BasicContact64) this.contacts
																.elementAtIndex(i))
																.getVoiceDeviceStatus()));
										tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
										this.flags.add(false);
										this.add(map);
									}
								}
							}
						}
						else if (groupName.equalsIgnoreCase("All Contacts"))
						{
							HashMap<String, String> map = new HashMap<String, String>();
							// Same feature check as for grouped contacts; only the icon inputs
							// differ between the branches.
							if (LocalUser.getLoggedInUser().isFeatureEnabled(5) == false)
							{
								map.put("STATUS",PresenceStatus64_Android
										.getIcon(0, LocalUser.getLoggedInUser().getDeploymentMode()));
								map.put("CONTACTNAME", ((BasicContact64)this.contacts
										.elementAtIndex(i)).getDisplayName());
								map.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
										.getIcon(0));
								tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
								this.flags.add(false);
								this.add(map);
							}
							else
							{
								map.put("STATUS",PresenceStatus64_Android
										.getIcon(((BasicContact64)this.contacts
												.elementAtIndex(i)).getPresenceState(),
												LocalUser.getLoggedInUser().getDeploymentMode()));
								map.put("CONTACTNAME", ((BasicContact64)this.contacts
										.elementAtIndex(i)).getDisplayName());
								map
										.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
												.getIcon(((BasicContact64) this.contacts
														.elementAtIndex(i))
														.getVoiceDeviceStatus()));
								tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
								this.flags.add(false);
								this.add(map);
							}
						}
						else if (groupName.equalsIgnoreCase("default"))
						{
							// The "default" branch always uses the contact's own presence and
							// device status, with no feature check.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("STATUS", PresenceStatus64_Android
									.getIcon(((BasicContact64)this.contacts.elementAtIndex(i))
											.getPresenceState(), LocalUser.getLoggedInUser()
											.getDeploymentMode()));
							map.put("CONTACTNAME", ((BasicContact64)this.contacts
									.elementAtIndex(i)).getDisplayName());
							map.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
									.getIcon(((BasicContact64) this.contacts.elementAtIndex(i))
											.getVoiceDeviceStatus()));
							tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
							this.flags.add(false);
							this.add(map);
						}
					}
				}
			}
			else if (groupMode)
			{
				// Selection mode gives one row per group a contact belongs to, or one row if it
				// has none. A contact in groups A and B, viewed for B, gives two rows flagged
				// false then true.
				for (int i = 0; i < this.contacts.getCount(); i++)
				{
					contactGroups = LocalUser.getLoggedInUser().getGroupsForContact(
							(BasicContact64)this.contacts.elementAtIndex(i));
					if (contactGroups.size() > 0)
					{
						for (Enumeration e = contactGroups.elements(); e.hasMoreElements();)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							ContactGroup64 input = (ContactGroup64) e.nextElement();

							if (input.getName().equalsIgnoreCase(groupName))
							{
								map.put("STATUS", PresenceStatus64_Android
										.getIcon(((BasicContact64)this.contacts.elementAtIndex(i))
												.getPresenceState(), LocalUser.getLoggedInUser()
												.getDeploymentMode()));
								map.put("CONTACTNAME", ((BasicContact64)this.contacts
										.elementAtIndex(i)).getDisplayName());
								map.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
										.getIcon(((BasicContact64) this.contacts.elementAtIndex(i))
												.getVoiceDeviceStatus()));
								tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
								// The flag is true only for the row whose group name matches
								// groupName, ignoring case.
								this.flags.add(true);
								this.add(map);
							}
							else
							{
								map.put("STATUS", PresenceStatus64_Android
										.getIcon(((BasicContact64)this.contacts.elementAtIndex(i))
												.getPresenceState(), LocalUser.getLoggedInUser()
												.getDeploymentMode()));
								map.put("CONTACTNAME", ((BasicContact64)this.contacts
										.elementAtIndex(i)).getDisplayName());
								map.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
										.getIcon(((BasicContact64) this.contacts.elementAtIndex(i))
												.getVoiceDeviceStatus()));
								tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
								this.flags.add(false);
								this.add(map);
							}
						}
					}
					else
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("STATUS", PresenceStatus64_Android
								.getIcon(((BasicContact64)this.contacts.elementAtIndex(i))
										.getPresenceState(), LocalUser.getLoggedInUser()
										.getDeploymentMode()));
						map.put("CONTACTNAME", ((BasicContact64)this.contacts
								.elementAtIndex(i)).getDisplayName());
						map.put("DEVICESTATUS", PresenceMediaStatus64_Android.MediaStatus
								.getIcon(((BasicContact64) this.contacts.elementAtIndex(i))
										.getVoiceDeviceStatus()));
						tempContacts.add((BasicContact64)this.contacts.elementAtIndex(i));
						// Ungrouped contacts are flagged true only when the target group is
						// "default", ignoring case.
						if (groupName.equalsIgnoreCase("default"))
							this.flags.add(true);
						else
							this.flags.add(false);
						this.add(map);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// A failure keeps the rows, tempContacts and flags built so far; the error is logged,
			// not rethrown.
			ex.printStackTrace();
			LogToFile.write(Log.ERROR,
					"ContactList-Constructor", ex.getMessage());
		}
	}

	@Override
	public void onDataUpdated(RespondingArrayList items)
	{
		// Every listener event replaces the contacts reference with the list it reports and posts
		// refreshRunnable; tempContacts and the rows are left as they are.
		contacts = items;
		// activity is used without a null check, so it must be set whenever the source list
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

	@Override
	public void onItemRemoved(int index, Object item,
			RespondingArrayList list)
	{
		contacts = list;
		activity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onItemModified(int index, Object item,
			RespondingArrayList list)
	{
		contacts = list;
		activity.runOnUiThread(refreshRunnable);
	}
}
