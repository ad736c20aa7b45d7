/*
 * Opens alice's chat with bob and uses the toolbar's close-session action. The screen must finish
 * and the server's only chat must no longer list alice.
 */
package com.fennora.osmo.chat;

import java.util.List;

import android.support.v7.widget.Toolbar;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Test;

public class ChatLeaveTest extends ChatJob {

    @Test
    public void leavingTheChatTakesTheUserOutOnTheServerAndClosesIt() throws Exception {
        ChatContainerActivity chat = openChatWithBob();
        ((Toolbar) chat.findViewById(R.id.include)).getMenu().performIdentifierAction(R.id.closeChatSession, 0);
        // Both conditions are awaited together, because closing the screen and the server update
        // need not happen in the same order.
        UcStandIn.await("left", () -> chat.isFinishing()
                && !((List<?>) field(chats().values().iterator().next(), "participants")).contains(ALICE_IM));
    }
}
