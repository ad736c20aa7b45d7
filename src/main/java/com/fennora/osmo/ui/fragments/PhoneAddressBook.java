/*
 * Lists the device's contacts that have a phone number, loaded through a CursorLoader (id 0) from
 * the Android contacts provider and optionally narrowed by a search string kept in the fragment's
 * arguments bundle. The search and clear-search menu actions rewrite that bundle and restart the
 * loader, which rebuilds the query in onCreateLoader and hands the cursor to a one-column name
 * adapter. Tapping or long-pressing a row runs a second, synchronous query for that contact's
 * phone rows and turns them into a Contact for a dialog, a call or an entry in the logged-in
 * user's contact list. While OsmoService.sip is in handover or transfer mode, the menus are left
 * out and a tap calls the contact's first number and finishes the activity.
 */
package com.fennora.osmo.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telderen.osmc.Contact;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.dialogs.CallAddressBookContactDialog;
import com.telderen.osmc.dialogs.FindContactDialog;
import com.telderen.osmc.dialogs.ShowAddressBookContactDialog;
import com.telderen.osmc.fragments.AppListFragment;
import com.fennora.osmo.IntentUtils;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.ArrayList;

/**
 * Serves as its own loader callback and as the listener of the contact dialog, which hands back a
 * lookup key for the native contacts app.
 */
public class PhoneAddressBook extends AppListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>,
		ShowAddressBookContactDialog.ShowAddressBookContactDialogListener {

    public static final String FRAGMENT_ID = "phone_address_book";
	/**
	 * Bundle key under which the search string is stored in the fragment arguments; whether it
	 * holds a value decides if onCreateLoader filters.
	 */
	private final String searchKey = "searchstring";
	/**
	 * Set once a load starts with a non-null search string, even an empty one, and reset only by
	 * the clear-search item; it controls whether that item is visible.
	 */
	private boolean searchActive = false;
	/**
	 * Created in onViewCreated with no cursor; the loader callbacks swap cursors in and out of it.
	 */
	private SimpleCursorAdapter adapter;

	public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	public static final Uri CONTACTS_FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;
	public static final Uri PHONE_CONTACTS_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	/**
	 * The _ID column is the adapter's row id, which the context menu passes to loadContact, and
	 * the contact id that onListItemClick uses for its phone query.
	 */
	public static final String[] CONTACTS_PROJECTION = {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.HAS_PHONE_NUMBER };
	/**
	 * Columns that readContact reads from each phone row of one contact.
	 */
	public static final String[] PHONE_CONTACTS_PROJECTION = {
			CommonDataKinds.Phone._ID,
			CommonDataKinds.Phone.DISPLAY_NAME,
			CommonDataKinds.Phone.CONTACT_ID,
			CommonDataKinds.Phone.NUMBER,
			CommonDataKinds.Phone.LABEL,
			CommonDataKinds.Phone.TYPE };
	public static final String DEFAULT_CONTACT_SORT_ORDER = CommonDataKinds.Phone.DISPLAY_NAME
			+ " COLLATE LOCALIZED ASC";
	/**
	 * Orders one contact's phone rows by type, then by number; the first row in this order is the
	 * number a handover calls and the one added as the office phone.
	 */
	public static final String CONTACT_PHONE_SORT_ORDER = CommonDataKinds.Phone.TYPE
			+ " COLLATE LOCALIZED ASC, " + CommonDataKinds.Phone.NUMBER + " ASC";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.write(Log.INFO, "PhoneAddressBook", "onCreate");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setActionBarTitle(R.string.PhoneAddressBook);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Restarting an existing loader makes it run onCreateLoader again with the current
			// arguments, such as a search string set before the view was rebuilt.
			if (getLoaderManager().getLoader(0) == null) {
				getLoaderManager().initLoader(0, getArguments(), this);
			} else {
				getLoaderManager().restartLoader(0, getArguments(), this);
			}
			// Long-press actions are offered only outside handover and transfer mode.
			if (!OsmoService.sip.handoverToAnyDn && !OsmoService.sip.transferCall) {
				registerForContextMenu(getListView());
			}
			// Shows only the display name in each row; the cursor stays null until onLoadFinished
			// swaps one in.
			adapter = new SimpleCursorAdapter(view.getContext(),
					android.R.layout.simple_list_item_1, null,
					new String[] { CommonDataKinds.Phone.DISPLAY_NAME },
					new int[] { android.R.id.text1 }, 0);
			getListView().setAdapter(adapter);
		} catch (Exception e) {
			// A failure here is only logged, so the view keeps whatever setup steps ran before it.
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "PhoneAddressBook-onCreate", e.getMessage());
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Hides the list behind a progress indicator until onLoadFinished shows it again.
		setListShown(false);
		String searchFilter = null;
		if (args != null) {
			if (args.containsKey(searchKey)) {
				if (args.getString(searchKey) != null) {
					// The search text goes on the filter URI as it is (URL-encoded); the contacts
					// provider matches it against names and numbers itself.
					searchFilter = args.getString(searchKey);
					searchActive = true;
				}
			}
		}
		// An empty search string counts as no filter; for example, an empty entry loads the full
		// sorted list even though searchActive was already set.
		if (TextUtils.isEmpty(searchFilter)) {
			searchFilter = null;
		}
		Uri uri = null;
		String orderBy = null;
		// With a filter no sort order is passed, so the provider's own order is kept; fast scroll
		// is turned on only for the alphabetical full list.
		if (searchFilter != null) {
			uri = Uri.withAppendedPath(CONTACTS_FILTER_URI,
					Uri.encode(searchFilter));
			getListView().setFastScrollEnabled(false);
		} else {
			uri = CONTACTS_URI;
			orderBy = DEFAULT_CONTACT_SORT_ORDER;
			getListView().setFastScrollEnabled(true);
		}
		// Keeps only contacts with a non-empty name, at least one phone number and an
		// IN_VISIBLE_GROUP value above -1; the final closing parenthesis wraps all three
		// conditions into one expression.
		String selection = "((" + ContactsContract.Contacts.DISPLAY_NAME
				+ " NOTNULL) AND ("
				+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ) ";
		selection += " AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 )";
        selection += " AND (" + ContactsContract.Contacts.IN_VISIBLE_GROUP + " > -1 ) ";
        selection += ")";
		return new CursorLoader(getActivity(), uri, CONTACTS_PROJECTION,
				selection, null, orderBy);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor; the loader owns and closes the cursors it
		// delivers.
		adapter.swapCursor(data);
		// The list animates in only while the fragment is resumed; otherwise it appears without
		// animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Precondition: the cursor sits on a row of one contact's phone query. Name and contact id
	 * come from that first row, then each row adds its number and type label to parallel lists,
	 * leaving the cursor past its last row. For example, rows (home, 555) and (mobile, 777) give
	 * numbers [555, 777] and labels [home string, mobile string].
	 */
	private Contact readContact(Cursor data) {
		ArrayList<String> phoneNumbers = new ArrayList<String>();
		ArrayList<String> phoneNumberTypes = new ArrayList<String>();
		String contactDisplayName = data.getString(data.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
		String contactId = data.getString(data.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
		int phoneNumCol = data.getColumnIndex(CommonDataKinds.Phone.NUMBER);
		int phoneTypCol = data.getColumnIndex(CommonDataKinds.Phone.TYPE);
		int phoneLabelCol = data.getColumnIndex(CommonDataKinds.Phone.LABEL);
		do {
			phoneNumbers.add(data.getString(phoneNumCol));
			String phoneType = data.getString(phoneTypCol);
			String phoneLabel = data.getString(phoneLabelCol);
			phoneNumberTypes.add(phoneTypeLabel(phoneType, phoneLabel));
		} while (data.moveToNext());
		return new Contact(phoneNumbers, phoneNumberTypes,
				contactDisplayName, null, contactId);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the reference so the adapter no longer reads a cursor that the loader is about to
		// close.
		adapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LogToFile.write(Log.INFO, "PhoneAddressBook", "onListItemClick");
		SimpleCursorAdapter adapter = (SimpleCursorAdapter) l.getAdapter();
		Cursor contacts = adapter.getCursor();
		// The list row's _ID is the contact id that keys the phone query.
		if (contacts.moveToPosition(position)) {
			String contactId = contacts.getString(contacts.getColumnIndex(CommonDataKinds.Phone._ID));
			Cursor phoneRows = queryPhoneRows(contactId);
			if (phoneRows != null && phoneRows.moveToFirst()) {
				int phoneNumCol = phoneRows.getColumnIndex(CommonDataKinds.Phone.NUMBER);
				// In handover or transfer mode, the first phone row in CONTACT_PHONE_SORT_ORDER is
				// called at once and the activity closes.
				if (OsmoService.sip.handoverToAnyDn
						|| OsmoService.sip.transferCall) {
					String phoneNumber = phoneRows.getString(phoneNumCol);
					LocalUser.getLoggedInUser().callNumber(getActivity(), phoneNumber);
					getActivity().finish();
				} else {
					// Ignores a second tap while the contact dialog is already open.
					if (!ShowAddressBookContactDialog.isShowing(getFragmentManager())) {
						Contact contact = readContact(phoneRows);
						ShowAddressBookContactDialog.showDialog(getFragmentManager(), contact, this);
					}
				}
			}
			// Closed whether or not it has rows.
			if (phoneRows != null) {
				phoneRows.close();
			}
		}
	}

	/**
	 * Runs a synchronous query on the calling thread for all phone rows of one contact, with the
	 * id bound through the ? placeholder; it may return null, and the caller must close the
	 * cursor.
	 */
	private Cursor queryPhoneRows(String contactId) {
		Uri uri = PHONE_CONTACTS_URI;
		String[] projection = PHONE_CONTACTS_PROJECTION;
		String where = CommonDataKinds.Phone.CONTACT_ID + "= ? ";
		String[] selectionArgs = { contactId };
		String sortOrder = CONTACT_PHONE_SORT_ORDER;
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = cr.query(uri, projection, where, selectionArgs, sortOrder);
		return c;
	}

	private String phoneTypeLabel(String phoneType, String phoneLabel) {
		// unknown types keep the label; a missing type gives an empty string
		String phoneTypeStr = phoneLabel;
		if (phoneType != null) {
			// The type arrives as text and is parsed to match the provider's integer constants;
			// for example "2", TYPE_MOBILE, returns the type_mobile string.
			int phoneTypeId = Integer.parseInt(phoneType);
			switch (phoneTypeId) {
			case CommonDataKinds.Phone.TYPE_HOME:
				phoneTypeStr = getResources().getString(R.string.type_home);
				break;
			case CommonDataKinds.Phone.TYPE_MOBILE:
				phoneTypeStr = getResources().getString(R.string.type_mobile);
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				phoneTypeStr = getResources().getString(R.string.type_work);
				break;
			case 9: // car
				phoneTypeStr = getResources().getString(R.string.type_car);
				break;
			case 10: // company main
				phoneTypeStr = getResources().getString(R.string.type_Company_Main);
				break;
			case 12: // main
				phoneTypeStr = getResources().getString(R.string.type_main);
				break;
			case 17: // work mobile
				phoneTypeStr = getResources().getString(R.string.type_work_mobile);
				break;
			default:
				break;
			}
		} else {
			phoneTypeStr = "";
		}
		return phoneTypeStr;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1, 2 and 3 must match the cases in onContextItemSelected.
		menu.add(0, 1, 0, getString(R.string.Open));
		menu.add(0, 2, 0, getString(R.string.CallContact));
		menu.add(0, 3, 0, getString(R.string.AddContact));
	}

	@Override
	public void onResume() {
		super.onResume();
		LogToFile.write(Log.INFO, "PhoneAddressBookActivity", "resume started");
		// Later actions call LocalUser.getLoggedInUser() directly, so the activity closes when no
		// user is logged in.
		if (LocalUser.getLoggedInUser() == null) {
			LogToFile.write(Log.WARN, "PhoneAddressBookActivity",
					"reference of local user lost");
			getActivity().finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Without menu info there is no row id to look up, so the item is reported as not handled.
        if (item == null || item.getMenuInfo() == null) {
            return false;
        }
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is the adapter row id, which is the contact's _ID; loadContact returns null when
		// there are no phone rows, and then each case does nothing but still reports the item as
		// handled.
		Contact contact = loadContact(info.id);
		switch (item.getItemId()) {
		case 1:
			if (contact != null) {
				ShowAddressBookContactDialog.showDialog(getFragmentManager(), contact, this);
			}
			break;
		case 2:
			if (contact != null) {
				if (contact.getPhoneNumbers().size() > 0) {
					CallAddressBookContactDialog.showDialog(getFragmentManager(), contact);
				} else {
					// A contact without numbers gets an error dialog with only a Cancel button
					// instead of the call dialog.
					final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
							.setTitle(R.string.Error)
							.setCancelable(false)
							.setNegativeButton(R.string.Cancel,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					if (!alert.isShowing()) {
						alert.show();
					}
				}
			}
			break;
		case 3:
			if (contact != null) {
				if (contact.getPhoneNumbers().size() > 0) {
					// Only the first number in CONTACT_PHONE_SORT_ORDER is stored, as the office
					// phone, with the display name as the last name; then the user's contact list
					// is refreshed.
					BasicContact64 contact64 = new BasicContact64();
					contact64.setLastName(contact.getName());
					contact64.setOfficePhoneAddress(contact.getPhoneNumbers().get(0));
					LocalUser.getLoggedInUser().addContact(contact64);
					LocalUser.getLoggedInUser().refreshContactList();
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Builds a Contact from the phone rows of the given contact id and closes the cursor in every
	 * case; returns null when the query gives null or no rows.
	 */
	private Contact loadContact(long id) {
		Contact contact = null;
		String contactId = String.valueOf(id);
		Cursor contactRows = queryPhoneRows(contactId);
		if (contactRows != null && contactRows.moveToFirst()) {
			contact = readContact(contactRows);
		}
		if (contactRows != null) {
			contactRows.close();
		}
		return contact;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search and clear-search actions are left out in handover or transfer mode.
		if (!OsmoService.sip.handoverToAnyDn && !OsmoService.sip.transferCall) {
			inflater.inflate(R.menu.phone_address_book_menu, menu);
		}
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
        // The item is absent when the menu was not inflated, hence the lookup check.
        if (menu != null && menu.findItem(R.id.phone_address_book_clear_search) != null) {
            menu.findItem(R.id.phone_address_book_clear_search).setVisible(searchActive);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.phone_address_book_clear_search:
			// Expects the fragment to have an arguments bundle; removing the key makes the next
			// onCreateLoader build the full list.
			setListShown(false);
			searchActive = false;
			getArguments().remove(searchKey);
			if (getLoaderManager().getLoader(0) != null) {
				getLoaderManager().restartLoader(0, getArguments(), this);
			} else {
				getLoaderManager().initLoader(0, getArguments(), this);
			}
			break;
		case R.id.phone_address_book_search:
			if (!FindContactDialog.isShowing(getFragmentManager())) {
				// The callback stores the entered string in the arguments and reloads, so
				// onCreateLoader applies it as a filter and sets searchActive.
				FindContactDialog.showDialog(getFragmentManager(), 2,
						new FindContactDialog.FindContactDialogClicked() {
					@Override
					public void onFindContactDialogClicked(String searchString,
													boolean searchInCompany,
													boolean searchInPrivate) {
						getArguments().putString(searchKey, searchString);
						if (getLoaderManager().getLoader(0) != null) {
							getLoaderManager().restartLoader(0, getArguments(), PhoneAddressBook.this);
						} else {
							getLoaderManager().initLoader(0, getArguments(), PhoneAddressBook.this);
						}
					}
				});
			}
			break;
		default:
			break;
		}
		// Returns false even for handled items, so the selection is not reported as consumed.
		return false;
	}

    @Override
    public void userSelectedEditInNativeContactApp(String lookUpKey) {
        // Opens the contact in the device's contacts app; if no app handles the intent, the
        // failure is only logged.
        Intent intent = IntentUtils.createNativeShowContactIntent(lookUpKey);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("PhoneAddressBook", "Activity not found " + e.getMessage());
		}
    }

}
