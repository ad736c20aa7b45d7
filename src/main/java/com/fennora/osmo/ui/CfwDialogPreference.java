/*
 * Edits one call-forwarding setting in a dialog that holds a destination field.
 * onPrepareDialogBuilder chooses the destination and status keys from the preference key, fills
 * the field from shared preferences and adds buttons based on the saved status. The text watcher
 * keeps the positive button disabled while the field is empty. onClick records which button closed
 * the dialog, and onDialogClosed uses that record to send a change through OsmoService.sip, after
 * asking the hosting CfwPreferences activity to show progress and start a timeout; that activity
 * calls requestTimeout when no reply arrives.
 */
package com.fennora.osmo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

public class CfwDialogPreference extends DialogPreference implements TextWatcher {

    /** Local instance of the view of the preference */
    private View dialogView = null;
    /** Button that has been clicked in the preference dialog */
    private int clickedButton;
    /** CFW preference shared prefs */
    private final SharedPreferences prefs;
    /** Forwarding type of this preference (CFW_VARIABLE, CFW_BUSY, CFW_NA) */
    private int forwardingType = -1;

    public CfwDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
    }

    public CfwDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
    }

    /*
     * (non-Javadoc)
     * @seeandroid.preference.DialogPreference#onCreateDialogView()
     */
    @SuppressLint("InflateParams")
	@Override
    protected View onCreateDialogView() {
        // The inflated view is kept in dialogView because showDialog, onPrepareDialogBuilder and
        // onDialogClosed look up the destination field in it. DialogPreference creates this view
        // before it calls onPrepareDialogBuilder.
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cfw_pref_layout, null);
        return dialogView;
    }

    /*
     * (non-Javadoc)
     * @see android.preference.DialogPreference#showDialog(android.os.Bundle)
     */
    @Override
    protected void showDialog(Bundle state) {
        // clickedButton is reset to negative before the dialog opens, so a dialog closed without a
        // button, such as with the back key, counts as a cancel in onDialogClosed.
        clickedButton = DialogInterface.BUTTON_NEGATIVE;
        super.showDialog(state);
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            EditText destEditText = (EditText) dialogView.findViewById(R.id.cfw_destination);
            // By now the dialog exists and the field holds the saved destination. An empty saved
            // destination starts with the positive button disabled.
            if (destEditText.getText().length() == 0) {
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
            // The soft keyboard is forced open and the window resizes, so the field and buttons
            // stay visible above it.
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /*
     * (non-Javadoc)
     * @seeandroid.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        AlertDialog dialog = (AlertDialog) getDialog();
        // For example, deleting the last character disables the positive button, and typing one
        // character enables it again.
        if (s.toString().length() == 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            if (!dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @seeandroid.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Nothing to do here */
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* Nothing to do here */
    }

    /*
     * (non-Javadoc)
     * @see android.preference.DialogPreference#onPrepareDialogBuilder(android.app.AlertDialog.Builder)
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        EditText destEditText;
        String key = getKey();

        destEditText = (EditText) dialogView.findViewById(R.id.cfw_destination);

        // The key is compared ignoring case. The not-reachable key maps to the NA destination and
        // status keys and to type CFW_NA. If no key matches, forwardingType stays -1 and the field
        // is not filled.
        if (CfwPreferences.PREFERENCE_CFW_ALL.equalsIgnoreCase(key)) {
            populateFields(builder, destEditText, CfwPreferences.PREFERENCE_CFW_ALL_DEST,
                    CfwPreferences.PREFERENCE_CFW_ALL_STATUS);
            forwardingType = CfwPreferences.CFW_VARIABLE;
        } else if (CfwPreferences.PREFERENCE_CFW_BUSY.equalsIgnoreCase(key)) {
            populateFields(builder, destEditText, CfwPreferences.PREFERENCE_CFW_BUSY_DEST,
                    CfwPreferences.PREFERENCE_CFW_BUSY_STATUS);
            forwardingType = CfwPreferences.CFW_BUSY;
        } else if (CfwPreferences.PREFERENCE_CFW_NR.equalsIgnoreCase(key)) {
            populateFields(builder, destEditText, CfwPreferences.PREFERENCE_CFW_NA_DEST,
                    CfwPreferences.PREFERENCE_CFW_NA_STATUS);
            forwardingType = CfwPreferences.CFW_NA;
        }

        // The watcher is attached only after populateFields has set the text, so filling the field
        // does not call afterTextChanged before the dialog exists.
        destEditText.addTextChangedListener(this);
    }

    /*
     * Populates user interface fields.
     * 
     * @param builder Builder
     * @param destEditText Destination text field
     * @param destKey Destination key string
     * @param statusKey Status key string
     */
    private void populateFields(AlertDialog.Builder builder, EditText destEditText, String destKey, String statusKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing status reads as not provisioned, so addButtons adds no button of its own.
        int status = prefs.getInt(statusKey, CfwPreferences.CFW_STATUS_NOT_PROVISIONED);
        String dest = prefs.getString(destKey, "");
        addButtons(status, builder);
        destEditText.setText(dest);
    }

    /*
     * Show specified preference buttons in dialogue.
     * 
     * @param status Preference status
     * @param builder Dialogue builder
     */
    private void addButtons(int status, AlertDialog.Builder builder) {
        // Active shows Update as positive and Disable as neutral, inactive shows only Enable, and
        // not provisioned or unknown values add nothing. Both buttons route clicks back to this
        // object's onClick.
        switch (status) {
            case CfwPreferences.CFW_STATUS_ACTIVE:
                builder.setPositiveButton(getContext().getString(R.string.preference_cfw_update_btn), this);
                builder.setNeutralButton(getContext().getString(R.string.menu_disable), this);
                break;
            case CfwPreferences.CFW_STATUS_INACTIVE:
                builder.setPositiveButton(getContext().getString(R.string.menu_enable), this);
                break;
            case CfwPreferences.CFW_STATUS_NOT_PROVISIONED:
            default:
                // Don't add any button
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // The button is stored here because onDialogClosed only receives a boolean, which cannot
        // tell the neutral button from the negative one.
        clickedButton = which;
    }

    /*
     * (non-Javadoc)
     * @see android.preference.DialogPreference#onDialogClosed(boolean)
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Nothing is sent unless OsmoService is on and its sip connection state equals 3.
        if (!OsmoService.isOn() || OsmoService.sip.getConnectionState() != 3) {
            Log.d("[CfwDialogPreference]",
                    "onDialogClosed(): CFW not supported, or OsmoService is OFF, or Osmo is not registered.");
            // The failure alert appears only when the user pressed a button other than cancel.
            if (clickedButton != DialogInterface.BUTTON_NEGATIVE) {
                MessageBox.instance().showAlert(getContext(),
                        getContext().getString(R.string.config_failure),
                        getContext().getString(R.string.Error));
            }
            return;
        }
        EditText destEditText = (EditText) dialogView.findViewById(R.id.cfw_destination);
        boolean newStatus = true;
        String currentDestination;

        switch (clickedButton) {
            case DialogInterface.BUTTON_POSITIVE:
                currentDestination = getSavedDestination();
                // A positive press sends only when the saved status is inactive or the trimmed
                // text differs, ignoring case, from the saved destination. For example, saved
                // "123" while active with " 123 " typed sends nothing.
                if (getSavedStatus() == CfwPreferences.CFW_STATUS_INACTIVE
                        || !currentDestination.equalsIgnoreCase(destEditText.getText().toString().trim())) {
                    // The progress dialog and timeout are set up before the request goes out, with
                    // one reply expected.
                    requestForwardingUpdate();
                    OsmoService.sip.setForwarding(forwardingType, newStatus, destEditText.getText().toString().trim(),
                            0);
                }
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // The neutral button deactivates forwarding and sends the current trimmed field
                // text as the destination.
                newStatus = false;
                requestForwardingUpdate();
                OsmoService.sip.setForwarding(forwardingType, newStatus, destEditText.getText().toString().trim(), 0);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }

    }

    /*
     * Returns the currently destination number for the forwarding type of this preference. If the preference has not
     * been configured, the default empty string "" is returned.
     * 
     * @return
     */
    private String getSavedDestination() {
        String currentDestination;
        switch (forwardingType) {
            case CfwPreferences.CFW_VARIABLE:
                currentDestination = prefs.getString(CfwPreferences.PREFERENCE_CFW_ALL_DEST, "");
                break;
            case CfwPreferences.CFW_BUSY:
                currentDestination = prefs.getString(CfwPreferences.PREFERENCE_CFW_BUSY_DEST, "");
                break;
            case CfwPreferences.CFW_NA:
                currentDestination = prefs.getString(CfwPreferences.PREFERENCE_CFW_NA_DEST, "");
                break;
            default:
                // Covers forwardingType -1, which means the key matched none of the three
                // preferences.
                currentDestination = "";
        }
        return currentDestination;
    }

    /*
     * Returns the currently saved status for the forwarding type of this preference. If the preference has not been
     * configured, -1 is returned.
     * 
     * @return
     */
    private int getSavedStatus() {
        // -1 is returned both when the status key is missing and when forwardingType was never
        // set.
        int currentStatus = -1;
        switch (forwardingType) {
            case CfwPreferences.CFW_VARIABLE:
                currentStatus = prefs.getInt(CfwPreferences.PREFERENCE_CFW_ALL_STATUS, -1);
                break;
            case CfwPreferences.CFW_BUSY:
                currentStatus = prefs.getInt(CfwPreferences.PREFERENCE_CFW_BUSY_STATUS, -1);
                break;
            case CfwPreferences.CFW_NA:
                currentStatus = prefs.getInt(CfwPreferences.PREFERENCE_CFW_NA_STATUS, -1);
                break;
        }
        return currentStatus;
    }

    /*
     * Prepares a CFW update request.
     */
    private void requestForwardingUpdate() {
        // The context must be the hosting CfwPreferences activity; any other context makes this
        // cast throw ClassCastException.
        CfwPreferences cfwPreferences = (CfwPreferences) getContext();
        // Passing this lets the activity call requestTimeout on this preference if no reply
        // arrives within its timeout.
        cfwPreferences.prepareToSendOSVRequest(R.string.config_save, 1, this);
    }

    /*
     * A timeout has occurred while sending an OSV request.
     */
    public void requestTimeout() {
        // The timeout alert uses the timeout message as its text and the configuration-failure
        // string as its title.
        MessageBox.instance().showAlert(getContext(), getContext().getString(R.string.request_timeout_message),
                getContext().getString(R.string.config_failure));
    }

}
