/*
 * Displays one of three read-only documents in a WebView, picked by the launching intent's action
 * string. onCreate validates the action, loadDocument maps it to a type number, and loadDoc sets
 * the title and loads either a raw HTML resource by URL or a string resource converted to HTML.
 */
package com.fennora.osmo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.log.Log;

public class AboutActivity extends AppActivity {

    private static final String logTag = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        // With no intent or an empty action there is nothing to show, so the activity closes
        // rather than staying on the bare layout.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
            Log.d(logTag, "Intent Data: " + getIntent().getAction());
            loadDocument(getIntent().getAction());
        } else {
            finish();
        }
    }

    private void loadDocument(final String loadDoc) {
        // disable buttons
        findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
        final WebView webView = (WebView) this.findViewById(R.id.eulaWebView);
        webView.getSettings().setUseWideViewPort(false);

        // Matching is exact and case-sensitive, so "EULA" must be upper case; any other action
        // passes -1, which loadDoc ignores, leaving the default title and an empty view.
        switch (loadDoc) {
            case "eula_addon":
                loadDoc(webView, 2);

                break;

            case "EULA":
                loadDoc(webView, 0);

                break;

            case "disclaimer":
                loadDoc(webView, 1);

                break;

            default:
                // never use default
                loadDoc(webView, -1);

                break;
        }
    }

    private void loadDoc(WebView webView, int docType) {
        switch (docType) {
            case 0:
                setTitle(getString(R.string.eula_label));
                webView.loadUrl("file:///android_res/raw/eula.html");
                break;

            case 1:
                setTitle(getString(R.string.emergency_label));
                // The "\\n" regex matches newline characters, which HTML would collapse into
                // spaces, so each line break becomes a <br /> tag.
                webView.loadData(getString(R.string.disclaimer_text).replaceAll("\\n", "<br />"), "text/html", "UTF-8");
                break;

            case 2:
                setTitle(getString(R.string.third_party_components));
                webView.loadUrl("file:///android_res/raw/tpsi.html");
                break;

            default:
                // never use default
                break;
        }
    }
}
