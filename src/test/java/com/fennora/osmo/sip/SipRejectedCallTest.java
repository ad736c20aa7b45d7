/*
 * Places a SIP call to 206 and waits until it is alerting or already active. The user agent then
 * reports a rejection, and the engine must return to IDLE.
 */
package com.fennora.osmo.sip;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;

public class SipRejectedCallTest extends SipJob {

    @Test
    public void callThatTheRemoteSideRejectsEnds() throws Exception {
        OsmoService.sip.call("206", 0);
        UcStandIn.await("alerting", () -> OsmoService.sip.getCallState() == SipEngine.CallState.ALERTING
                || OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE);
        userAgentReports("onCallRejected", new Class<?>[0]);
        UcStandIn.await("ended", () -> OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);
    }
}
