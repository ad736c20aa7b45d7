/*
 * Generates a real key store with the JDK's keytool in the test's external storage and opens it
 * through the certificate installation activity. The dialog is driven twice: once with a wrong
 * password and once with the right one. After the import, the certificate management launch is
 * picked out of the started intents. The test checks that screen's single row, then deletes the
 * certificate through the context menu and the confirmation dialog.
 */
package com.fennora.osmo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.CertificateManagement;
import com.telderen.osmc.dialogs.CertificateInstallationDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A client certificate opened as a PKCS#12 file at the top of the SD card: a wrong password is
 * refused, the right one installs it and leaves the file as it was; the installed one is deleted
 * from the certificates screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateImportTest {

    @Test
    public void wrongPasswordIsRefusedTheRightOneInstallsTheCertificateAndItIsDeleted() throws Exception {
        File sdCard = android.os.Environment.getExternalStorageDirectory();
        // Creates the directory so that keytool can write the file into it.
        sdCard.mkdirs();
        File p12 = new File(sdCard, "alice.p12");
        // Runs keytool from the running JVM's java.home. It writes a PKCS12 store with one RSA key
        // pair, uses the same password for the store and the key, and sets a validity of 30 days.
        // inheritIO sends its output to the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", p12.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", "alice", "-keyalg", "RSA",
                "-dname", "CN=alice, OU=Alice, O=Quill Works", "-validity", "30").inheritIO().start();
        // Exit code 0 means keytool succeeded; any other code stops the test before the app is
        // involved.
        assertEquals(0, keytool.waitFor());

        // Started with a VIEW intent that carries the file URI and the pkcs12 MIME type.
        Robolectric.buildActivity(CertificateInstallationDialog.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(p12), "application/x-pkcs12")).setup();
        // The installation activity's dialog is the latest dialog shown, and both password
        // attempts reuse it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText01)).setText("wrong");
        dialog.findViewById(R.id.ButtonOK).performClick();
        // After the wrong password, the same dialog shows the incorrect-password text in its
        // message view, so the second attempt can be typed into it.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Certificate_incorrect_password),
                ((TextView) dialog.findViewById(R.id.TextView02)).getText().toString());

        ((EditText) dialog.findViewById(R.id.EditText01)).setText("secret");
        dialog.findViewById(R.id.ButtonOK).performClick();
        // Success is detected when the app's key store file appears in its files directory.
        UcStandIn.await("installed", () -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "mykeystore.bks").exists());
        Intent shown = null;
        // Drains every started activity intent and keeps the last one aimed at certificate
        // management, skipping any others started along the way.
        for (Intent next = UcStandIn.nextActivity(); next != null; next = UcStandIn.nextActivity()) {
            if (CertificateManagement.class.getName().equals(next.getComponent().getClassName())) {
                shown = next;
            }
        }
        // The imported file must still have content after the installation.
        assertTrue("the user's file is kept", p12.length() > 0);
        CertificateManagement certificates = Robolectric.buildActivity(CertificateManagement.class, shown).setup().get();
        android.widget.ListView list = certificates.findViewById(android.R.id.list);
        // The new store holds exactly one certificate.
        assertTrue(list.getCount() == 1);
        String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.certificates_list)).getText().toString();
        // The row must be three lines: a name, the issuer and an expiry date written as day, month
        // word and four-digit year. The date is matched by pattern because it depends on when the
        // key was generated.
        assertTrue(row, row.matches("Alice\nIssuer: Quill Works\nExpires: \\d+ \\w+ \\d{4}"));

        // Context menu info for position 0, which the anonymous menu item below returns from
        // getMenuInfo.
        android.view.ContextMenu.ContextMenuInfo first = new android.widget.AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(0, null, list), 0, 0);
        certificates.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(CertificateManagement.DELETE) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return first;
            }
        });
        ((android.support.v7.app.AlertDialog) UcStandIn.awaitDialog("delete question", android.R.id.button1))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The list view is looked up again after the confirmation, and it must have no rows left.
        UcStandIn.await("deleted", () -> ((android.widget.ListView) certificates.findViewById(android.R.id.list)).getCount() == 0);
    }
}
