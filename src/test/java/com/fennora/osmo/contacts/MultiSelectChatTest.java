/*
 * Ticks Bob and Carol and chooses Chat. The test names the chat Planning in the dialog that
 * follows, then checks that the chat launch carries that title and both participants' e-mail
 * addresses.
 */
package com.fennora.osmo.contacts;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.activities.ContactGroupActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MultiSelectChatTest extends ContactsJob {

    @Test
    public void selectedContactsOpenOneNamedChat() throws Exception {
        ContactGroupActivity contacts = bobAndCarolSelected();
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemChat));
        AlertDialog name = (AlertDialog) UcStandIn.awaitDialog("name dialog", R.id.EditText01);
        ((android.widget.EditText) name.findViewById(R.id.EditText01)).setText("Planning");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitStarted waits for the launch of ChatContainerActivity among the started activities,
        // so other launches in between do not count.
        Intent chat = UcStandIn.awaitStarted("chat",
                started -> ChatContainerActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(ChatContainerActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Planning", chat.getStringExtra("com.fennora.osmo.extra.CHAT_TITLE"));
        // The list comparison checks order too: Bob, then Carol, as e-mail addresses.
        assertEquals(Arrays.asList("bob@uc.example", "carol@uc.example"),
                chat.getStringArrayListExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS"));
    }
}
