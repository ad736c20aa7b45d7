/*
 * Opens a chat with Bob, rebuilds its screen, types a message and sends it. It then checks that
 * the server stored that text as the chat's first message, and that the app's own copy of the chat
 * shows it as the user's message. Both checks wait for their conditions to hold rather than
 * asserting at once.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import java.util.List;

import net.norrilio.webclient.protobuf.im.ChatContent;

import org.junit.Test;

public class ChatSendTest extends ChatJob {

    @Test
    public void openedChatSendsAMessageToTheParticipant() throws Exception {
        // a turned screen rebuilds the chat, which stays open
        openChatWithBob();
        // From here on the test uses the activity that recreate() returns, so views are looked up
        // on the rebuilt screen and not on the one openChatWithBob gave.
        ChatContainerActivity chat = chatScreen.recreate().get();
        assertFalse(chat.isFinishing());
        ((EditText) chat.findViewById(R.id.etSendMessage)).setText("Hi Bob");
        chat.findViewById(R.id.btSendMessage).performClick();
        // Reads the first chat from chats(). The test relies on that being the chat just opened.
        UcStandIn.await("message on the server", () -> {
            Object only = chats().values().iterator().next();
            return !((List<?>) field(only, "messages")).isEmpty();
        });
        Object only = chats().values().iterator().next();
        // The first stored entry is cast to ChatContent, and its text must equal exactly what was
        // typed.
        assertEquals("Hi Bob", ((ChatContent) ((List<?>) field(only, "messages")).get(0)).getMessage());
        // the server's echo shows the user's own message in the open chat
        UcStandIn.await("shown", () -> com.fennora.osmo.restservice.servlet.InstantMessaging.getInstance().getChatById(BOB_IM)
                .getMessages().stream().anyMatch(message -> message.isMyMessage() && "Hi Bob".equals(message.getMessage(chat))));
    }
}
