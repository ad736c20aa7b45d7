/*
 * Shows the logged-in user's contacts as a checkable list and starts an ad hoc conference with the
 * checked ones, one phone per contact. The checkedStates and dialinList lists are shared with the
 * AdhocConfernceList row source. onListItemClick toggles a check. refreshItems rebuilds each row's
 * map from presence and the dial-in entry, and ContactAdapter binds those maps to cached row
 * views. A long-press on a checked row with an empty dial-in entry records the position and
 * contact in static fields and opens SelectCalloutNumberDialog; that dialog's result triggers a
 * refresh. The startConference menu item collects the checked contacts and phones and hands them
 * to LocalUser.
 */
package com.telderen.osmc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.base.AppListActivity;
import com.telderen.osmc.dialogs.SelectCalloutNumberDialog;
import com.telderen.osmc.lists.AdhocConfernceList;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Phone64;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdhocConferenceActivity extends AppListActivity {
	/**
	 * Held by ContactAdapter.getView while binding and by onListItemClick while it changes
	 * checkedStates and dialinList.
	 */
	private final Lock lock = new ReentrantLock();

	private ContactAdapter adapter;
	private AdhocConfernceList contactList;

	private LocalUser localUser = null;
	/**
	 * Filled in onOptionsItemSelected, alongside selectedPhones, from the checked rows just before
	 * the conference is started.
	 */
	private Vector<BasicContact64> selectedContacts=null;
	private Vector<Phone64> selectedPhones=null;

	// Dialin number list for adhoc Conference
	private static ArrayList<Object> dialinList = null;

	// Dialin number selected contact position
	private static int longClickPosition = -1;
	/**
	 * Set on long-press to the contact at longClickPosition, and read back through getContact.
	 */
	private static BasicContact64 contact = null;

	// CheckedStates of contacts for adhoc Conference
	private ArrayList<Boolean> checkedStates;

	/**
	 * Replaces the static list wholesale; onCreate assigns a fresh empty list, so a list set
	 * before onCreate runs is discarded.
	 */
	public static void setDialin(final ArrayList<Object> dialinList) {
		AdhocConferenceActivity.dialinList = dialinList;
	}

	public static ArrayList<Object> getDialin() {
		return dialinList;
	}

	/**
	 * Stays -1 until a context menu has been opened on a row.
	 */
	public static int getLongClickposition() {
		return longClickPosition;
	}

	public static BasicContact64 getContact() {
		return contact;
	}

	/**
	 * Rebuilds row maps from the user's current contact list, then tells the adapter to redraw; on
	 * any exception the rows keep their previous content.
	 */
	private void updateDisplay() {
		try {
			refreshItems(this.localUser.getContactList());
			adapter.notifyDataSetChanged();
		} catch (final Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "AdhocConferenceActivity-updateDisplay",
					e.getMessage());
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                final Handler mHandler = new Handler();

		// New lists on every creation, so check and dial-in state from an earlier instance of this
		// screen does not carry over.
		checkedStates = new ArrayList<Boolean>();
		dialinList = new ArrayList<Object>();

		try {
            setContentView(R.layout.toolbar_list);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
			LogToFile.write(Log.INFO, "AdhocConferenceActivity",
					"create AdhocConference Activity");

			LocalUser.setPreviousOperationError(false);

			localUser = LocalUser.getLoggedInUser();
            this.selectedContacts = new Vector<BasicContact64>();
            this.selectedPhones = new Vector<Phone64>();

			this.setTitle(R.string.CreateConference);

			// The row source receives the very same checkedStates and dialinList objects this
			// activity later mutates.
			this.contactList = new AdhocConfernceList(this, LocalUser
					.getLoggedInUser().getContactList(), checkedStates,
					this.dialinList);

			// Four keys but five view ids: the fifth id, the checkbox, has no map key and is
			// filled from checkedStates in bindView.
			adapter = new ContactAdapter(this, contactList,
					R.layout.adhoc_conference_layout, new String[] { "STATUS",
							"CONTACTNAME", "DEVICESTATUS", "DIALIN" },
					new int[] { R.id.ImageView01, R.id.TextView01,
							R.id.ImageView02, R.id.ImageView03, R.id.CheckBox01});

			this.setListAdapter(adapter);

			// The Handler was created in onCreate on the main thread, so work WebService posts to
			// it runs on the UI thread.
			WebService.mHandler = mHandler;
			LocalUser.setGroupactivity(this);
			LocalUser.setmCreateError(errorRunnable);
			// single choice mode for the list view
			this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			registerForContextMenu(this.getListView());

			LogToFile.write(Log.INFO, "AdhocConferenceActivity",
					"AdhocConference created");
		} catch (final Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "Exception", e.getMessage());
		}
	}

	private final Runnable updateDisplayRunnable = new Runnable() {
		@Override
		public void run() {
			updateDisplay();
		}
	};

	/**
	 * Forwards the message of the user's stored error to OsmoEngine.errorResponse; when there is
	 * no stored error nothing is shown.
	 */
	private final Runnable errorRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (localUser.getError() != null) {
					OsmoEngine.errorResponse(localUser.getError().getMessage());
				}
			} catch (final Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "AdhocConferenceActivity-createAlert",
						e.getMessage());
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogToFile.write(Log.INFO, "AdhocConferenceActivity", "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();

		LogToFile.write(Log.INFO, "AdhocConferenceActivity", "onResume");
		// The reference of local user lost
		if (LocalUser.getLoggedInUser() == null) {
			LogToFile.write(Log.WARN, "AdhocConferenceActivity",
					"reference of local user lost");

			// finish() does not return from this method, so the flag below is still cleared even
			// when the screen is closing.
			finish();
		}

		LocalUser.setPreviousOperationError(false);
	}

	private static final int SELECT_CALLOUT_NUMBER = 2;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The refresh runs for this request code whatever resultCode is, so a cancelled dialog
		// also redraws the list.
		switch (requestCode) {
		case SELECT_CALLOUT_NUMBER:
			runOnUiThread(updateDisplayRunnable);
			break;
		}

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// This method adds no menu items itself; the long-press is used only to record the row and
		// launch the callout number dialog.
		super.onCreateContextMenu(menu, v, menuInfo);

		try {
			longClickPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

			// Only a checked row whose dial-in entry matches the "" literal opens the dialog.
			// Unchecked rows and rows already holding a phone are ignored.
			if (checkedStates.get(longClickPosition)) {
				if (dialinList.get(longClickPosition) instanceof String
						&& dialinList.get(longClickPosition) == "") {

					contact = (BasicContact64) this.localUser.getContactList()
							.elementAtIndex(
									(int) ((AdapterView.AdapterContextMenuInfo) menuInfo).position);

					if (contact != null && longClickPosition >= 0) {
						final Intent intent = new Intent(this,
								SelectCalloutNumberDialog.class);
						// The request code routes the dialog's result to onActivityResult, which
						// refreshes the rows.
						startActivityForResult(intent, SELECT_CALLOUT_NUMBER);
					}
				}
			}
		} catch (final Exception e) {
			LogToFile.write(Log.ERROR, "AdhocConferenceActivity", "CONTEXTMENU:"
					+ e.getMessage());
		}

	}

	/**
	 * SimpleAdapter whose getView binds rows by hand. Each row view's child views are cached in a
	 * WeakHashMap keyed by the row view, so an entry can go once its view is collected.
	 */
	private class ContactAdapter extends SimpleAdapter {

		private final List<? extends Map<String, ?>> items;
		private final int[] viewIds;

		private final WeakHashMap<View, View[]> viewCache;

		public ContactAdapter(final Context context,
				final List<? extends Map<String, ?>> data, final int resource,
				final String[] from, final int[] to) {
			super(context, data, resource, from, to);

			items = data;

			viewIds = to;

			viewCache = new WeakHashMap<View, View[]>();
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * Disabling list items if position is out of contact list size.
		 */
		@Override
		public boolean isEnabled(final int position) {
			// Rows at or beyond contactList.size() are disabled; for example with 3 contacts,
			// position 3 cannot be clicked.
			return position < contactList.size() ? true : false;
		}

		/**
		 * Index i of the cached holder matches viewIds: 0 presence icon, 1 name, 2 device status
		 * icon, 3 dial-in icon, 4 checkbox. The icon values are stored as strings in the row map
		 * and parsed into image resource ids here. A null holder entry throws, and the catch logs
		 * it, leaving the row partly bound.
		 */
		private void bindView(final int position, final View view) {
			try {

				if (items.get(position) != null) {

					final View[] viewHolder = viewCache.get(view);
					final int len = viewIds.length;
					for (int i = 0; i < len; i++) {
						final View v = viewHolder[i];
						if (v == null) {
							throw new IllegalStateException(
									"Illegal State Exception cant be bound by this Adapter");
						}
						// Setting entry and object
						if (i == 0 && v instanceof ImageView) {
							((ImageView) v).setImageResource(Integer
									.parseInt(items.get(position).get("STATUS")
											.toString()));
						} else if (i == 1 && v instanceof TextView) {
							((TextView) v).setText(items.get(position).get(
									"CONTACTNAME").toString());
						} else if (i == 2 && v instanceof ImageView) {
							((ImageView) v)
									.setImageResource(Integer.parseInt(items
											.get(position)
											.get("DEVICESTATUS").toString()));
						} else if (i == 3 && v instanceof ImageView) {
							((ImageView) v).setImageResource(Integer
									.parseInt(items.get(position).get("DIALIN")
											.toString()));
						} else if (i == 4 && v instanceof CheckBox) {

							// The checkbox mirrors checkedStates. For an out-of-range position
							// only the else branch runs: position -1 with 3 states gives 3 > -1,
							// so the box is unchecked; position 5 with 3 states leaves the
							// recycled box as it was.
							if (position >= 0
									&& position < checkedStates.size()) {
								if (checkedStates.size() > position) {
									if (checkedStates.get(position)
											.booleanValue()) {
										((CheckBox) v).setChecked(true);
									} else {
										((CheckBox) v).setChecked(false);
									}
								}
							} else {
								if (checkedStates.size() > position) {
									((CheckBox) v).setChecked(false);
								}
							}
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "AdhocConferenceActivity-BINDVIEW",
						e.getMessage());
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// The unlock sits after the catch, so an Exception thrown while binding still releases
			// the lock.
			lock.lock();
			try {
				// Only a newly inflated view looks up its child views and fills the cache; a
				// recycled convertView reuses the holder stored for it. An id missing from the
				// layout leaves a null entry that bindView rejects.
				if (convertView == null) {
					// Inflate object and setting to convertView
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.adhoc_conference_layout, parent,
									false);

					final int[] colorPos = viewIds;
					final int len = colorPos.length;
					final View[] viewHolder = new View[len];
					for (int i = 0; i < len; i++) {
						viewHolder[i] = convertView.findViewById(colorPos[i]);
					}
					viewCache.put(convertView, viewHolder);
				}
				bindView(position, convertView);
			} catch (final Exception e) {
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "AdhocConferenceActivity", "GETVIEW: "
						+ e.getMessage());
			}

			lock.unlock();
			return convertView;
		}

	}

	/**
	 * Chooses, per contact index i, how to rebuild row i from dialinList[i]. "reset" rebuilds the
	 * row, chooses the dial-in icon by whether the contact has phone communications, and stores ""
	 * so later refreshes skip the row. Any other non-empty entry rebuilds the row with an icon
	 * chosen by whether the entry is a CallInDummy. An entry that is "" leaves the row untouched.
	 * If dialinList is shorter than the contact count, get throws and rows from that index on keep
	 * their old maps.
	 */
	private void refreshItems(final RespondingArrayList contactListArray) {
		try {
			final int count = contactListArray.getCount();
			for (int i = 0; i < count; i++) {

				if (dialinList.get(i) instanceof String
						&& dialinList.get(i) == "reset") {

					final HashMap<String, String> map = new HashMap<String, String>();
					map.put("STATUS", PresenceStatus64_Android.getIcon(
							((BasicContact64) (contactListArray.elementAtIndex(i)))
									.getPresenceState(), LocalUser
									.getLoggedInUser().getDeploymentMode()));

					map.put("CONTACTNAME",
							((BasicContact64) contactListArray
									.elementAtIndex(i)).getDisplayName());
					map.put("DEVICESTATUS",
							PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64) contactListArray
									.elementAtIndex(i)).getVoiceDeviceStatus()));

					// Phones are read from the row source's contacts, while presence and name come
					// from contactListArray.
					final Vector commDial = ((BasicContact64) this.contactList
							.getContacts().elementAtIndex(i))
							.getPhoneCommunications();
					if (commDial != null && commDial.size() > 0) {

						map.put("DIALIN", "2131231182");

					} else {
						map.put("DIALIN", "2131231181");
					}
					// Example: after row 2 is unchecked its entry is "reset"; this pass rebuilds
					// row 2 and leaves "" in place.
					dialinList.set(i, "");
					if (this.contactList.size() > i) {
						this.contactList.set(i, map);
					}

				} else if (!(dialinList.get(i) instanceof String)
						|| dialinList.get(i) instanceof String && dialinList.get(i) != "") {

					final HashMap<String, String> map = new HashMap<String, String>();
					map.put("STATUS", PresenceStatus64_Android.getIcon(
							((BasicContact64) (contactListArray.elementAtIndex(i)))
									.getPresenceState(), LocalUser
									.getLoggedInUser().getDeploymentMode()));

					map.put("CONTACTNAME",
							((BasicContact64) contactListArray
									.elementAtIndex(i)).getDisplayName());
					map.put("DEVICESTATUS",
							PresenceMediaStatus64_Android.MediaStatus.getIcon(((BasicContact64) contactListArray
									.elementAtIndex(i)).getVoiceDeviceStatus()));

					// Both DIALIN values are strings that bindView later parses into an image
					// resource.
					if (dialinList.get(i) == "" || dialinList.get(i) instanceof Phone64.CallInDummy) {
						map.put("DIALIN", "2131231181");
						if (this.contactList.size() > i) {
							this.contactList.set(i, map);
						}
					} else {

						map.put("DIALIN", "2131231182");
						if (this.contactList.size() > i) {
							this.contactList.set(i, map);
						}

					}
				}

			}

		} catch (final Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "Exception", e.getMessage());
		}
	}

	@Override
	protected void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		lock.tryLock();

		LogToFile.write(Log.INFO, "AdhocConferenceActivity",
				"ListItem click started");
		try {
			// Checked position and checked contact user is present
			if (position >= 0 && position < checkedStates.size()
					&& position < this.contactList.getContacts().getCount()) {

				// Unchecked becomes checked. Checked becomes unchecked, and its dial-in entry is
				// set to "reset", so refreshItems drops any chosen phone for that row and restores
				// its default icon.
				if (!checkedStates.get(position)) {
					checkedStates.set(
							position,
							checkedStates.get(position) ? false
									: true);

				} else if (checkedStates.get(position)) {

					checkedStates.set(position,
							!checkedStates.get(position));
					dialinList.set(position, "reset");

				}

				// Called from the UI thread, so the refresh runs immediately, before the lock is
				// released.
				runOnUiThread(updateDisplayRunnable);
			}

			LogToFile.write(Log.INFO, "AdhocConferenceActivity",
					"ListItem click succeeded");

		} catch (final Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "AdhocConferenceActivity", e.getMessage());
		}

		lock.unlock();
	}

	/*
	 * Creating menu for starting the conference
	 */


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.adhoc_conference_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * Menu click events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue = false;

		switch (item.getItemId()) {
			case R.id.startConference:
				// For each checked row, a phone chosen in the callout dialog (a Phone64 in
				// dialinList) wins. Otherwise the contact's first phone communication is used if
				// it is a Phone64, and otherwise a CallInDummy. Example: checked row 1 with "" and
				// a contact having one Phone64 adds that phone.
				for (int i = 0; i < this.dialinList.size(); i++) {
					if (this.checkedStates.get(i)) {

						if (this.contactList.getContacts().getCount() > i)
							selectedContacts.add((BasicContact64)this.contactList.getContacts().elementAtIndex(i));

						if (this.dialinList.size() > i && this.dialinList.get(i) != null
								&& this.dialinList.get(i) instanceof Phone64) {
							this.selectedPhones.add((Phone64)this.dialinList.get(i));

						} else {
							if (this.contactList.getContacts().getCount() > i) {
								Vector commDial = ((BasicContact64) this.contactList
										.getContacts().elementAtIndex(i))
										.getPhoneCommunications();
								if (commDial != null && commDial.size() > 0
										&& commDial.get(0) instanceof Phone64) {

									this.selectedPhones.add((Phone64)commDial.get(0));
								} else {

									CallInDummy callInDummy=new CallInDummy();

									this.selectedPhones.add(callInDummy);
								}
							}

						}

					}

				}

				// The conference starts only when at least one contact was collected; the title
				// and description come from string resources, and the screen closes afterwards.
				if (this.selectedContacts.size() > 0) {
					String title=getResources().getString(R.string.DefaultAdhocConferenceTitle);
					String description=getResources().getString(R.string.DefaultAdhocConferenceDescription);

					this.localUser.startContactConference( this.selectedContacts,  title,  description,   null, this.localUser.getOnsDevice(),  this.selectedPhones);
					finish();
				} else {
					Toast.makeText(
							this,
							R.string.no_contacts_selected,
							Toast.LENGTH_SHORT).show();
				}

				// Only the startConference item reports the selection as handled; other ids return
				// false.
				retValue = true;

				break;

		}

		return retValue;
	}

    /**
     * Phone64.CallInDummy subtype named "DialIn". Being a Phone64, it fits selectedPhones, and
     * refreshItems recognises it through its parent type.
     */
    public static class CallInDummy extends Phone64.CallInDummy {
        @Override
        public String getName() {
            return "DialIn";
        }

    }

}
