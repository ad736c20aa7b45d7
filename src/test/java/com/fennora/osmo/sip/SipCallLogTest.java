/*
 * Ends a connected SIP call to 204 through the user agent's onCallEnded callback and waits for the
 * SIP engine to become idle. It then checks that the first insert into the phone's call log
 * records 204 as an outgoing call.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CallLog;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipCallLogTest extends SipJob {

    @Test
    public void endedCallIsWrittenToThePhonesCallLog() throws Exception {
        callConnected("204");
        userAgentReports("onCallEnded", new Class<?>[0]);
        UcStandIn.await("ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);

        // Robolectric's content-resolver shadow records inserts; the first one against
        // CallLog.Calls.CONTENT_URI is used, and get throws if there is none.
        ContentValues logged = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .filter(insert -> CallLog.Calls.CONTENT_URI.equals(insert.getUri())).findFirst().get().getContentValues();
        assertEquals("204", logged.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) logged.getAsInteger(CallLog.Calls.TYPE));
    }
}
