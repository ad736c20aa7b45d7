/*
 * Adds carol to alice's one-to-one chat with bob and checks that the server ends up with a group
 * chat of all three. The path runs through the chat toolbar action, the contact groups fragment,
 * the contact picker and a name dialog. Each step waits for the screen that the step before it
 * starts.
 */
package com.fennora.osmo.chat;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.fragments.GroupFragment;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.activities.ContactGroupActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ChatAddParticipantTest extends ChatJob {

    @Test
    public void contactAddedToAOneToOneChatOpensAGroupChatWithBoth() throws Exception {
        LocalUser.getLoggedInUser().addSymphoniaContact("carol@system");
        // The contact list must hold carol before the picker is opened, or it would show nothing
        // to pick.
        UcStandIn.await("contact", () -> LocalUser.getLoggedInUser().getContactList().getCount() == 1);
        ChatContainerActivity chat = openChatWithBob();
        ((Toolbar) chat.findViewById(R.id.include)).getMenu().performIdentifierAction(R.id.btAddParticipantToChat, 0);
        // The fragment is attached before its view is created, so both are awaited before the list
        // is used.
        UcStandIn.await("contacts shown", () -> UcStandIn.fragment(chat, GroupFragment.class) != null
                && UcStandIn.fragment(chat, GroupFragment.class).getView() != null);
        // Earlier starts are dropped, so that nextActivity returns the intent that the group click
        // starts.
        UcStandIn.forgetStartedActivities();
        GroupFragment groups = UcStandIn.fragment(chat, GroupFragment.class);
        // Position 0 opens the first group, which is the one that holds carol.
        groups.getListView().performItemClick(null, 0, 0);

        ContactGroupActivity contacts = Robolectric.buildActivity(ContactGroupActivity.class, UcStandIn.nextActivity()).setup().get();
        contacts.getListView().performItemClick(null, 0, 0);
        // A menu item carrying the action id stands in for a tap on the toolbar button.
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.addSelectedContacts));
        // The dialog is found by the name field it contains.
        AlertDialog name = (AlertDialog) UcStandIn.awaitDialog("name dialog", R.id.EditText01);
        ((EditText) name.findViewById(R.id.EditText01)).setText("Planning");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent is run as an activity, because only a running chat screen creates the
        // chat on the server.
        Robolectric.buildActivity(ChatContainerActivity.class, UcStandIn.awaitStarted("group chat",
                started -> ChatContainerActivity.class.getName().equals(started.getComponent().getClassName()))).setup();
        // Three participants are expected: alice, bob and carol.
        UcStandIn.await("group chat on the server", () -> chats().values().stream().anyMatch(c -> {
            List<?> participants = (List<?>) field(c, "participants");
            return participants.size() == 3 && participants.contains("carol@uc.example") && participants.contains(BOB_IM);
        }));
    }
}
