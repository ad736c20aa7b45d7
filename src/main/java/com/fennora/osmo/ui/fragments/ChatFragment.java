/*
 * Shows one instant-messaging chat as a list fragment. It works out which chat to show from its
 * arguments, copies that chat's messages from the InstantMessaging singleton into a
 * ChatListAdapter, and keeps the screen current through a local broadcast receiver that handles
 * new messages, typing notices, errors, history pages, contact updates and chat-left events.
 * Sending a message and sending a typing indication both pick the stored session id for one-to-one
 * chats and the chat id for groups; typing indications are debounced by a timer. Pulling the swipe
 * layout asks for older history pages, and the saved scrollPosition and scrollOffset let
 * updateRunnable either keep the reader's place or jump to the newest message. The receiver is
 * registered in onViewCreated and again in onResume if it was cleared, and unregistered in onPause
 * and onDetach.
 */
package com.fennora.osmo.ui.fragments;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.fragments.AppListFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.itemdata.DataChatMessage;
import com.fennora.osmo.restservice.itemdata.DataChatParticipant;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.restservice.servlet.Contacts;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.ui.ChatListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.norrilio.webclient.protobuf.contact.Contact;

/**
 * Chat screen built on AppListFragment; it owns the swipe-to-refresh layout that loads older
 * messages and the toolbar menu for calling, adding participants and closing the chat.
 */
@TargetApi(13)
public class ChatFragment extends AppListFragment {

    public static final String FRAGMENT_ID = "chat_fragment";
    private EditText messageInput;

    private TextView typingMessageView;
    private LinearLayout typingLayout;
    private AnimationDrawable typingAnimation;

    public ChatListAdapter chatListAdapter;
    private RelativeLayout newMessagesLayout;

    /**
     * Place saved before the list is refreshed. scrollPosition is the first visible row, or -1,
     * which tells updateRunnable to scroll to the last message instead. scrollOffset is that row's
     * top minus the list's top padding, in pixels, and is passed to setSelectionFromTop.
     */
    private int scrollOffset;
    private int scrollPosition;
    /**
     * Key for every InstantMessaging lookup. It is read from the arguments or found from the
     * participant list; if it is still null, it is taken from the first broadcast that carries a
     * chat id.
     */
    private String chatId;
    /**
     * Toolbar title. buildChatTitle also reads it as the fallback title for chats with several
     * participants, so it must hold the group name before that fallback is used.
     */
    private String chatTitle;

    /**
     * Null while unregistered; onResume relies on this to avoid registering a second receiver.
     */
    private BroadcastReceiver receiver;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeLayout;
    private ListView messageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_messages, container, false);
        // swipeLayout must be assigned before setOnRefreshListener, because that method and the
        // other refresh helpers call straight through to it.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreHistory();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.include);
        typingMessageView = (TextView) view.findViewById(R.id.tvTypingMessage);
        ImageView typingIcon = (ImageView) view.findViewById(R.id.ivTyping);
        newMessagesLayout = (RelativeLayout) view.findViewById(R.id.new_messages);
        // Read after super.onViewCreated so the list view from the inflated layout is available.
        messageList = getListView();

        typingLayout = (LinearLayout) view.findViewById(R.id.llTyping);
        // The background has to be set from the animation resource first; only then can
        // getBackground be cast to AnimationDrawable.
        typingIcon.setBackgroundResource(R.drawable.animation_list);
        typingAnimation = (AnimationDrawable) typingIcon.getBackground();
        messageInput = (EditText) view.findViewById(R.id.etSendMessage);

        ImageButton sendMessageButton = (ImageButton) view.findViewById(R.id.btSendMessage);
        if (sendMessageButton != null) {
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSendMessage();
                }
            });
        }

        if (messageInput != null) {
            messageInput.addTextChangedListener(createTypingWatcher());
            messageInput.setOnEditorActionListener(new SendEditorActionListener());
        }
        // The adapter starts empty. Messages reach it only through updateMessages, which replaces
        // the whole list.
        chatListAdapter = new ChatListAdapter(getActivity(), new ArrayList<DataChatMessage>());
        chatListAdapter.setNotifyOnChange(true);
        setListAdapter(chatListAdapter);
        receiver = createMessageReceiver();
        // This registration lasts until onPause clears the receiver; onResume then registers a new
        // one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiver, createIntentFilter());

        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = messageList.getCount();
                // State 0 is the idle scroll state. Once scrolling stops with the last row on
                // screen, the new-messages banner is hidden. For example, with 20 rows and last
                // visible position 19, 19 >= 19 holds and the banner goes away.
                if (scrollState == 0 && messageList.getLastVisiblePosition() >= count - 1) {
                    newMessagesLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        newMessagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner jumps to the newest message, the adapter's last row.
                messageList.setSelection(chatListAdapter.getCount() - 1);
                newMessagesLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs here rather than in onCreateView because processArguments uses messageList,
        // chatListAdapter and toolbar, which are set up in onViewCreated.
        processArguments(getArguments());
    }

    /**
     * Resolves the chat to show, reopens it if it is inactive, loads its messages, and sets up the
     * toolbar title and menu. When the bundle has no chat id, the chat is looked up by its
     * participant list, and a new chat is created when none matches.
     */
    private void processArguments(Bundle arguments) {
        if (arguments != null) {
            chatId = arguments.getString("com.fennora.osmo.extra.CHAT_ID");
            chatTitle = arguments.getString("com.fennora.osmo.extra.CHAT_TITLE");
            if (chatId == null) {
                List<String> participants = arguments.getStringArrayList(
                        "com.fennora.osmo.extra.CHAT_PARTICIPANTS");
                // A null result means no chat with these participants exists yet, which leads to
                // createChat below.
                chatId = InstantMessaging.getInstance().getChatIdForParticipants(participants);
                if (participants != null && participants.size() > 0) {
                    if (chatId == null) {
                        InstantMessaging.getInstance().createChat(participants, false, null, chatTitle);
                    } else {
                        DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
                        if (dataChat != null) {
                            // The participant list comes from the chat map entry, while the active
                            // and group flags come from getChatById.
                            DataChat updatedDataChat = InstantMessaging.getInstance().getChats().get(chatId);
                            participants = updatedDataChat.getParticipantsList();
                            // Inactive chats are reopened. A group is reopened under its own chat
                            // id and name. A one-to-one chat with a single participant and a
                            // stored session is reopened under that session id. Any other chat is
                            // created anew with no id.
                            if (!dataChat.isActive()) {
                                if (dataChat.getIsGroup()) {
                                    InstantMessaging.getInstance().createChat(participants, true, chatId, dataChat.getChatName());
                                } else {
                                    if (participants.size() == 1 && InstantMessaging.getInstance().singleChatSessions.containsKey(chatId)) {
                                        InstantMessaging.getInstance().createChat(participants, true, InstantMessaging.getInstance().singleChatSessions.get(chatId), chatTitle);
                                    } else {
                                        InstantMessaging.getInstance().createChat(participants, false, null, chatTitle);
                                    }
                                }
                            }
                            // Opening the chat clears its message notification; refreshChatInfo
                            // then fills the adapter and sets chatTitle from the chat's name or
                            // participants.
                            NotificationHandler.removeIMNotification(getActivity(), chatId);
                            refreshChatInfo();
                            if (dataChat.getMessages().size() > 0) {
                                chatListAdapter.notifyDataSetChanged();
                                // Starts the view at the newest message.
                                messageList.setSelection(chatListAdapter.getCount() - 1);
                            }
                            if (RestUser.getInstance().isChatHistoryAvailable()) {
                                // Asks for a history page when fewer than 10 messages are held
                                // locally, so a freshly opened chat shows some earlier context.
                                requestHistoryIfShort(dataChat);
                            }
                        }else{
                            refreshChatInfo();
                        }
                    }
                }
            } else {
                // An explicit chat id skips the participant lookup; otherwise the steps match the
                // branch above.
                DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
                if (dataChat != null) {
                    DataChat updatedDataChat = InstantMessaging.getInstance().getChats().get(chatId);
                    List<String> participants = updatedDataChat.getParticipantsList();
                    if (!dataChat.isActive()) {
                        if (dataChat.getIsGroup()) {
                            InstantMessaging.getInstance().createChat(participants, true, chatId, dataChat.getChatName());
                        } else {
                            if (participants.size() == 1 && InstantMessaging.getInstance().singleChatSessions.containsKey(chatId)) {
                                InstantMessaging.getInstance().createChat(participants, true, InstantMessaging.getInstance().singleChatSessions.get(chatId), chatTitle);
                            } else {
                                InstantMessaging.getInstance().createChat(participants, false, null, chatTitle);
                            }
                        }
                    }
                    NotificationHandler.removeIMNotification(getActivity(), chatId);
                    refreshChatInfo();
                    if (dataChat.getMessages().size() > 0) {
                        chatListAdapter.notifyDataSetChanged();
                        messageList.setSelection(chatListAdapter.getCount() - 1);
                    }
                    if (RestUser.getInstance().isChatHistoryAvailable()) {
                        requestHistoryIfShort(dataChat);
                    }
                }
            }
        }
        if (toolbar != null) {
            // The generic chat string is the title until a non-empty chatTitle is known.
            toolbar.setTitle(R.string.chat);
            if (!TextUtils.isEmpty(chatTitle)) {
                toolbar.setTitle(chatTitle);
            }
            // The menu is cleared before it is inflated because this method runs again from
            // updateFragmentArguments, and a second inflate would add the items twice.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.chat_menu);

            toolbar.setOnMenuItemClickListener(createMenuItemListener());
        }
    }

    /**
     * Reloads title and messages from the current chat state; does nothing when chatId matches no
     * chat.
     */
    void refreshChatInfo() {
        DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
        if (dataChat != null) {
            applyChat(dataChat);
        }
    }

    private void applyChat(DataChat chat) {
        // A non-empty chat name wins; otherwise the title is built from the participant map.
        if ((chat.getChatName() != null) && (chat.getChatName().length() > 0)) {
            chatTitle = chat.getChatName();
        } else {
            chatTitle = buildChatTitle(chat.getParticipants());
        }

        List<DataChatMessage> chatMessages = chat.getMessages();
        // An empty or null message list leaves the adapter as it is.
        if ((chatMessages != null) && (chatMessages.size() > 0)) {
            updateMessages(chatMessages);
        }
    }

    @NonNull
    private Toolbar.OnMenuItemClickListener createMenuItemListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Calls every participant who has a resolvable phone number; makeCall receives
                    // the whole list.
                    case R.id.btCallContact_chat:

                        List<String> callNumbers = new ArrayList<>();
                        collectCallNumbers(callNumbers, chatId);

                        if (callNumbers.size() > 0) {
                            CallControl.getInstance().makeCall(callNumbers);
                        } else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.errorNoConferenceParticipant),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.btAddParticipantToChat:
                        DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
                        // Adding a participant needs a known chat. The host activity is cast to
                        // ChatContainerActivity, so this fragment must be hosted there.
                        if (!TextUtils.isEmpty(chatId) && dataChat != null) {
                            ((ChatContainerActivity) getActivity()).addAddParticipantFragment(chatId,
                                    dataChat.getIsGroup());
                        } else {
                            Toast.makeText(getActivity(), R.string.errorMissingChatId, Toast.LENGTH_LONG).show();

                        }
                        break;
                    case R.id.closeChatSession:
                        DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
                        if (chat != null) {

                            // Groups are left by chat id and one-to-one chats by their session id.
                            // Without server history the chat is removed locally; with history it
                            // is kept but marked inactive, which is the state processArguments
                            // reopens.
                            InstantMessaging.getInstance().leaveChat(
                                    chat.getIsGroup() ? chatId : InstantMessaging.getInstance().singleChatSessions.get(chatId));
                            if (!RestUser.getInstance().isChatHistoryAvailable()) {
                                InstantMessaging.getInstance().removeChat(chatId);
                            } else {
                                InstantMessaging.getInstance().getChatById(chatId).setActive(false);
                            }
                        }
                        // The activity is finished whether or not the chat was found.
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
                // Every item counts as handled, including unknown ids.
                return true;
            }
        };
    }

    /**
     * Adds at most one number per participant to the caller's list. Participants whose IM address
     * matches no contact, or whose contact has no number, are skipped.
     */
    private void collectCallNumbers(List<String> phoneNumbers, String chatId) {
        if (chatId != null) {
            DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
            if (chat != null) {
                for (String userIM : chat.getParticipantsList()) {

                    Contact contact = Contacts.getInstance().retrieveContactByImAddress(userIM);
                    if (contact != null) {
                        String phoneNumber = pickPhoneNumber(contact);

                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumbers.add(phoneNumber);
                        }
                    }
                }
            }
        }
    }

    private String pickPhoneNumber(Contact selectedContact) {
        // Preference order is business, mobile, home, then video, with the normalized form of each
        // tried before the raw one. For example, with both business fields empty and a normalized
        // mobile number set, the normalized mobile number is returned. When every field is empty
        // the result is the empty string, which the caller drops.
        String phoneNumber =
                !TextUtils.isEmpty(selectedContact.getBusinessPhoneNormalized()) ? selectedContact.getBusinessPhoneNormalized() :
                        !TextUtils.isEmpty(selectedContact.getBusinessPhone()) ? selectedContact.getBusinessPhone() :
                                !TextUtils.isEmpty(selectedContact.getMobilePhoneNormalized()) ? selectedContact.getMobilePhoneNormalized() :
                                        !TextUtils.isEmpty(selectedContact.getMobilePhone()) ? selectedContact.getMobilePhone() :
                                                !TextUtils.isEmpty(selectedContact.getHomePhoneNormalized()) ? selectedContact.getHomePhoneNormalized() :
                                                        !TextUtils.isEmpty(selectedContact.getHomePhone()) ? selectedContact.getHomePhone() :
                                                                !TextUtils.isEmpty(selectedContact.getVideoPhoneNormalized()) ? selectedContact.getVideoPhoneNormalized() :
                                                                        !TextUtils.isEmpty(selectedContact.getVideoPhone()) ? selectedContact.getVideoPhone() : "";

        return phoneNumber;
    }

    /**
     * Always runs on the UI thread. updateMessages turns off the adapter's automatic notify, so
     * this single notifyDataSetChanged is what redraws the list. A saved position is restored; -1
     * scrolls to the end and hides the banner.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (chatListAdapter != null) {
                chatListAdapter.notifyDataSetChanged();
                if (scrollPosition != -1) {
                    messageList.setSelectionFromTop(scrollPosition, scrollOffset);
                } else {
                    messageList.setSelection(chatListAdapter.getCount() - 1);
                    newMessagesLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private final Runnable showTypingRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the typing row and starts the dot animation; hideTypingRunnable reverses both.
            typingLayout.setVisibility(View.VISIBLE);
            if (typingAnimation != null) {
                typingAnimation.start();
            }
        }
    };

    private final Runnable hideTypingRunnable = new Runnable() {
        @Override
        public void run() {
            if (typingAnimation != null) {
                typingAnimation.stop();
            }
            if (typingLayout != null) {
                typingLayout.setVisibility(View.GONE);
            }
        }
    };


    public void triggerUpdate() {
        runOnUiThread(updateRunnable);
    }

    public void showTypingIndication() {
        runOnUiThread(showTypingRunnable);
    }

    public void hideTypingIndication() {
        runOnUiThread(hideTypingRunnable);
    }

    /**
     * Sends the current text. Empty text is ignored, and without a chat id the text stays in the
     * field unsent. A known one-to-one chat sends to its stored session id; groups and unknown
     * chats send to chatId.
     */
    public void doSendMessage() {
        if (messageInput == null || messageInput.getText().toString().isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(chatId))
        {
            DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
            if (dataChat != null && !dataChat.getIsGroup())
                InstantMessaging.getInstance().sendMessage(InstantMessaging.getInstance().singleChatSessions.get(chatId), messageInput.getText().toString());
            else
                InstantMessaging.getInstance().sendMessage(chatId, messageInput.getText().toString());

            hideKeyboard(messageInput);
            // Clearing the field fires the typing watcher's afterTextChanged like any other edit,
            // which restarts its five-second timer.
            messageInput.setText("");
        }
    }

    private void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lets the keyboard's send action submit the message. Other editor actions return false so
     * their default handling goes on.
     */
    private class SendEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                doSendMessage();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Debounces typing notices. The first edit sends typing=true once, and every edit replaces the
     * timer, so typing=false is sent 5000 ms after the last edit. For example, edits at 0 s, 2 s
     * and 3 s send true at 0 s and false at 8 s.
     */
    @NonNull
    private TextWatcher createTypingWatcher() {
        return new TextWatcher() {
            // Per-watcher state. typingSent stops repeat true notices until the timer resets it.
            boolean typingSent = false;
            private Timer typingTimer;
            private final long debounceDelay = 5000;

            {
                typingTimer = new Timer();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!typingSent) {
                    if (chatId != null) {
                        DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
                        if (dataChat != null && !dataChat.getIsGroup())
                            InstantMessaging.getInstance().sendTypingIndication(InstantMessaging.getInstance().singleChatSessions.get(chatId), true);
                        else
                            InstantMessaging.getInstance().sendTypingIndication(chatId, true);
                    }
                    typingSent = true;
                }

                typingTimer.cancel();
                // A cancelled Timer cannot schedule new tasks, so a fresh Timer is made for each
                // edit.
                typingTimer = new Timer();
                typingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        typingSent = false;
                        if (chatId != null) {
                            DataChat dataChat = InstantMessaging.getInstance().getChatById(chatId);
                            if (dataChat != null && !dataChat.getIsGroup())
                                InstantMessaging.getInstance().sendTypingIndication(InstantMessaging.getInstance().singleChatSessions.get(chatId), false);
                            else
                                InstantMessaging.getInstance().sendTypingIndication(chatId, false);
                            LogToFile.write(Log.DEBUG, "ChatActivity", "stopped typing");
                        }
                    }
                }, debounceDelay);
            }
        };
    }

    @NonNull
    private BroadcastReceiver createMessageReceiver() {
        // Reacts to local IM broadcasts for this chat. Each broadcast first resets scrollPosition
        // to -1, so updateRunnable jumps to the end unless the new-message branch saves the
        // reader's place.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<DataChatMessage> messages = null;
                scrollPosition = -1;

                // Chat-specific actions carry a chat id. Contact-resolved and general error
                // broadcasts may come without one and are handled in the else branch.
                if (intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID") != null) {
                    if (chatId == null)
                        chatId = intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID");
                    Log.d("[ChatFragment]", "IM Intent Received for chatID: " + intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID"));

                    DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
                    if (chat != null)
                        messages = chat.getMessages();

                    Log.d("[ChatFragment]", "BroadcastReceiver:OnReceive(): action = " + intent.getAction());

                    // Compared without regard to case; broadcasts for other chats are ignored.
                    if (chatId.equalsIgnoreCase(intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID"))) {
                        if ("com.fennora.osmo.action.IM_NEW_MESSAGE".equalsIgnoreCase(intent.getAction())) {
                            if (messages != null && messages.size() != 0) {
                                DataChatMessage lastMessage = messages.get(messages.size() - 1);
                                // A system message, such as a change of participants, or a title
                                // still equal to the generic chat string leads to a title rebuilt
                                // from the participants.
                                if (lastMessage.isSystemMessage()) {
                                    updateChatTitle(chat);
                                }
                                if (ChatFragment.this.chatTitle != null) {
                                    if (ChatFragment.this.chatTitle.equalsIgnoreCase(getContext().getString(R.string.chat))) {
                                        updateChatTitle(chat);
                                    }
                                }
                                if (typingLayout != null) {
                                    if (typingLayout.getVisibility() == View.VISIBLE) {
                                        // A message that has arrived ends the sender's typing
                                        // indication.
                                        hideTypingIndication();
                                    }
                                }
                                // If the reader is not at the bottom and the newest message is
                                // from someone else and is not a system message, the banner is
                                // shown and the current place is saved instead of scrolling. For
                                // example, with 30 rows, 31 messages and last visible row 20, the
                                // banner appears and row 20's view stays put.
                                if (messageList.getLastVisiblePosition() != messageList.getCount() - 1) {
                                    if (!chat.getLastMessage().isSystemMessage() && !lastMessage.isMyMessage()) {
                                        if (messageList.getCount() < messages.size()) {
                                            newMessagesLayout.setVisibility(View.VISIBLE);
                                            View v = messageList.getChildAt(0);
                                            scrollOffset = (v == null) ? 0 : v.getTop() - messageList.getPaddingTop();
                                            scrollPosition = messageList.getFirstVisiblePosition();
                                        }
                                    }
                                }
                                updateMessages(messages);
                            }
                        } else if ("com.fennora.osmo.action.IM_TYPING".equalsIgnoreCase(intent.getAction())) {
                            String typingMessage = intent.getStringExtra("com.fennora.osmo.extra.TYPING_MESSAGE");
                            // The typing extra carries the text to show; when it is absent, the
                            // indication is hidden.
                            if (typingMessage != null) {
                                typingMessageView.setText(typingMessage);
                                showTypingIndication();
                            } else {
                                hideTypingIndication();
                            }
                        } else if ("com.fennora.osmo.action.IM_ERROR".equalsIgnoreCase(intent.getAction())) {
                            String errorMessage = intent.getStringExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE");
                            if (RestUser.getInstance().isChatHistoryAvailable()) {
                                // A history request may have started the spinner, so an error
                                // stops it; the error text is shown when present.
                                if (isRefreshing()) {
                                    setRefreshing(false);
                                }
                            }
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        } else if ("com.fennora.osmo.action.IM_CONTENT_UPDATE".equalsIgnoreCase(intent.getAction())) {
                            Log.d("[ChatFragment]", "IM_HISTORY_CONTENTS Intent Received for chat " + intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID"));
                            if (isRefreshing()) {
                                setRefreshing(false);
                            }
                            // A history page adds messages above the current ones, so the place is
                            // saved first and updateRunnable restores it after refreshChatInfo
                            // refills the list.
                            View v = messageList.getChildAt(0);
                            scrollOffset = (v != null) ? v.getTop() - messageList.getPaddingTop() : 0;
                            scrollPosition = messageList.getFirstVisiblePosition();
                            if (scrollPosition == 0 && messages != null) {
                                //When ListView has not been scrolled yet.
                                scrollPosition = messages.size() - messageList.getCount() - 1;
                            }
                            refreshChatInfo();
                        } else if ("com.fennora.osmo.action.IM_CHAT_LEFT".equalsIgnoreCase(intent.getAction())) {
                            Log.d("[ChatFragment]", "IM_LEAVE_CHAT Intent Received for chat " + intent.getStringExtra("com.fennora.osmo.extra.CHAT_ID"));
                            if (RestUser.getInstance().isChatHistoryAvailable()) {
                                // Shown only when server history is enabled.
                                Toast.makeText(getActivity(), R.string.noChatSession, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    // Resolved contacts can change display names, so the title and message rows
                    // are rebuilt for the current chat.
                    if ("com.fennora.osmo.action.CONTACT_RESOLVED".equalsIgnoreCase(intent.getAction())) {
                        if (!TextUtils.isEmpty(chatId)) {
                            DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
                            if (chat != null) {
                                messages = chat.getMessages();
                            }
                            if (messages != null && messages.size() != 0) {
                                updateChatTitle(chat);
                                updateMessages(messages);
                            }
                        }
                    } else if ("com.fennora.osmo.action.IM_ERROR".equalsIgnoreCase(intent.getAction())) {
                        String errorMessage = intent.getStringExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE");
                        if (RestUser.getInstance().isChatHistoryAvailable()) {
                            if (isRefreshing()) {
                                setRefreshing(false);
                            }
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Rebuilds and shows the title only when there is a toolbar; chatTitle is left unchanged
     * otherwise.
     */
    private void updateChatTitle(DataChat chat) {
        if (toolbar != null) {
            chatTitle = buildChatTitle(chat.getParticipants());
            toolbar.setTitle(ChatFragment.this.chatTitle);
        }
    }

    /**
     * Replaces the adapter contents with the given list. Automatic notify is switched off so clear
     * and addAll do not each redraw the list; triggerUpdate then notifies once and scrolls. A null
     * list is ignored.
     */
    private void updateMessages(List<DataChatMessage> chatMessages) {
        if (chatMessages != null) {
            chatListAdapter.setNotifyOnChange(false);
            chatListAdapter.clear();
            chatListAdapter.addAll(chatMessages);
            triggerUpdate();
        }
    }

    /**
     * One participant gives that participant's display name. Several participants keep the current
     * chatTitle. An empty result falls back to the generic chat string, and a null map gives "".
     * For example, three participants with chatTitle null give the generic chat string.
     */
    @NonNull
    private String buildChatTitle(HashMap<String, DataChatParticipant> participants) {
        String title = "";
        if (participants != null) {
            if (participants.size() == 1) {
                if (!((DataChatParticipant) participants.values().toArray()[0]).getDisplayName().isEmpty()) {
                    title += ((DataChatParticipant) participants.values().toArray()[0]).getDisplayName();
                }
            } else if (participants.size() > 1) {
                title = chatTitle;
            }

            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.chat);
            }
        }
        return title;
    }

    @Override
    public void onDetach() {
        Log.d("[ChatFragment]", "onDetach()");
        // The receiver may already have been removed and set to null by onPause.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Leaving the screen marks the chat as read. When no unread messages remain, a
            // broadcast asks for the chat notification to be removed.
            InstantMessaging.getInstance().setChatRead(chatId);
            if (InstantMessaging.getInstance().getUnreadCounter() == 0) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.fennora.osmo.action.CHAT_REMOVE_NOTIFICATION"));
            }
            // Stops updates while paused; onResume registers a fresh receiver.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[ChatFragment]", "ChatFragment-onPause" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps the receiver from being registered twice after onViewCreated has
        // already registered one.
        if (receiver == null) {
            receiver = createMessageReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    receiver, createIntentFilter());
        }
    }

    @NonNull
    private IntentFilter createIntentFilter() {
        // Every action added here has a branch in the message receiver.
        IntentFilter lIntentFilter = new IntentFilter();
        lIntentFilter.addAction("com.fennora.osmo.action.IM_NEW_MESSAGE");
        lIntentFilter.addAction("com.fennora.osmo.action.CONTACT_RESOLVED");
        lIntentFilter.addAction("com.fennora.osmo.action.IM_TYPING");
        lIntentFilter.addAction("com.fennora.osmo.action.IM_ERROR");
        lIntentFilter.addAction("com.fennora.osmo.action.IM_CONTENT_UPDATE");
        lIntentFilter.addAction("com.fennora.osmo.action.IM_CHAT_LEFT");
        return lIntentFilter;
    }

    private void loadMoreHistory() {
        DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
        // A next-page indicator of -1 means no older messages. In that case, or without history
        // support or a known chat, the spinner is stopped and a message is shown only if the
        // spinner was running.
        if (!RestUser.getInstance().isChatHistoryAvailable() || chat == null || chat.getNextPageIndicator() == -1) {
            if (isRefreshing()) {
                setRefreshing(false);
                Toast.makeText(getActivity(), R.string.no_more_messages, Toast.LENGTH_LONG).show();
            }
        } else {
            // The spinner keeps running until an IM_CONTENT_UPDATE or IM_ERROR broadcast for this
            // chat stops it.
            requestHistory(chat);
        }
    }

    private void requestHistory(DataChat chat) {
        // Requests a page of 10 from where the server's last page ended; before the first page,
        // the number of messages already held is the offset.
        long nextPage = chat.getNextPageIndicator() >= 0 ? chat.getNextPageIndicator() : chat.getActualMessagesCount();
        InstantMessaging.getInstance().getChatHistoryContents(10, nextPage, true, chatId, chat.getIsGroup());
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeLayout.setOnRefreshListener(listener);
    }

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    public void setRefreshing(boolean isRefreshing) {
        swipeLayout.setRefreshing(isRefreshing);
    }

    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3,
                               int colorRes4) {
        swipeLayout.setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    private void requestHistoryIfShort(DataChat chat) {
        // The threshold of 10 matches the page size that requestHistory asks for.
        if (chat != null && chat.getActualMessagesCount() < 10) {
            requestHistory(chat);
        }
    }

    /**
     * Switches the fragment to another chat. An existing arguments bundle is overwritten in place;
     * otherwise the new one is set. The adapter is emptied first so the old chat's messages do not
     * remain, and processArguments then resolves the new chat and refreshes the toolbar.
     */
    public void updateFragmentArguments(Bundle arguments) {

        Bundle args = getArguments();
        if (args != null) {
            args.clear();
            args.putAll(arguments);
        } else {
            setArguments(arguments);
        }
        updateMessages(new ArrayList<DataChatMessage>());
        processArguments(arguments);
    }
}
