/*
 * Drives CstaAgent's configuration and forwarding callbacks directly, with forwarding support
 * turned on, and follows the result through the UI. An active forwarding status makes the user
 * tab's forwarding row visible, and clicking the row opens CfwPreferences, which fills its entries
 * from three forwarding-data events. The first entry's dialog shows the destination; its neutral
 * button brings up a progress dialog that stays open until an inactive event updates the summary.
 * The busy entry's dialog, with an empty destination, keeps its positive button disabled.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.ui.CfwPreferences;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.user.UserTabJob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SipCallForwardingTest extends SipJob {

    @Test
    public void activeForwardingIsShownInTheUserTabAndSwitchedOffOnItsScreen() throws Exception {
        // the CSTA agent's configuration, with forwarding supported; then its forwarding status
        CstaAgent.supportCallForwarding = true;
        CstaAgent.onConfigData("4989700100", "", "", "", "", "", "", "", "127.0.0.1", "false", "", 0, 0, "", "");
        // The configuration is sent before the user tab is built, and the forwarding status only
        // after it.
        OsmoTabActivity tabs = UserTabJob.userTab();
        CstaAgent.onForwardingStatus(true);
        View row = tabs.findViewById(R.id.fwd_relative);
        UcStandIn.await("forwarding shown", () -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        // The row click only records the CfwPreferences intent, so the activity is built from it
        // here, before the forwarding events arrive.
        CfwPreferences forwarding = Robolectric.buildActivity(CfwPreferences.class, UcStandIn.nextActivity()).setup().get();
        // the agent answers the query, one event for each kind of forwarding
        CstaAgent.onForwardingData(CfwPreferences.CFW_VARIABLE, CfwPreferences.CFW_STATUS_ACTIVE, "tel:+491701000100", 0);
        CstaAgent.onForwardingData(CfwPreferences.CFW_BUSY, CfwPreferences.CFW_STATUS_INACTIVE, "", 0);
        CstaAgent.onForwardingData(CfwPreferences.CFW_NA, CfwPreferences.CFW_STATUS_NOT_PROVISIONED, "", 0);
        Preference all = forwarding.findPreference(CfwPreferences.PREFERENCE_CFW_ALL);
        // The summary must be cfw_status_enabled with +491701000100 filled in, which is the
        // destination without its tel: prefix.
        UcStandIn.await("listed", () -> String.format(forwarding.getString(R.string.cfw_status_enabled), "+491701000100")
                .equals(all.getSummary()));
        assertFalse(forwarding.findPreference(CfwPreferences.PREFERENCE_CFW_NR).isEnabled());

        // its dialog switches it off
        ListView list = forwarding.findViewById(android.R.id.list);
        // Row 0 is the entry whose dialog carries that destination, as the cfw_destination check
        // below confirms.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+491701000100", ((android.widget.EditText) dialog.findViewById(R.id.cfw_destination)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button leads to a ProgressDialog, which must still be showing before the
        // agent's next event.
        UcStandIn.await("asked", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The inactive event for the same kind of forwarding ends the wait: the summary becomes
        // cfw_status_disabled and the progress dialog is no longer showing.
        CstaAgent.onForwardingData(CfwPreferences.CFW_VARIABLE, CfwPreferences.CFW_STATUS_INACTIVE, "tel:+491701000100", 0);
        UcStandIn.await("switched off", () -> forwarding.getString(R.string.cfw_status_disabled).equals(all.getSummary())
                && !ShadowDialog.getLatestDialog().isShowing());

        // with no destination, forwarding on busy cannot be switched on
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog busy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("", ((android.widget.EditText) busy.findViewById(R.id.cfw_destination)).getText().toString());
        // An empty destination field leaves the positive button disabled, so busy forwarding
        // cannot be confirmed.
        assertFalse(busy.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
