/*
 * Keeps the client's chat sessions in a map keyed by chat id, tracks which of them are unread, and
 * builds the REST requests that create, leave and post to chats and that page through chat
 * history. Each request is sent with RestService's shared instance as its response listener.
 * History responses come back into setChatHistory and setChatHistoryContents, which merge them
 * into the map and announce changes through local broadcasts. One shared instance is used, and
 * most methods lock on it so that map updates and request building do not interleave. Becoming
 * connected to IM triggers recreation of every stored chat, while clearing data resets that flag
 * without recreating anything.
 */
package com.fennora.osmo.restservice.servlet;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.JsonParser;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.connection.GsonRequest;
import com.fennora.osmo.restservice.connection.RestRequest;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.itemdata.DataChatMessage;
import com.fennora.osmo.restservice.itemdata.DataChatParticipant;
import com.fennora.osmo.settings.SecurePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.im.Action;
import net.norrilio.webclient.protobuf.im.AddParticipants;
import net.norrilio.webclient.protobuf.im.ChatContent;
import net.norrilio.webclient.protobuf.im.ChatHistoryContentsRequest;
import net.norrilio.webclient.protobuf.im.ChatHistoryContentsResponse;
import net.norrilio.webclient.protobuf.im.ChatHistoryListRequest;
import net.norrilio.webclient.protobuf.im.ChatHistoryListResponse;
import net.norrilio.webclient.protobuf.im.ChatListEntry;
import net.norrilio.webclient.protobuf.im.CreateChat;
import net.norrilio.webclient.protobuf.im.IndicateTyping;
import net.norrilio.webclient.protobuf.im.SendMessage;

import org.json.JSONException;

public class InstantMessaging {
    private static InstantMessaging instance = null;

    /**
     * Chats keyed by chat id. The map itself is handed out by getChats and replaced by setChats,
     * so callers may hold the same instance.
     */
    public HashMap<String, DataChat> chats = new HashMap<String, DataChat>();
    /**
     * Running count kept by putChat and removeChat, but getUnreadCounter rebuilds it from the map
     * on every read.
     */
    private int unreadCount = 0;
    /**
     * Paging cursor from the last history list response; it stays -1 until one arrives.
     */
    public long nextPageIndex = -1;
    public HashMap<String, String> singleChatSessions = new HashMap<String, String>();

    private boolean connectedToIM = false;

    private InstantMessaging() {
        chats = new HashMap<String, DataChat>();
    }

    /**
     * Counts the unread chats.
     */
    public int getUnreadCounter() {
        // Recounts from the map instead of using the running count, so any value set by
        // setUnreadCounter or kept by putChat/removeChat is overwritten. For example, with three
        // chats of which two are unread, the result is 2; null entries are skipped.
        unreadCount = 0;
        for (Map.Entry<String, DataChat> entry : chats.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isUnread())
                unreadCount++;
        }
        return unreadCount;
    }

    public void setUnreadCounter(int unreadCounter) {
        unreadCount = unreadCounter;
    }

    public void setConnectedToIM(boolean connectedToIM) {
        this.connectedToIM = connectedToIM;
        // Recreation runs only on a change to connected with at least one stored chat. Setting
        // false, as clearAllData does, leaves the map untouched.
        if (this.connectedToIM && this.chats != null && this.chats.size() > 0) {
            // if connected and there are stored chats, create them again
            recreateChats();
        }
    }

    public boolean isConnectedToIM() {
        return this.connectedToIM;
    }

    public static InstantMessaging getInstance() {
        if (instance == null) {
            instance = new InstantMessaging();
        }
        return instance;
    }

    private Context getAppContext() {
        return GetApplicationContext.getOSMOAppContext();
    }

    public HashMap<String, DataChat> getChats() {
        synchronized (this) {
            // Returns the stored map itself, so the lock covers only reading the reference, and
            // changes made by the caller act on this instance's state.
            return chats;
        }
    }

    public DataChat getChatById(String chatId) {
        synchronized (this) {
            return chats.get(chatId);
        }
    }

    public void setChats(HashMap<String, DataChat> values) {
        // A null map is ignored, so chats never becomes null through this path; otherwise the
        // given map is used directly as the new store.
        if (values != null) {
            synchronized (this) {
                chats = values;
            }
        }
    }

    public void putChat(String key, DataChat chat) {
        synchronized (this) {
            // Counts up in two cases: a new key with an unread chat, or an existing read chat
            // replaced by an unread one. Replacing unread with unread, or unread with read, leaves
            // the count unchanged. The chat is dereferenced, so a null chat throws.
            if (chats.get(key) == null && chat.isUnread()
                    || chats.get(key) != null && chat.isUnread()
                            && chats.get(key).isUnread() == false) {
                unreadCount++;
            }
            chats.put(key, chat);
        }

    }

    public void removeChat(String chatId) {
        synchronized (this) {
            // Decrements whenever the id exists, whatever its unread state. Once the map is empty,
            // the count is reset to 0 and the removal broadcast is sent; this also happens when an
            // absent id is removed from an already empty map.
            if (chats.get(chatId) != null) {
                unreadCount--;
            }
            chats.remove(chatId);
            if (chats.size() == 0) {
                unreadCount = 0;
                LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(
                        new Intent("com.fennora.osmo.action.CHAT_REMOVE_NOTIFICATION"));
            }
        }

    }

    public void setChatRead(String chatId) {
        synchronized (this) {
            // mark as read
            DataChat markedAsReadChatSession = chats.get(chatId);
            if (markedAsReadChatSession != null) {
                // Only the unread flag changes; the running unread count is left for
                // getUnreadCounter to rebuild.
                markedAsReadChatSession.setUnread(false);
                chats.put(chatId, markedAsReadChatSession);
            }

        }

    }

    public void recreateChats() {
        synchronized (this) {
            try {
                // The try wraps the whole loop, so an exception for one chat also stops recreation
                // of the chats that follow it.
                for (Map.Entry<String, DataChat> entry : chats.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        DataChat session = entry.getValue();
                        // A chat with one participant is requested again as a new chat without its
                        // stored id. A chat with several participants keeps its id and is sent
                        // against that id.
                        if (session.getParticipantsList().size() == 1) {
                            createChat(session.getParticipantsList(), false, null, null);
                        } else {
                            createChat(session.getParticipantsList(), true, session.getId(), null);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("[InstantMessaging]","recreateChats() failed : " + ex.getMessage());
            }
        }
    }

    public ArrayList<String> getChatIdsForParticipant(String participantImAddress) {
        // TODO: for group chat there are multiple participants, but this
        // function returns only one ?
        synchronized (this) {
            ArrayList<String> results = new ArrayList<String>();
            // Stops at the first match, so the list holds at most one id, and which chat wins
            // among several depends on HashMap order.
            for (Map.Entry<String, DataChat> entry : chats.entrySet()) {
                if (entry.getValue().getParticipants() != null
                        && entry.getValue().getParticipants().size() > 0
                        && entry.getValue().getParticipantByImAddress(participantImAddress) != null) {
                    results.add(entry.getKey());
                    break;
                }
            }
            return results;
        }
    }

    /**
     * get chatId for specified participants exactly (no more no less).
     */
    public String getChatIdForParticipants(List<String> participantImAddressList) {
        synchronized (this) {
            if (chats == null || participantImAddressList == null) {
                return null;
            }
            // The mutual containsAll makes this a set comparison that ignores order and
            // duplicates, so [a, b] matches a chat whose list is [b, a] or [a, b, b]. The first
            // such chat in map order is returned, and null when there is none.
            for (Map.Entry<String, DataChat> entry : chats.entrySet()) {
                if (entry.getValue().getParticipants() != null && entry.getValue().getParticipants().size() > 0) {
                    if (entry.getValue().getParticipantsList() != null
                            && entry.getValue().getParticipantsList().containsAll(participantImAddressList)
                            && participantImAddressList.containsAll(entry.getValue().getParticipantsList())) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }
    }

    /**
     * With useImAddressIfNoName false, the result is the first and last names joined by a space,
     * so first "F" and last "L" give "F L". With it true, the last name is added only when the
     * first name is empty, so the same contact gives "F". If both names are empty, the IM address
     * is returned.
     */
    public String assembleParticipantName(Contact contact, boolean useImAddressIfNoName) {
        String firstName = contact.getFirstName();
        String lastName = contact.getLastName();
        String participantName = "";
        if (!TextUtils.isEmpty(firstName))
            participantName += firstName;

        if (!TextUtils.isEmpty(lastName)
                && (!useImAddressIfNoName || TextUtils.isEmpty(participantName))) {
            participantName += TextUtils.isEmpty(participantName) ? lastName : " " + lastName;
        }
        if (TextUtils.isEmpty(participantName)) {
            participantName = contact.getImaddress();
        }
        return participantName;
    }

    public void resolveContact(Contact contact) {
        synchronized (this) {
            // Because getChatIdsForParticipant returns at most one id, only one chat containing
            // the contact is updated per call.
            ArrayList<String> chatIds = getChatIdsForParticipant(contact.getImaddress());
            for (String chatId : chatIds) {
                DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
                List<DataChatMessage> messages = chat.getMessages();
                HashMap<String, DataChatParticipant> participants = chat.getParticipants();
                // Sender matching ignores case, and the user's own messages are skipped. The flag
                // passed as false makes the display name join the first and last names.
                for (DataChatMessage message : messages) {
                    if (!message.isMyMessage()
                            && message.getSender().equalsIgnoreCase(contact.getImaddress())) {
                        message.setSenderDisplayName(assembleParticipantName(contact, false));
                    }
                }
                for (DataChatParticipant item : participants.values()) {
                    if (item.getImAddress().equalsIgnoreCase(contact.getImaddress())) {
                        item.setLastName(contact.getLastName());
                        item.setFirstName(contact.getFirstName());
                    }
                }
            }
        }
    }

    /**
     * Also returns when already connected to IM. A null or empty participant list is logged and
     * dropped inside the lock.
     */
    public void createChat(List<String> participantsList, boolean useChatId, String chatId,
            String chatName) {
        // This check runs before the lock: with eventing disabled, nothing is sent.
        if (!RestConstants.isEventingEnabled() || isConnectedToIM())
            return;
        synchronized (this) {

            if (participantsList == null || participantsList.size() == 0) {
                Log.e("[InstantMessaging]","create chat aborted. participant list  " + (participantsList == null ? "null" : "empty"));
                return;
            }

            Log.d("[InstantMessaging]",
                    "create chat with :"
                            + participantsList.toString());
            CreateChat chat = null;
            RestRequest restRequest = new RestRequest<>();
            // The existing-chat form is used only when useChatId is set and chatId is non-empty.
            // Otherwise, even with useChatId true, a new chat is requested with the creator set
            // from the stored subscriber id. chatName is sent only when it is non-null.
            if (useChatId && !TextUtils.isEmpty(chatId)) {
                chat = new CreateChat();
                chat.setParticipantsList(participantsList);
                if (chatName != null)
                    chat.setChatName(chatName);
                Action action = new Action();
                action.setCreateChat(chat);
                restRequest.setMessageData(action);
                restRequest.setHttpMethod(2);
                restRequest.setMethodId(31);
                // Appends the existing chat's id to the URL. Unlike the new-chat branch, this one
                // carries no creator.
                restRequest.setDynamicURLPart(chatId + "/");
            } else {
                chat = new CreateChat();
                CreateChat.PresenceDTO creator = new CreateChat.PresenceDTO();
                creator.setPresenceuid(SecurePrefs.getUcSubscriberId(getAppContext()));
                chat.setCreator(creator);
                chat.setParticipantsList(participantsList);
                if (chatName != null)
                    chat.setChatName(chatName);
                Action action = new Action();
                action.setCreateChat(chat);
                restRequest.setMethodId(30);
                restRequest.setMessageData(action);
            }

            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();

        }
    }

    public void leaveChat(String chatId) {
        // Both the eventing check and a non-empty id must pass before anything is sent.
        if (!RestConstants.isEventingEnabled() || TextUtils.isEmpty(chatId)) {
            Log.e("[InstantMessaging]","Leave chat aborted. Eventing is " + (RestConstants.isEventingEnabled() ? "enabled" : "disabled") + ", chat id " + (chatId == null ? "null" : "empty"));
            return;
        }
        synchronized (this) {
            Log.d("[InstantMessaging]","leave chat with id:" + chatId);
            RestRequest restRequest = new RestRequest<>();
            restRequest.setMethodId(31);
            restRequest.setHttpMethod(3);
            restRequest.setDynamicURLPart(chatId + "/");
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    public void leaveAllOpenChats() {
        if (!RestConstants.isEventingEnabled())
            return;
        synchronized (this) {
            Log.d("[InstantMessaging]","leave all open chats");
            // Differs from leaveChat only in sending no chat id in the URL part.
            RestRequest restRequest = new RestRequest<>();
            restRequest.setHttpMethod(3);
            restRequest.setMethodId(31);
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    public void addParticipants(String chatId, List<String> participantsList) {
        if (!RestConstants.isEventingEnabled())
            return;
        synchronized (this) {
            Log.d("[InstantMessaging]","Add participants "
                            + (participantsList != null ? participantsList.toString()
                                    : "'no participants'") + " to chat with id:" + chatId);
            // The chat id is not checked here. A null participant list is logged as 'no
            // participants' but still sent, with "/add" appended after the chat id.
            AddParticipants addParticipants = new AddParticipants();
            addParticipants.setParticipantsList(participantsList);
            RestRequest restRequest = new RestRequest<>();
            Action action = new Action();
            action.setAddParticipants(addParticipants);
            restRequest.setMessageData(action);
            restRequest.setMethodId(31);
            restRequest.setDynamicURLPart(chatId + "/add");
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    /**
     * Like the other chat actions, this uses method id 31 with the chat id in the URL; chatId is
     * not checked here.
     */
    public void sendTypingIndication(String chatId, boolean isTyping) {
        if (!RestConstants.isEventingEnabled())
            return;
        synchronized (this) {
            Log.d("[InstantMessaging]","send tying indication to chat with id:" + chatId);
            RestRequest restRequest = new RestRequest<>();
            IndicateTyping indicateTyping = new IndicateTyping();
            indicateTyping.setStatus(isTyping ? "TYPING" : "PAUSED");
            Action action = new Action();
            action.setIndicateTyping(indicateTyping);
            restRequest.setMessageData(action);
            restRequest.setMethodId(31);
            restRequest.setDynamicURLPart(chatId + "/");
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    public void sendMessage(String chatId, String text) {
        if (!RestConstants.isEventingEnabled())
            return;
        synchronized (this) {
            // Unlike the other actions, the empty-id check sits inside the lock and is reached
            // only when eventing is enabled.
            if (TextUtils.isEmpty(chatId)) {
                Log.e("[InstantMessaging]","send messaged aborted. REST-UC id " + (chatId == null ? "null" : "empty"));
                return;
            }
            Log.d("[InstantMessaging]","Send Message to chat :" + chatId);
            SendMessage sendMessage = new SendMessage();
            sendMessage.setMessage(text);
            // Every message gets a fresh random UUID as its id, so sending the same text twice
            // produces two different ids.
            sendMessage.setId(UUID.randomUUID().toString());
            Action action = new Action();
            action.setSendMessage(sendMessage);

            RestRequest restRequest = new RestRequest<>();
            restRequest.setMethodId(31);
            restRequest.setMessageData(action);
            restRequest.setDynamicURLPart(chatId + "/msg");
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    public void clearAllData() {
        synchronized (this) {
            Log.d("[InstantMessaging]","Clear all stored chat sessions.");
            if (chats != null) {
                // clear keeps the same map instance, so anyone holding it from getChats sees it
                // empty. setConnectedToIM(false) then resets the flag without triggering
                // recreation. The running unread count is not touched here.
                chats.clear();
            }
            setConnectedToIM(false);
        }
    }

    public void logoff() {
        synchronized (this) {
            Log.i("[InstantMessaging]","Clear everything due to logoff.");
            // clearAllData locks the same instance again, which Java allows for the thread already
            // holding the lock.
            clearAllData();
        }
    }

    /**
     * The nextPageIndex parameter hides the field of the same name; the field changes only when
     * setChatHistory receives a response.
     */
    public void getChatHistory(int nextPageSize, long nextPageIndex, boolean reverseSort) {
        synchronized (this) {
            if (!RestService.isLoggedIn())
                return;
            Log.i("[InstantMessaging]","Request for getting chat history!");

            ChatHistoryListRequest reqMessageData = new ChatHistoryListRequest();
            reqMessageData.setNextPageIndex(nextPageIndex);
            reqMessageData.setPageSize(nextPageSize);
            reqMessageData.setReverseSort(reverseSort);

            RestRequest restRequest = new RestRequest<>();
            restRequest.setMethodId(32);
            restRequest.addParameterUserId(getAppContext());
            restRequest.setMessageData(reqMessageData);
            restRequest.setResponseClassType(ChatHistoryListResponse.class);
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.execute();
        }
    }

    public void setChatHistory(ChatHistoryListResponse responseClass) {
        Log.i("[InstantMessaging]","set chat History List!");
        // The cursor is stored before the list is checked, so an empty response still updates it.
        this.nextPageIndex = responseClass.getNextPageIndex();
        if (responseClass.getChatHistoryList() != null
                && responseClass.getChatHistoryList().size() > 0) {
            for (int i = 0; i < responseClass.getChatHistoryList().size(); i++) {
                ChatListEntry chatListHistory = responseClass.getChatHistoryList().get(i);
                DataChat chatSession = new DataChat(chatListHistory);
                // Only chats not yet in the map are added, so sessions already held locally keep
                // their messages. Adding through putChat lets an unread new chat raise the running
                // count.
                if (chats != null && chats.containsKey(chatSession.getId()) == false) {
                    putChat(chatSession.getId(), chatSession);
                }

            }
        }
        // The tab update is broadcast after every response, whether or not a chat was added.
        sendTabUpdate(getAppContext());
    }

    private static void sendTabUpdate(Context context) {
        Intent local = new Intent("com.fennora.osmo.action.IM_TAB_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }

    public void getChatHistoryContents(int nextPageSize, long nextPageIndex, boolean reverseSort,
            String chatId, boolean isGroupChat) {
        synchronized (this) {
            // When logged out with a non-empty id, the method returns without sending or logging
            // anything; only an empty id is logged.
            if (!RestService.isLoggedIn() || TextUtils.isEmpty(chatId)) {
                if (TextUtils.isEmpty(chatId)) {
                    Log.e("[InstantMessaging]","Cannot request history for empty chatId");
                    return;
                }
            } else {
                Log.i("[InstantMessaging]","Request for getting chat history contents!");
                ChatHistoryContentsRequest reqMessageData = new ChatHistoryContentsRequest();
                reqMessageData.setNextPageIndex(nextPageIndex);
                reqMessageData.setPageSize(nextPageSize);
                reqMessageData.setReverseSort(reverseSort);
                // A group chat is requested by group chat id and a single chat by participant id.
                // setChatHistoryContents reads the group id first and falls back to the
                // participant id.
                if (isGroupChat)
                    reqMessageData.setGroupChatId(chatId);
                else
                    reqMessageData.setParticipantId(chatId);

                RestRequest restRequest = new RestRequest<>();

                restRequest.setMethodId(33);
                restRequest.addParameterUserId(getAppContext());
                restRequest.setMessageData(reqMessageData);
                restRequest.setResponseClassType(ChatHistoryContentsResponse.class);
                restRequest.setRestResponseListener(RestService.getInstance());
                restRequest.execute();
            }

        }
    }

    public void setChatHistoryContents(ChatHistoryContentsResponse responseClass,
            GsonRequest requestClass) {
        Log.i("[InstantMessaging]","set chat History Contents!");
        // The request body is decoded with the platform default charset and parsed back into the
        // sent request, because the chat id is taken from it.
        String url = new String(requestClass.getBody()); // actually
                                                         // ChatHistoryContentsRequest
                                                         // in
                                                         // bytes

        ChatHistoryContentsRequest responseRequest = null;
        try {
            responseRequest = JsonParser.parseJson(ChatHistoryContentsRequest.class, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String chatId = null;
        if (responseRequest != null) {
            if (responseRequest.getGroupChatId() != null) {
                chatId = responseRequest.getGroupChatId();
            } else {
                chatId = responseRequest.getParticipantId();
            }
        }

        // Only a chat already in the map is updated; a response for an unknown id is dropped.
        if (chatId != null && chats != null && chats.containsKey(chatId)) {
            DataChat chatSess = InstantMessaging.getInstance().getChatById(chatId);
            chatSess.setNextPageIndicator(responseClass.getNextPageIndex());

            if (responseClass.getContentList() != null && responseClass.getContentList().size() > 0) {
                // Each entry is passed to addMessageAtFront in list order and raises the actual
                // message count by one, so a page of 20 entries adds 20 to the count.
                for (int i = 0; i < responseClass.getContentList().size(); i++) {
                    ChatContent chatContentHistory = responseClass.getContentList().get(i);
                    DataChatMessage msgData = new DataChatMessage(chatContentHistory);
                    chatSess.addMessageAtFront(msgData);
                    // Increase the count of actual message count by one
                    chatSess.setActualMessagesCount(chatSess.getActualMessagesCount() + 1);
                }
                // The put and the content broadcast happen only when the page held at least one
                // entry, while the next page indicator is set even for an empty page.
                chats.put(chatId, chatSess);
                sendContentUpdate(getAppContext(), chatId);
            }
        }

    }

    /**
     * Listeners receive the chat id in the CHAT_ID extra along with the update action.
     */
    private void sendContentUpdate(Context context, String id) {
        Intent local = new Intent("com.fennora.osmo.action.IM_CONTENT_UPDATE");
        local.putExtra("com.fennora.osmo.extra.CHAT_ID", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }

}
