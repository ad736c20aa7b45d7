/*
 * Sends typing indications as Bob to the chat's REST path. The open chat's typing row must appear
 * on TYPING and hide again on IDLE. A second TYPING, sent after bobResolved(), must show the row
 * with Bob's name filled into the chatTyping string.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Test;

public class ChatTypingTest extends ChatJob {

    @Test
    public void participantsTypingIsShownByNameInTheOpenChatAndHiddenWhenItStops() throws Exception {
        ChatContainerActivity chat = openChatWithBob();
        String chatId = chats().keySet().iterator().next();
        // The chat id is the first key of chats(), and the body's indicateTyping status is what
        // toggles the row.
        UcStandIn.asBob("POST", "/imchat/id/" + chatId, "{\"indicateTyping\":{\"status\":\"TYPING\"}}");
        UcStandIn.await("typing shown", () -> chat.findViewById(R.id.llTyping).getVisibility() == View.VISIBLE);
        UcStandIn.asBob("POST", "/imchat/id/" + chatId, "{\"indicateTyping\":{\"status\":\"IDLE\"}}");
        UcStandIn.await("typing hidden", () -> chat.findViewById(R.id.llTyping).getVisibility() != View.VISIBLE);

        // the first event started the search for bob's name
        bobResolved();
        // The first round checks only visibility, and the name is checked only after Bob is
        // resolved.
        UcStandIn.asBob("POST", "/imchat/id/" + chatId, "{\"indicateTyping\":{\"status\":\"TYPING\"}}");
        UcStandIn.await("typing shown", () -> chat.findViewById(R.id.llTyping).getVisibility() == View.VISIBLE);
        // The expected text comes from the app's own string resource, so it holds under any
        // translation of chatTyping.
        assertEquals(chat.getString(R.string.chatTyping, "Bob"), ((TextView) chat.findViewById(R.id.tvTypingMessage)).getText().toString());
    }
}
