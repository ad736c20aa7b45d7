package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.cc.SipUA;
import com.fennora.osmo.ui.DeviceSwitchBaseView;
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

    /**
     * What the native CSTA agent reports for the call on this device: its call-available event,
     * and the call data that its getIntentData keeps for the app to read.
     */
    static void cstaAgentReportsCall(String number, CstaAgent.CstaConnectionState state) {
        CstaAgent.position = DeviceSwitchBaseView.Position.MOBILE.ordinal();
        CstaAgent.localState = state.ordinal();
        CstaAgent.displayName = "";
        CstaAgent.displayNumber = number;
        CstaAgent.sipUri = "sip:" + number + "@127.0.0.1";
        CstaAgent.localOsmoCall = true;
        CstaAgent.transferable = CstaAgent.deflectable = CstaAgent.silentHandoverable = true;
        CstaAgent.onCallAvailable(CstaAgent.position, "", number, CstaAgent.sipUri, CstaAgent.LocalOsmoCall.LocalOsmoCall_LOCAL,
                true, true, true, false, state.ordinal(), false);
    }

    /** Bob, logged in to UC, has a SIP phone: it registers with the configuration that his login handed over. */
    public static void bobsSipPhoneRegisters() throws Exception {
        // what the native CSTA agent reports once it has parsed the configuration that the login handed over
        CstaAgent.onConfigData("+4989700200", "bob@uc.example", "", "", "", "", "", "", "127.0.0.1", "false", "bob-sip", 0, 0, "", "");
        UcStandIn.await("SIP registered", OsmoService::isOsmoMode);
    }

    static void callConnected(String number) throws Exception {
        OsmoService.sip.call(number, 0);
        UcStandIn.await("call connected", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
    }
}
