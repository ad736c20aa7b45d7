/*
 * Has the CSTA agent name a voicemail number in its configuration and report a waiting message.
 * The MESSAGE_WAITING notification's tap must open the dialer. The agent then reports the message
 * cleared, and the test waits for the notification to go.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.phone.NotificationHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipVoicemailWaitingTest extends SipJob {

    @Test
    public void waitingVoicemailIsNotifiedUntilItClears() throws Exception {
        // the CSTA agent's configuration names the voicemail; then it reports a message waiting
        CstaAgent.onConfigData("4989700100", "", "", "", "+4989700999", "", "", "", "127.0.0.1", "false", "", 0, 0, "", "");
        // The waiting flag is passed as the string "true"; the string "false" below clears it.
        CstaAgent.onMwiEvent("true");
        Intent tap = UcStandIn.notificationTap(NotificationHandler.NotificationType.MESSAGE_WAITING);
        assertEquals(Intent.ACTION_DIAL, tap.getAction());

        CstaAgent.onMwiEvent("false");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        UcStandIn.await("cleared", () -> shadowOf(manager).getNotification(NotificationHandler.NotificationType.MESSAGE_WAITING) == null);
    }
}
