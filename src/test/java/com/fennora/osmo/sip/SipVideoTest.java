/*
 * Adds video to an active SIP call through More-menu item 7 and removes it again. The first
 * selection must show the video container and set the video mode to 3. The second starts a
 * MessageBoxActivity for removing video. Choosing entry 1 in its list dialog removes the video
 * completely: the mode returns to 0 and the container is hidden.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.MessageBoxActivity;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SipVideoTest extends SipJob {

    @Test
    public void videoIsAddedToTheCallAndRemovedThroughItsOptions() throws Exception {
        callConnected("205");
        InCallScreen inCall = inCallScreen().get();
        // the More button's menu: video
        inCall.findViewById(R.id.MoreBtn).performClick();
        inCall.onContextItemSelected(new RoboMenuItem(7));
        UcStandIn.await("video shown", () -> inCall.findViewById(R.id.video_container).getVisibility() == View.VISIBLE);
        assertEquals(3, OsmoService.sip.currentVideoMode);

        // Earlier starts are dropped, so that nextActivity below returns the one that item 7
        // starts now.
        UcStandIn.forgetStartedActivities();
        inCall.onContextItemSelected(new RoboMenuItem(7));
        android.content.Intent options = UcStandIn.nextActivity();
        assertEquals(MessageBoxActivity.OPERATION_REMOVE_VIDEO, options.getIntExtra(MessageBoxActivity.EXTRA_MSG_OPERATION, 0));
        Robolectric.buildActivity(MessageBoxActivity.class, options).setup();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // remove it completely
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        UcStandIn.await("video removed", () -> OsmoService.sip.currentVideoMode == 0
                && inCall.findViewById(R.id.video_container).getVisibility() == View.GONE);
    }
}
