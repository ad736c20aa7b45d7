/*
 * Places a SIP call to 205, opens the in-call screen that the app started, and checks that its
 * controls act on the engine's call. Mute sets the engine's manual-mute flag, and the speaker
 * button stays checked. More-menu item 1, chosen twice, takes the call to HOLDING and then back to
 * ACTIVE.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class SipInCallTest extends SipJob {

    @Test
    public void muteSpeakerAndHoldActOnTheCall() throws Exception {
        callConnected("205");
        ActivityController<InCallScreen> screen = inCallScreen();
        InCallScreen inCall = screen.get();

        ToggleButton mute = inCall.findViewById(R.id.MuteBtn);
        mute.performClick();
        assertTrue(OsmoService.sip.manuallyMuted);
        ToggleButton speaker = inCall.findViewById(R.id.SpeakerBtn);
        speaker.performClick();
        assertTrue(speaker.isChecked());

        // the More button's menu
        inCall.findViewById(R.id.MoreBtn).performClick();
        inCall.onContextItemSelected(new RoboMenuItem(1));
        UcStandIn.await("held", () -> OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING);
        // The same item id 1 on the now held call resumes it, so one menu entry toggles hold.
        inCall.onContextItemSelected(new RoboMenuItem(1));
        UcStandIn.await("resumed", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        assertEquals("205", OsmoService.sip.call.contactData.phoneNumber);
    }
}
