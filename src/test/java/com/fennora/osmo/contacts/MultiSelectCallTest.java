package com.fennora.osmo.contacts;


import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ContactGroupActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MultiSelectCallTest extends ContactsJob {

    @Test
    public void selectedContactsAreCalledTogether() throws Exception {
        ContactGroupActivity contacts = bobAndCarolSelected();
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemCall));
        UcStandIn.await("both called", () -> alice.calls.values().stream().filter(c -> "+4989700200".equals(c.getIntDevB())
                || "+4989700300".equals(c.getIntDevB())).count() == 2);
    }
}
