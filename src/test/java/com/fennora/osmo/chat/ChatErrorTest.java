/*
 * Opens a chat with bob, takes alice out of it directly in the server's data, and sends a message.
 * It then expects a local IM_ERROR broadcast that carries a non-empty error text. The receiver is
 * registered first, so the broadcast cannot be missed.
 */
package com.fennora.osmo.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.telderen.osmc.activities.ChatContainerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatErrorTest extends ChatJob {

    @Test
    public void serverImErrorIsShownForTheChat() throws Exception {
        // The receiver writes the message and the waiting lambda reads it, so it is held in an
        // AtomicReference that both can share.
        AtomicReference<String> shown = new AtomicReference<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.set(intent.getStringExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE"));
            }
        }, new IntentFilter("com.fennora.osmo.action.IM_ERROR"));
        // The participants extra makes the screen open a one-to-one chat with bob, as a contact's
        // chat button does.
        ChatContainerActivity chat = Robolectric.buildActivity(ChatContainerActivity.class, new Intent()
                .putStringArrayListExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", new ArrayList<>(Arrays.asList(BOB_IM))))
                .setup().get();
        // A chat session must exist before the server's chat can be changed, or the send would not
        // reach that chat.
        UcStandIn.await("chat session", () -> !InstantMessaging.getInstance().singleChatSessions.isEmpty());
        // The server ends alice's part in the chat.
        ((List<?>) field(chats().values().iterator().next(), "participants")).remove(ALICE_IM);
        ((EditText) chat.findViewById(R.id.etSendMessage)).setText("Still there?");
        // The send fails on the server because alice is no longer a participant.
        chat.findViewById(R.id.btSendMessage).performClick();
        // An empty string does not count, so the error must actually carry a message.
        UcStandIn.await("error shown", () -> shown.get() != null && !shown.get().isEmpty());
    }
}
