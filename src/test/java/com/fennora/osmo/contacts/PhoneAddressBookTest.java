package com.fennora.osmo.contacts;

import android.content.Intent;
import android.provider.ContactsContract;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneAddressBookTest extends ContactsJob {

    @Test
    public void deviceContactIsAddedToTheUcContacts() throws Exception {
        DeviceContacts.rows.add(new String[] {"7", "Dora Dunn", "+4989700400"});
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        FragmentHostActivity book = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent().putExtra("fragment_id", "phone_address_book")).setup().get();
        PhoneAddressBook fragment = (PhoneAddressBook) book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhoneAddressBook).findFirst().get();
        UcStandIn.await("listed", () -> fragment.getListView().getCount() == 1);

        android.view.ContextMenu.ContextMenuInfo row = new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 7);
        fragment.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(3) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        UcStandIn.await("added", () -> serverContact("Dora Dunn") != null
                && "+4989700400".equals(serverContact("Dora Dunn").getOfficePhoneAddress()));
    }
}
