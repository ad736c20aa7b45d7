/*
 * Opens the device address book fragment over two device contacts and runs its search from the
 * options menu with the term o'n, typed in the dialog and confirmed. The term is lowercase and
 * includes an apostrophe, yet the test expects exactly one row to remain.
 */
package com.fennora.osmo.contacts;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class PhoneAddressBookSearchTest extends ContactsJob {

    @Test
    public void searchFiltersTheDevicesContactsByName() throws Exception {
        PhoneAddressBook fragment = phoneAddressBook(new String[] {"7", "Dora Dunn", "+4989700400"},
                new String[] {"8", "Eve O'Neil", "+4989700500"});

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.phone_address_book_search));
        AlertDialog dialog = (AlertDialog) UcStandIn.awaitDialog("search dialog", R.id.EditText01);
        ((EditText) dialog.findViewById(R.id.EditText01)).setText("o'n");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Awaited rather than checked at once, because the list may only be filtered after the
        // click returns. Only the contact whose name contains the term, regardless of case, should
        // remain.
        UcStandIn.await("filtered", () -> fragment.getListView().getCount() == 1);
    }
}
