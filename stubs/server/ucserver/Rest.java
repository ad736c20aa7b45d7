/*
 * Part of the UC server stand-in (see UcServer): the REST API at /owc-servlets (JSON through Gson
 * with the app's own message classes): login with a session cookie, user, logoff, call control,
 * chat and contact search. Call and chat events go to the users' event sockets.
 */
package ucserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.norrilio.webclient.protobuf.callcontrol.Action;
import net.norrilio.webclient.protobuf.callcontrol.Call;
import net.norrilio.webclient.protobuf.callcontrol.CallInfo;
import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.contact.action.SearchFilter;
import net.norrilio.webclient.protobuf.im.ChatContent;
import net.norrilio.webclient.protobuf.im.ChatHistoryContentsRequest;
import net.norrilio.webclient.protobuf.im.ChatHistoryContentsResponse;
import net.norrilio.webclient.protobuf.im.ChatHistoryListRequest;
import net.norrilio.webclient.protobuf.im.ChatHistoryListResponse;
import net.norrilio.webclient.protobuf.im.ChatListEntry;
import net.norrilio.webclient.protobuf.user.LogonRequest;
import net.norrilio.webclient.protobuf.user.User;

class Rest {

    private static final String JSON = "application/json;charset=UTF-8";
    private static final String BASE = "/owc-servlets";
    /** The services of a call in each state, under the names that the app reads. */
    private static final Map<String, List<String>> CALL_SERVICES = Map.of(
            "CONNECTED", List.of("TERMINATE", "HOLD", "TRANSFER", "CONSULTATION", "HANDOVER"),
            "HOLD", List.of("TERMINATE", "RETRIEVE", "HANDOVER"),
            "ALERTING", List.of("TERMINATE", "DEFLECT", "HANDOVER"));
    /** The REST version that the server answers; an older one (below V9) offers rules to the app. */
    private static final String VERSION = System.getProperty("ucserver.restVersion", "V9.0.0");

    /** A chat: its participants (IM addresses) and messages, oldest first. */
    static class Chat {
        final String id;
        final List<String> participants = new ArrayList<>();
        String name;
        final List<ChatContent> messages = new ArrayList<>();
        final Map<String, Integer> unread = new ConcurrentHashMap<>();

        Chat(String id) {
            this.id = id;
        }
    }

    private final Directory directory;
    private final Gson gson = new Gson();
    final Map<String, Chat> chats = new ConcurrentHashMap<>();

    Rest(Directory directory) {
        this.directory = directory;
    }

    String userOfSession(UcServer.Request request) {
        String session = sessionOf(request);
        return session == null ? null : directory.sessions.get(session);
    }

    /** The session cookie of the request: the newest one, when the client sends several. */
    private String sessionOf(UcServer.Request request) {
        String cookies = request.headers.get("cookie");
        String session = null;
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "JSESSIONID".equals(pair[0]) && directory.sessions.containsKey(pair[1].replace("\"", ""))) {
                    session = pair[1].replace("\"", "");
                }
            }
        }
        return session;
    }

    UcServer.Response handle(UcServer.Request request) {
        String path = request.path.substring(BASE.length());
        if (path.isEmpty() || "/".equals(path)) {
            return json(200, "{\"version\":\"" + VERSION + "\",\"buildTime\":\"stand-in\"}");
        }
        if ("/login".equals(path)) {
            return login(gson.fromJson(request.body, LogonRequest.class));
        }
        String userId = userOfSession(request);
        if (userId == null) {
            return json(401, "{\"error\":\"not logged in\"}");
        }
        Directory.Account me = directory.account(userId);
        if ("/logoff".equals(path)) {
            directory.sessions.remove(sessionOf(request));
            return json(200, "");
        } else if ("/user".equals(path)) {
            User user = new User();
            user.setUserId(userId);
            user.setImAddress(me.user.imAddress);
            user.setProfilesList(List.of("PERM-CHAT_HISTORY"));
            return json(200, gson.toJson(user));
        } else if ("/callcontrol/control".equals(path)) {
            return callControl(me, gson.fromJson(request.body, Action.class));
        } else if ("/contacts/search".equals(path)) {
            return json(200, gson.toJson(search(gson.fromJson(request.body, SearchFilter.class))));
        } else if ("/imchat".equals(path)) {
            return createChat(me, gson.fromJson(request.body, net.norrilio.webclient.protobuf.im.Action.class));
        } else if ("/imchat/chatList".equals(path)) {
            return json(200, gson.toJson(chatList(me, gson.fromJson(request.body, ChatHistoryListRequest.class))));
        } else if ("/imchat/chatContents".equals(path)) {
            return chatContents(me, gson.fromJson(request.body, ChatHistoryContentsRequest.class));
        } else if (path.startsWith("/imchat/id/")) {
            return chat(me, request, path.substring("/imchat/id/".length()));
        }
        return json(404, "{\"error\":\"no resource " + path + "\"}");
    }

    private UcServer.Response login(LogonRequest logon) {
        Directory.User user = logon == null ? null : directory.user(logon.getUserId());
        String password = logon == null || logon.getPassword() == null ? ""
                : new String(Base64.getDecoder().decode(logon.getPassword()), StandardCharsets.UTF_8);
        if (user == null || !user.password.equals(password)) {
            return json(401, "{\"error\":\"invalid credentials\"}");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        directory.sessions.put(session, user.userId);
        UcServer.Response response = json(200, "");
        response.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return response;
    }

    // ------------------------------------------------------------------ call control

    private UcServer.Response callControl(Directory.Account me, Action action) {
        if (action.getMakeCall() != null) {
            for (String number : action.getMakeCall().getCalledNumbersList()) {
                Directory.User callee = directory.userByNumber(number);
                Call call = newCall(number, callee, "CONNECTED", "OUT", me.user.number);
                holdOthers(me, call.getConnectionId());
                me.calls.put(call.getConnectionId(), call);
                Directory.Account calleeAccount = callee == null ? null : directory.accounts.get(callee.userId);
                if (calleeAccount != null && calleeAccount != me) {
                    // The callee's client sees the call alerting on its device.
                    Call incoming = newCall(me.user.number, me.user, "ALERTING", "IN", callee.number);
                    calleeAccount.calls.put(incoming.getConnectionId(), incoming);
                    callInfo(calleeAccount, 200);
                }
            }
        } else if (action.getSnapshotCallInfo() != null) {
            return callInfo(me, 200);
        } else {
            String callId = callIdOf(action);
            Call call = callId == null ? null : me.calls.get(callId);
            if (call == null) {
                return json(404, "{\"error\":\"no call " + callId + "\"}");
            }
            if (action.getDropCall() != null || action.getTransferCall() != null) {
                // A consultation transfer names the user's other call as its target: both leave.
                String to = action.getTransferCall() == null ? null : action.getTransferCall().getTransferTo();
                Call target = to == null ? null : me.calls.get(to);
                for (Call ended : target == null ? List.of(call) : List.of(call, target)) {
                    me.calls.remove(ended.getConnectionId());
                    directory.journal(me, "IN".equals(ended.getDirection()), ended.getIntDevB(), ended.getStartTime(),
                            (System.currentTimeMillis() - ended.getStartTime()) / 1000);
                }
            } else if (action.getHoldCall() != null) {
                // a held call stays the user's current call until another one is made active
                call.setState("HOLD");
            } else if (action.getRetrieveCall() != null || action.getAcceptCall() != null) {
                holdOthers(me, callId);
                call.setState("CONNECTED");
                call.setActive(true);
            } else if (action.getHandoverCall() != null) {
                call.setDevice(action.getHandoverCall().getHandOverTo());
            } else if (action.getMergeCalls() != null) {
                Call held = me.calls.get(action.getMergeCalls().getHeldCallId());
                if (held == null) {
                    return json(404, "{\"error\":\"no call " + action.getMergeCalls().getHeldCallId() + "\"}");
                }
                held.setState("CONNECTED");
                call.setState("CONNECTED");
            }
        }
        return callInfo(me, 200);
    }

    /** A new active call on the device with the other party's number and, when known, name. */
    private Call newCall(String number, Directory.User party, String state, String direction, String device) {
        Call call = new Call();
        call.setConnectionId(directory.nextId("conn"));
        call.setDevB(number);
        call.setIntDevB(number);
        if (party != null) {
            call.setFirstName(party.firstName);
            call.setLastName(party.lastName);
        }
        call.setState(state);
        call.setDirection(direction);
        call.setDevice(device);
        call.setActive(true);
        call.setStartTime(System.currentTimeMillis());
        return call;
    }

    private static String callIdOf(Action action) {
        if (action.getDropCall() != null) return action.getDropCall().getCallId();
        if (action.getHoldCall() != null) return action.getHoldCall().getCallId();
        if (action.getRetrieveCall() != null) return action.getRetrieveCall().getCallId();
        if (action.getAcceptCall() != null) return action.getAcceptCall().getCallId();
        if (action.getTransferCall() != null) return action.getTransferCall().getCallId();
        if (action.getHandoverCall() != null) return action.getHandoverCall().getCallId();
        if (action.getMergeCalls() != null) return action.getMergeCalls().getActiveCallId();
        return null;
    }

    private static void holdOthers(Directory.Account me, String activeId) {
        for (Call other : me.calls.values()) {
            if (!other.getConnectionId().equals(activeId) && "CONNECTED".equals(other.getState())) {
                other.setState("HOLD");
                other.setActive(false);
            }
        }
    }

    /** The user's calls as a CallInfo: the answer, and the event on the user's socket. */
    private UcServer.Response callInfo(Directory.Account me, int status) {
        CallInfo info = new CallInfo();
        info.setDevice(me.user.number);
        // With a second call, the calls can be alternated, joined by a transfer or conferenced.
        boolean two = me.calls.size() > 1;
        boolean connected = false;
        for (Call call : me.calls.values()) {
            List<String> services = new ArrayList<>(CALL_SERVICES.getOrDefault(call.getState(), List.of("TERMINATE")));
            if (two) {
                services.add("CONFERENCE");
            }
            call.setServicePermittedList(services);
            connected |= "CONNECTED".equals(call.getState());
        }
        info.setCallsList(new ArrayList<>(me.calls.values()));
        info.setConferencesList(new ArrayList<>());
        // A connected call alone can be consulted from; with a second call the two can be alternated,
        // joined by a transfer or conferenced.
        info.setServicePermittedList(new ArrayList<>(two ? List.of("MAKECALL", "ALTERNATE", "TRANSFER", "CONFERENCE")
                : connected ? List.of("MAKECALL", "CONSULTATION") : List.of("MAKECALL")));
        String json = gson.toJson(info);
        directory.push(me.user.userId, "CallControl", json);
        return json(status, json);
    }

    // ------------------------------------------------------------------ contacts

    private List<Contact> search(SearchFilter filter) {
        List<Contact> found = new ArrayList<>();
        for (Directory.User user : directory.users) {
            boolean match = filter.getImAddress() != null ? user.imAddress.equalsIgnoreCase(filter.getImAddress())
                    : filter.getPhoneNumber() != null ? user.number.equals(filter.getPhoneNumber())
                    : filter.getUserId() != null && user.userId.equalsIgnoreCase(filter.getUserId());
            if (match) {
                Contact contact = new Contact();
                contact.setImaddress(user.imAddress);
                contact.setFirstName(user.firstName);
                contact.setLastName(user.lastName);
                contact.setBusinessPhone(user.number);
                found.add(contact);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ chat

    private UcServer.Response createChat(Directory.Account me, net.norrilio.webclient.protobuf.im.Action action) {
        if (action.getCreateChat() == null || action.getCreateChat().getParticipantsList() == null) {
            return json(400, "{\"error\":\"no participants\"}");
        }
        Chat chat = new Chat(directory.nextId("chat"));
        chat.participants.add(me.user.imAddress);
        for (String participant : action.getCreateChat().getParticipantsList()) {
            if (!chat.participants.contains(participant)) {
                chat.participants.add(participant);
            }
        }
        chat.name = action.getCreateChat().getChatName();
        chats.put(chat.id, chat);
        List<String> partners = new ArrayList<>(chat.participants);
        partners.remove(me.user.imAddress);
        Map<String, Object> sync = map("type", "CREATE_CHAT", "chatId", chat.id, "participants", partners,
                "chatName", chat.name);
        directory.push(me.user.userId, "InstantMessaging", gson.toJson(map("synchronizeClients", sync)));
        for (String participant : chat.participants) {
            Directory.User other = directory.userByImAddress(participant);
            if (other != null && other != me.user) {
                Map<String, Object> incoming = map("isChatConference", chat.participants.size() > 2, "chatId", chat.id,
                        "initiator", me.user.imAddress, "chatName", chat.name);
                directory.push(other.userId, "InstantMessaging", gson.toJson(map("type", "INCOMING_CHAT", "incomingChat", incoming)));
            }
        }
        return json(201, "");
    }

    private UcServer.Response chat(Directory.Account me, UcServer.Request request, String rest) {
        int slash = rest.indexOf('/');
        String chatId = slash < 0 ? rest : rest.substring(0, slash);
        String what = slash < 0 ? "" : rest.substring(slash + 1);
        Chat chat = chats.get(chatId);
        if (chat == null || !chat.participants.contains(me.user.imAddress)) {
            String recipient = chat == null || chat.participants.isEmpty() ? "" : chat.participants.get(0);
            pushError(me, chatId, recipient);
            return json(404, "{\"error\":\"_error.IM-NoChat_\"}");
        }
        net.norrilio.webclient.protobuf.im.Action action = request.body.isEmpty() ? null
                : gson.fromJson(request.body, net.norrilio.webclient.protobuf.im.Action.class);
        if ("DELETE".equals(request.method)) {
            chat.participants.remove(me.user.imAddress);
            toOthers(me, chat, map("type", "CHAT_CHANGED", "chatChanged",
                    map("chatId", chat.id, "chatPartner", me.user.imAddress, "change", "LEFT")));
        } else if ("PUT".equals(request.method)) {
            return json(409, "");
        } else if ("add".equals(what) && action != null && action.getAddParticipants() != null) {
            for (String participant : action.getAddParticipants().getParticipantsList()) {
                if (!chat.participants.contains(participant)) {
                    chat.participants.add(participant);
                    toOthers(me, chat, map("type", "CHAT_CHANGED", "chatChanged",
                            map("chatId", chat.id, "chatPartner", participant, "change", "ENTERED")));
                }
            }
        } else if ("msg".equals(what) && action != null && action.getSendMessage() != null) {
            ChatContent content = new ChatContent();
            content.setDate(System.currentTimeMillis());
            content.setUserId(me.user.imAddress);
            content.setMessage(action.getSendMessage().getMessage());
            chat.messages.add(content);
            for (String participant : chat.participants) {
                if (!participant.equals(me.user.imAddress)) {
                    chat.unread.merge(participant, 1, Integer::sum);
                }
            }
            toOthers(me, chat, map("newMessage", map("chatId", chat.id, "sender", me.user.imAddress,
                    "message", content.getMessage())));
            // the sender's own clients get the message back, to show it in the chat
            directory.push(me.user.userId, "InstantMessaging", gson.toJson(map("synchronizeClients",
                    map("type", "SEND_MSG", "chatId", chat.id, "message", content.getMessage()))));
        } else if (action != null && action.getIndicateTyping() != null) {
            toOthers(me, chat, map("type", "TYPING", "typing", map("chatId", chat.id, "chatPartner", me.user.imAddress,
                    "indicateTyping", map("status", action.getIndicateTyping().getStatus()))));
        }
        return json(200, "");
    }

    private void toOthers(Directory.Account me, Chat chat, Map<String, Object> event) {
        String json = gson.toJson(event);
        for (String participant : chat.participants) {
            Directory.User other = directory.userByImAddress(participant);
            if (other != null && other != me.user) {
                directory.push(other.userId, "InstantMessaging", json);
            }
        }
    }

    /** An IM error event: the chat, the details and the recipient's IM address. */
    private void pushError(Directory.Account me, String chatId, String recipient) {
        List<Object> info = List.of(map("key", "chatId", "value", chatId), map("value", "no such chat"),
                map("value", recipient));
        directory.push(me.user.userId, "InstantMessaging",
                gson.toJson(map("error", map("id", "_error.IM-NoChat_", "additionalInformation", info))));
    }

    private ChatHistoryListResponse chatList(Directory.Account me, ChatHistoryListRequest request) {
        List<ChatListEntry> entries = new ArrayList<>();
        int unreadTotal = 0;
        for (Chat chat : chats.values()) {
            if (chat.participants.contains(me.user.imAddress) && !chat.messages.isEmpty()) {
                ChatListEntry entry = new ChatListEntry();
                List<String> others = new ArrayList<>(chat.participants);
                others.remove(me.user.imAddress);
                entry.setParticipantsList(others);
                entry.setStartDate(chat.messages.get(0).getDate());
                entry.setTeaser(chat.messages.get(chat.messages.size() - 1));
                int unread = chat.unread.getOrDefault(me.user.imAddress, 0);
                entry.setUnreadMsgCounter(unread);
                unreadTotal += unread;
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> Long.compare(b.getTeaser().getDate(), a.getTeaser().getDate()));
        int page = request == null || request.getPageSize() == null ? entries.size() : request.getPageSize();
        int from = request == null || request.getNextPageIndex() == null ? 0 : (int) (long) request.getNextPageIndex();
        ChatHistoryListResponse response = new ChatHistoryListResponse();
        response.setUserId(me.user.userId);
        response.setChatHistoryList(new ArrayList<>(entries.subList(Math.min(from, entries.size()), Math.min(from + page, entries.size()))));
        response.setNextPageIndex(from + page < entries.size() ? (long) (from + page) : -1L);
        response.setTotalUnreadMsgCounter(unreadTotal);
        return response;
    }

    private UcServer.Response chatContents(Directory.Account me, ChatHistoryContentsRequest request) {
        // the pair's messages, from each of their chats (a chat reopened by the app is a new one), oldest first
        boolean held = false;
        List<ChatContent> messages = new ArrayList<>();
        for (Chat candidate : chats.values()) {
            if (candidate.participants.contains(me.user.imAddress) && candidate.participants.contains(request.getParticipantId())) {
                held = true;
                candidate.unread.remove(me.user.imAddress);
                messages.addAll(candidate.messages);
            }
        }
        if (!held) {
            return json(404, "{\"error\":\"_error.IM-NoChat_\"}");
        }
        messages.sort(java.util.Comparator.comparingLong(ChatContent::getDate));
        int page = request.getPageSize() == null ? messages.size() : request.getPageSize();
        int skip = request.getNextPageIndex() == null ? 0 : (int) (long) request.getNextPageIndex();
        int to = Math.max(0, messages.size() - skip);
        int from = Math.max(0, to - page);
        ChatHistoryContentsResponse response = new ChatHistoryContentsResponse();
        response.setUserId(me.user.userId);
        response.setParticipantId(request.getParticipantId());
        List<ChatContent> contents = new ArrayList<>(messages.subList(from, to));
        if (Boolean.TRUE.equals(request.getReverseSort())) {
            // newest first: the app puts each item in front of the ones before it
            java.util.Collections.reverse(contents);
        }
        response.setContentList(contents);
        response.setNextPageIndex(from > 0 ? (long) (skip + page) : -1L);
        return json(200, gson.toJson(response));
    }

    // ------------------------------------------------------------------

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static UcServer.Response json(int status, String body) {
        return new UcServer.Response(status, JSON, body);
    }
}
