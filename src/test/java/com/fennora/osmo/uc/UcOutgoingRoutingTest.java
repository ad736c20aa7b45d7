package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fennora.osmo.UcStandIn;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UcOutgoingRoutingTest extends UcCallJob {

    /** Dials as the phone's own dialler does; returns the number that the cell network is left to call. */
    private static String dial(String number) throws Exception {
        AtomicReference<String> cellNumber = new AtomicReference<>("unanswered");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        cellNumber.set(getResultData());
                    }
                }, null, Activity.RESULT_OK, number, null);
        UcStandIn.await("routed", () -> !"unanswered".equals(cellNumber.get()));
        return cellNumber.get();
    }

    @Test
    public void diallerCallsGoOverUcExceptExcludedNumbersAndCellAccessCodes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("enable_native_android_dialpad", true)
                .putInt("exclusionsNumber", 1).putString("exclusionNumber_1", CAROL).commit();

        assertNull(dial(BOB));
        UcStandIn.await("called over UC", () -> serverCall(BOB) != null);

        assertEquals(CAROL, dial(CAROL));
        assertEquals("*555", dial("*555"));
        Thread.sleep(300);
        UcStandIn.await("idle", () -> true);
        assertNull(serverCall(CAROL));
        assertNull(serverCall("*555"));
    }
}
