/*
 * Has the user agent report a ringing call from Bob Baker, then checks that the in-call screen
 * shows its incoming-call view. Its answer button must make the call ACTIVE, and the screen must
 * then show its in-call view instead.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SipIncomingCallTest extends SipJob {

    @Test
    public void incomingCallIsAnsweredFromItsBody() throws Exception {
        incomingCallRings("sip:+4989700200@127.0.0.1", "Bob Baker");
        ActivityController<InCallScreen> screen = inCallScreen();
        assertEquals(View.VISIBLE, screen.get().incomingCallSubView.getVisibility());
        screen.get().findViewById(R.id.answer_btn).performClick();
        UcStandIn.await("answered", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        assertEquals(View.VISIBLE, screen.get().inCallSubView.getVisibility());
    }
}
