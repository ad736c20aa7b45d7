package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipRegistrationTest extends SipJob {

    @Test
    public void registrationIsShownInTheNotificationWhoseTapOpensTheApp() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        UcStandIn.await("registered notification", () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (n.getSmallIcon() != null && n.getSmallIcon().getResId() == R.drawable.stat_sys_registered) {
                    // its tap opens the app's tabs
                    return com.fennora.osmo.ui.OsmoTabActivity.class.getName()
                            .equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
                }
            }
            return false;
        });
    }
}
