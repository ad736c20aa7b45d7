/*
 * Logs alice in, waits until the app starts a message box whose operation extra asks about the
 * Wi-Fi sleep policy, then confirms it. The started intent is run as a real MessageBoxActivity so
 * that its dialog exists and can be clicked.
 */
package com.fennora.osmo;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fennora.osmo.ui.MessageBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A start by the user (not the first one after the disclaimer) checks the Wi-Fi sleep policy. */
@RunWith(RobolectricTestRunner.class)
public class WifiSleepPromptTest {

    @After
    public void stopServices() throws Exception {
        // Runs after every test, so services started by the login do not outlive it.
        UcStandIn.stopServices();
    }

    @Test
    public void startAsksToKeepWifiOnDuringSleep() throws Exception {
        UcStandIn.login("alice", "alice-pw");
        // Other activities may start first, so the wait matches on the operation extra rather than
        // taking the next intent; 0 is the default when the extra is absent.
        Intent prompt = UcStandIn.awaitStarted("prompt", started ->
                started.getIntExtra(MessageBoxActivity.EXTRA_MSG_OPERATION, 0) == MessageBoxActivity.OPERATION_WIFI_POLICY);
        // setup() drives the activity to the resumed state, which shows the alert dialog that
        // getLatestDialog returns.
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, prompt).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the activity is the sign that the positive answer was handled.
        UcStandIn.await("answered", box::isFinishing);
    }
}
