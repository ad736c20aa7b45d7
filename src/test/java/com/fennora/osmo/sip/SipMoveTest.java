/*
 * Gives the device a line-1 number and sets up an active SIP call to 205 that the CSTA agent also
 * reports as connected. It then opens the move screen from the MOVE_CALL notification and taps its
 * slot 1. The call's handover flag must be set before the CSTA agent reports the call established,
 * after which the move screen must finish.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.ui.DeviceSwitchActivity;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SipMoveTest extends SipJob {

    @Test
    public void callIsMovedToTheCellPhoneFromTheMoveNotification() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+491701000100");
        callConnected("205");
        // Both sides are needed: the SIP engine holds the call, while the CSTA agent's data marks
        // it local and handoverable.
        cstaAgentReportsCall("205", CstaAgent.CstaConnectionState.CONNECTED);
        DeviceSwitchActivity move = Robolectric.buildActivity(DeviceSwitchActivity.class,
                UcStandIn.notificationTap(NotificationHandler.NotificationType.MOVE_CALL)).setup().get();
        UcStandIn.tapMoveSlot(move, 1);
        UcStandIn.await("handover asked", () -> OsmoService.sip.call.handoverInProgress);
        // the CSTA agent reports the call established on the cell phone
        CstaAgent.onCallEstablished();
        UcStandIn.await("moved", move::isFinishing);
    }
}
