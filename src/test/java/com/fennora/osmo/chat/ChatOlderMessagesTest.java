/*
 * Adds twelve older messages from bob in front of the server's history of his chat, then opens the
 * chat. The first page loads eleven messages, and a swipe refresh loads the rest. The test checks
 * that all twelve come back oldest first.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.telderen.osmc.activities.ChatContainerActivity;

import java.util.List;

import net.norrilio.webclient.protobuf.im.ChatContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ChatOlderMessagesTest extends ChatJob {

    @Test
    public void olderMessagesAreLoadedPageByPage() throws Exception {
        bobWritesToAlice("Hello Alice");
        // The chat must exist in the app before its server history is filled, so the page loads
        // below start from a known chat.
        UcStandIn.await("chat", () -> InstantMessaging.getInstance().getChatById(BOB_IM) != null);
        // twelve messages that bob wrote before this session, kept by the server oldest first
        @SuppressWarnings("unchecked")
        List<ChatContent> history = (List<ChatContent>) field(chats().values().iterator().next(), "messages");
        // For i = 1 the message is one minute old; for i = 12 it is twelve minutes old.
        for (int i = 1; i <= 12; i++) {
            ChatContent older = new ChatContent();
            older.setDate(System.currentTimeMillis() - i * 60000L);
            older.setUserId(BOB_IM);
            older.setMessage("older " + i);
            // Inserting at the front each time leaves the list as older 12, older 11, …, older 1,
            // then Hello Alice.
            history.add(0, older);
        }

        // Opening by chat id shows the existing chat rather than creating a new one.
        ChatContainerActivity chat = Robolectric.buildActivity(ChatContainerActivity.class, new Intent()
                .putExtra("com.fennora.osmo.extra.CHAT_ID", BOB_IM)).setup().get();
        DataChat data = InstantMessaging.getInstance().getChatById(BOB_IM);
        // The test expects eleven messages after the first load.
        UcStandIn.await("first page", () -> data.getMessages().size() == 11);
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipeLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Thirteen is the twelve older messages plus Hello Alice.
        UcStandIn.await("next page", () -> data.getMessages().size() == 13);
        // oldest first, as they were written
        for (int i = 0; i < 12; i++) {
            // Index 0 must hold older 12, the oldest; index 11 must hold older 1.
            assertEquals("older " + (12 - i), data.getMessages().get(i).getMessage(chat));
        }
    }
}
