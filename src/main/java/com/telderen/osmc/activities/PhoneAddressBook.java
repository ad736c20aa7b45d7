/*
 * Shows the phone's address-book contacts that have at least one phone number as a name list, and
 * lets the user open, call or add a contact. onCreate queries the contacts provider, optionally
 * filtered by a "searchstring" intent extra, and generateContactsList fills two parallel lists:
 * mylist feeds the adapter and contacts holds the matching Contact objects, so a row position
 * indexes both. The search and clear-search menu items clear both lists and rebuild them in place,
 * then notify the adapter. When the SIP handover or transfer flags are set, a tap calls the
 * contact's first number and closes the screen, and the context and options menus are not offered.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telderen.osmc.Contact;
import com.telderen.osmc.Dialogs.CallAddressBookContactDialog;
import com.telderen.osmc.Dialogs.FindContactDialog;
import com.telderen.osmc.Dialogs.ShowAddressBookContactDialog;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.osmc.webservice.contact.BasicContact64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Lists the contacts of the phone's address book that have phone numbers.
 */
public class PhoneAddressBook extends ListActivity {
	
	/**
	 * Contacts in list order; element i belongs to row i of mylist, and row positions from clicks
	 * and context menus index this list.
	 */
	private ArrayList<Contact> contacts;

	/**
	 * Rows for the adapter, each map holding the display name under the key "entry". The adapter
	 * keeps this list object, so filtering must clear and refill it rather than replace it.
	 */
	private ArrayList<HashMap<String, String>> mylist = null;
	
	//dialogs
	private ShowAddressBookContactDialog contactDialog;
	/**
	 * Built again each time a call is chosen from the context menu.
	 */
	private CallAddressBookContactDialog calldialog = null;
	/**
	 * Kept in a field so the OK-button listener can read its input and cancel it.
	 */
	private FindContactDialog findContactDialog;
	
	//simple adapter
	private SimpleAdapter mSchedule = null;
	
	//menu options
	public static final int OPEN = 1;
	/**
	 * Context menu item ids, passed to menu.add and compared in onContextItemSelected.
	 */
	public static final int CALLCONTACT = 2;
	public static final int ADDCONTACT = 3;
	
	
	//boolean to indicate if filtering has been activated
	private boolean filterOn = false;
	
	//current position selected in list
    private int pos = -1;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogToFile.write(Log.INFO, "PhoneAddressBook","onCreate");

		Cursor cur = null;
		try{
			contacts = new ArrayList<Contact>();
			mylist = new ArrayList<HashMap<String, String>>();

			LocalUser.getLoggedInUser();
		   
			ContentResolver cr = getContentResolver();
			
			String searchQuery = null;
			String[] searchArgs = null;
			// A non-null extra becomes a substring match on the display name; for example "ann"
			// becomes "%ann%" and matches "Joanne". filterOn is set so the clear-search item is
			// shown.
			if(getIntent().hasExtra("searchstring")){
				if(getIntent().getExtras().getString("searchstring") != null){
					searchQuery = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
					searchArgs = new String[]{"%" + getIntent().getExtras().getString("searchstring").toString() + "%"};
					filterOn = true;
				}
			}
			
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, searchQuery, searchArgs, null);
			
			ArrayList<String> phones2 = new ArrayList<String>();
			ArrayList<String> phoneTypes2 = new ArrayList<String>();
			
			generateContactsList(cur, phones2, phoneTypes2);
			
			// The adapter maps the "entry" value of each map in mylist to the single text line of
			// the built-in list item layout.
			mSchedule = new SimpleAdapter(this, mylist,  
	                 android.R.layout.simple_list_item_1, new String[] { "entry" },  
	                 new int[] { android.R.id.text1 }); 
	
			setListAdapter(mSchedule); 
			
			// In handover or transfer mode a tap places a call straight away, so no long-press
			// menu is registered.
			if((!OsmoService.sip.handoverToAnyDn) && (!OsmoService.sip.transferCall)){
				registerForContextMenu(getListView());
			}
			
			// The cursor is closed only on the normal path; an exception from any step above is
			// logged by the catch block instead.
			cur.close();
			
		}catch(Exception e){
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "PhoneAddressBook-onCreate",e.getMessage());
		}
		
    }
    

	/**
	 * Walks every row of the contacts cursor and, for each contact with a non-null name and at
	 * least one phone row, appends its name map to mylist and a Contact to contacts. It then sorts
	 * both lists by name. An empty cursor adds nothing and skips the sorts. The cursor is not
	 * closed here; callers close it.
	 */
	private void generateContactsList(Cursor cur, ArrayList<String> phones2, ArrayList<String> phoneTypes2) {
		HashMap<String, String> map;
		HashMap<String, ArrayList<String>> numbers = new HashMap<String, ArrayList<String>>();  
		 
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur.getColumnIndex(
						ContactsContract.Contacts.DISPLAY_NAME));
				// Each contact runs one e-mail query and, if it has phones, one phone query, so
				// the work grows with the number of contacts.
				ContentResolver cr = getContentResolver();

				Cursor emailCur = cr.query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
						new String[]{id}, null);

				String email= "";
				// The loop stops at the first work address. A row whose one-character type is not
				// work clears the value again, so home then work gives the work address, and a
				// single home address gives "".
				while (emailCur.moveToNext()) {
					// keep the first work e-mail address
					email = emailCur.getString(
							emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					if(email == null)
						continue;
					
					String emailType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					if(emailType != null && emailType.length() == 1){
						if(emailType.equalsIgnoreCase(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK)))
							break;
						
						email = "";
					}
					
				}
				emailCur.close();
				
				
				ArrayList<String> phones = new ArrayList<String>();
				ArrayList<String> phoneTypes = new ArrayList<String>();
				// HAS_PHONE_NUMBER is read as text and parsed; only a positive value leads to the
				// phone query.
				int hasPhone = Integer.parseInt(cur.getString(
						cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
				if (hasPhone > 0) {
					// Query Phone Table
					Cursor pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							null, 
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
							new String[]{id}, null);
					while (pCur.moveToNext()) {
						String phone = pCur.getString(pCur.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER)); 
						String phoneType = pCur.getString(pCur.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.TYPE));
						// phones and phoneTypes are filled in step, so index i of each describes
						// the same number.
						phones.add(phone);
						phoneTypes.add(getPhoneType(phoneType));
					}
					pCur.close();
				}
				
				if(name != null){
					if(phones.size() > 0) {
						map = new HashMap<String, String>();
						map.put("entry", name); 
						// The map and the Contact are added together, keeping mylist and contacts
						// the same length and in the same order before sorting.
						mylist.add(map);
						
			        	Contact contact = new Contact(phones, phoneTypes, name, email);
			         	contacts.add(contact);
					}
				}
				
			}

			// Both lists are sorted by the same name key. Collections.sort is stable, so contacts
			// with equal names keep their insertion order in both, and the row-to-contact pairing
			// survives.
			sortContactHashMap();
			sortContactList();
		}

		
	}
	
	/**
	 * Sorts contacts by name in case-sensitive String order, so "Zoe" sorts before "adam". A null
	 * name compares as equal to anything, although generateContactsList never adds one.
	 */
	private void sortContactList(){
		Collections.sort(contacts, new Comparator<Object>() { 
            public int compare(Object o1, Object o2) { 
            	
            	Contact s1 = (Contact) o1;
            	Contact s2 = (Contact) o2;
                String name1 = s1.getName();
                String name2 = s2.getName();
                
                // Check name1 and name2 for null
                if (name1 != null && name2 != null) {
                    if(name1.equals(name2)){
                        return name1.compareTo(name2);
                    }else{
            	        return name1.compareTo(name2);
                    }
                } else {
                    return 0;
                }

             } }); 
	}
	
	/**
	 * Sorts mylist by its "entry" value with the same ordering as sortContactList, so the two
	 * lists stay aligned.
	 */
	private void sortContactHashMap(){
		Collections.sort(mylist, new Comparator<Object>() { 
            @SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) { 
            	
            	HashMap<String, String> s1 = (HashMap<String, String>) o1;
            	HashMap<String, String> s2 = (HashMap<String, String>) o2;
                String name1 = s1.get("entry");
                String name2 = s2.get("entry");
                
                // Check name1 and name2 for null
                if (name1 != null && name2 != null) {
                    if(name1.equals(name2)){
                        return name1.compareTo(name2);
                    }else{
            	        return name1.compareTo(name2);
                    }
                } else {
                    return 0;
                }

             } }); 
	}

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	LogToFile.write(Log.INFO, "PhoneAddressBook", "onListItemClick");
        @SuppressWarnings("unused")
		Object o = l.getAdapter().getItem(position);  
        // The tapped position is used as is, since mylist and contacts share the same order.
        pos = position;
        
    	Contact contact = contacts.get(pos);
    	
    	// In handover or transfer mode the first stored number is dialled and the activity closes.
    	// This relies on every listed contact having at least one phone, which
    	// generateContactsList ensures.
    	if(contact != null && (OsmoService.sip.handoverToAnyDn || OsmoService.sip.transferCall)){
    		String num = (String) contact.getPhoneNumbers().get(0);
    		LocalUser.getLoggedInUser().callNumber(num);
    		finish();
    	}else{
    		// A new detail dialog is opened only when none is showing, so repeated taps do not
    		// stack dialogs.
    		if((position < contacts.size()) && ((contactDialog == null) || (!contactDialog.isShowing()))){
    			contactDialog = new ShowAddressBookContactDialog(this);
    			contactDialog.setContact(contact);
    			contactDialog.setOwnerActivity(this);
    			contactDialog.show();
    		}
    	}
    	
    
    }
    
    /**
     * Turns a phone TYPE value, read as a numeric string, into a localized label; a null value or
     * any type not in the cases returns "".
     */
    private String getPhoneType(String num){
    	String ret = "";
    	
    	if(num != null){
    		switch(Integer.parseInt(num)){
    		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:{
    			ret = this.getResources().getString(R.string.type_home); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:{
    			ret = this.getResources().getString(R.string.type_mobile); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:{
    			ret = this.getResources().getString(R.string.type_work_mobile); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:{
    			ret = this.getResources().getString(R.string.type_work); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:{
    			ret = this.getResources().getString(R.string.type_car); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:{
    			ret = this.getResources().getString(R.string.type_Company_Main); 
    			break;	
    		}
    		case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:{
    			ret = this.getResources().getString(R.string.type_main); 
    			break;	
    		}
    		}
    	}
    	
    	return ret;
    }
    
	/**
	 * Adds three items, all in group 0 and order 0: open, call and add to the user's contacts.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, OPEN, 0, getString(R.string.Open));
		menu.add(0, CALLCONTACT, 0, getString(R.string.CallContact));
		menu.add(0, ADDCONTACT, 0, getString(R.string.AddContact));
	}
	
	 /**
     * Called when activity comes to foreground
     */	

    @Override
    public void onResume() {
    	super.onResume();
    	LogToFile.write(Log.INFO, "PhoneAddressBookActivity", "resume started");
    	
		// If the logged-in user is no longer there, the screen closes instead of acting on a
		// missing user.
		if(LocalUser.getLoggedInUser() == null){
			LogToFile.write(Log.WARN, "PhoneAddressBookActivity", "reference of local user lost");
			finish();
		}
    }
	
	/**
	 * Returns true only when a recognised item was handled for a row inside contacts.
	 * info.position is the long-pressed row, which indexes contacts because the two lists share
	 * order.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		if(item != null && item.getMenuInfo() != null){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			
			if(item.getItemId() == OPEN){
				// The contact at the selected row's position is opened, since mylist and
				// contacts share the same order.
				if((info.position < contacts.size()) && ((contactDialog == null) || (!contactDialog.isShowing()))){
					ret = true;
					
					pos = info.position;
					
					Contact contact = contacts.get(pos);
					
					contactDialog = new ShowAddressBookContactDialog(this);
					contactDialog.setContact(contact);
					contactDialog.setOwnerActivity(this);
					contactDialog.show();
				}
			}else if(item.getItemId() == CALLCONTACT){
				if(info.position < contacts.size()){
					ret = true;
					// A contact with no numbers gets an error alert with a single cancel button
					// instead of the call dialog.
					if(contacts.get(info.position).getPhoneNumbers().size() > 0){
						calldialog = new CallAddressBookContactDialog(this);
						calldialog.setContact(contacts.get(info.position));
						calldialog.show();
					}else{
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    		builder.setMessage(R.string.ThisContactHasNoPhoneCommunications)
			    		.setTitle(R.string.Error)
			    		.setCancelable(false)
			    		.setNegativeButton("Cancel",
			    			new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {
			    				dialog.cancel();
			    			}
			    		});
			    		final AlertDialog alert = builder.create();
			    		if(!alert.isShowing()){
			    			alert.show();
			    		}
					}
				}
			}else if(item.getItemId() == ADDCONTACT){
				// ADDCONTACT reports itself as handled even when the position check below fails.
				ret = true;
				if(info.position < contacts.size()){
					if(contacts.get(info.position).getPhoneNumbers().size() > 0){
						// The address-book name goes in as the last name and the first phone
						// number as the office phone; the other numbers and the e-mail are not
						// copied.
						BasicContact64 basicContact = new BasicContact64();
						
						basicContact.setLastName(contacts.get(info.position).getName());
						basicContact.setOfficePhoneAddress((String) contacts.get(info.position).getPhoneNumbers().get(0));
						
						
						LocalUser.getLoggedInUser().addContact(basicContact);
						
						//refresh the contact list so it includes the added contact
						LocalUser.getLoggedInUser().refreshContactList();
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returning false in handover or transfer mode keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		if(OsmoService.sip.handoverToAnyDn || OsmoService.sip.transferCall){
			ret = false;
		}else{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.phone_address_book_menu, menu);
			ret = true;	
		}
		
		return ret;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// The clear-search item is visible only while the list is filtered.
		menu.findItem(R.id.phone_address_book_clear_search).setVisible(filterOn);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = false;
		
		int itemId = item.getItemId();
		if(itemId == R.id.phone_address_book_search){
			if((findContactDialog == null) || (!findContactDialog.isShowing())){
				findContactDialog = new FindContactDialog(this);
				findContactDialog.setOwnerActivity(this);
				// The search dialog is shown first, so its OK button exists before the listener
				// below replaces the button's click handler.
				findContactDialog.setSeachType(2);
				findContactDialog.show();
				
				if(findContactDialog.getButtonOK() != null)
					findContactDialog.getButtonOK().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String input = findContactDialog.getInput().getText().toString();
				
							// Empty input does nothing and leaves the dialog open.
							if((input != null) && (input.length() > 0)){
								
								//query the contacts matching the input
							    ContentResolver cr = getContentResolver();
								
								String searchQuery = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
								String[] searchArgs = new String[]{"%" + input.toString() + "%"};
								Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, searchQuery, searchArgs, null);
								ArrayList<String> phones2 = new ArrayList<String>();
								ArrayList<String> phoneTypes2 = new ArrayList<String>();
								   
								// Both lists are cleared before the rebuild so they stay parallel,
								// and the adapter is notified afterwards because it reads mylist
								// directly.
								mylist.clear();
								contacts.clear();
								filterOn = true;
								generateContactsList(cur, phones2, phoneTypes2);   
							    mSchedule.notifyDataSetChanged(); 
							    
								findContactDialog.cancel();
								cur.close();
								
							}
						}
					});
			}
		}else if(itemId == R.id.phone_address_book_clear_search){
				//clear query
		    ContentResolver cr = getContentResolver();
			// Querying with no selection returns all contacts, which undoes any name filter.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			ArrayList<String> phones2 = new ArrayList<String>();
			ArrayList<String> phoneTypes2 = new ArrayList<String>();
			   
			mylist.clear();
			contacts.clear();
			filterOn = false;
			generateContactsList(cur, phones2,  phoneTypes2);   
		    mSchedule.notifyDataSetChanged(); 
		    
		    // The extra is removed so later reads of this intent no longer carry the old filter.
		    getIntent().removeExtra("searchstring");
			cur.close();
		}
			return ret;
	}
}
