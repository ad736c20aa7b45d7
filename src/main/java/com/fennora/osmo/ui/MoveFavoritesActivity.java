/*
 * Shows the stored handover devices as a tappable list, newest first, and turns a tap into an
 * outgoing call broadcast. refreshDeviceRows takes the device list from the running OsmoService's
 * manager when the service is on, or otherwise from a MoveFavoritesManager that reads its saved
 * file. It then builds one Row per device, with a contact photo found through lookupContact. The
 * clear menu item empties that same source and rebuilds the rows. A receiver registered in
 * onCreate and unregistered in onDestroy listens for the call-unavailable and handover actions,
 * and onDestroy also resets the service's handoverToAnyDn flag.
 */
package com.fennora.osmo.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.ContactData;
import com.fennora.osmo.phone.OsmoUriActivity;
import com.fennora.osmo.phone.OutgoingCallReceiver;

import java.io.InputStream;
import java.util.ArrayList;

public class MoveFavoritesActivity extends AppActivity {

	private TableLayout deviceTable;
	private DeviceSwitchReceiver deviceReceiver;
	/**
	 * Width in pixels of the default display, read once in onCreate and used to size each row's
	 * text column.
	 */
	private int screenWidth;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.move_favorites);

		deviceTable = (TableLayout) findViewById(R.id.tableLayout1);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		emptyView = (TextView)findViewById(R.id.move_empty_message);
		setTitle(R.string.move_history);
		// Must run after deviceTable and emptyView are looked up, since refreshDeviceRows uses
		// both.
		refreshDeviceRows();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
		filter.addAction("com.fennora.osmo.action.HANDOVER");

		deviceReceiver = new DeviceSwitchReceiver(this);
		// Because a permission is passed here, only senders holding that permission can deliver
		// these two actions to the receiver.
		registerReceiver(deviceReceiver, filter, "com.fennora.osmo.permission.OSMO_INTERNAL", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("[MoveFavoritesActivity]", "onDestroy()");
		// Resets this flag on the service's sip object every time the screen is destroyed,
		// whatever its current value.
		OsmoService.sip.handoverToAnyDn = false;

		if (deviceReceiver != null) {
			// Pairs with the registerReceiver call in onCreate and is skipped if that call was
			// never reached.
			unregisterReceiver(deviceReceiver);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean enabled = super.onCreateOptionsMenu(menu);
		// onOptionsItemSelected checks for item id 1 to clear the list.
		menu.add(0, 1, 0,  R.string.move_clear_entries).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return enabled;
	}

	/**
	 * A clickable table row whose tap calls the number shown in it; onClick depends on the child
	 * layout that refreshDeviceRows builds.
	 */
	public class Row extends TableRow implements View.OnClickListener
	{

		final MoveFavoritesActivity activity;

		public Row(Context context) {
			super(context);
			setOnClickListener(this);
			// The cast requires every Row to be created with a MoveFavoritesActivity as its
			// context, which refreshDeviceRows does.
			activity = (MoveFavoritesActivity) context;

		}


		@Override
		public void onClick(View v) {

			//Auslesen des Klicktextes
			TextView remoteNumber = (TextView)((LinearLayout)((TableRow)this).getChildAt(1)).getChildAt(0);
			// The number is read from child 1 (the names column) and then its child 0 (the number
			// TextView). The add order in refreshDeviceRows must therefore stay photo, then names,
			// with the number first.
			String number = remoteNumber.getText().toString();
			Log.d("[MoveFavoritesActivity]", "onclick() number = " + number);
			if (!TextUtils.isEmpty(number)) {
				//Starten von Receiver	
				if (number.lastIndexOf('@') > -1) {
					// An address containing '@' is normalized and sent with the mailto action and
					// the original-URI extra instead of as a plain number.
					number = OsmoUriActivity.normalizeUri(number);

					Intent i = new Intent(activity,OutgoingCallReceiver.class).setAction("mailto").putExtra("android.phone.extra.ORIGINAL_URI", number);
					activity.sendBroadcast(i);
				} else {
					Intent i = new Intent(activity,OutgoingCallReceiver.class);
					i.setAction("com.fennora.osmo.action.NEW_CALL");
					i.putExtra("Address", number);
					// A plain number goes to the same receiver as a NEW_CALL action, with the
					// number in the Address extra.
					sendBroadcast(i); 
				}

			}

		}		

	}

	private void refreshDeviceRows(){
		Log.d("[MoveFavoritesActivity]", "getHandoverDevices() - enter");
		ArrayList<HandoverDevice> lDeviceList;
		// Clearing first makes every call a full rebuild, so repeated refreshes never duplicate
		// rows.
		deviceTable.removeAllViews();

		// When the service is running, its manager's list is used directly; otherwise a new
		// manager reads the list back from its saved file.
		if(OsmoService.isOn()) {
			lDeviceList = OsmoService.sip.moveFavorites.deviceList;
		} else {
			MoveFavoritesManager mfm = new MoveFavoritesManager(getApplicationContext());
			lDeviceList =  mfm.deviceList;
		}

		if (lDeviceList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		for(int i=0;i<lDeviceList.size();i++)
		{
			Log.d("[MoveFavoritesActivity]", "Type = " + lDeviceList.get(i).name  + " Number = " + lDeviceList.get(i).number);
			Row tblrow = new Row(this);

			tblrow.setBackgroundResource(R.drawable.row_selector);

			TableRow tableRow = new TableRow(this);
			TextView phoneNumber = new TextView(this);

			TextView labelTextView = new TextView(this);

			TextView phoneName =  new TextView(this);
			ImageView photo = new ImageView(this);

			// The contacts query runs on the UI thread once per row; lookupContact returns a
			// ContactData even when no contact matches.
			ContactData contact = new ContactData(lookupContact(lDeviceList.get(i).number));


			// This second row is a coloured strip at least 2 pixels high that separates the device
			// rows.
			tableRow.setMinimumHeight(2);
			tableRow.setBackgroundResource(R.color.dialpad_grid);

			phoneNumber.setText(lDeviceList.get(i).number);
			phoneNumber.setTextSize(20);
			phoneNumber.setHorizontalFadingEdgeEnabled(true);
			phoneNumber.setFadingEdgeLength(15);
			phoneNumber.setHorizontallyScrolling(true);

			phoneName.setText(lDeviceList.get(i).name);
			phoneName.setTextSize(15);
			phoneName.setSingleLine();

			labelTextView.setText(lDeviceList.get(i).label);
			labelTextView.setTextSize(15);
			labelTextView.setPadding(10, 0, 0, 0);
			labelTextView.setSingleLine();


			//Einsetzen des Fotos
			if (contact.photo != null)
				photo.setImageDrawable(contact.photo);
			else 
				photo.setImageResource(R.drawable.picture_unknown);


			LinearLayout names = new LinearLayout(this);
			LinearLayout number_name = new LinearLayout(this);
			names.setOrientation(LinearLayout.VERTICAL);
			number_name.setOrientation(LinearLayout.HORIZONTAL);

			number_name.addView(phoneName);
			number_name.addView(labelTextView);

			names.addView(phoneNumber);
			names.addView(number_name);


			names.setPadding(5, 0, 0, 0);

			tblrow.addView(photo);
			tblrow.addView(names);

			//Einstellen der Breite und Höhe 
			photo.getLayoutParams().height = (int) (45 * getResources().getDisplayMetrics().density);
			// These lines run after addView because the views only get layout params once they are
			// added to the row. The photo is 45dp square, and the names column gets the remaining
			// width; for example, density 2.0 gives a 90px photo and, on a 1080px screen, a 990px
			// column.
			photo.getLayoutParams().width = (int) (45 * getResources().getDisplayMetrics().density);
			photo.setPadding(0, 5, 0, 5);

			//Einstellen der Namensbreite
			names.getLayoutParams().width = screenWidth -  (int) (45 * getResources().getDisplayMetrics().density);

			tblrow.setPadding(0, 4, 0, 4);

			// Each device row goes to index 0 and its separator to index 1, so later list entries
			// appear above earlier ones. For [A, B], the table ends as B, separator, A, separator.
			deviceTable.addView(tblrow,0);
			deviceTable.addView(tableRow,1);
		}

	}

	/**
	 * Fills a ContactData for the number from the first PhoneLookup match: id, name, type, label,
	 * ringtone and photo. Failures are caught, so the result always carries at least the phone
	 * number.
	 */
	private ContactData lookupContact(String number)
	{
		ContactData contactData = new ContactData();
		contactData.phoneNumber = number;
		try {
			Log.d("[MoveFavoritesActivity]", "Searching contact info for (" + contactData.phoneNumber + ")...");
			Uri contactRef = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactData.phoneNumber));
			Cursor cursor = getContentResolver().query(contactRef, new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE,
					PhoneLookup.LABEL,PhoneLookup.PHOTO_ID, PhoneLookup.CUSTOM_RINGTONE}, null, null, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						contactData.id = cursor.getLong(0);
						if (contactData.displayName == null || contactData.displayName.equals("")) {
							contactData.displayName = cursor.getString(1);
						}
						contactData.type = cursor.getInt(2);
						contactData.label = cursor.getString(3);
						contactData.customRingtone = cursor.getString(5);

						Log.d("[MoveFavoritesActivity]", "Contact data found - name (" + contactData.displayName + "), type (" + contactData.type + ")");

						// Turns the type into readable label text, except for a custom type with
						// an empty label.
						if (contactData.type != Phone.TYPE_CUSTOM || !TextUtils.isEmpty(contactData.label)) {
							contactData.label = (String) Phone.getTypeLabel(getResources(), contactData.type, contactData.label);
						}						

						Uri photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactData.id);

						// The photo is read by contact id; a null stream means the contact has no
						// photo.
						InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),photoUri);

						if (is == null) {
							contactData.photo = null;
							Log.d("[MoveFavoritesActivity]", "loadContactPhoto() - photo not found for (" + photoUri + ")");
						} else {
							try {
								contactData.photo = Drawable.createFromStream(is, photoUri.toString());
							} finally {
								// The stream is closed even if decoding throws.
								is.close();
							}
							Log.d("[MoveFavoritesActivity]", "loadContactPhoto() - photo found for (" + photoUri + ")");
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
			// Any other failure is logged, and the partly filled ContactData is still returned.
			Log.e("[MoveFavoritesActivity]", ex.getClass().getSimpleName(), ex);
		}
		return contactData;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean enabled = super.onOptionsItemSelected(item);
		// Handle item selection
		switch (item.getItemId()) {
		// Clears whichever list refreshDeviceRows reads, the service's or the saved file's, then
		// rebuilds the table so the empty message shows.
		case 1:		
			if(OsmoService.isOn()) {
				OsmoService.sip.moveFavorites.clearDevices();				
				refreshDeviceRows();
			} else {			
				MoveFavoritesManager mfm = new MoveFavoritesManager(getApplicationContext());
				mfm.clearDevices();
				refreshDeviceRows();					
			}		
			break;		
		default:
			break;
		}
		return enabled;
	}

}
