package com.fennora.osmo.contacts;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;

import org.junit.Test;

public class ContactDialogCallTest extends ContactsJob {

    @Test
    public void contactsOfficeNumberIsCalledFromItsDialog() throws Exception {
        contactsAndGroup("Team", "bob@system");
        UcStandIn.await("REST", RestService::isLoggedIn);
        openFirstContact().findViewById(R.id.dialprivatenumber).performClick();
        UcStandIn.await("called", () -> alice.calls.values().stream().anyMatch(c -> "+4989700200".equals(c.getIntDevB())));
    }
}
