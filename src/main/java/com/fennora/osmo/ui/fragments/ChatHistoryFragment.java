/*
 * Shows the instant-messaging chats held by InstantMessaging as a sorted list and keeps it current
 * from local broadcasts and onResume. onCreateView must run first to find the list and footer
 * views. onActivityCreated then builds this.chats, the adapter, the first history request and the
 * receiver. After that, loadChats copies the service's chats into a fresh list, sorts it and
 * refills the adapter. Scrolling to the end shows a load-more footer and fetches the next page of
 * ten, and certain broadcasts remove that footer again. A click opens the chat at the same
 * position in this.chats, so that list and the adapter must stay in one order.
 */
package com.fennora.osmo.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.fragments.AppListFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.ui.ChatHistoryListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChatHistoryFragment extends AppListFragment {

    public static final String FRAGMENT_ID = "chat_history_fragment";
    private int unreadCount = 0;
    /**
     * Held only while a click is handled, covering the position lookup, read marking and reload.
     */
    private final Lock lock = new ReentrantLock();
    private ListView listView;
    /**
     * Snapshot of the service's chats in display order; onListItemClick indexes it by list
     * position.
     */
    private ArrayList<DataChat> chats;
    private ChatHistoryListAdapter adapter;
    private TextView emptyView;
    /**
     * Footer shown while a further history page is fetched; inflated once, then added or removed
     * as needed.
     */
    private View loadMoreView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_history_layout, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Inflated against listView without attaching, so it gets list layout params but is added
        // only by addLoadMoreFooter.
        loadMoreView = inflater.inflate(R.layout.load_more_view, listView, false);
        listView.setOnScrollListener(createScrollListener());
        return rootView;
    }

    private void loadChats() {
        // A null map from the service leaves both this.chats and the adapter as they were.
        HashMap<String, DataChat> chats = InstantMessaging.getInstance().getChats();
        if (chats != null) {
            this.chats = new ArrayList<>(chats.values());
            updateAdapter(chats);
        }

    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh when no adapter has been created yet.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    public void triggerUpdate() {
        runOnUiThread(refreshRunnable);
    }

    BroadcastReceiver receiver;

    @NonNull
    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored when IM is disabled or the fragment isn't added to an
                // activity.
                if (RestConstants.isIMEnabled(context) && isAdded()) {
                    if ("com.fennora.osmo.action.IM_NEW_MESSAGE".equalsIgnoreCase(intent.getAction()) ||
                        "com.fennora.osmo.action.IM_CHAT_LEFT".equalsIgnoreCase(intent.getAction())) {
                        loadChats();
                        // The unread count is re-read after the reload so it reflects the new
                        // message or the chat that was left.
                        unreadCount = InstantMessaging.getInstance().getUnreadCounter();
                    } else if ("com.fennora.osmo.action.CONTACT_RESOLVED".equalsIgnoreCase(intent.getAction()) ||
                               "com.fennora.osmo.action.IM_TAB_UPDATE".equalsIgnoreCase(intent.getAction())) {
                        loadChats();
                        // These updates remove the load-more footer after reloading.
                        removeLoadMoreFooter();
                    } else if ("com.fennora.osmo.action.IM_ERROR".equalsIgnoreCase(intent.getAction())) {
                        String message = intent.getStringExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE");
                        // On an error the footer is removed only when history is available, the
                        // only case in which scrolling could have added it; the message itself is
                        // only logged.
                        if (RestUser.getInstance().isChatHistoryAvailable())
                            removeLoadMoreFooter();
                        if (!TextUtils.isEmpty(message))
                            Log.w("[ChatHistoryFragment]", "Suppressed error " + message);
                    }
                }
            }
        };
    }


    @Override
    public void onListItemClick(ListView listView, View listItem, int position, long id) {
        lock.lock();
        try {
            Intent intent = new Intent(getActivity(), ChatContainerActivity.class);
            // The position comes from the list, so the lookup is correct only while this.chats has
            // the adapter's order; an out-of-range position throws and is caught below.
            DataChat chat = chats.get(position);
            intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chat.getId());
            if (!TextUtils.isEmpty(chat.getChatName()))
                intent.putExtra("com.fennora.osmo.extra.CHAT_TITLE", chat.getChatName());

            // Nothing is marked read or started when no activity can handle the intent.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // While the service reports unread chats, the opened chat is marked read and the
                // count is re-read before reloading.
                unreadCount = InstantMessaging.getInstance().getUnreadCounter();
                if (unreadCount > 0) {
                    InstantMessaging.getInstance().setChatRead(chat.getId());
                    unreadCount = InstantMessaging.getInstance().getUnreadCounter();
                    loadChats();
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[ChatHistoryFragment]", "ChatHistoryFragment-onListItemClick " + e.getMessage());
        } finally {
            // Released in finally so a failure above never leaves the lock held.
            lock.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; relies on the adapter built in onActivityCreated.
        loadChats();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateAdapter(HashMap<String, DataChat> chats) {
        if (chats != null) {
            // With automatic notification off, clear and addAll are followed by a single refresh
            // through triggerUpdate.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            // Sorting this.chats, not the map, before adding keeps adapter rows and click
            // positions in the same order; DataChat's own ordering decides it.
            Collections.sort(this.chats);
            adapter.addAll(this.chats);
            triggerUpdate();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (emptyView != null)
                listView.setEmptyView(emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("[ChatHistoryFragment]", "Chat History available: " + RestUser.getInstance().isChatHistoryAvailable());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HashMap<String, DataChat> chats = InstantMessaging.getInstance().getChats();
        // An empty list is used when the service has no map yet, so the adapter and click lookups
        // never get null.
        this.chats = chats != null ? new ArrayList<>(chats.values()) : new ArrayList<DataChat>();
        if(RestUser.getInstance().isChatHistoryAvailable())
            InstantMessaging.getInstance().getChatHistory(10, 0L, false);
        adapter = new ChatHistoryListAdapter(getActivity(), this.chats);
        setListAdapter(adapter);
        // Registered here once and unregistered in onDetach.
        if (receiver == null)
            registerReceiver();


    }

    @Override
    public void onDetach() {
        Log.d("[ChatHistoryFragment]", "onDetach()");
        super.onDetach();
        try {
            // Unregistering and clearing receiver lets a later onActivityCreated register a new
            // one.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("[ChatHistoryFragment]", "ChatActivity-onResume " + ex.getMessage());
        }


    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennora.osmo.action.IM_NEW_MESSAGE");
        intentFilter.addAction("com.fennora.osmo.action.IM_CHAT_LEFT");
        intentFilter.addAction("com.fennora.osmo.action.CONTACT_RESOLVED");
        intentFilter.addAction("com.fennora.osmo.action.IM_TAB_UPDATE");
        intentFilter.addAction("com.fennora.osmo.action.IM_ERROR");
        receiver = createReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = listView.getCount();
                // State 0 is the idle state, so loading is checked only once scrolling stops.
                if (scrollState == 0) {
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    // The count includes any footer. With 10 chats and no footer, the count is 10,
                    // and a last visible position of 9 meets 9 >= 9 and triggers a load.
                    if (lastVisiblePosition >= count - 1) {
                        // No further pages are requested once nextPageIndex is -1 or history is
                        // unavailable.
                        if (InstantMessaging.getInstance().nextPageIndex != -1 && RestUser.getInstance().isChatHistoryAvailable()) {
                            addLoadMoreFooter();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after 1000 ms and reads nextPageIndex at that moment,
                                    // not when scrolling stopped, asking for the next ten chats.
                                    InstantMessaging.getInstance().getChatHistory(10, InstantMessaging.getInstance().nextPageIndex, false);
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private void addLoadMoreFooter() {
        // Requiring a footer count of 0 keeps repeated idle events at the end from adding the
        // footer twice; any other footer would block it as well.
        if (InstantMessaging.getInstance().nextPageIndex != -1 && listView.getFooterViewsCount() == 0)
            listView.addFooterView(loadMoreView);
    }

    private void removeLoadMoreFooter() {
        if (listView.getFooterViewsCount() > 0)
            listView.removeFooterView(loadMoreView);

    }
}
