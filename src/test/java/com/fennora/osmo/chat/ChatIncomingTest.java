/*
 * Bob creates a chat with alice and writes in it through the server. The test checks that the
 * socket push creates the chat in InstantMessaging and delivers the text as its latest message.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.InstantMessaging;

import org.junit.Test;

public class ChatIncomingTest extends ChatJob {

    @Test
    public void chatAndMessagePushedOnTheSocketReachTheApp() throws Exception {
        // Bob acts as a second client, so the chat reaches alice only through the event socket.
        bobWritesToAlice("Hello Alice");
        UcStandIn.await("chat with its message", () -> {
            // A one-to-one chat is keyed by the other party's IM address.
            DataChat chat = InstantMessaging.getInstance().getChatById(BOB_IM);
            return chat != null && chat.getActualMessagesCount() > 0;
        });
        DataChat chat = InstantMessaging.getInstance().getChatById(BOB_IM);
        // The newest message is the last one in the list.
        assertEquals("Hello Alice", chat.getMessages().get(chat.getMessages().size() - 1).getMessage(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
