/*
 * Turns on instant messaging, adds Bob, and taps createChat in his contact dialog. It then checks
 * that the started intent opens ChatContainerActivity with Bob's full name as the title and his
 * e-mail address as the only participant.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import java.util.Collections;

import org.junit.Test;

public class ContactDialogChatTest extends ContactsJob {

    @Test
    public void chatWithTheContactOpensFromItsDialog() throws Exception {
        // The preference is committed before the dialog is built, so it is written at once.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("feature_enable_im", true).commit();
        contactsAndGroup("Team", "bob@system");
        openFirstContact().findViewById(R.id.createChat).performClick();
        // openFirstContact forgets earlier started activities, so the next one is the chat launch.
        Intent chat = UcStandIn.nextActivity();
        assertEquals(ChatContainerActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Bob Baker", chat.getStringExtra("com.fennora.osmo.extra.CHAT_TITLE"));
        // Participants are given by e-mail address, not by the user id bob@system used to add the
        // contact.
        assertEquals(Collections.singletonList("bob@uc.example"), chat.getStringArrayListExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS"));
    }
}
