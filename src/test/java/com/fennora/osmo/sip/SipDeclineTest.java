package com.fennora.osmo.sip;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SipDeclineTest extends SipJob {

    @Test
    public void incomingCallIsDeclined() throws Exception {
        incomingCallRings("sip:+4989700300@127.0.0.1", "Carol Cooper");
        ActivityController<InCallScreen> screen = inCallScreen();
        screen.get().findViewById(R.id.decline_btn).performClick();
        UcStandIn.await("ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
    }
}
