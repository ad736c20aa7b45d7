/*
 * Bob writes two messages to alice before she logs in. Alice then taps the chat in the Chat tab,
 * and the screen that opens must load both messages from the server into bob's chat, in the order
 * they were written.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatReopenedHistoryTest extends ChatJob {

    /** Bob wrote two messages to alice before this session. */
    @Before
    @Override
    public void loginWithChat() throws Exception {
        // Runs before super.loginWithChat, so that both messages already exist on the server when
        // alice logs in.
        String chatId = bobWritesToAlice("Hello Alice");
        UcStandIn.asBob("POST", "/imchat/id/" + chatId + "/msg", "{\"sendMessage\":{\"message\":\"Are you there?\",\"id\":\"m2\"}}");
        super.loginWithChat();
    }

    @Test
    public void aChatReopenedFromTheChatTabShowsItsEarlierMessages() throws Exception {
        ListView list = chatTabList();
        // The chat from before the login is listed without a push.
        UcStandIn.await("listed", () -> list.getCount() == 1);
        // other ids given out meanwhile: the server's map lists the chat that the tap opens (chat107) after bob's
        while (Integer.parseInt(UcStandIn.server().directory.nextId("")) < 106) {
        }
        // Earlier starts are dropped, so that nextActivity returns the intent from the row tap.
        UcStandIn.forgetStartedActivities();
        list.performItemClick(null, 0, 0);
        // The tapped chat's intent is run as a screen, so that it talks to the server.
        Robolectric.buildActivity(ChatContainerActivity.class, UcStandIn.nextActivity()).setup();

        // The tap leads to a second chat on the server next to bob's.
        UcStandIn.await("a new chat beside bob's", () -> chats().size() == 2);
        DataChat chat = InstantMessaging.getInstance().getChatById(BOB_IM);
        // Both earlier messages must have been fetched.
        UcStandIn.await("history", () -> chat.getMessages().size() == 2);
        // Index 0 is the first message bob wrote.
        assertEquals("Hello Alice", chat.getMessages().get(0).getMessage(list.getContext()));
        assertEquals("Are you there?", chat.getMessages().get(1).getMessage(list.getContext()));
    }
}
