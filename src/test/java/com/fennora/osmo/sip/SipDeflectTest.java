package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipDeflectTest extends SipJob {

    @Test
    public void ringingCallIsDeflectedToTheCellPhone() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+491701000100");
        incomingCallRings("sip:+4989700300@127.0.0.1", "Carol Cooper");
        // The alerting report comes after the ring and before the screen is read, so the button's
        // state reflects both the SIP call and the CSTA report.
        cstaAgentReportsCall("+4989700300", CstaAgent.CstaConnectionState.ALERTING);
        InCallScreen inCall = inCallScreen().get();
        View toCell = inCall.findViewById(R.id.sendToCellBtn);
        assertTrue(toCell.isShown() && toCell.isEnabled());
        toCell.performClick();
        // Both flags are read straight after the click, with no await.
        assertTrue(inCall.incomingCallSubView.isDeflectInProgress());
        assertTrue(OsmoService.sip.call.diverted);
    }
}
