/*
 * Eleven group chats, each with a message, fill more than one page of the chat tab. Scrolling to
 * the end must show a loading footer and fetch the remaining chat.
 */
package com.fennora.osmo.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.InstantMessaging;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ChatListPagingTest extends ChatJob {

    @Test
    public void chatListScrolledToItsEndLoadsTheNextPage() throws Exception {
        // eleven group chats with messages: more than one page of ten, more than the screen shows
        for (int i = 0; i < 11; i++) {
            // Each chat gets its own name.
            UcStandIn.asBob("POST", "/imchat", "{\"createChat\":{\"participants\":[\"" + ALICE_IM
                    + "\",\"carol@uc.example\"],\"chatName\":\"Team " + i + "\"}}");
        }
        // A message is sent to each chat.
        for (String chatId : chats().keySet()) {
            UcStandIn.asBob("POST", "/imchat/id/" + chatId + "/msg", "{\"sendMessage\":{\"message\":\"Hi\",\"id\":\"m1\"}}");
        }
        ListView list = chatTabList();
        // After the first page of ten chats, the next page is expected to start at index 10.
        UcStandIn.await("first page", () -> InstantMessaging.getInstance().nextPageIndex == 10);

        // scrolled to the end: the list shows its footer while it asks for the next page
        list.setSelection(list.getCount() - 1);
        // setSelection takes effect on the next layout, so the test waits until the last row is
        // visible.
        UcStandIn.await("at the end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, 0);
        UcStandIn.await("footer", () -> list.getFooterViewsCount() == 1);
        // The main looper's clock is moved on by a second, so that delayed work for the page
        // request runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // -1 is what the test expects once the last chat has been loaded and no page is left.
        UcStandIn.await("next page", () -> InstantMessaging.getInstance().nextPageIndex == -1);
    }
}
