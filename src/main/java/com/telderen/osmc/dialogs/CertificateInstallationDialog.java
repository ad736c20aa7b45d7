/*
 * Activity that takes a certificate file named by the launching intent's URI, copies it into the
 * external storage root as a temporary ".osms" file, and imports its private key and chain into
 * the app's BKS keystore in the files directory. onCreate runs copyCertificateFile first and
 * builds the password dialog only when the copy succeeds. countInstalledCertificates decides
 * whether the password form or a limit notice is shown. installCertificate and
 * deleteTempCertificate rebuild the same temp file name from the intent's scheme, so all three
 * rely on getIntent() returning the URI used for the copy. The fields ks, currentAlias, privateKey
 * and dialog are shared between these methods and the click listeners.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.CertificateManagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * An activity rather than a Dialog subclass: it builds and owns its own Dialog instance and keeps
 * no layout of its own.
 */
public class CertificateInstallationDialog extends AppActivity {

    /**
     * Private class for throwing proper, manageable exception.
     * 
     */
    private static class DuplicateCertificateException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * Thrown inside installCertificate when the imported certificate equals one already stored
         * next to a private key in the BKS store; the catch maps it to a string resource, so it
         * needs no message.
         */
        public DuplicateCertificateException() {
            super();
        }
    }

    /**
     * Private class for throwing proper, manageable exception.
     * 
     */
    private static class DuplicateChainException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * Thrown inside installCertificate when any certificate of the imported chain has the same
         * subject as any certificate of a chain already in the BKS store.
         */
        public DuplicateChainException() {
            super();
        }
    }

    /**
     * The activity itself, used as the context the Dialog is built with.
     */
    private final Context context = this;
    /**
     * Set once in onCreate and read later by the click listeners and DelayedResultTask, which look
     * up views in it.
     */
    private Dialog dialog;
    /**
     * Assigned a fresh instance by both countInstalledCertificates and installCertificate; only
     * the one loaded in installCertificate is written back to disk.
     */
    private KeyStore ks;
    /**
     * Ends up as the last alias the PKCS12 enumeration returned, and that is the alias the new BKS
     * entry is stored under.
     */
    private String currentAlias;
    /**
     * Key of the most recently visited key entry in the PKCS12 store, stored together with the
     * chain in the BKS store.
     */
    private Key privateKey;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy must happen before any UI is built, because installCertificate reads only the
        // copy and never the source URI.
        boolean bSuccessfullyCopied = false;
        try {
            // IOException here comes only from closing streams in copyCertificateFile's finally
            // blocks; other failures are returned as false.
            bSuccessfullyCopied = copyCertificateFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure only a toast is shown; no dialog is built and the activity is not finished
        // here.
        if (!bSuccessfullyCopied) {
            Toast.makeText(getApplicationContext(), getString(R.string.certificate_not_copied), Toast.LENGTH_LONG).show();
        } else {

            dialog = new Dialog(context);

            // The no-title feature has to be requested before setContentView, otherwise Android
            // rejects the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.cert_intallation);

            TextView textViewResult = (TextView) dialog.findViewById(R.id.TextView01);
            textViewResult.setText(R.string.extract_cert_pass);

            final Button buttonCertificateMngnt = (Button) dialog.findViewById(R.id.ButtonCertificateMngnt);
            final Button buttonOK = (Button) dialog.findViewById(R.id.ButtonOK);
            final Button buttonCANCEL = (Button) dialog.findViewById(R.id.ButtonCANCEL);

            final EditText editTextPassword = (EditText) dialog.findViewById(R.id.EditText01);

            // Counts aliases holding a PrivateKey with an X509 certificate; with 5 such entries
            // the form is swapped for the notice, while with 4 the password form stays.
            if (countInstalledCertificates() >= 5) {// a maximum number of 5 certificates are allowed
                // Show info dialog
                showAlertIcon(dialog);

                // The password prompt, error line, password field and OK/Cancel are hidden so only
                // the notice text and the management button remain.
                textViewResult.setVisibility(View.GONE);

                TextView textViewAlias = (TextView) dialog.findViewById(R.id.TextView02);
                textViewAlias.setVisibility(View.GONE);

                editTextPassword.setVisibility(View.GONE);

                buttonOK.setVisibility(View.GONE);
                buttonCANCEL.setVisibility(View.GONE);

                TextView text = (TextView) dialog.findViewById(R.id.TextView03);
                text.setVisibility(View.VISIBLE);

                buttonCertificateMngnt.setVisibility(View.VISIBLE);

                // delete temp file
                deleteTempCertificate();

                LogToFile.write(Log.INFO, "CertificateInstallationDialog", "Maximum number of certificates exceeded.");
            }

            // This button is visible only in the limit case; it leaves the dialog for the settings
            // and certificate management screens.
            buttonCertificateMngnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    dialog.dismiss();
                    returnToSettings();
                }
            });

            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    // Get password & installCertificate
                    String sPass = editTextPassword.getText().toString();
                    // installCertificate writes its own error text and icon into the dialog, so
                    // this listener only logs on failure.
                    boolean bSucceded = installCertificate(sPass, dialog);
                    if (bSucceded) { // SUCCESS
                        dialog.dismiss();
                        returnToSettings();

                        LogToFile.write(Log.INFO, "CertificateInstallationDialog",
                                "Certificate added successfully to NorriLio Mobile keychain.");

                    } else {
                        // FAIL already showed in installCertificate method
                        LogToFile.write(Log.ERROR, "CertificateInstallationDialog",
                                "An error occurred during certificate installation");
                        // Hides the error line at once; DelayedResultTask shows it again about 500
                        // ms later, so a repeated failure makes the same text visibly disappear
                        // and reappear.
                        TextView textAlias = (TextView) dialog.findViewById(R.id.TextView02);
                        textAlias.setVisibility(View.INVISIBLE);
                        DelayedResultTask runner = new DelayedResultTask();
                        // The String array only has to satisfy the cast in doInBackground; its
                        // content is not read.
                        runner.execute(new String[]{""});
                    }
                }
            });

            // Cancel deletes the temp copy and then ends the whole process, not only this
            // activity.
            buttonCANCEL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    deleteTempCertificate();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            // This back button is made visible by showErrorResource after a duplicate or expiry
            // error, when OK and Cancel are hidden.
            final Button buttonOKt = (Button) dialog.findViewById(R.id.ButtonOK_backtomail);
            buttonOKt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    deleteTempCertificate();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            // The dialog is shown only on the successful-copy path.
            dialog.show();
        }
    }

    /**
     * Starts the settings host and then certificate management on top of it, and finishes this
     * activity, so Back from certificate management lands on the settings fragment.
     */
    private void returnToSettings() {
        Intent goBack = new Intent(this, FragmentHostActivity.class);
        goBack.putExtra("fragment_id", "settings_fragment");
        startActivity(goBack);
        Intent intent = new Intent(this, CertificateManagement.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true only after the BKS store has been written; every other path returns false, and
     * the caught exceptions also put a message into the dialog.
     */
    private boolean installCertificate(final String sPass, final Dialog dialog) {
        KeyStore keyStorePKCS12 = null;
        OutputStream out = null;
        InputStream inputStreamBKS = null; // inputStream for my keystore
        String osmsFileName = null;

        // The temp copy is always looked up in the external storage root, where
        // copyCertificateFile wrote it.
        File extStore = Environment.getExternalStorageDirectory();
        Intent inpIntent = getIntent();
        if (inpIntent != null) {
            Uri data = inpIntent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                // Content URIs map to the fixed name copyCertificateFile uses for them.
                if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                    osmsFileName = "temp_cert_file.p12.osms";
                } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                    // For file URIs the copy sits in the external storage root under the source's
                    // last path segment with ".osms" added (so that it is never the source itself),
                    // and the same name is resolved here and in deleteTempCertificate.
                    osmsFileName = data.getLastPathSegment() + ".osms";
                }

                // Schemes other than content and file leave the name null and end at the final
                // return false.
                if (osmsFileName != null) {

                    // resolveInDirectory returns null for names that resolve outside the storage
                    // root, e.g. a last segment of "..".
                    File fileCert = resolveInDirectory(extStore.getAbsoluteFile(), osmsFileName);
                    if (fileCert == null) {
                        LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "Invalid certificate file name");
                        return false;
                    }

                    // A missing or unreadable copy falls through to return false without writing
                    // any message into the dialog.
                    if (fileCert.exists() && fileCert.canRead()) {
                        try {
                            /* BKS */
                            ks = KeyStore.getInstance("bks");
                            // If this file does not exist yet, the input stream stays null and
                            // load(null, ...) starts an empty keystore.
                            File file = new File(this.getFilesDir(), "mykeystore.bks");

                            if (file.exists()) {
                                inputStreamBKS = new FileInputStream(file);
                            }

                            // A BKS file that cannot be opened with the fixed store password
                            // throws IOException, which the catch below reports as an incorrect
                            // certificate password.
                            ks.load(inputStreamBKS, "changeit".toCharArray());
                            if (ks != null) {
                                /* Controlled NorriLio mobile keychain */
                                // Load OSMS/PKCS12 key store from file
                                keyStorePKCS12 = KeyStore.getInstance("PKCS12");
                                // A null password is passed on as null to load; getKey gets an
                                // empty array in its place.
                                char[] pwd = null;

                                // create a new password protection object
                                if (sPass != null) {
                                    pwd = sPass.toCharArray();
                                }
                                final KeyStore.PasswordProtection keyStorePP = new KeyStore.PasswordProtection(pwd);

                                // Load the key store
                                FileInputStream fis = new FileInputStream(fileCert);
                                try {
                                    // A wrong password makes PKCS12 load throw IOException, which
                                    // lands in the incorrect-password catch; the stream is closed
                                    // either way.
                                    keyStorePKCS12.load(fis, keyStorePP.getPassword());
                                } finally {
                                    fis.close();
                                }
                                // Declared outside the loop so the chain of the last key entry is
                                // still available for setKeyEntry.
                                Certificate[] chain = null;

                                Enumeration<String> aliases = keyStorePKCS12.aliases();
                                Certificate cert = null;

                                // Every alias is visited, and every key entry is checked, but only
                                // the last key entry's key and chain survive.
                                while (aliases.hasMoreElements()) {
                                    currentAlias = aliases.nextElement();
                                    if (keyStorePKCS12.isKeyEntry(currentAlias)) {

                                        // pwd is the same password used to open the PKCS12 file,
                                        // so key and store share one password here.
                                        privateKey = keyStorePKCS12.getKey(currentAlias, pwd != null ? pwd : new char[0]);
                                        chain = keyStorePKCS12.getCertificateChain(currentAlias);
                                        // When the entry has no chain, a one-element chain is
                                        // built from its single certificate; if that is null too,
                                        // chain stays null and the checks below are skipped.
                                        if (chain == null) {
                                            cert = keyStorePKCS12.getCertificate(currentAlias);
                                            if (cert != null) {
                                                chain = new Certificate[1];
                                                chain[0] = cert;
                                            }
                                        }

                                        if (chain != null) {
                                            // The checks run once per X509 element of the chain,
                                            // e.g. three times for a three-certificate chain.
                                            for (Certificate certItem : chain) {
                                                if (certItem instanceof X509Certificate) {
                                                    // certItem only gates this block; validity and
                                                    // duplicate checks always use the alias's own
                                                    // certificate, and checkValidity throws a
                                                    // CertificateException subtype when it is outside
                                                    // its validity dates.
                                                    cert = keyStorePKCS12.getCertificate(currentAlias);
                                                    ((X509Certificate) cert).checkValidity();

                                                    /* Check if certificate already exists or if the certificate chain already exists. */
                                                    Enumeration<String> storeAliases = ks.aliases();
                                                    // Each BKS alias is compared against the new
                                                    // certificate and its chain.
                                                    while (storeAliases.hasMoreElements()) {
                                                        String alias = storeAliases.nextElement();

                                                        /* Does the certificate already exist? */
                                                        Key key = ks.getKey(alias, "changeit".toCharArray());
                                                        // getKey returns null for aliases without a key
                                                        // entry, so only key entries with an X509
                                                        // certificate take part in the equality check.
                                                        Certificate certificate = ks.getCertificate(alias);
                                                        if ((key != null) && (key instanceof PrivateKey) && (certificate != null) && (certificate instanceof X509Certificate)) {
                                                            // X509Certificate equality compares the encoded
                                                            // form, so only an identical certificate counts as a
                                                            // duplicate.
                                                            if (cert.equals((X509Certificate) certificate)) {
                                                                throw new DuplicateCertificateException();
                                                            }
                                                        }

                                                        /* Does the certificate chain partially exist? */
                                                        Certificate[] chainGlobalStore = ks.getCertificateChain(alias);
                                                        // Any pair with equal subject names fails the
                                                        // install, e.g. a new chain issued by the same CA as
                                                        // a stored chain shares that CA's subject and raises
                                                        // DuplicateChainException.
                                                        Certificate[] chainPKCS12 = chain;
                                                        for (Certificate certificateGlobalStore : chainGlobalStore) {
                                                            for (Certificate certificatePKCS12 : chainPKCS12) {
                                                                if (((X509Certificate) certificatePKCS12).getSubjectX500Principal().equals(
                                                                        ((X509Certificate) certificateGlobalStore).getSubjectX500Principal())) {
                                                                    // Throwing leaves the BKS store unchanged on disk,
                                                                    // since store is only called after the loops.
                                                                    throw new DuplicateChainException();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } // end: if(keyStorePKCS12.isKeyEntry(currentAlias))
                                } // end: while(aliases.hasMoreElements())

                                /* Add the last alias for the private key */
                                ks.setKeyEntry(currentAlias, privateKey, "changeit".toCharArray(), chain);

                                // Rewrites the whole keystore file, including the entries loaded
                                // earlier, with the new entry added.
                                out = new FileOutputStream(new File(this.getFilesDir(), "mykeystore.bks"));
                                ks.store(out, "changeit".toCharArray());
                                // The finally block still runs after this return, deleting the
                                // temp copy and closing the streams.
                                return true;
                            }
                        } catch (KeyStoreException e) {
                            // Keystore type errors and similar are shown as raw exception text in
                            // the error line.
                            showErrorText(dialog, "KeyStoreException" + e.getMessage());
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            showErrorText(dialog, "NoSuchAlgorithmException" + e.getMessage());
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            showErrorText(dialog, "FileNotFoundException: " + e.getMessage());
                            e.printStackTrace();
                        } catch (UnrecoverableKeyException e) {
                            showErrorText(dialog, "UnrecoverableKeyException: " + e.getMessage());
                            e.printStackTrace();
                        } catch (DuplicateCertificateException e) {
                            // Duplicates switch the dialog to its final state with only the back
                            // button left.
                            showErrorResource(dialog, R.string.Certificate_already_exists);
                            LogToFile.write(Log.INFO, "CertificateInstallationDialog", "Certificate already in NorriLio Mobile keychain.");
                            e.printStackTrace();
                        } catch (DuplicateChainException e) {
                            showErrorResource(dialog, R.string.Certificate_chain_duplicate);
                            LogToFile.write(Log.INFO, "CertificateInstallationDialog", "Duplicate found in certificate chain.");
                            e.printStackTrace();
                        } catch (CertificateException e) {
                            // Any CertificateException, including the one checkValidity throws, is
                            // shown with the expired-certificate message.
                            showErrorResource(dialog, R.string.Certificate_has_expired);
                            e.printStackTrace();
                            LogToFile.write(Log.INFO, "CertificateInstallationDialog", "Try to install an expired certificate.");
                        } catch (IOException e) {// password is wrong
                            // IOException covers a wrong PKCS12 password, a BKS load failure and
                            // write errors; all keep the form open so the user can try again.
                            showAlertIcon(dialog);
                            showErrorText(dialog, getString(R.string.Certificate_incorrect_password));
                            LogToFile.write(Log.INFO, "CertificateInstallationDialog",
                                    "Incorect password entered during certificate installation.");
                            e.printStackTrace();
                        } finally {
                            // The temp copy is deleted only once the output stream has been
                            // opened; after a wrong password it stays, so OK can be pressed again
                            // with another password.
                            if (out != null) {
                                try {
                                    // delete temp certificate file
                                    deleteTempCertificate();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The BKS input stream was opened only when the keystore file existed.
                            if (inputStreamBKS != null) {
                                try {
                                    inputStreamBKS.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached after any caught exception.
                        return false;
                    }
                    // no readable certificate file: nothing to install
                    return false;
                }
            }
        }
        // Reached when the intent or its URI is null, or the scheme is neither content nor file.
        return false;
    }

    /**
     * Show alert icon.
     * 
     * @param dialog
     *            where to show info icon
     */
    private void showAlertIcon(final Dialog dialog) {
        // Nothing in this class hides the icon again once shown.
        ImageView imgAlert = (ImageView) dialog.findViewById(R.id.imageView_alert);
        imgAlert.setVisibility(View.VISIBLE);
    }

    /**
     * Show error text message.
     * 
     * @param dialog
     *            where to show error message.
     * @param textError
     *            error text to show
     */
    private void showErrorText(final Dialog dialog, final String textError) {
        // TextView02 is the single error line shared with DelayedResultTask and the OK listener.
        TextView textViewAlias = (TextView) dialog.findViewById(R.id.TextView02);
        textViewAlias.setVisibility(View.VISIBLE);
        textViewAlias.setText(textError);
    }

    /**
     * Show error resource message.
     * 
     * @param dialog
     *            where to show error message.
     * @param resText
     *            resource error text to show
     */
    private void showErrorResource(final Dialog dialog, final int resText) {
        // Replaces the password form with the terminal error view: prompt, field, OK and Cancel
        // are hidden and only the back button remains.
        showAlertIcon(dialog);

        TextView textViewResult = (TextView) dialog.findViewById(R.id.TextView01);
        textViewResult.setVisibility(View.GONE);

        final EditText editTextPassword = (EditText) dialog.findViewById(R.id.EditText01);
        editTextPassword.setVisibility(View.GONE);

        Button buttonOK = (Button) dialog.findViewById(R.id.ButtonOK);
        buttonOK.setVisibility(View.GONE);
        Button buttonCANCEL = (Button) dialog.findViewById(R.id.ButtonCANCEL);
        buttonCANCEL.setVisibility(View.GONE);

        Button buttonOKt = (Button) dialog.findViewById(R.id.ButtonOK_backtomail);
        buttonOKt.setVisibility(View.VISIBLE);

        // The error text is written last, after the layout switch.
        showErrorText(dialog, getString(resText));
    }

    /*
     * Copy the certificate before it is installed
     */
    private boolean copyCertificateFile() throws IOException {
        // Returns true only when a whole copy was written to a file that did not exist before.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        AssetFileDescriptor fd = null;

        Intent inpIntent = getIntent();
        String filePath;
        // Both null checks log and return false, which onCreate turns into a toast.
        if (inpIntent == null) {
            // logging error
            LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "intent is null");
            return false;
        } else {
            Uri data = inpIntent.getData();
            if (data == null) {
                // logging error
                LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "Uri is null");
                return false;
            }

            String scheme = data.getScheme();
            boolean bSuccess = false;

            // before we start to copy the file, we delete the main certificate file if it is exist
            deleteTempCertificate();

            // Content URIs are read through the content resolver and copied to the fixed temp
            // name.
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {

                try {

                    ContentResolver cr = getContentResolver();

                    fd = cr.openAssetFileDescriptor(data, "r");
                    inputStream = cr.openInputStream(data);
                    if (inputStream == null) {
                        // logging error
                        LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "InputStream is null");
                        return false;
                    }

                    // check if it is posible to copy osms file on SDCard
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_cert_file.p12.osms";
                    // Built by plain concatenation; the name is fixed, so no directory check is
                    // needed.
                    File fout = new File(filePath);

                    // createNewFile fails when the file already exists, which is why the stale
                    // copy is deleted before this point.
                    if (fout.createNewFile()) { // true if the named file does not exist and was successfully created
                        outputStream = new FileOutputStream(fout);
                    } else {
                        return false;
                    }

                    byte[] buffer = new byte[1024]; // buffer for copying content
                    int count;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                    // Set only after the whole stream has been copied.
                    bSuccess = true;

                } catch (IOException e) {
                    // Read, write and create failures are logged and reported as false.
                    LogToFile.write(Log.ERROR, "CertificateInstallationDialog", e.getMessage());
                    return false;
                } finally {
                    // Exceptions from these close calls escape the method and are caught in
                    // onCreate.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (fd != null) {
                        fd.close();
                    }
                }
            } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                // The encoded path only serves as a null check; the file itself is opened with the
                // decoded getPath.
                filePath = data.getEncodedPath();
                Uri fileUri;
                if (filePath != null) {
                    File fileIn = null;
                    File fileOut = null;

                    try {
                        String osmsFileName;
                        // the original filename, with ".osms" added
                        osmsFileName = data.getLastPathSegment() + ".osms";
                        // The last path segment is decoded, so a percent-encoded name is copied
                        // under its decoded form.
                        fileUri = data;

                        // check if it is possible to copy osms file on SDCard
                        fileOut = resolveInDirectory(Environment.getExternalStorageDirectory().getAbsoluteFile(), osmsFileName);
                        // Null means the name resolves outside the storage root, and nothing is
                        // copied.
                        if (fileOut == null) {
                            LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "Invalid certificate file name");
                            return false;
                        }
                        fileIn = new File(fileUri.getPath());
                        // Canonical paths resolve "..", so a source that points into the app's own
                        // data directory is refused in any spelling.
                        String privateDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
                        if (fileIn.getCanonicalPath().startsWith(privateDir)) {
                            LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "Invalid certificate file location");
                            return false;
                        }

                        // Same rule as the content branch: an existing target makes the copy fail.
                        if (fileOut.createNewFile()) { // true if the named file does not exist and was successfully created
                            inputStream = new FileInputStream(fileIn);
                            outputStream = new FileOutputStream(fileOut);

                            byte[] buffer = new byte[1024]; // buffer for copying content
                            int count;
                            while ((count = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, count);
                            }
                            // Set only once the loop has copied the whole source.
                            bSuccess = true;
                        } else {
                            return false;
                        }
                    } catch (FileNotFoundException e) {
                        LogToFile.write(Log.ERROR, "CertificateInstallationDialog", e.getMessage());
                        return false;
                    } catch (IOException e) {
                        LogToFile.write(Log.ERROR, "CertificateInstallationDialog", e.getMessage());
                        return false;
                    } finally {
                        // As above, close failures propagate to onCreate.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                } else {
                    // logging error
                    LogToFile.write(Log.ERROR, "CertificateInstallationDialog", "filePath is null");
                    return false;
                }
            }

            // Stays false for other schemes, e.g. an http URI, which returns false without
            // logging.
            return bSuccess;
        }
    }

    /**
     * Rebuilds the temp path from the intent's URI in the same way as copyCertificateFile; returns
     * true only when the file existed and was deleted.
     */
    private boolean deleteTempCertificate() {
        String certificateTmpPath = null;
        String fullPathNameCT = null;
        File fileCertTmp = null;
        boolean bIsDeleted = false;

        Intent inpIntent = getIntent();
        if (inpIntent != null) {
            Uri data = inpIntent.getData();
            if (data != null) {
                String scheme = data.getScheme();

                String sRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Content URIs always map to the fixed temp name.
                if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                    certificateTmpPath = "/temp_cert_file.p12.osms";
                    fullPathNameCT = sRootPath + certificateTmpPath;
                } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                    certificateTmpPath = data.getLastPathSegment() + ".osms";
                    // A name that resolves outside the storage root gives null, and nothing is
                    // deleted.
                    File candidate = resolveInDirectory(new File(sRootPath), certificateTmpPath);
                    if (candidate != null) {
                        fullPathNameCT = candidate.getPath();
                    }
                }

                // Stays null for other schemes or rejected names, giving false.
                if (fullPathNameCT != null) {
                    fileCertTmp = new File(fullPathNameCT);
                    if (fileCertTmp.exists()) {
                        if (fileCertTmp.delete()) {
                            bIsDeleted = true;
                        }
                    }
                }
            }
        }
        return bIsDeleted;
    }

    /**
     * Returns the child only when its canonical path lies strictly inside the canonical base; null
     * for a null or empty name, an escape or an IOException.
     */
    private static File resolveInDirectory(final File baseDir, final String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        // The returned File is this non-canonical one; the canonical forms are used only for the
        // check.
        File child = new File(baseDir, fileName);
        try {
            String basePath = baseDir.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The appended separator keeps a sibling such as "/sdcard2/x" from passing for base
            // "/sdcard", and "/sdcard/../x.osms" resolves to "/x.osms" and fails.
            if (childPath.startsWith(basePath + File.separator)) {
                return child;
            }
        } catch (IOException e) {
            LogToFile.write(Log.ERROR, "CertificateInstallationDialog", e.getMessage());
        }
        return null;
    }

    /**
     * Counts BKS aliases holding a PrivateKey with an X509 certificate; a missing keystore file
     * gives 0.
     */
    private int countInstalledCertificates() {
        int nrOfCertificates = 0;
        File file;
        FileInputStream stream;

        try {
            // Overwrites the shared ks field; installCertificate creates its own instance again
            // before use.
            ks = KeyStore.getInstance("bks");

            file = new File(this.getFilesDir(), "mykeystore.bks");

            if (file.exists()) {
                stream = new FileInputStream(file);
                try {
                    // The stream is closed even if loading fails.
                    ks.load(stream, "changeit".toCharArray());
                } finally {
                    stream.close();
                }

                final Enumeration<String> aliases = ks.aliases();

                Key privateKeyLocal;
                Certificate cert;
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    // getKey returns null for entries without a key, and those are not counted.
                    privateKeyLocal = ks.getKey(alias, "changeit".toCharArray());
                    if (privateKeyLocal instanceof PrivateKey) {
                        cert = ks.getCertificate(alias);
                        if ((cert != null) && (cert instanceof X509Certificate)) {
                            nrOfCertificates++;
                        }
                    }
                }
            }

        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableKeyException e) {
            // On any listed exception the count reached so far is returned, e.g. 0 if loading
            // fails.
            LogToFile.write(Log.ERROR, "CertificateInstallationDialog", e.getMessage());
        }

        return nrOfCertificates;
    }

    /**
     * Raw AsyncTask whose only job is to wait briefly and then restore the error line's
     * visibility.
     */
    private class DelayedResultTask extends AsyncTask {
        @Override
        protected Object doInBackground(final Object[] params) {
            // The cast holds because the OK listener passes a String array to execute.
            return runBackgroundWork((String[]) params);
        }

        @Override
        protected void onPostExecute(final Object result) {
            // Runs on the UI thread, so it may touch the dialog's views.
            showResultText((String) result);
        }

        protected String runBackgroundWork(final String... params) {
            // Stays "Interrupted" when the sleep is interrupted, which still leads to
            // onPostExecute.
            String msg = "Interrupted";
            try {
                // The 500 ms pause is what keeps the error line hidden after OK.
                Thread.sleep(500);
                msg = "Executed";
            } catch (InterruptedException e) {
                // do nothing
            }
            return msg;
        }

        protected void showResultText(final String msg) {
            // Only the visibility changes; the text installCertificate set earlier reappears as it
            // was, whatever msg holds.
            TextView textAlias = (TextView) dialog.findViewById(R.id.TextView02);
            textAlias.setVisibility(View.VISIBLE);
        }
    }
}
