/*
 * Fragment dialog that shows one contact's name, email and phone numbers, with a button that
 * passes the contact's native id to a listener and then closes. showDialog looks the fragment up
 * by its tag, reuses it or creates one, sets contact and listener, and shows it only if it is not
 * already added. Contact and listener live only in fields. A dialog recreated without a contact
 * therefore turns off dialog mode in onCreate and closes before any dialog is built.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telderen.osmc.Contact;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;

public class ShowAddressBookContactDialog extends AppRetainDialogFragment {

	private TableLayout phoneTable;
	private Contact contact;

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}


	public static interface ShowAddressBookContactDialogListener {
		void userSelectedEditInNativeContactApp(String nativeContactId);
	}

	private ShowAddressBookContactDialogListener listener = null;

	public void setListener(ShowAddressBookContactDialogListener listener) {
		this.listener = listener;
	}

	// Use this instead of the constructor
	public static ShowAddressBookContactDialog newInstance(){

		ShowAddressBookContactDialog f = new ShowAddressBookContactDialog();

		return f;
	}

	/**
	 * True whenever a fragment with this tag exists in the manager, whether or not its dialog is
	 * visible.
	 */
	public static boolean isShowing(FragmentManager fm){
		Fragment f = fm.findFragmentByTag("show_address_book_contact_dialog");
		if(f != null)
			return true;
		else
			return false;
	}

	public static void showDialog(FragmentManager fm, Contact contact,
			ShowAddressBookContactDialogListener listener) {

		// Reuse an existing dialog or create a new one
		ShowAddressBookContactDialog f = (ShowAddressBookContactDialog) fm.findFragmentByTag("show_address_book_contact_dialog");
		if(f == null){
			f = ShowAddressBookContactDialog.newInstance();
		}

		f.setContact(contact);
		f.setListener(listener);

		// A dialog that is already added only gets its contact and listener fields replaced.
		if(!f.isAdded()){
			f.show(fm, "show_address_book_contact_dialog");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored by the system after the process was killed, the dialog has no contact to show,
		// so it closes without being built.
		if (contact == null) {
			setShowsDialog(false);
			closeDialog();
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inflate the layout for the dialog
		View view = View.inflate(getActivity(), R.layout.addressbook_contact_dialog, null);
		// Kept in a field so populatePhoneRows can add rows to it.
		phoneTable = (TableLayout) view.findViewById(R.id.myTableLayout);

		String name = contact.getName();
		String eMail = contact.getEmail();

		builder.setTitle(name);
		((TextView) view.findViewById(R.id.contactNameText)).setText(name);

		// Show the email, or hide its row if there is none
		if (!TextUtils.isEmpty(eMail)) {
			((TextView) view.findViewById(R.id.eMailText)).setText(eMail);
		} else {
			// Remove from view
			view.findViewById(R.id.TableRow02).setVisibility(View.GONE);
		}


		builder.setNeutralButton(R.string.edit_in_contacts_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	// With no listener, the button only closes the dialog.
            	if(listener != null){
            		listener.userSelectedEditInNativeContactApp(contact.getNativeContactId());
            	}
            	closeDialog();
            }
        });

		// Phone rows are added before the view is handed to the builder.
		populatePhoneRows();
		builder.setView(view);
		
		// Create the AlertDialog
		return builder.create();
	}


	private void populatePhoneRows(){

		// Types are read at the same index as numbers, so getPhoneTypes() needs at least as many
		// entries as getPhoneNumbers(); type i and number i form row i, and a contact with no
		// numbers gets no rows.
		int numRows = contact.getPhoneNumbers().size();

		// loop to create phone rows
		for (int i = 0; i < numRows; i++) {
			//will inflate layouts and then we'll add children below
			View view = View.inflate(getActivity(), R.layout.addressbook_contact_dialog_row, null);

			TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
			TextView tvText = (TextView)view.findViewById(R.id.tvText);
			tvTitle.setText((CharSequence) contact.getPhoneTypes().get(i));
			tvText.setText((CharSequence) contact.getPhoneNumbers().get(i));
			// Each row spans the table's width and wraps its height.
			phoneTable.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

}
