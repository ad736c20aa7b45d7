/*
 * Logs in as bob against UcStandIn's server with his directory calls cleared, and waits for a
 * logged-in user and a connected REST socket. It then registers bob's SIP phone and connects a
 * call to +4989700300. A makeCall request through the REST call control must give CallControl an
 * active call. Only then must the in-call screen offer item 4, titled menu_consult. Choosing that
 * item and dialling 204 on the started screen must leave bob's server-side calls with one to 204
 * and the call to +4989700300 on HOLD.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.ui.InCallScreen;
import com.telderen.osmc.LocalUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucserver.Directory;

/** Bob's SIP phone beside his UC login: a consultation from the in-call screen goes over the REST call control. */
@RunWith(RobolectricTestRunner.class)
public class SipConsultTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void consultationCallIsMadeToTheNumberDialledOnTheConsultationScreen() throws Exception {
        Directory.Account bob = UcStandIn.server().directory.account("bob@system");
        // Cleared first, so the final check sees only calls made during this test.
        bob.calls.clear();
        UcStandIn.login("bob", "bob-pw");
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null
                && RestService.getInstance(RuntimeEnvironment.getApplication()).isSocketConnected());
        SipJob.bobsSipPhoneRegisters();
        // a SIP call to carol, which the PBX also reports through the REST call control
        SipJob.callConnected("+4989700300");
        UcStandIn.await("snapshot", () -> CallControl.getInstance().getCallInfo() != null);
        // Posted as bob, naming the same number as the connected SIP call, once CallControl holds
        // call info.
        UcStandIn.asBob("POST", "/callcontrol/control", "{\"makeCall\":{\"calledNumbers\":[\"+4989700300\"]}}");
        UcStandIn.await("REST call", () -> CallControl.getInstance().hasActiveCall());

        InCallScreen inCall = SipJob.inCallScreen().get();
        // the More button's menu offers the consultation
        inCall.findViewById(com.fennora.osmo.R.id.MoreBtn).performClick();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(inCall);
        // The same RoboMenu is prepared on each poll until onPrepareOptionsMenu returns true and
        // item 4 is present.
        UcStandIn.await("consult offered", () -> inCall.onPrepareOptionsMenu(menu) && menu.findItem(4) != null);
        assertEquals(inCall.getString(com.fennora.osmo.R.string.menu_consult), menu.findItem(4).getTitle().toString());
        inCall.onContextItemSelected(menu.findItem(4));
        // The consultation screen is only recorded as started, so dialTarget gets its intent and
        // dials 204 there.
        UcStandIn.dialTarget(shadowOf(inCall).getNextStartedActivity(), "204");
        // Both conditions are awaited together: a call whose getIntDevB is 204 exists, and the
        // call to +4989700300 is on HOLD.
        UcStandIn.await("consulting", () -> bob.calls.values().stream().anyMatch(c -> "204".equals(c.getIntDevB()))
                && bob.calls.values().stream().anyMatch(c -> "+4989700300".equals(c.getIntDevB()) && "HOLD".equals(c.getState())));
    }
}
