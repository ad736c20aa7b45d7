/*
 * A retained dialog fragment that adds or edits one entry in the shared-preference exclusion list.
 * That list is a count under exclusionsNumber with 1-based exclusionLabel_N and exclusionNumber_N
 * keys. The two showDialog overloads reuse any fragment already registered under the same tag,
 * load it with blank fields or an existing entry, and show it only if it is not already added.
 * onCreateDialog treats an empty number as a new entry and fills the form. The positive button
 * then saves through saveExclusion, notifies the listener and closes the dialog.
 */
package com.fennora.osmo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;

public class ExclusionDialog extends AppRetainDialogFragment {
    /**
     * Implemented by the caller so it can reload its list after OK is pressed, whether or not
     * anything was saved.
     */
    public static interface ExclusionDialogListener {
        public void onDialogPositiveClick();
    }

    /**
     * Set only in onCreateDialog; saveExclusion relies on it having been created first.
     */
    private SharedPreferences preferences;

    private TextView labelView;
    private TextView numberView;
    private int exclusionId;
    private String exclusionLabel = "";
    private String exclusionNumber = "";
    /**
     * Decided in onCreateDialog; it decides whether saveExclusion appends a new entry or
     * overwrites entry exclusionId.
     */
    private boolean isNewExclusion = false;

    private ExclusionDialogListener listener;

    /**
     * @return the exclusionLabel
     */
    public String getExclusionLabel() {
        return exclusionLabel;
    }

    /**
     * @param exclusionLabel
     *            the exclusionLabel to set
     */
    public void setExclusionLabel(String exclusionLabel) {
        this.exclusionLabel = exclusionLabel;
    }

    /**
     * @return the exclusionNumber
     */
    public String getExclusionNumber() {
        return exclusionNumber;
    }

    /**
     * @param exclusionNumber
     *            the exclusionNumber to set
     */
    public void setExclusionNumber(String exclusionNumber) {
        this.exclusionNumber = exclusionNumber;
    }

    /**
     * @return the exclusionId
     */
    public int getExclusionId() {
        return exclusionId;
    }

    /**
     * @param exclusionId
     *            the exclusionId to set
     */
    public void setExclusionId(int exclusionId) {
        this.exclusionId = exclusionId;
    }

    /**
     * Sets the listener notified when the positive button is clicked
     * 
     * @param _listener
     *            the listener to notify
     */
    public void setListener(ExclusionDialogListener _listener) {
        this.listener = _listener;
    }

    private static ExclusionDialog newInstance() {
        return new ExclusionDialog();
    }

    public static void showDialog(FragmentManager fragmentManager, ExclusionDialogListener listener) {
        // Flushes pending transactions so findFragmentByTag also sees a dialog whose show has not
        // yet been executed.
        fragmentManager.executePendingTransactions();

        // Get an already retained dialog instance or create a new one
        final String DIALOG_TAG = "exclusion_dialog";
        ExclusionDialog dialog;
        Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment != null) {
            dialog = (ExclusionDialog) fragment;
        } else {
            dialog = ExclusionDialog.newInstance();
        }
        // A retained dialog may still hold the entry it last edited.
        dialog.setExclusionLabel("");
        dialog.setExclusionNumber("");

        dialog.setListener(listener);
        // A dialog already on screen is updated in place rather than shown a second time under the
        // same tag.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, DIALOG_TAG);
        }

    }

    /**
     * Edit form: loads the given entry, including its 1-based id, so that saving overwrites that
     * slot.
     */
    public static void showDialog(FragmentManager fragmentManager, int exclusionId, String exclusionLabel, String exclusionNumber, ExclusionDialogListener listener) {
        fragmentManager.executePendingTransactions();

        // Get an already retained dialog instance or create a new one
        final String DIALOG_TAG = "exclusion_dialog";
        ExclusionDialog dialog;
        Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment != null) {
            dialog = (ExclusionDialog) fragment;
        } else {
            dialog = ExclusionDialog.newInstance();
        }

        dialog.setExclusionId(exclusionId);
        dialog.setExclusionLabel(exclusionLabel);
        dialog.setExclusionNumber(exclusionNumber);
        dialog.setListener(listener);

        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, DIALOG_TAG);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.exclusion_dialog_layout, null);

        // The add form passes an empty number, so an empty number means a new entry; that also
        // happens when the edited entry has no number.
        isNewExclusion = this.exclusionNumber.equalsIgnoreCase("");
        builder.setTitle(isNewExclusion ? R.string.new_number : R.string.edit_number);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        labelView = (TextView) view.findViewById(R.id.exclusion_label);
        numberView = (TextView) view.findViewById(R.id.exclusion_number);

        labelView.setText(exclusionLabel);
        // The voicemail entry, matched by its localized label, keeps its label fixed and only its
        // number can be changed.
        if (this.exclusionLabel.equalsIgnoreCase(getString(R.string.voice_mail))) {
            labelView.setEnabled(false);
        }

        numberView.setText(exclusionNumber);

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                saveExclusion();
            }
        });

        // Cancel only dismisses the dialog, without saving or notifying the listener.
        builder.setNegativeButton(R.string.Cancel, new AppRetainDialogFragment.DismissDialogListener());

        builder.setView(view);
        return builder.create();
    }

    private void saveExclusion() {
        String _label = this.labelView.getText().toString();
        String _number = this.numberView.getText().toString();

        // An empty number saves nothing, but the listener is still notified and the dialog still
        // closes.
        if (!_number.equalsIgnoreCase("")) {
            int exclusionsNumber = this.preferences.getInt("exclusionsNumber", 0);

            // A new entry goes into the next slot; with 4 stored it becomes id 5 and the count
            // becomes 5. An edit keeps its id and the count is left unchanged.
            if (isNewExclusion) {
                exclusionsNumber++;
                exclusionId = exclusionsNumber;
            }

            SharedPreferences.Editor preferences = this.preferences.edit();
            preferences.putString("exclusionLabel_" + exclusionId, _label);
            preferences.putString("exclusionNumber_" + exclusionId, _number);
            preferences.putInt("exclusionsNumber", exclusionsNumber);
            preferences.commit();
        }

        if (this.listener != null) {
            this.listener.onDialogPositiveClick();
        }

        closeDialog();
    }
}
