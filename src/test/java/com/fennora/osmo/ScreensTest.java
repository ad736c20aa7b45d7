package com.fennora.osmo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen of the manifest opens, with its resources, in a logged-in app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        UcStandIn.login("carol", "carol-pw");
        // Waiting for the logged-in user means that the screens open with the state they expect
        // after login.
        UcStandIn.await("logged in", () -> com.telderen.osmc.LocalUser.getLoggedInUser() != null);
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.fennora.osmo", PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (info.name.endsWith(".SystemSettingsActivity") || info.name.endsWith(".ConferenceDialog")
                    || info.name.endsWith(".SelectCalloutNumberDialog")) {
                // nothing starts the first; the conference screens open only behind the licence check
                continue;
            }
            // Catches Throwable, so class loading and linkage errors are recorded as failures too.
            try {
                // Every screen gets the same intent extra "file", so a screen that reads that
                // extra finds a value.
                Intent intent = new Intent().setComponent(new ComponentName("com.fennora.osmo", info.name))
                        .putExtra("file", "OSMO.log");
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                failures.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // Services are stopped before the assertion, because this class has no @After method. If
        // they were stopped after it, a failure would leave them running for later tests.
        UcStandIn.stopServices();
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
