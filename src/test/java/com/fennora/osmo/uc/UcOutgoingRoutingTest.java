/*
 * Checks which numbers dialled through the native dialpad go over UC. With the dialpad option on
 * and CAROL as the only exclusion, diallerCall hands back CAROL and *555 unchanged but returns
 * null for BOB, whose call then appears on the server.
 */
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

        assertEquals(CAROL, UcStandIn.diallerCall(CAROL));
        // *555 is not among the exclusions, so its passing through unchanged rests on it being a
        // cell access code.
        assertEquals("*555", UcStandIn.diallerCall("*555"));

        assertNull(UcStandIn.diallerCall(BOB));
        UcStandIn.await("called over UC", () -> serverCall(BOB) != null);
        // the two dialled before it reached the server as nothing
        assertNull(serverCall(CAROL));
        assertNull(serverCall("*555"));
    }
}
