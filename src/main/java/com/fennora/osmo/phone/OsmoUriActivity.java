/*
 * Handles links with the osmo, mailto and sip schemes, then finishes right away without showing
 * any screen of its own. An osmo link whose host contains "OSMCCredentials" has its path held as
 * pending UC data and an import prompt is shown. Any other osmo link is broadcast to
 * OutgoingCallReceiver as a new-call address. Mailto and sip links are normalized to a "sip:"
 * string and forwarded. processUCParameters later splits the pending data into the static
 * subscriber and server fields.
 */
package com.fennora.osmo.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.MessageBox;

/**
 * Class invoked when the user clicks on an osmo, mailto or sip uri.
 */
public class OsmoUriActivity extends AppActivity {

    public static final String EMAIL_URI = "mailto";
    /**
     * Path from the most recent credentials link. It stays set until replaced, and
     * processUCParameters reads it.
     */
    private static String pendingUcData = null; //Temp parameter to store the UC data receieved.
    public static String ucServer = null;
    public static String ucSubscriber = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("[OsmoUriActivity]", "onCreate ");

        try {

            // A null scheme or any parse error is caught and logged. The activity still reaches
            // finish().
            Uri uri = getIntent().getData();
            if (uri != null) {

                String scheme = uri.getScheme();
                String data = uri.toString();

                Log.i("[OsmoUriActivity]", "Scheme: " + scheme + ", Data" + uri);
                //UC Case - osmo://OSMCCredentials/<user data>|<server data>
                if (scheme.equalsIgnoreCase("osmo")) {
                    data = uri.toString();
                    Log.v("[OsmoUriActivity]", "Data : " + data);

                    int delimiterIndex = data.indexOf("://");
                    data = data.substring(delimiterIndex + "://".length());
                    String schemeData = uri.getHost();
                    String pathData = uri.getPath();

                    if (!TextUtils.isEmpty(schemeData) && schemeData.contains("OSMCCredentials")) {
                        handleUcCredentials(pathData);

                    } else {
                        Log.v("[OsmoUriActivity]", "Send call to: " + data);

                        Intent routerIntent = new Intent(this, OutgoingCallReceiver.class).setAction("com.fennora.osmo.action.NEW_CALL");
                        routerIntent.putExtra("Address", data);
                        sendBroadcast(routerIntent);
                    }

                } else if (scheme.equalsIgnoreCase("mailto") || scheme.equalsIgnoreCase("sip")) {
                    forwardToOutgoingReceiver(normalizeUri(data));
                }
            }
        } catch (Exception e) {
            Log.e("[OsmoUriActivity]", e.getMessage());
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Send the given uri to the OutgoingCallReceiver.
     *
     * @param uri The target
     */
    private void forwardToOutgoingReceiver(String uri) {
        // Uses the action "mailto" for both mailto and sip links, and carries the normalized
        // string as the original URI.
        sendBroadcast(new Intent(this, OutgoingCallReceiver.class).setAction("mailto")
                .putExtra("android.phone.extra.ORIGINAL_URI", uri));
    }

    /**
     * Normalize the Uri based on the supplied string.
     *
     * @param dialStr string from which to create the Uri
     * @return The normalized Uri String
     */
    public static String normalizeUri(String dialStr) {

        Log.v("[OsmoUriActivity]", "normalizeUri Input string:" + dialStr);

        // A string with no colon is returned unchanged. Otherwise the prefix is replaced with
        // "sip:" and "%40" is decoded. For example, "mailto:user%40host" becomes "sip:user@host".
        int index = dialStr.lastIndexOf(':');
        if (index > -1) {
            dialStr = "sip:" + stripUriPrefix(dialStr);
            dialStr = dialStr.replace("%40", "@");
        }

        Log.v("[OsmoUriActivity]", "normalizeUri Output string:" + dialStr);

        return dialStr;
    }

    /**
     * Strip the URI prefix.
     *
     * @param dialStr string URI to strip
     * @return The stripped string.
     */
    public static String stripUriPrefix(String dialStr) {

        Log.v("[OsmoUriActivity]", "stripUriPrefix Input string:" + dialStr);

        // Cuts at the first colon only, so "sip:a:5060" becomes "a:5060".
        int index = dialStr.indexOf(':');
        if (index > -1) {
            dialStr = dialStr.substring(index + 1); // +1 to strip off the ':' char itself.
        }

        Log.v("[OsmoUriActivity]", "stripUriPrefix Output string:" + dialStr);

        return dialStr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleUcCredentials(String dataFromUC) {
        Log.v("[OsmoUriActivity]", "Userdata rcvd from UC");

        // Both fields are reset before the check, so a rejected link also clears any values left
        // from before.
        ucSubscriber = "";
        ucServer = "";

        // The data is stored and the import prompt shown only when the link carries a path and the
        // decrypted DN is empty.
        if (!TextUtils.isEmpty(dataFromUC) && "".equalsIgnoreCase(SecurePrefs.getDecryptedDN(OsmoUriActivity.this))) {
            pendingUcData = dataFromUC;
            MessageBox.instance().showAlert(OsmoUriActivity.this, getString(R.string.import_uc_data), getString(R.string.app_name));
        } else {
            Log.w("[OsmoUriActivity]", "rcvdUCParameters - Intent rcvd but param already set !!");
        }
    }

    public static void processUCParameters(Context context) {
        if (!TextUtils.isEmpty(pendingUcData)) {
            Log.v("[OsmoUriActivity]", "processUCParameters");
            String userData = pendingUcData;
            int delimiterIndex = userData.indexOf("|");
            // The substring starts at index 1 to drop the leading "/" of the URI path. For
            // example, "/user|host" gives subscriber "user" and server "host". A missing '|' or
            // one at index 0 leaves both fields unchanged.
            if (delimiterIndex > 0) {
                ucSubscriber = userData.substring(1, delimiterIndex);
                ucServer = userData.substring(delimiterIndex + "|".length());
                Log.v("[OsmoUriActivity]", "processUCParameters: server data: " + ucServer);
            }
        } else {
            Log.w("[OsmoUriActivity]", "processUCParameters - NO saved param data !");
        }
    }
}
