/*
 * Bob creates a group chat with alice and carol, then leaves it through a DELETE on the chat. The
 * app must add a message saying that bob left.
 */
package com.fennora.osmo.chat;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.InstantMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatParticipantLeftTest extends ChatJob {

    @Test
    public void groupChatTellsWhoLeft() throws Exception {
        UcStandIn.asBob("POST", "/imchat", "{\"createChat\":{\"participants\":[\"" + ALICE_IM + "\",\"carol@uc.example\"],\"chatName\":\"Team\"}}");
        // The server holds only this chat, so its first key is the id of the new chat.
        String chatId = chats().keySet().iterator().next();
        UcStandIn.await("group chat", () -> InstantMessaging.getInstance().getChats().get(chatId) != null);
        DataChat chat = InstantMessaging.getInstance().getChats().get(chatId);
        // The DELETE removes bob, the sender, from the chat.
        UcStandIn.asBob("DELETE", "/imchat/id/" + chatId, "");
        // The match ignores case and only requires bob's name before "left the chat".
        UcStandIn.await("left", () -> chat.getMessages().stream()
                .anyMatch(message -> message.getMessage(RuntimeEnvironment.getApplication()).matches("(?i).*bob.* left the chat")));
    }
}
