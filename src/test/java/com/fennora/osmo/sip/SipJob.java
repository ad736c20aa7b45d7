package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.cc.SipUA;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Calls in SIP mode: a SIP account registered through the native user agent stand-in. Each job is
 * a class of its own, so that each runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SipJob {

    @Before
    public void registerSipAccount() throws Exception {
        UcStandIn.login("alice", "alice-pw", "127.0.0.1");
        UcStandIn.await("registered", () -> OsmoService.sip != null && OsmoService.sip.getConnectionState() == SipEngine.CONN_STATE_REGISTERED);
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    /** The in-call screen that the app started last. */
    static ActivityController<InCallScreen> inCallScreen() {
        Intent shown = null;
        for (Intent next = UcStandIn.nextActivity(); next != null; next = UcStandIn.nextActivity()) {
            if (InCallScreen.class.getName().equals(next.getComponent().getClassName())) {
                shown = next;
            }
        }
        assertTrue("in-call screen shown", shown != null);
        return Robolectric.buildActivity(InCallScreen.class, shown).setup();
    }

    /** What the native user agent reports, through SipUA's own callback. */
    static void userAgentReports(String callback, Class<?>[] types, Object... args) throws Exception {
        Method method = SipUA.class.getDeclaredMethod(callback, types);
        method.setAccessible(true);
        method.invoke(null, args);
    }

    /** The user agent reports a ringing incoming call. */
    static void incomingCallRings(String uri, String name) throws Exception {
        userAgentReports("onIncomingCall", new Class<?>[] { String.class, String.class, int.class, int.class, int.class, int.class },
                uri, name, 0, 0, 0, 0);
        userAgentReports("onIncomingCallRinging", new Class<?>[0]);
        UcStandIn.await("ringing", () -> OsmoService.sip.getCallState() == SipEngine.CallState.RINGING);
    }

    /** Taps the keys on the Keypad tab, then its call button. */
    static void dialOnKeypad(int... keys) {
        com.telderen.osmc.activities.base.AppActivity host = Robolectric.buildActivity(com.telderen.osmc.activities.base.AppActivity.class).setup().get();
        com.fennora.osmo.ui.fragments.KeypadFragment keypad = new com.fennora.osmo.ui.fragments.KeypadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, keypad).commitNow();
        for (int key : keys) {
            keypad.getView().findViewById(key).performClick();
        }
        keypad.getView().findViewById(com.fennora.osmo.R.id.keypad_call).performClick();
    }

    static void callConnected(String number) throws Exception {
        OsmoService.sip.call(number, 0);
        UcStandIn.await("call connected", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
    }
}
