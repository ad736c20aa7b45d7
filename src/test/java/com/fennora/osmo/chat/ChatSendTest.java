package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norrilio.webclient.protobuf.im.ChatContent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatSendTest extends ChatJob {

    @Test
    public void openedChatSendsAMessageToTheParticipant() throws Exception {
        ChatContainerActivity chat = Robolectric.buildActivity(ChatContainerActivity.class, new Intent()
                .putStringArrayListExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", new ArrayList<>(Arrays.asList(BOB_IM))))
                .setup().get();
        UcStandIn.await("chat created", () -> chats().size() == 1);
        UcStandIn.await("chat session", () -> !com.fennora.osmo.restservice.servlet.InstantMessaging.getInstance().singleChatSessions.isEmpty());
        ((EditText) chat.findViewById(R.id.etSendMessage)).setText("Hi Bob");
        chat.findViewById(R.id.btSendMessage).performClick();
        UcStandIn.await("message on the server", () -> {
            Object only = chats().values().iterator().next();
            return !((List<?>) field(only, "messages")).isEmpty();
        });
        Object only = chats().values().iterator().next();
        assertEquals("Hi Bob", ((ChatContent) ((List<?>) field(only, "messages")).get(0)).getMessage());
    }
}
