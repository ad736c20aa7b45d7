/*
 * Builds ACTION_VIEW intents for the system call log and for a single contact found by its lookup
 * key.
 */
package com.fennora.osmo;

import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

/**
 * Intents that open the phone's own call log and contact screens.
 */
public class IntentUtils {

	public static Intent createCallLogIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType(CallLog.Calls.CONTENT_TYPE);
		return intent;
	}

	public static Intent createNativeShowContactIntent(String lookupKey) {
		// The lookup key becomes a path segment of the contacts lookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
