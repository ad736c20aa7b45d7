package com.fennora.osmo.sip;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SipDeclineTest extends SipJob {

    private static final Class<?>[] INCOMING = { String.class, String.class, int.class, int.class, int.class, int.class };

    @Test
    public void incomingCallIsDeclined() throws Exception {
        userAgentReports("onIncomingCall", INCOMING, "sip:+4989700300@127.0.0.1", "Carol Cooper", 0, 0, 0, 0);
        userAgentReports("onIncomingCallRinging", new Class<?>[0]);
        UcStandIn.await("ringing", () -> OsmoService.sip.getCallState() == SipEngine.CallState.RINGING);
        ActivityController<InCallScreen> screen = inCallScreen();
        screen.get().findViewById(R.id.decline_btn).performClick();
        UcStandIn.await("ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
    }
}
