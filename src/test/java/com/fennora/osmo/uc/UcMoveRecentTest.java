/*
 * Records +4930555 as a recent move target, then opens the move screen for a call to carol and
 * presses its history button. Tapping the first row of the recent-moves table must move the
 * server's call to that device.
 */
package com.fennora.osmo.uc;

import android.widget.TableLayout;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.MoveFavoritesActivity;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcMoveRecentTest extends UcCallJob {

    @Test
    public void callIsMovedToADeviceOfTheRecentMoves() throws Exception {
        callConnected(CAROL);
        // a move recorded earlier
        OsmoService.sip.moveFavorites.addHandoverDevice("+4930555");
        // Earlier starts are dropped, so that nextActivity returns the recent-moves screen that
        // the history button starts.
        UcStandIn.forgetStartedActivities();
        moveScreen().findViewById(R.id.moveHistoryButton).performClick();
        MoveFavoritesActivity recent = Robolectric.buildActivity(MoveFavoritesActivity.class, UcStandIn.nextActivity()).setup().get();
        ((TableLayout) recent.findViewById(R.id.tableLayout1)).getChildAt(0).performClick();
        UcStandIn.await("moved", () -> "+4930555".equals(serverCall(CAROL).getDevice()));
    }
}
