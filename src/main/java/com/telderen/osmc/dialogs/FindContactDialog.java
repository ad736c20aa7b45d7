/*
 * Retained dialog fragment that asks for a search pattern and the list to search, then reports
 * both to a FindContactDialogClicked callback. showDialog looks the fragment up by the tag
 * find_contact_dialog and reuses it if present. It sets the search type and callback, and shows
 * the fragment only if it is not already added. onCreateDialog fills the spinner from the search
 * type and hides it when there is a single entry. On OK, isGlobalSearch and
 * isPhoneAddressBookSearch turn the search type and spinner position into two flags passed with
 * the pattern, and the spinner listener also records the chosen list name in the static
 * search_type.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.telderen.osmc.activities.ContactGroupActivity;
import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;

import java.util.ArrayList;

public class FindContactDialog extends AppRetainDialogFragment {
	
	/**
	 * Values accepted by setSearchType; each one fixes which entries the spinner lists.
	 */
	public static class SearchTypes {
		public static final int SEARCH_ON_ALL_LISTS = 0;
		public static final int SEARCH_ON_GLOBAL_DIRECTORY = 1;
		public static final int SEARCH_ON_PRIVATE_LIST = 2;
		public static final int SEARCH_ON_PHONE_ADDRESS_BOOK = 3;
	}
	
	/**
	 * Shared by all instances and written by the spinner listener with GlobalSearch,
	 * LocalDirectory or PhoneAddressBook for positions 0, 1 and 2; it stays empty until an item is
	 * selected.
	 */
	public static String search_type = "";
	public interface FindContactDialogClicked {
		void onFindContactDialogClicked(String searchPattern, boolean isSearchInGlobalDirectory, boolean isSearchInPhoneAddressBook);
	}
	
	/**
	 * May be null; OK then only closes the dialog.
	 */
	private FindContactDialogClicked clickListener;
	private Spinner searchTypeSpinner = null;
	private Button okButton = null;
	private EditText searchInput = null;
	private int searchType = FindContactDialog.SearchTypes.SEARCH_ON_ALL_LISTS; /* default value - search in all */
	
	public void setOnFindContactDialogClicked(FindContactDialogClicked l){
		this.clickListener = l;
	}
	
	/**
	 * Check is we should search in global directory.
	 * @return true if we have chosen to search within global directory, otherwise false
	 */
	public boolean isGlobalSearch(){
		// Spinner positions follow the SEARCH_ON_ALL_LISTS order: global, local, phone book. With
		// a single entry, the search type decides the list.
		if(searchType == SearchTypes.SEARCH_ON_PRIVATE_LIST || searchType == SearchTypes.SEARCH_ON_PHONE_ADDRESS_BOOK) return false;
		return(searchTypeSpinner.getSelectedItemPosition() == 0);
	}
	
	/**
	 * Check is we should search in the phone address book.
	 * @return true if we have chosen to search within the phone address book, otherwise false
	 */
	public boolean isPhoneAddressBookSearch(){
		// Phone-book-only mode always answers true; otherwise position 2 means phone book, which
		// exists only in the three-entry list. Example: a global-only dialog has one item at
		// position 0, so this returns false.
		if(searchType == SearchTypes.SEARCH_ON_PHONE_ADDRESS_BOOK) return true;
		return(searchTypeSpinner.getSelectedItemPosition() == 2);
	}
	
	public EditText getInput() {
		return searchInput;
	}
	
	/**
	 * onCreateDialog replaces this with the inflated field, so a value set earlier is overwritten.
	 */
	public void setInput(EditText input) {
		searchInput = input;
	}	
	
	public Button getButtonOK() {
		return okButton;
	}
	
	public void setButtonOK(Button ok) {
		okButton = ok;
	}	
	
	/**
	 * Set the searchType. By default the searchType is {@link SearchTypes#SEARCH_ON_ALL_LISTS}
	 * @param searchType the list on which we want to search
	 */
	public void setSearchType(int searchType) {
		// This only affects the spinner when set before onCreateDialog builds it, as showDialog
		// does.
		this.searchType = searchType;
	}

    public static FindContactDialog newInstance(){
        FindContactDialog dialogFragment = new FindContactDialog();
        return dialogFragment;
    }

    /**
     * True whenever the fragment manager holds a fragment with this tag.
     */
    public static boolean isShowing(FragmentManager fragmentManager){
        Fragment f = fragmentManager.findFragmentByTag("find_contact_dialog");
        return (f != null);
    }

    public static void showDialog(FragmentManager fragmentManager,
                                  int searchType, FindContactDialogClicked clickListener){
        Fragment f =  fragmentManager.findFragmentByTag("find_contact_dialog");
        FindContactDialog dialog;
        // Reusing the tagged fragment keeps a single find dialog; the new search type and callback
        // still replace the old ones, and show is skipped if it is already added.
        if(f != null) {
            dialog = (FindContactDialog) f;
        }
        else {
            dialog = FindContactDialog.newInstance();
        }
        dialog.setSearchType(searchType);
        dialog.setOnFindContactDialogClicked(clickListener);
        if(!dialog.isAdded()) {
            dialog.show(fragmentManager, "find_contact_dialog");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.FindContactListTab);
        View v = View.inflate(getActivity(), R.layout.findcontact_dialog_layout, null);
        searchTypeSpinner = (Spinner)v.findViewById(R.id.Spinner01);
        int size_of_list = 0;
        ArrayList<String> searchTypeValues = new ArrayList<String>();
        populateSearchTypes(searchTypeValues);
        /* check the number of the items we will put into the spinner */
        size_of_list = searchTypeValues.size();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,searchTypeValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchTypeSpinner.setAdapter(adapter);
        /* do not display spinner if we have only one option - it makes no sense in this case*/
        searchTypeSpinner.setVisibility(size_of_list > 1 ? View.VISIBLE : View.GONE);
        searchTypeSpinner.setOnItemSelectedListener(new FindContactDialog.SpinnerActivity());

        searchInput = (EditText)v.findViewById(R.id.EditText01);

        builder.setNegativeButton(R.string.Cancel, new DismissDialogListener());
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null) {
                    // The flags are read at click time from the current spinner position.
                    clickListener.onFindContactDialogClicked(searchInput.getText().toString(), isGlobalSearch(), isPhoneAddressBookSearch());
                }
                closeDialog();
            }
        });
        // Clears any contact held by ContactGroupActivity each time the dialog's view is built.
        if (ContactGroupActivity.getContact() != null)
            ContactGroupActivity.setContact(null);
        builder.setView(v);
        return builder.create();
    }

    private void populateSearchTypes(ArrayList<String> searchTypeValues) {
        // Entry order must stay global, local, phone book in the three-entry modes, since the
        // position checks depend on it; unknown types fall back to all three.
        switch (this.searchType) {
            case SearchTypes.SEARCH_ON_ALL_LISTS:
                searchTypeValues.add(getString(R.string.GlobalSearch));
                searchTypeValues.add(getString(R.string.LocalDirectory));
                searchTypeValues.add(getString(R.string.PhoneAddressBook));
                break;
            case SearchTypes.SEARCH_ON_GLOBAL_DIRECTORY:
                searchTypeValues.add(getString(R.string.GlobalSearch));
                break;
            case SearchTypes.SEARCH_ON_PRIVATE_LIST:
                searchTypeValues.add(getString(R.string.LocalDirectory));
                break;
            case SearchTypes.SEARCH_ON_PHONE_ADDRESS_BOOK:
                searchTypeValues.add(getString(R.string.PhoneAddressBook));
                break;
            default:
                searchTypeValues.add(getString(R.string.GlobalSearch));
                searchTypeValues.add(getString(R.string.LocalDirectory));
                searchTypeValues.add(getString(R.string.PhoneAddressBook));
                break;
        }
    }

    public class SpinnerActivity extends AppActivity implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Uses the three-entry order to name the list; positions outside 0..2 leave
			// search_type as it was.
			if(searchTypeSpinner.getSelectedItemPosition() == 0)
			{
				FindContactDialog.search_type = "GlobalSearch";
			}
			else if(searchTypeSpinner.getSelectedItemPosition() == 1)
			{
				FindContactDialog.search_type = "LocalDirectory";
			}
			else if(searchTypeSpinner.getSelectedItemPosition() == 2)
			{
				FindContactDialog.search_type = "PhoneAddressBook";
			}
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
    }
}
