/*
 * Checks what the app shows when a login cannot reach its server. The test takes a free local
 * port, closes it so that connections to it are refused, and logs in against it through UcStandIn.
 * It then waits for the REGISTER notification to point at FailureDetail, opens that screen from
 * the notification's intent, checks the failure text, and taps OK. The @After method stops the
 * services that login started, so a failing test does not leave them running.
 */
package com.fennora.osmo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.ui.FailureDetail;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login to a server that does not answer. */
@RunWith(RobolectricTestRunner.class)
public class FailureDetailTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void failureNotificationOpensTheFailuresDetail() throws Exception {
        int closedPort;
        // Binding to port 0 lets the system pick a free port. Closing the socket at once leaves
        // that port with no listener, so the app's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UcStandIn.login("alice", "alice-pw", "http://127.0.0.1:" + closedPort);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A REGISTER notification may be posted before the failure is known, so the wait goes on
        // until the notification's intent targets FailureDetail.
        UcStandIn.await("failure notification", () -> {
            Notification failure = shadowOf(manager).getNotification(NotificationHandler.NotificationType.REGISTER);
            return failure != null && FailureDetail.class.getName().equals(
                    shadowOf(failure.contentIntent).getSavedIntent().getComponent().getClassName());
        });
        Intent tap = shadowOf(shadowOf(manager).getNotification(NotificationHandler.NotificationType.REGISTER).contentIntent)
                .getSavedIntent();
        FailureDetail detail = Robolectric.buildActivity(FailureDetail.class, tap).setup().get();
        String text = ((TextView) detail.findViewById(R.id.FailureText)).getText().toString();
        // The text must begin with the startup-failure string followed by "* " and must name the
        // refused connection. The assertion message carries the actual text.
        assertTrue(text, text.startsWith(detail.getString(R.string.startup_failure) + "* ") && text.contains("Connection refused"));
        detail.findViewById(R.id.OkButton).performClick();
        assertTrue(detail.isFinishing());
    }
}
