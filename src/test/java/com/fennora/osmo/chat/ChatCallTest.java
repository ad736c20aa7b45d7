/*
 * Opens alice's chat with bob and uses its call button. The test then checks that the server
 * records a call from alice's account to the number of bob's contact.
 */
package com.fennora.osmo.chat;

import android.support.v7.widget.Toolbar;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Test;

public class ChatCallTest extends ChatJob {

    @Test
    public void chatParticipantIsCalledByTheNumberOfItsContact() throws Exception {
        ChatContainerActivity chat = openChatWithBob();
        // The call needs bob's contact and its number, so the test waits until bob's IM address
        // resolves to that contact.
        bobResolved();
        ((Toolbar) chat.findViewById(R.id.include)).getMenu().performIdentifierAction(R.id.btCallContact_chat, 0);
        // The call is recorded under the account of the caller, alice.
        ucserver.Directory.Account alice = UcStandIn.server().directory.account("alice@system");
        UcStandIn.await("called", () -> alice.calls.values().stream()
                .anyMatch(c -> "+4989700200".equals(c.getIntDevB())));
    }
}
