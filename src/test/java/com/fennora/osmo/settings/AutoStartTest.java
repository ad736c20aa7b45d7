/*
 * Stores the autostart preference and sends the boot completed broadcast. It then waits for a
 * started service intent, which must name the service class.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the phone boots, AutoStart starts the service when the user left it on. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    @Test
    public void bootStartsTheService() throws Exception {
        // Uses commit, which writes synchronously, so the value is stored before the broadcast is
        // sent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("autostart", true).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AtomicReference<Intent> started = new AtomicReference<>();
        UcStandIn.await("service started", () -> {
            // getNextStartedService removes the intent it returns, so compareAndSet keeps the
            // first intent found and later polls cannot overwrite it with null.
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            return started.get() != null;
        });
        assertEquals(OsmoService.class.getName(), started.get().getComponent().getClassName());
    }
}
