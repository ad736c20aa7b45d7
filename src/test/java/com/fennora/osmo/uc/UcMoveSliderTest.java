/*
 * Moves a connected call to the handset's own number by tapping a slot on the move slider. The
 * test sets the telephony line number through Robolectric's shadow, connects a call with CAROL,
 * and builds DeviceSwitchActivity from the intent of a MOVE_CALL notification tap.
 */
package com.fennora.osmo.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.ui.DeviceSwitchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UcMoveSliderTest extends UcCallJob {

    @Test
    public void callIsMovedToTheCellPhoneByTappingItsSlotOnTheSlider() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+491701000100");
        callConnected(CAROL);
        DeviceSwitchActivity move = Robolectric.buildActivity(DeviceSwitchActivity.class,
                UcStandIn.notificationTap(NotificationHandler.NotificationType.MOVE_CALL)).setup().get();
        UcStandIn.tapMoveSlot(move, 1);
        // Slot 1 is expected to stand for the line number set above, so the server's record of
        // CAROL's call must name +491701000100 as its device.
        UcStandIn.await("moved", () -> "+491701000100".equals(serverCall(CAROL).getDevice()));
    }
}
