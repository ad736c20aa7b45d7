package com.fennora.osmo.sip;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.fragments.KeypadFragment;
import com.telderen.osmc.activities.base.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

public class SipKeypadCallTest extends SipJob {

    @Test
    public void keypadCallShowsInCallScreenAndEndsFromIt() throws Exception {
        AppActivity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        KeypadFragment keypad = new KeypadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, keypad).commitNow();
        for (int key : new int[] { R.id.keypad_2, R.id.keypad_0, R.id.keypad_4 }) {
            keypad.getView().findViewById(key).performClick();
        }
        keypad.getView().findViewById(R.id.keypad_call).performClick();

        UcStandIn.await("call connected", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        assertEquals("204", OsmoService.sip.call.contactData.phoneNumber);
        ActivityController<InCallScreen> screen = inCallScreen();
        ((Button) screen.get().findViewById(R.id.end_call_btn)).performClick();
        UcStandIn.await("call ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
        UcStandIn.await("screen closed", screen.get()::isFinishing);
    }
}
