/*
 * Looks up a phone number in the device contacts on a background thread and fills a ContactData
 * with the match. doInBackground writes into the object it is given and returns that same object,
 * so a failed or empty lookup hands the input back unchanged. onPostExecute then passes the result
 * to the listener set with setListener, if there is one.
 */
package com.fennora.osmo.phone;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.fennora.osmo.log.Log;

import java.io.IOException;
import java.io.InputStream;

public class ContactDataSearcher extends AsyncTask<ContactData, Void, ContactData> {
	private final Context context;
	private ContactDataListener listener;

	public ContactDataSearcher(Context context) {
		this.context = context;
		listener = null;
	}

	public void setListener(ContactDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected ContactData doInBackground(ContactData... data) {
		final ContactData contactData = data[0];

		try {
			// see if phone number is a contact
			try {
				Log.d("[ContactDataSearcher]",
						"Searching contact info for ("
								+ contactData.phoneNumber + ")...");
				Uri contactUri = Uri.withAppendedPath(
						PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(contactData.phoneNumber));

				Cursor cursor = context.getContentResolver().query(
						contactUri,
						new String[]{PhoneLookup._ID,
								PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE,
								PhoneLookup.LABEL, PhoneLookup.PHOTO_ID,
								PhoneLookup.CUSTOM_RINGTONE}, null, null, null);

				try {
					// pull back contact info
					if (cursor.moveToFirst()) {
						contactData.id = cursor.getLong(0);
						// A name already supplied with the call is kept; the contact's display
						// name only fills an empty one.
						if (TextUtils.isEmpty(contactData.displayName)) {
							contactData.displayName = cursor.getString(1);
						}

						contactData.type = cursor.getInt(2);
						contactData.label = cursor.getString(3);
						contactData.customRingtone = cursor.getString(5);

						Log.d("[ContactDataSearcher]", "Contact data found - name ("
										+ contactData.displayName + "), type ("
										+ contactData.type + ")");

						// map contact type to string
						if (contactData.type != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM
								|| !TextUtils.isEmpty(contactData.label)) {
							contactData.label = (String) ContactsContract.CommonDataKinds.Phone
									.getTypeLabel(context.getResources(),
											contactData.type,
											contactData.label);
						}
						loadContactPhoto(contactData);
					}
				} finally {
					cursor.close();
				}

			} catch (IllegalArgumentException e) {
				// not a valid phone number so ignore
			}
		} catch (Exception e) {
			// Any other failure is logged, and the fields already filled are still returned to the
			// listener.
			Log.e("[ContactDataSearcher]", e.getClass().getSimpleName(), e);
		}

		return contactData;
	}

	@Override
	protected void onPostExecute(ContactData result) {
		if (listener != null) {
			listener.onContactDataChange(result);
		}
	}

	/**
	 * Opens the matched contact's photo by its row id; if there is no photo, photo stays null, and
	 * otherwise the stream is decoded into a Drawable and closed, with any close error ignored.
	 */
	private void loadContactPhoto(final ContactData contactData) {
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
				contactData.id);
		InputStream input = Contacts.openContactPhotoInputStream(
				context.getContentResolver(), contactUri);
		if (input == null) {
			contactData.photo = null;
			Log.d("[ContactDataSearcher]",
					"loadContactPhoto() - photo not found for (" + contactUri
							+ ")");
		} else {
			try {
				contactData.photo = Drawable.createFromStream(input,
						contactUri.toString());
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
			Log.d("[ContactDataSearcher]",
					"loadContactPhoto() - photo found for (" + contactUri + ")");
		}
	}
}
