/*
 * Lists the client certificates held in an app-private BKS keystore file and lets the user delete
 * one from a long-press context menu. showCertificates loads the file through loadCertificates,
 * which also sets selectedIndex to the row whose alias matches the client alias MyKeyManager has
 * chosen, then binds one row per certificate and puts a tick image on that row. A delete runs only
 * after a confirmation dialog: deleteCertificate reloads the file, removes each entry whose
 * subject matches the chosen row and writes the keystore back, and then the list is rebuilt. The
 * static keyStore field is replaced on every load.
 */
package com.fennora.osmo.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.WebService;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.restservice.connection.security.MyKeyManager;

import java.io.File;
import java.io.FileInputStream;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

/**
 * Shows all certificates used in case of certificate client authentication.
 * 
 */
public class CertificateManagement extends AppActivity {
    /** Context menu entry that is used to delete certificate */
    public static final int DELETE = Menu.FIRST;

    /** Keystore */
    private static KeyStore keyStore = null;

    /** Selected certficate */
    private int selectedIndex;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set inside showCertificates rather than here, because that method also
        // rebuilds the whole screen after each delete.
        showCertificates();
    }

    /** Builds the screen's list from the keystore file, at the start and again after each delete. */
    private void showCertificates() {
        // if no client certificate is in use
        selectedIndex = -1;
        // Loading also sets selectedIndex, so it must run after the reset to -1 above. That reset
        // matters because the list is built again after each delete.
        Vector<X509Certificate> certificates = loadCertificates();
        setContentView(R.layout.list_content_simple);
        ListView list = (ListView) findViewById(android.R.id.list);
        // Each row map's "rowid" text is bound to the certificates_list view and its "image"
        // value, a drawable id written as a string, to cert_tick; rows with no "image" entry get
        // no tick resource.
        String[] from = new String[] { "rowid", "image" };
        int[] to = new int[] { R.id.certificates_list, R.id.cert_tick };

        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        // A null or empty vector leaves fillMaps empty, so the list shows no rows.
        if (certificates != null && certificates.size() != 0) {
            for (int ii = 0; ii < certificates.size(); ii++) {
                HashMap<String, String> map = new HashMap<String, String>();
                String principalName = "";
                // The subject DN is split on commas and the last component starting with "OU="
                // wins; only the text between its first and second "=" is kept. For example
                // "CN=a,OU=Dept,O=Org" gives "Dept". With no OU component the title stays "".
                String[] splitPrincipalName = certificates.get(ii).getSubjectDN().getName().split(",");
                for (int jj = 0; jj < splitPrincipalName.length; jj++) {
                    if (splitPrincipalName[jj].startsWith("OU=")) {
                        principalName = splitPrincipalName[jj].split("=")[1];
                    }
                }
                String issuerName = "";
                // This separator also removes the spaces after each comma, so "CN=Root, O=Org"
                // yields the component "O=Org" and the issuer "Org".
                String[] split = certificates.get(ii).getIssuerDN().toString().split(",\\s*");
                for (int jj = 0; jj < split.length; jj++) {
                    if (split[jj].startsWith("O=")) {
                        issuerName = split[jj].split("=")[1];
                    }
                }
                // toGMTString yields "d MMM yyyy HH:mm:ss GMT". Its first three space-separated
                // tokens are day, month and year, so the time and zone are dropped.
                String[] splitDate = certificates.get(ii).getNotAfter().toGMTString().split(" ");
                String expDate = splitDate[0] + " " + splitDate[1] + " " + splitDate[2];
                // The row text is the OU title on the first line, with the issuer and expiry
                // labels after the line break.
                map.put("rowid", principalName + "\n" + getString(R.string.Issuer) + " " + issuerName
                        + getString(R.string.Expiry) + " " + expDate);
                // selectedIndex counts only the certificates added to the vector, so it can be
                // compared directly with the row index ii.
                if (ii == selectedIndex) {
                    map.put("image", Integer.toString(R.drawable.ic_bullet_key_permission));
                }
                fillMaps.add(map);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.grid_item_cert, from, to);
        list.setAdapter(adapter);
        // Registering the list is what makes a long press open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(list);
    }

    /*
     * Load certifcates.
     */
    private Vector<X509Certificate> loadCertificates() {
        // 5 is only the initial capacity; the Vector grows as entries are added.
        Vector<X509Certificate> certificates = new Vector<X509Certificate>(5);
        try {
            // The static field is replaced with a new BKS instance on each call, so later readers
            // of keyStore see the copy loaded here.
            keyStore = KeyStore.getInstance("bks");
            String pw = "changeit";
            File keyStoreFile = new File(getFilesDir(), "mykeystore.bks");
            InputStream keyStoreStream = null;
            // When the file does not exist, the stream stays null, and KeyStore.load with a null
            // stream creates an empty keystore, so no rows are listed.
            if (keyStoreFile.exists()) {
                keyStoreStream = new FileInputStream(keyStoreFile);
            }
            try {
                keyStore.load(keyStoreStream, pw.toCharArray());
            } finally {
                // The finally block closes the file stream even when load throws, for example on a
                // wrong password or a corrupt file.
                if (keyStoreStream != null) {
                    keyStoreStream.close();
                }
            }
            if (keyStore == null) {
                return null;
            }
            try {
                Enumeration<String> aliases = keyStore.aliases();
                int index = 0;
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();

                    // The selection is marked only while a user is logged in, the base URL starts
                    // with "https" and the selected alias matches this alias ignoring case. index
                    // counts the listed rows.
                    String selectedAlias = MyKeyManager.selectedClientAlias;
                    // The tick is set only while a user is logged in and the base URL uses https.
                    // The alias comparison ignores case.
                    if (LocalUser.getLoggedInUser() != null && WebService.getBaseURL().startsWith("https")
                            && selectedAlias != null && selectedAlias.equalsIgnoreCase(alias)) {
                        selectedIndex = index;
                    }
                    // Only entries that yield a PrivateKey and have an X509Certificate are listed.
                    // Trusted-certificate entries return a null key and are skipped.
                    Key key = keyStore.getKey(alias, "changeit".toCharArray());
                    if (key instanceof PrivateKey) {
                        Certificate cert = keyStore.getCertificate(alias);
                        if (cert != null && cert instanceof X509Certificate) {
                            certificates.add((X509Certificate) cert);
                            index++;
                        }
                    }
                }
            } catch (KeyStoreException e) {
                // An error while walking the aliases is logged, and the certificates collected so
                // far are still returned.
                LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
            } catch (UnrecoverableKeyException e) {
                LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
            }
        } catch (KeyStoreException e) {
            // Errors in opening or loading are logged rather than thrown, so the caller gets an
            // empty or partly filled vector.
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (IOException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (Resources.NotFoundException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (CertificateException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        }
        return certificates;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View,
     *      android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu holds a single item with id DELETE, which onContextItemSelected matches.
        menu.add(0, DELETE, 0, getString(R.string.delete_certificate));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the row index in the list. It is used as an index into the vector that
        // deleteCertificate loads again, so it relies on loadCertificates returning rows in the
        // same order as when the list was built.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The value is final so the anonymous dialog listener can capture it.
        final int position = info.position;
        boolean result = true;
        switch (item.getItemId()) {
            case DELETE:
                // Deletion happens only when Yes is pressed; the No button has a null listener and
                // just closes the dialog.
                new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage(R.string.Certificate_delete_confirm).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteCertificate(position);
                                // The list is rebuilt from the keystore file, which resets the tick
                                // selection.
                                showCertificates();
                            }
                        }).setNegativeButton(R.string.no, null).show();
                break;
            default:
                // Any other item is handed to the Activity default, and its return value is used.
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /*
     * Delete specificate certificate from list of certificates.
     * 
     * @param index certificat index.
     */
    private boolean deleteCertificate(int index) {
        try {
            // The keystore is read fresh from the file, so the delete acts on the current file
            // content rather than on the list the user sees.
            keyStore = KeyStore.getInstance("bks");
            String pw = "changeit";
            File keyStoreFile = new File(getFilesDir(), "mykeystore.bks");
            InputStream keyStoreStream = null;
            if (keyStoreFile.exists()) {
                keyStoreStream = new FileInputStream(keyStoreFile);
            }
            try {
                keyStore.load(keyStoreStream, pw.toCharArray());
            } finally {
                if (keyStoreStream != null) {
                    keyStoreStream.close();
                }
            }
            if (keyStore == null) {
                return false;
            }

            // loadCertificates replaces the static keyStore with the copy it loads, so the alias
            // walk and deletes below act on that copy.
            Vector<X509Certificate> certificates = loadCertificates();
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = keyStore.getCertificate(alias);
                X500Principal certificatePrincipal = null;
                if (cert instanceof X509Certificate) {
                    certificatePrincipal = ((X509Certificate) cert).getSubjectX500Principal();
                }
                // Each entry's subject principal is compared with the subject of the chosen row.
                // Non-X509 entries give null and never match, and every alias with an equal
                // subject is removed.
                if (certificates.get(index).getSubjectX500Principal().equals(certificatePrincipal)) {
                    keyStore.deleteEntry(alias);
                    // The whole keystore is written back over the file after each deletion, using
                    // the same password it was loaded with.
                    OutputStream ostream = new FileOutputStream(new File(getFilesDir(), "mykeystore.bks"));
                    keyStore.store(ostream, pw.toCharArray());
                    ostream.close();
                }
            }

        } catch (KeyStoreException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (IOException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (Resources.NotFoundException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (CertificateException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogToFile.write(Log.ERROR, "CertificateManagement", e.getMessage());
        }
        // true is returned even when an exception was logged; only the null-keystore branch
        // returns false.
        return true;
    }

}
