/*
 * Moves a connected call to a contact's office number by walking the contact screens that the move
 * screen opens. Rows are clicked by position 0, so the contact is added first and its arrival
 * awaited, leaving exactly one entry in the contact list.
 */
package com.fennora.osmo.uc;


import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.GroupFragment;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.ContactGroupActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcMoveToContactTest extends UcCallJob {

    @Test
    public void callIsMovedToAContactsNumber() throws Exception {
        BasicContact64 home = new BasicContact64();
        home.setLastName("Home");
        home.setOfficePhoneAddress("+4930555");
        LocalUser.getLoggedInUser().addContact(home);
        UcStandIn.await("contact", () -> LocalUser.getLoggedInUser().getContactList().getCount() == 1);
        callConnected(CAROL);
        // Clearing the record of started activities lets nextActivity return the screen opened by
        // the contacts button rather than one started while the call was connected.
        UcStandIn.forgetStartedActivities();
        moveScreen().findViewById(R.id.moveContactsButton).performClick();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, UcStandIn.nextActivity()).setup().get();
        // All Contacts, then the contact's dialog
        UcStandIn.fragment(host, GroupFragment.class).getListView().performItemClick(null, 0, 0);
        ContactGroupActivity contacts = Robolectric.buildActivity(ContactGroupActivity.class, UcStandIn.nextActivity()).setup().get();
        contacts.getListView().performItemClick(null, 0, 0);
        // The dialog is found by its fragment tag; its dialprivatenumber button dials the office
        // number set above, as the final wait on +4930555 shows.
        UcStandIn.awaitDialog(contacts.getSupportFragmentManager(), "contact_dialog").findViewById(R.id.dialprivatenumber).performClick();
        UcStandIn.await("moved", () -> "+4930555".equals(serverCall(CAROL).getDevice()));
    }
}
