package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UcOutgoingRoutingTest extends UcCallJob {

    @Test
    public void diallerCallsGoOverUcExceptExcludedNumbersAndCellAccessCodes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("enable_native_android_dialpad", true)
                .putInt("exclusionsNumber", 1).putString("exclusionNumber_1", CAROL).commit();

        assertNull(UcStandIn.diallerCall(BOB));
        UcStandIn.await("called over UC", () -> serverCall(BOB) != null);

        assertEquals(CAROL, UcStandIn.diallerCall(CAROL));
        assertEquals("*555", UcStandIn.diallerCall("*555"));
        Thread.sleep(300);
        UcStandIn.await("idle", () -> true);
        assertNull(serverCall(CAROL));
        assertNull(serverCall("*555"));
    }
}
