/*
 * Shows an alert dialog built from the about layout, with the formatted version code put into its
 * text view and any web addresses in that text turned into links. showDialog looks the dialog up
 * by its fragment tag first and creates and shows a new one only when none is registered, so
 * repeated calls do not stack copies.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.util.Versions;

public class AboutDialog extends AppRetainDialogFragment {

    public static AboutDialog newInstance() {
        return new AboutDialog();
    }

    public static boolean isShowing(FragmentManager fragmentManager) {
        // Uses the same tag string as showDialog, so the two must be changed together.
        return fragmentManager.findFragmentByTag("about_dialog") != null;
    }

    public static void showDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("about_dialog");
        // A fragment already registered under the tag is already showing, so a second
        // instance is not created.
        if (fragment != null) {
            return;
        }
        AboutDialog aboutDialog = newInstance();
        aboutDialog.show(fragmentManager, "about_dialog");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View aboutView = View.inflate(getActivity(), R.layout.about_layout, null);
        showVersion(aboutView);
        builder.setView(aboutView);
        return builder.create();
    }

    private void showVersion(View viewItem) {
        TextView versionCodeView = (TextView) viewItem.findViewById(R.id.aboutVersionTextViewId);
        versionCodeView.setText(Versions.getVersionCodeFormatted(getContext(), false));
        // Linkify must run after setText because it scans the text already in the view.
        Linkify.addLinks(versionCodeView, Linkify.WEB_URLS);
    }
}
