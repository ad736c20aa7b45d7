package com.fennora.osmo.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.fragments.ChatHistoryFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ChatListPagingTest extends ChatJob {

    @Test
    public void chatListScrolledToItsEndLoadsTheNextPage() throws Exception {
        // eleven group chats with messages: more than one page of ten, more than the screen shows
        for (int i = 0; i < 11; i++) {
            UcStandIn.asBob("POST", "/imchat", "{\"createChat\":{\"participants\":[\"" + ALICE_IM
                    + "\",\"carol@uc.example\"],\"chatName\":\"Team " + i + "\"}}");
        }
        for (String chatId : chats().keySet()) {
            UcStandIn.asBob("POST", "/imchat/id/" + chatId + "/msg", "{\"sendMessage\":{\"message\":\"Hi\",\"id\":\"m1\"}}");
        }
        OsmoTabActivity tabs = Robolectric.buildActivity(OsmoTabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.vpPager)).setCurrentItem(2);
        UcStandIn.await("first page", () -> UcStandIn.fragment(tabs, ChatHistoryFragment.class) != null
                && UcStandIn.fragment(tabs, ChatHistoryFragment.class).getView() != null
                && InstantMessaging.getInstance().nextPageIndex == 10);
        ListView list = UcStandIn.fragment(tabs, ChatHistoryFragment.class).getListView();

        // scrolled to the end: the list shows its footer while it asks for the next page
        list.setSelection(list.getCount() - 1);
        UcStandIn.await("at the end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, 0);
        UcStandIn.await("footer", () -> list.getFooterViewsCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UcStandIn.await("next page", () -> InstantMessaging.getInstance().nextPageIndex == -1);
    }
}
