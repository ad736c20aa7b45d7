/*
 * Has the CSTA agent report a missed call from Bob Baker and checks three results. A MISSED_CALL
 * notification must appear whose text joins the name and the number. The call log must get an
 * insert of MISSED_TYPE. The notification's tap must view the call log by its content type.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.phone.NotificationHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipMissedCallTest extends SipJob {

    @Test
    public void missedCallIsLoggedAndNotifiedAndItsTapOpensTheCallLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // what the native CSTA agent reports
        CstaAgent.onMissedCallEvent("+4989700200", "Bob Baker", "false");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UcStandIn.await("notified", () -> shadowOf(manager).getNotification(NotificationHandler.NotificationType.MISSED_CALL) != null);
        Notification missed = shadowOf(manager).getNotification(NotificationHandler.NotificationType.MISSED_CALL);
        // Name first, then number, joined by a comma and a space: "Bob Baker" and "+4989700200"
        // give "Bob Baker, +4989700200".
        assertEquals("Bob Baker, +4989700200", shadowOf(missed).getContentText());
        // Takes the first insert into the call-log URI; get() throws if the app wrote none there,
        // so the test fails.
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .filter(insert -> CallLog.Calls.CONTENT_URI.equals(insert.getUri())).findFirst().get().getContentValues()
                .getAsInteger(CallLog.Calls.TYPE));
        Intent tap = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, tap.getType());
    }
}
