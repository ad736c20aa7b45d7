/*
 * Opens the User tab, then has Bob call the user. The alerting call must start a vibration and
 * appear in the tab's in-call summary as Bob's name with his number in brackets. It must also have
 * a MOVE_CALL notification whose tap opens the move screen.
 */
package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.user.UserTabJob;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UcIncomingCallTest extends UcCallJob {

    @Test
    public void incomingCallVibratesAndIsShownInTheUserTabAndANotification() throws Exception {
        OsmoTabActivity tabs = UserTabJob.userTab();
        bobCalls();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow's pattern stays null until the app vibrates with a pattern.
        UcStandIn.await("vibrated", () -> shadowOf(vibrator).getPattern() != null);
        // the pattern repeats until the call is answered or ends
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // Only the end is matched, full stop included: "Bob Baker (+4989700200).".
        UcStandIn.await("shown", () -> ((TextView) tabs.findViewById(R.id.incall_features_summary)).getText().toString()
                .endsWith("Bob Baker (" + BOB + ")."));
        // the call can be moved: its notification opens the move screen
        assertEquals(com.fennora.osmo.ui.DeviceSwitchActivity.class.getName(), UcStandIn.notificationTap(
                com.fennora.osmo.phone.NotificationHandler.NotificationType.MOVE_CALL).getComponent().getClassName());
    }
}
