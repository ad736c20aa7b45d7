package com.fennora.osmo.contacts;

import android.content.Intent;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;
import com.telderen.osmc.activities.ContactGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MultiSelectCallTest extends ContactsJob {

    @Test
    public void selectedContactsAreCalledTogether() throws Exception {
        contactsAndGroup("Team", "bob@system", "carol@system");
        UcStandIn.await("REST", RestService::isLoggedIn);
        ContactGroupActivity contacts = Robolectric.buildActivity(ContactGroupActivity.class, new Intent()
                .putExtra("groupname", "All Contacts").putExtra("position", 0)).setup().get();
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.multiSelection));
        contacts.getListView().performItemClick(null, 0, 0);
        contacts.getListView().performItemClick(null, 1, 1);
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemCall));
        UcStandIn.await("both called", () -> alice.calls.values().stream().filter(c -> "+4989700200".equals(c.getIntDevB())
                || "+4989700300".equals(c.getIntDevB())).count() == 2);
    }
}
