/*
 * An incoming message from bob must post a notification, tagged with bob's IM address, whose text
 * ends with the message. Its content intent must open the chat screen for bob's chat.
 */
package com.fennora.osmo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.activities.ChatContainerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatNotificationTest extends ChatJob {

    @Test
    public void incomingMessageIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        bobWritesToAlice("Hello Alice");
        // The notification is looked up by tag and id, so the wait holds until this exact one has
        // been posted.
        UcStandIn.await("notified", () -> shadowOf(manager).getNotification(BOB_IM, 1042) != null);
        Notification notification = shadowOf(manager).getNotification(BOB_IM, 1042);
        // Only the end is checked; the text before ": " names the sender.
        assertTrue(shadowOf(notification).getContentText().toString().endsWith(": Hello Alice"));

        // The shadow gives back the intent wrapped in the PendingIntent, so the tap target can be
        // checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatContainerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(BOB_IM, tap.getStringExtra("com.fennora.osmo.extra.CHAT_ID"));
    }
}
