package com.fennora.osmo.chat;

import android.preference.PreferenceManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.ui.fragments.ChatHistoryFragment;
import com.telderen.osmc.LocalUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat over the REST API and event socket of the UC server stand-in, with IM enabled; bob is a
 * second client of the server, driven by the test. Each job is a class of its own, so that each
 * runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatJob {

    static final String ALICE_IM = "alice@uc.example";
    static final String BOB_IM = "bob@uc.example";
    
    @Before
    public void loginWithChat() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("feature_enable_im", true).commit();
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("eventing", () -> LocalUser.getLoggedInUser() != null && RestConstants.isEventingEnabled());
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    /** Bob starts a chat with alice and writes in it; returns the chat id. */
    String bobWritesToAlice(String text) throws Exception {
        UcStandIn.asBob("POST", "/imchat", "{\"createChat\":{\"participants\":[\"" + ALICE_IM + "\"]}}");
        String chatId = null;
        for (java.util.Map.Entry<String, ?> chat : chats().entrySet()) {
            chatId = chat.getKey();
        }
        UcStandIn.asBob("POST", "/imchat/id/" + chatId + "/msg", "{\"sendMessage\":{\"message\":\"" + text + "\",\"id\":\"m1\"}}");
        return chatId;
    }

    /** The chat screen that openChatWithBob opened. */
    static org.robolectric.android.controller.ActivityController<com.telderen.osmc.activities.ChatContainerActivity> chatScreen;

    /** Opens a chat with bob, as a contact's chat button does, once the server holds it. */
    static com.telderen.osmc.activities.ChatContainerActivity openChatWithBob() throws Exception {
        chatScreen = org.robolectric.Robolectric.buildActivity(
                com.telderen.osmc.activities.ChatContainerActivity.class, new android.content.Intent()
                        .putStringArrayListExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", new java.util.ArrayList<>(java.util.Arrays.asList(BOB_IM))))
                .setup();
        com.telderen.osmc.activities.ChatContainerActivity chat = chatScreen.get();
        UcStandIn.await("chat created", () -> chats().size() == 1);
        UcStandIn.await("chat session", () -> !com.fennora.osmo.restservice.servlet.InstantMessaging.getInstance().singleChatSessions.isEmpty());
        return chat;
    }

    /** The Chat tab's list of chats, once the tab shows it. */
    static android.widget.ListView chatTabList() throws InterruptedException {
        com.fennora.osmo.ui.OsmoTabActivity tabs = org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.OsmoTabActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) tabs.findViewById(com.fennora.osmo.R.id.vpPager)).setCurrentItem(2);
        UcStandIn.await("chat tab", () -> UcStandIn.fragment(tabs, ChatHistoryFragment.class) != null
                && UcStandIn.fragment(tabs, ChatHistoryFragment.class).getView() != null);
        return UcStandIn.fragment(tabs, ChatHistoryFragment.class).getListView();
    }

    /** Waits until bob's IM address is resolved to his contact through the contacts search. */
    static void bobResolved() throws InterruptedException {
        UcStandIn.await("bob resolved", () -> "Baker".equals(com.fennora.osmo.restservice.servlet.Contacts.getInstance()
                .retrieveContactByImAddress(BOB_IM).getLastName()));
    }

    /** The server's chats, by id. */
    @SuppressWarnings("unchecked")
    static java.util.Map<String, ?> chats() {
        try {
            return (java.util.Map<String, ?>) field(field(UcStandIn.server(), "rest"), "chats");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
