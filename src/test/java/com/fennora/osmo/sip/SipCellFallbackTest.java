/*
 * Sets up the conditions for a fall-back offer: call_through_cell_prompt clicked in the advanced
 * settings, the native dial pad enabled, a carrier name set and the SIP registration lost.
 * Dialling 204 on the keypad then must start a MessageBoxActivity offer. offeredFallback answers
 * the offer with one button and returns what UcStandIn.diallerCall reports for 204. That is 204
 * after the positive button and null after the negative one, and afterwards the call log must hold
 * an entry for 204.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.MessageBoxActivity;
import com.fennora.osmo.ui.OsmoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SipCellFallbackTest extends SipJob {

    /** Calls 204 on the keypad and answers the offered fall-back with the button; returns the number the phone then dials. */
    private static String offeredFallback(int button) throws Exception {
        // For each button, the offer must carry OPERATION_CELLULAR_OR_SIP_3G, and the next started
        // intent must be ACTION_CALL to tel:204.
        UcStandIn.dialOnKeypad("204");
        Intent offer = UcStandIn.awaitStarted("offer",
                started -> MessageBoxActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(MessageBoxActivity.OPERATION_CELLULAR_OR_SIP_3G, offer.getIntExtra(MessageBoxActivity.EXTRA_MSG_OPERATION, 0));
        // The offer intent is only recorded, so the activity is built from it here to show the
        // dialog whose button is clicked.
        Robolectric.buildActivity(MessageBoxActivity.class, offer).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Intent dial = UcStandIn.awaitStarted("answered", started -> true);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:204", dial.getDataString());
        return UcStandIn.diallerCall("204");
    }

    @Test
    public void withoutRegistrationACallIsOfferedToTheCellOrToVoiceOver3G() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the offer is switched on in the advanced settings, where SIP mode leaves no UC heading
        android.support.v7.preference.PreferenceFragmentCompat advanced = com.fennora.osmo.settings.SettingsScreen.open("advance_settings");
        assertNull(advanced.findPreference("category_uc"));
        advanced.findPreference("call_through_cell_prompt").performClick();
        // Written directly with commit, so the value is stored before the keypad is used.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_native_android_dialpad", true).commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        // the user agent loses the registration
        userAgentReports("onStatus", new Class<?>[] { int.class, int.class }, 3, 408);
        UcStandIn.await("unregistered", () -> !OsmoService.isOsmoMode());
        // Cleared after the registration is lost, so the first offer search starts from activities
        // started after this point.
        UcStandIn.forgetStartedActivities();

        assertEquals("204", offeredFallback(DialogInterface.BUTTON_POSITIVE));

        // The second round runs on the same unregistered state as the first. The call-log check
        // takes the first insert against CallLog.Calls.CONTENT_URI, whichever round made it.
        assertNull(offeredFallback(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("204", shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .filter(insert -> CallLog.Calls.CONTENT_URI.equals(insert.getUri())).findFirst().get().getContentValues()
                .getAsString(CallLog.Calls.NUMBER));
    }
}
