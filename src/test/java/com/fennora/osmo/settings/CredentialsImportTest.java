/*
 * Opens a credentials link through the URI activity, which starts a message box asking the user to
 * agree. Confirming the question imports the user name and server from the link, and a newly built
 * account settings screen then shows both values.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.phone.OsmoUriActivity;
import com.fennora.osmo.ui.AccountSettingsActivity;
import com.fennora.osmo.ui.MessageBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An osmo://OSMCCredentials link fills the account settings once the user agrees. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsImportTest {

    @Test
    public void credentialsLinkFillsTheAccountSettings() throws Exception {
        // The link's path carries the user name and the server URL, separated by a pipe.
        Robolectric.buildActivity(OsmoUriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("osmo://OSMCCredentials/carol|http://127.0.0.1:8181"))).setup();
        // The first started activity must be the message box, which is then built from that same
        // intent.
        Intent question = UcStandIn.nextActivity();
        assertEquals(MessageBoxActivity.class.getName(), question.getComponent().getClassName());
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, question).setup().get();
        UcStandIn.await("question", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The box finishing marks the end of the import, so the settings are only read after it.
        UcStandIn.await("imported", box::isFinishing);
        // A new screen reads the stored preferences, so its two entries show what the import
        // wrote.
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        assertEquals("carol", ((EditTextPreference) settings.findPreference("deskphone_dn_config")).getText());
        assertEquals("http://127.0.0.1:8181", ((EditTextPreference) settings.findPreference("server_config")).getText());
    }
}
