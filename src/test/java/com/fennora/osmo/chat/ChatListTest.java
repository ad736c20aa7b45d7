/*
 * With the Chat tab already open, bob writes to alice. The tab must list the chat with its unread
 * marker. Tapping the row must start the chat screen for bob's chat, after which the marker and
 * the unread counter clear.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Test;

public class ChatListTest extends ChatJob {

    /**
     * Builds a fresh view for the first row, since a null convertView forces a new one. The unread
     * state is read from whether the active-chat icon is visible.
     */
    private static boolean unreadMark(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return row.findViewById(R.id.ivActiveChat).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chatTabListsTheChatAsUnreadUntilItIsOpened() throws Exception {
        // The tab is opened before bob writes, so the list has to update while it is shown.
        ListView list = chatTabList();
        bobWritesToAlice("Hello Alice");
        UcStandIn.await("listed unread", () -> list.getCount() == 1 && unreadMark(list));
        // Earlier starts are dropped, so that nextActivity returns the intent from the row tap.
        UcStandIn.forgetStartedActivities();

        list.performItemClick(null, 0, 0);
        Intent opened = UcStandIn.nextActivity();
        assertEquals(ChatContainerActivity.class.getName(), opened.getComponent().getClassName());
        // The chat id for a one-to-one chat is bob's IM address.
        assertEquals(BOB_IM, opened.getStringExtra("com.fennora.osmo.extra.CHAT_ID"));
        // Opening the chat marks it read in the row and in InstantMessaging's counter.
        UcStandIn.await("read", () -> !unreadMark(list) && InstantMessaging.getInstance().getUnreadCounter() == 0);
    }
}
