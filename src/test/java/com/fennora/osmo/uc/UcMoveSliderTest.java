package com.fennora.osmo.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.ui.DeviceSwitchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UcMoveSliderTest extends UcCallJob {

    @Test
    public void callIsMovedToTheCellPhoneByTappingItsSlotOnTheSlider() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+491701000100");
        callConnected(CAROL);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UcStandIn.await("move notification", () -> shadowOf(manager).getNotification(NotificationHandler.NotificationType.MOVE_CALL) != null);
        DeviceSwitchActivity move = Robolectric.buildActivity(DeviceSwitchActivity.class, shadowOf(shadowOf(manager)
                .getNotification(NotificationHandler.NotificationType.MOVE_CALL).contentIntent).getSavedIntent()).setup().get();
        UcStandIn.await("laid out", () -> true);
        // the second of the slider's four slots is the cell phone's
        View slots = move.findViewById(R.id.imageContainerView);
        int[] at = new int[2];
        slots.getLocationOnScreen(at);
        float x = at[0] + slots.getWidth() * 3 / 8f, y = at[1] + slots.getHeight() / 4f;
        View slider = move.findViewById(R.id.device_switch);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        UcStandIn.await("moved", () -> "+491701000100".equals(serverCall(CAROL).getDevice()));
    }
}
