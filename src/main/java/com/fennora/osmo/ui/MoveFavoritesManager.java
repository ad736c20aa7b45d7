/*
 * Keeps an ordered list of handover devices, oldest first, capped at ten by additions, and
 * persists it as a serialized ArrayList in an app-private file. The constructor loads the file.
 * addHandoverDevice looks the number up in contacts on a background thread; then, on the main
 * thread, it moves or appends the device, evicts the oldest entry when the list is full, and
 * rewrites the file. clearDevices empties the list and saves it, and callers read deviceList
 * directly.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.ContactData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class MoveFavoritesManager {

	/**
	 * Index 0 holds the oldest entry and the end holds the newest; readers holding this reference
	 * see later changes.
	 */
	public final ArrayList<HandoverDevice> deviceList;	
	private static final String DEVICE_STORE_FILENAME = "handoverDeviceList";
	/**
	 * Only addDevice enforces this cap; loadDevices adds every stored entry.
	 */
	private static final int LIST_MAX_SIZE = 10;
	private Context context = null;
		
	public MoveFavoritesManager(Context ctx) {

		context = ctx;
		deviceList = new ArrayList<HandoverDevice>(LIST_MAX_SIZE);
		loadDevices();
	}

	/**
	 * Queries contacts off the main thread and hands the result to addDevice in onPostExecute,
	 * which runs on the main thread, so list changes and saves happen there.
	 */
	private class ContactLookupTask extends AsyncTask {

		private Context context;

		ContactLookupTask (Context ctx) {
			context = ctx;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because addHandoverDevice passes a ContactData[] as the whole varargs
			// array.
			return lookupContact((ContactData [])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			addDevice((ContactData)result);
		}

		protected ContactData lookupContact(ContactData... contactaccuntData)
		{
			ContactData contactData = contactaccuntData[0];
			try {
				Log.d("[MoveFavoritesManager]", "Searching contact info for (" + contactData.phoneNumber + ")...");
				Uri contactRef = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactData.phoneNumber));
				Cursor cursor = context.getContentResolver().query(contactRef, new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE,
						PhoneLookup.LABEL,PhoneLookup.PHOTO_ID, PhoneLookup.CUSTOM_RINGTONE}, null, null, null);

				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							contactData.id = cursor.getLong(0);
							// A name already set on the input is kept; the contact's name only
							// fills an empty one.
							if (TextUtils.isEmpty(contactData.displayName)) {
								contactData.displayName = cursor.getString(1);
							}
							contactData.type = cursor.getInt(2);
							contactData.label = cursor.getString(3);
							contactData.customRingtone = cursor.getString(5);

							Log.d("[MoveFavoritesManager]", "Contact data found - name (" + contactData.displayName + "), type (" + contactData.type + ")");

							if (contactData.type != Phone.TYPE_CUSTOM || !TextUtils.isEmpty(contactData.label)) {
								contactData.label = (String) Phone.getTypeLabel(context.getResources(), contactData.type, contactData.label);
							}

						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			} catch (IllegalArgumentException e) {
				// ignored
			} catch (Exception ex) {
				// Other failures are logged, and the input object is still returned, so addDevice
				// records the number anyway.
				Log.e("[MoveFavoritesManager]", ex.getClass().getSimpleName(), ex);
			}
			return contactData;
		}

		/**
		 * An existing number, matched case-insensitively, is removed and re-added at the end
		 * rather than duplicated. With ten entries and a new number, index 0 is evicted and the
		 * count stays ten; with a known number, its entry is removed first, so nothing is evicted.
		 */
		protected void addDevice(ContactData contact) {
			HandoverDevice dev = new HandoverDevice(contact.phoneNumber, contact.displayName, contact.label);
			int pos = -1;
			for(int i = 0; i < deviceList.size(); i++) {
				if(dev.number.equalsIgnoreCase(deviceList.get(i).number)) {
					Log.d("[MoveFavoritesManager]", "addHandoverDevice() - same device found position = "+i+" newdevice "+dev.number+" devicelist "+deviceList.get(i).number);
          pos = i;
				}
			}			
			if(pos > -1) {
				deviceList.remove(pos);
			}
			
			if(deviceList.size() >= LIST_MAX_SIZE) {
				deviceList.remove(0);
			}
			deviceList.add(dev);
			// Every add rewrites the whole file.
			saveDevices();
		}
	}

	public void addHandoverDevice(String number) {
		Log.d("[MoveFavoritesManager]", "addHandoverDevice() - Number " + number);
		ContactData  contactData = new ContactData();
		contactData.phoneNumber = number;
		// Returns at once; the device appears in deviceList only after the lookup finishes.
		new ContactLookupTask(context).execute(new ContactData[]{contactData});
	}


	/**
	 * Rebuilds deviceList from the file, copying each element into a new HandoverDevice. A missing
	 * or empty file, or a failed readObject, leaves the list empty.
	 */
	private void loadDevices() {
        Log.d("[MoveFavoritesManager]", "readHandoverDevices()");
		deviceList.clear();

		if (hasSavedFile(context, DEVICE_STORE_FILENAME)) {
			ObjectInput objectInput = null;
			try {
				FileInputStream inputStream = context.openFileInput(DEVICE_STORE_FILENAME);
				objectInput = new ObjectInputStream (inputStream);
				ArrayList tmpDeviceList = (ArrayList) objectInput.readObject();
				for (int i=0; i<tmpDeviceList.size(); i++) {
					HandoverDevice nehd = new HandoverDevice(((HandoverDevice)tmpDeviceList.get(i)).number,((HandoverDevice)tmpDeviceList.get(i)).name,((HandoverDevice)tmpDeviceList.get(i)).label);
          deviceList.add(nehd);
				}
			} catch (ClassNotFoundException cex) {
				Log.e("[MoveFavoritesManager]", "ClassNotFound exception " + cex);
			} catch (IOException iex) {
				Log.e("[MoveFavoritesManager]", "IO exception " + iex);
			} finally {
				if (objectInput != null) {
					try {
						objectInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.d("[MoveFavoritesManager]", DEVICE_STORE_FILENAME + " does not exist.");
		}
	}

	private void saveDevices() {
      ObjectOutputStream obstr = null;
       try {
           // MODE_PRIVATE replaces the file's previous contents on each save.
           FileOutputStream outPutStream = context.openFileOutput(DEVICE_STORE_FILENAME, Context.MODE_PRIVATE);
           obstr =  new ObjectOutputStream(outPutStream);
           obstr.writeObject(deviceList);
       } catch (FileNotFoundException fnfex) {
				Log.e("[MoveFavoritesManager]", "File not found exception " + fnfex);
       } catch (IOException iex) {
			iex.printStackTrace();
			Log.e("[MoveFavoritesManager]", "IO exception " + iex);
        } finally {
    		if (obstr != null) {
				try {
					obstr.flush();
					obstr.close();
				} catch (IOException iex) {
					Log.e("[MoveFavoritesManager]", "IO exception " + iex);
				}
    		}
        }
  }

	/**
	 * The saved file then holds a serialized empty list rather than being deleted.
	 */
	void clearDevices() {
		deviceList.clear();
		saveDevices();
	}

	private boolean hasSavedFile(Context ctxt, String filename) {
		File fileStreamPath = ctxt.getFileStreamPath(filename);
		// A zero-length file counts as absent, so loadDevices skips it instead of trying to read
		// it.
		return (fileStreamPath != null && fileStreamPath.exists() && fileStreamPath.length() > 0);
	}
}
