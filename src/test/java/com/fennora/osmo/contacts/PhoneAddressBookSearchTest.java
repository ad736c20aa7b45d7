package com.fennora.osmo.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class PhoneAddressBookSearchTest extends ContactsJob {

    @Test
    public void searchFiltersTheDevicesContactsByName() throws Exception {
        DeviceContacts.rows.add(new String[] {"7", "Dora Dunn", "+4989700400"});
        DeviceContacts.rows.add(new String[] {"8", "Eve O'Neil", "+4989700500"});
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        FragmentHostActivity book = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent().putExtra("fragment_id", "phone_address_book")).setup().get();
        PhoneAddressBook fragment = (PhoneAddressBook) book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhoneAddressBook).findFirst().get();
        UcStandIn.await("listed", () -> fragment.getListView().getCount() == 2);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.phone_address_book_search));
        UcStandIn.await("dialog", () -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText01)).setText("o'n");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UcStandIn.await("filtered", () -> fragment.getListView().getCount() == 1);
    }
}
