/*
 * Builds one display row per contact for an ad hoc conference picker. Each row is a map of STATUS,
 * CONTACTNAME, DEVICESTATUS and DIALIN strings. The constructor also appends a false flag and an
 * empty name per contact to two lists the caller passes in, so entry i of each lines up with
 * contact i when both start empty. Rows are built once and do not follow later changes to the
 * contacts.
 */
package com.telderen.osmc.lists;

import android.app.Activity;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * List of contacts for selection when creating an adhoc conference call
 * 
 *
 */
public class AdhocConfernceList extends ArrayList<HashMap<String, String>>
{
	private RespondingArrayList contacts = null;
	private ArrayList<Object> names = null;
	private ArrayList<Boolean> flags;
	private static final long serialVersionUID = 1L;
	final Lock lock = new ReentrantLock();

	public AdhocConfernceList(Activity context,
			RespondingArrayList contacts, ArrayList<Boolean> flags, ArrayList<Object> names)
	{
		super();
		try
		{
			HashMap<String, String> map;
			this.contacts = contacts;
			this.flags = flags;
			this.names = names;
			// Each element must be a BasicContact64; a failing cast or call ends the loop, keeping
			// the rows and list entries built so far.
			for (int i = 0; i < this.contacts.getCount(); i++)
			{
				map = new HashMap<String, String>();
				map.put("STATUS", PresenceStatus64_Android
						.getIcon(((BasicContact64)this.contacts.elementAtIndex(i)).getPresenceState(),
								LocalUser.getLoggedInUser().getDeploymentMode()));
				map.put("CONTACTNAME", ((BasicContact64)this.contacts.elementAtIndex(i))
						.getDisplayName());
				map
						.put(
								"DEVICESTATUS",
								PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64) this.contacts.elementAtIndex(i))
										.getVoiceDeviceStatus()));
				Vector phoneCommunications = ((BasicContact64)this.contacts.elementAtIndex(i))
						.getPhoneCommunications();
				// DIALIN takes one of two fixed values depending on whether the contact has at
				// least one phone communication; a null vector counts as none.
				if (phoneCommunications != null && phoneCommunications.size() > 0)
					map.put("DIALIN", "2131231182");
				else
					map.put("DIALIN", "2131231181");
				
				// These calls grow the caller's own flags and names lists, since the fields hold
				// the same list objects.
				this.flags.add(false);
				this.add(map);
				this.names.add("");
			}
		}
		catch (Exception ex)
		{
			// Errors are printed and written to the log file, not rethrown, so a failed build
			// still returns a list.
			ex.printStackTrace();
			LogToFile.write(Log.ERROR,
					"AdhocConferenceList-constructor", ex.getMessage());
		}
	}

	public RespondingArrayList getContacts()
	{
		return contacts;
	}


}
