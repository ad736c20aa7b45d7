/*
 * Dials 204 on the keypad and follows the call from connection to end. The engine's active call
 * carries the dialled number, and the in-call screen opened for it has an end button. Tapping that
 * button takes the engine back to IDLE and finishes the screen.
 */
package com.fennora.osmo.sip;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SipKeypadCallTest extends SipJob {

    @Test
    public void keypadCallShowsInCallScreenAndEndsFromIt() throws Exception {
        UcStandIn.dialOnKeypad("204");

        UcStandIn.await("call connected", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        assertEquals("204", OsmoService.sip.call.contactData.phoneNumber);
        ActivityController<InCallScreen> screen = inCallScreen();
        ((Button) screen.get().findViewById(R.id.end_call_btn)).performClick();
        UcStandIn.await("call ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
        UcStandIn.await("screen closed", screen.get()::isFinishing);
    }
}
