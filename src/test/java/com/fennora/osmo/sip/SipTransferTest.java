/*
 * Transfers an active SIP call to 205 through More-menu item 3, which starts a transfer screen.
 * 206 is dialled on that screen. The transfer counts as done once a call-log insert with number
 * 206 appears.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.ui.InCallScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class SipTransferTest extends SipJob {

    @Test
    public void callIsTransferredToTheNumberDialledOnTheTransferScreen() throws Exception {
        callConnected("205");
        // The CSTA agent's call data marks the call transferable, alongside the SIP engine's own
        // call.
        cstaAgentReportsCall("205", CstaAgent.CstaConnectionState.CONNECTED);
        InCallScreen inCall = inCallScreen().get();
        // the More button's menu: transfer
        inCall.findViewById(R.id.MoreBtn).performClick();
        inCall.onContextItemSelected(new RoboMenuItem(3));
        Intent transferScreen = shadowOf(inCall).getNextStartedActivity();
        // The started intent must carry the value 2 under the CC_OUTGOING_ACTION extra; the
        // default 0 of a missing extra would not match.
        assertEquals(2, transferScreen.getIntExtra("com.fennora.osmo.extra.CC_OUTGOING_ACTION", 0));
        UcStandIn.dialTarget(transferScreen, "206");
        // the user agent transfers the call; the transfer is logged
        UcStandIn.await("transferred", () -> shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()
                .stream().anyMatch(insert -> CallLog.Calls.CONTENT_URI.equals(insert.getUri())
                        && "206".equals(insert.getContentValues().getAsString(CallLog.Calls.NUMBER))));
    }
}
