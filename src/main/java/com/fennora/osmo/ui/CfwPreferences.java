package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.telderen.osmc.activities.base.AppPreferenceActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.OsmoUriActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Osmo CFW Preferences implements all the preferences needed to configure Call Forwarding (CFW) functionality. CFW may
 * be in one of these states:
 * <ul>
 * <li><b>CFW_STATUS_NOT_PROVISIONED</b>: In this state CFW is not enabled for this user and thus disabled by default.
 * <li><b>CFW_STATUS_INACTIVE</b>: Feature is enabled, and can be activated at the user's will.
 * <li><b>CFW_STATUS_ACTIVE</b>: Feature is activated.
 * </ul>
 * Internally CfwPreferences are responsible for:
 * <ul>
 * <li>(Re-)Populating the preferences if state changes during the lifetime of this object.
 * <li>Querying forwarding settings when this object is resumed, e.g. due to an activity being started, in order to
 * guarantee the secondary user interface (options menu) reflects the latest changes in the state of the feature.
 * </ul>
 */
public class CfwPreferences extends AppPreferenceActivity implements OSVFeaturesListener {
    /** CFW for all calls preference key */
    public static final String PREFERENCE_CFW_ALL = "cfw_all";
    /** CFW for all calls status preference key */
    public static final String PREFERENCE_CFW_ALL_STATUS = "cfw_all_status";
    /** CFW for all calls destination preference key */
    public static final String PREFERENCE_CFW_ALL_DEST = "cfw_all_dest";
    /** CFW for busy preference key */
    public static final String PREFERENCE_CFW_BUSY = "cfw_busy";
    /** CFW for busy status preference key */
    public static final String PREFERENCE_CFW_BUSY_STATUS = "cfw_busy_status";
    /** CFW for busy destination preference key */
    public static final String PREFERENCE_CFW_BUSY_DEST = "cfw_busy_dest";
    /** CFW for not reachable preference key */
    public static final String PREFERENCE_CFW_NR = "cfw_nr";
    /** CFW for not reachable status preference key */
    public static final String PREFERENCE_CFW_NA_STATUS = "cfw_na_status";
    /** CFW for not reachable destination preference key */
    public static final String PREFERENCE_CFW_NA_DEST = "cfw_na_dest";
    /** CFW is supported preference key */
    public static final String PREFERENCE_CFW_SUPPORTED = "cfw_supported";

    /** Status value for not provissioned CFW service */
    public static final int CFW_STATUS_NOT_PROVISIONED = 0;
    /** Status value for active CFW service */
    public static final int CFW_STATUS_ACTIVE = 1;
    /** Status value for inactive CFW service */
    public static final int CFW_STATUS_INACTIVE = 2;

    /** Variable call forwarding type */
    public static final int CFW_VARIABLE = 1;
    /** Call forwarding when busy type */
    public static final int CFW_BUSY = 2;
    /** Forwarding when not answer type */
    public static final int CFW_NA = 3;

    /*
     * Intent extra parameter definitions that correspond to call forwarding settings on the user's device. These extra
     * parameters are used to set and get forwading messages between components of the application.
     */

    /** Intent call forwarding type extra parameter */
    public static final String EXTRA_CFW_TYPE = "EXTRA_CFW_TYPE";
    /** Intent call forwarding status extra parameter */
    public static final String EXTRA_CFW_STATUS = "EXTRA_CFW_STATUS";
    /** Intent call forwarding destination extra parameter */
    public static final String EXTRA_CFW_FORWARDTO = "EXTRA_CFW_FORWARDTO";
    /** Intent call forwarding ring duration extra parameter */
    public static final String EXTRA_CFW_RING_DURATION = "EXTRA_CFW_RING_DURATION";

    /** Receiver that handles forwarding data and error events. */
    private CfwSettingReceiver settingReceiver;
    /**
     * Fires after OSV_REQUEST_TIMEOUT if the pending request is not completed.
     */
    private ForwardingTimeoutTask timeoutTask;
    private SharedPreferences prefs;

    private Preference cfwAllPreference;
    private Preference cfwBusyPreference;
    private Preference cfwNaPreference;
    private Preference warningPreference;

    /**
     * A pending request completes once receivedResponses reaches expectedResponses. A status query
     * expects 3, one per forwarding type, and a single update expects 1.
     */
    private int expectedResponses = 0;
    private int receivedResponses = 0;
    private boolean waitingForResponse = false;
    /**
     * Set for 8 seconds after a temporary error. It is read and written from timer threads, hence
     * the synchronized accessors.
     */
    private boolean queryBlocked;

    private ProgressDialog progressDialog;
    /**
     * The dialog preference to notify on timeout. It is null for the status query.
     */
    private Preference waitingPreference;
    private Timer forwardingTimer;
    /**
     * Milliseconds.
     */
    public static final int OSV_REQUEST_TIMEOUT = 8000;

    /**
     * Cached per-type status and destination. They start as not provisioned and empty until loaded
     * from preferences or received from the server.
     */
    private int cfwAllStatus = CFW_STATUS_NOT_PROVISIONED;
    private String cfwAllDest = "";

    private int cfwBusyStatus = CFW_STATUS_NOT_PROVISIONED;
    private String cfwBusyDest = "";

    private int cfwNaStatus = CFW_STATUS_NOT_PROVISIONED;
    private String cfwNaDest = "";

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("[CfwPreferences]", "onCreate()");
        // Must come before the findPreference calls below, which return null otherwise.
        addPreferencesFromResource(R.xml.callforwarding_preferences);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cfwAllPreference = getPreferenceScreen().findPreference(PREFERENCE_CFW_ALL);
        cfwBusyPreference = getPreferenceScreen().findPreference(PREFERENCE_CFW_BUSY);
        cfwNaPreference = getPreferenceScreen().findPreference(PREFERENCE_CFW_NR);
        setTitle(getString(R.string.preference_feature_cfw));
        // Unblock the query for Forwarding status
        setQueryBlocked(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("[CfwPreferences]", "onStop() calling finish()");
        // Finishing on stop means each visit creates a new activity, and onResume queries the
        // state afresh.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("[CfwPreferences]", "onDestroy()");
        // Cancels the timer and dismisses the progress dialog so neither outlives the activity.
        resetPendingRequest();
    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("[CfwPreferences]", "onResume()");
        IntentFilter filter = new IntentFilter("com.fennora.osmo.action.FORWARDING_DATA");
        filter.addAction("com.fennora.osmo.action.ERROR");
        settingReceiver = new CfwSettingReceiver(this);
        // Only senders holding the internal permission can reach the receiver. It is unregistered
        // in onPause.
        registerReceiver(settingReceiver, filter, "com.fennora.osmo.permission.OSMO_INTERNAL", null);
        if (prefs.getBoolean(PREFERENCE_CFW_SUPPORTED, false)) {
            if (cfwAllPreference != null && getPreferenceScreen().findPreference(cfwAllPreference.getKey()) == null) {
                getPreferenceScreen().addPreference(cfwAllPreference);
            }
            if (cfwBusyPreference != null && getPreferenceScreen().findPreference(cfwBusyPreference.getKey()) == null) {
                getPreferenceScreen().addPreference(cfwBusyPreference);
            }
            if (cfwNaPreference != null && getPreferenceScreen().findPreference(cfwNaPreference.getKey()) == null) {
                getPreferenceScreen().addPreference(cfwNaPreference);
            }

            /* If we are not registered or we are already making a query, just blank the preferences */
            if (!OsmoService.isOn() || OsmoService.sip.getConnectionState() != 3
                    || isQueryBlocked()) {
                // Cached values are shown but disabled, with a warning. disableCfwPreferences must
                // follow refreshAllSummaries, which may re-enable entries.
                loadCachedSettings();
                refreshAllSummaries();
                disableCfwPreferences();
                updateWarningMessage(true);
                // Request will be made when the system is ready
            } else {
                updateWarningMessage(false);
                // The warning is removed before querying, because a fresh query is about to
                // refresh the entries.
                requestForwardingStatus();
            }
        } else {
            getPreferenceScreen().removePreference(cfwAllPreference);
            getPreferenceScreen().removePreference(cfwBusyPreference);
            getPreferenceScreen().removePreference(cfwNaPreference);
        }

    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onPause()
     */
    @Override
    public void onPause() {
        Log.v("[CfwPreferences]", "onPause()");
        super.onPause();
        if (settingReceiver != null) {
            unregisterReceiver(settingReceiver);
        }
    }

    /*
     * updates blocked supscription
     */
    private synchronized void setQueryBlocked(boolean queryBlocked) {
        this.queryBlocked = queryBlocked;
    }

    /*
     * checks if query is blocked
     */
    private synchronized boolean isQueryBlocked() {
        return queryBlocked;
    }

    /**
     * Update warning message
     */
    private void updateWarningMessage(boolean warning) {
        if (warning) {
            if (warningPreference == null) {
                warningPreference = new PreferenceWarningMessage(getApplicationContext(), null);
                getPreferenceScreen().addPreference(warningPreference);
                // Order -1 sorts the warning before entries with non-negative order.
                warningPreference.setOrder(-1);
            }
        } else {
            if (warningPreference != null) {
                getPreferenceScreen().removePreference(warningPreference);
                // A null warningPreference means no warning is shown, so the next warning adds a
                // new one.
                warningPreference = null;
            }
        }
    }

    /**
     * Sets CFW preferences as disabled.
     */
    private void disableCfwPreferences() {
        cfwAllPreference.setEnabled(false);
        cfwBusyPreference.setEnabled(false);
        cfwNaPreference.setEnabled(false);
    }

    /**
     * Requests configuration data from the application server so preferences can be populated for the current user. The
     * aplication server will deliver separate Intent for each forwarding type (CFW all, CFW busy, CFW no answer). These
     * Intents are received by the CfwSettingsReceiver present in this class which subsequently repopulates the
     * corresponding preferences for the latest forwarding configuration data.
     */
    private void requestForwardingStatus() {
        // Three responses are expected, one per forwarding type. The progress and timeout are
        // armed before the query is sent.
        prepareToSendOSVRequest(R.string.getting_config_data, 3, null);
        OsmoService.sip.getForwarding();
    }

    /**
     * Saves CFW data to preferences
     * 
     * @param forwardingType type of forwarding data
     */
    private void saveForwardingData(int forwardingType) {
        switch (forwardingType) {
            case CFW_VARIABLE:
                // Ring duration is always stored as 0.
                updateCFWPreference(this, CFW_VARIABLE, cfwAllStatus, cfwAllDest, 0);
                break;
            case CFW_BUSY:
                updateCFWPreference(this, CFW_BUSY, cfwBusyStatus, cfwBusyDest, 0);
                break;
            case CFW_NA:
                updateCFWPreference(this, CFW_NA, cfwNaStatus, cfwNaDest, 0);
                break;
        }
    }

    /**
     * loads Cfw Settings from Preferences
     */
    private void loadCachedSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The -1 default differs from the field default. It shows the "unknown" summary and leaves
        // the entry enabled in setTypeEnabled.
        cfwAllStatus = prefs.getInt(PREFERENCE_CFW_ALL_STATUS, -1);
        cfwAllDest = prefs.getString(PREFERENCE_CFW_ALL_DEST, "");
        cfwBusyStatus = prefs.getInt(PREFERENCE_CFW_BUSY_STATUS, -1);
        cfwBusyDest = prefs.getString(PREFERENCE_CFW_BUSY_DEST, "");
        cfwNaStatus = prefs.getInt(PREFERENCE_CFW_NA_STATUS, -1);
        cfwNaDest = prefs.getString(PREFERENCE_CFW_NA_DEST, "");
    }

    /**
     * Updates CFW preferences when data is received from OSV
     * 
     * @param forwardingType Type of the forwarding (CFW_VARIABE,CFW_BUSY,CFW_NA)
     * @param status status of the forwarding
     * @param forwardingNumber forwarding number
     * @param forwardingDuration forwarding duration
     */
    @Override
    public void updateCfwData(int forwardingType, int status, String forwardingNumber, int forwardingDuration) {
        // Any data response removes the warning.
        updateWarningMessage(false);
        // The destination is cached and stored without its URI prefix.
        String localFormatForwardingNumber = OsmoUriActivity.stripUriPrefix(forwardingNumber);
        if (forwardingType == CFW_VARIABLE) {
            cfwAllStatus = status;
            cfwAllDest = localFormatForwardingNumber;
        } else if (forwardingType == CFW_BUSY) {
            cfwBusyStatus = status;
            cfwBusyDest = localFormatForwardingNumber;
        } else if (forwardingType == CFW_NA) {
            cfwNaStatus = status;
            cfwNaDest = localFormatForwardingNumber;
        } else {
            Log.d("[CfwPreferences]", "updateCfwData(): invalid forwarding type");
        }
        // An unknown type still counts as a response below, although refreshing and saving do
        // nothing for it.
        refreshSummary(forwardingType);
        saveForwardingData(forwardingType);
        Log.d("[CfwPreferences]", "updateCfwData(): Waiting = " + waitingForResponse + " Event: " + receivedResponses
                + " Total: " + expectedResponses);
        // Responses outside a pending request update the entries but leave the counters untouched.
        if (waitingForResponse) {
            receivedResponses++;
            if (receivedResponses >= expectedResponses) {
                resetPendingRequest();
            }
        }
    }

    /**
     * Refreshes preference summaries and enables or disables preference items in the list.
     */
    private void refreshAllSummaries() {
        cfwAllPreference.setSummary(getStatusSummary(cfwAllStatus, cfwAllDest));
        setTypeEnabled(CFW_VARIABLE, cfwAllStatus);
        cfwBusyPreference.setSummary(getStatusSummary(cfwBusyStatus, cfwBusyDest));
        setTypeEnabled(CFW_BUSY, cfwBusyStatus);
        cfwNaPreference.setSummary(getStatusSummary(cfwNaStatus, cfwNaDest));
        setTypeEnabled(CFW_NA, cfwNaStatus);
    }

    /**
     * Refreshes preference summary and enables or disables the preference item in the list.
     * 
     * @param type
     */
    private void refreshSummary(int type) {
        if (type == CFW_VARIABLE) {
            cfwAllPreference.setSummary(getStatusSummary(cfwAllStatus, cfwAllDest));
            setTypeEnabled(CFW_VARIABLE, cfwAllStatus);
        } else if (type == CFW_BUSY) {
            cfwBusyPreference.setSummary(getStatusSummary(cfwBusyStatus, cfwBusyDest));
            setTypeEnabled(CFW_BUSY, cfwBusyStatus);
        } else if (type == CFW_NA) {
            cfwNaPreference.setSummary(getStatusSummary(cfwNaStatus, cfwNaDest));
            setTypeEnabled(CFW_NA, cfwNaStatus);
        }

    }

    /**
     * Sets the preference as enabled or disabled depending on the provisioned status. If a status is not provisioned,
     * then the corresponding preference list entry for redirect is disabled.
     * 
     * @param type The Forwarding type.
     * @param status The provisioned status.
     */
    private void setTypeEnabled(int type, int status) {
        // Only NOT_PROVISIONED disables an entry. ACTIVE, INACTIVE and unknown values such as -1
        // leave it enabled.
        boolean disabled = (status == CFW_STATUS_NOT_PROVISIONED);
        switch (type) {
            case CFW_VARIABLE:
                cfwAllPreference.setEnabled(!disabled);
                break;
            case CFW_BUSY:
                cfwBusyPreference.setEnabled(!disabled);
                break;
            case CFW_NA:
                cfwNaPreference.setEnabled(!disabled);
                break;
            // should never happen.
        }
    }

    /*
     * Returns the corresponding status text summary for a preference depending on the status provisioned.
     * 
     * @param status The enablement status
     * @param dest The destination related to this status.
     */
    private String getStatusSummary(int status, String dest) {
        switch (status) {
            case CFW_STATUS_NOT_PROVISIONED:
                return getString(R.string.cfw_status_not_provisioned);
            case CFW_STATUS_ACTIVE:
                // The destination fills the format argument of the "enabled" summary.
                return String.format(getString(R.string.cfw_status_enabled), dest);
            case CFW_STATUS_INACTIVE:
                return getString(R.string.cfw_status_disabled);
            // should never happen.
            default:
                return getString(R.string.cfw_status_unknown);
        }
    }

    /**
     * Temporary or permanend error occurred
     * 
     * @param intent
     */
    @Override
    public void handleError(Intent intent) {
        Log.v("[CfwPreferences]", "handleError()");
        // Any error ends the pending request. Only temporary errors also disable the entries and
        // block queries.
        resetPendingRequest();
        String errorCode = intent.getStringExtra("com.fennora.osmo.extra.ERROR_STATUS");
        if (isTemporaryError(errorCode)) {
            disableCfwPreferences();
            final int unblockDelay = 8000;
            /*
             * We block for 8 seconds to prevent sending new queries.
             */
            Log.v("[CfwPreferences]", "handleError: Blocking queryForwardingStatus for the next 8 seconds");
            QueryUnblockTask task = new QueryUnblockTask();
            Timer queryUnblockTimer = new Timer("WaitBeforeNextAttemptTimer");
            queryUnblockTimer.schedule(task, unblockDelay);
            // QueryUnblockTask clears the block after 8000 ms. Until then onResume shows cached
            // data instead of querying.
            setQueryBlocked(true);
        }
    }

    /*
     * Returns true if the specified error code corresponds to a temporary error.
     * 
     * @param errorStatus The error code
     * @return True if specified errorStatus corresponds to a temporary error, false otherwise.
     */
    private static boolean isTemporaryError(String errorStatus) {
        // Error code 5xx (Temporary) and 408 (Timeout) are considered temporary
        if (errorStatus != null) {
            int statusLength = errorStatus.length();
            // Only three-character codes qualify. For example "503" and "408" are temporary, while
            // "404" and "5030" are not.
            if (statusLength > 0 && statusLength == 3) {
                if (errorStatus.startsWith("5") || errorStatus.equalsIgnoreCase("408")) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Updates specified call forwarding preference to the shared preference settings.
     * 
     * @param context The shared preference context.
     * @param cfwType The forwarding type (CFW_VARIABLE, CFW_BUSY, CFW_NA).
     * @param status The active status of this call forwarding.
     * @param destination The forwarding destination number.
     * @param ring_duration The ring duration during which the endpoint rings before forwarding.
     */
    public static void updateCFWPreference(Context context, int cfwType, int status, String destination,
            int ring_duration) {
        // Static so it can be called with any context. An unknown type commits an empty edit.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        switch (cfwType) {
            case CFW_VARIABLE:
                editor.putInt(PREFERENCE_CFW_ALL_STATUS, status);
                editor.putString(PREFERENCE_CFW_ALL_DEST, destination);
                break;
            case CFW_BUSY:
                editor.putInt(PREFERENCE_CFW_BUSY_STATUS, status);
                editor.putString(PREFERENCE_CFW_BUSY_DEST, destination);
                break;
            case CFW_NA:
                editor.putInt(PREFERENCE_CFW_NA_STATUS, status);
                editor.putString(PREFERENCE_CFW_NA_DEST, destination);
                break;
        }
        // commit writes synchronously, so readers see the values once this returns.
        editor.commit();
    }

    /**
     * Prepares a progress dialog and a timeout counter for an OSV request.
     * 
     * @param messageId Resource identifier that will be used to present the modal dialog to the user.
     * @param expectedEvents
     * @param waitingPref
     */
    public void prepareToSendOSVRequest(int messageId, int expectedEvents, Preference waitingPref) {
        waitingPreference = waitingPref;
        // The 4-argument show makes the dialog indeterminate and not cancelable by the user.
        progressDialog = ProgressDialog.show(this, "", getString(messageId), true);
        expectedResponses = expectedEvents;
        receivedResponses = 0;
        timeoutTask = new ForwardingTimeoutTask();
        forwardingTimer = new Timer("GetForwardingTimer");
        forwardingTimer.schedule(timeoutTask, OSV_REQUEST_TIMEOUT);
        // Set last, once the dialog, counters and timer are ready.
        waitingForResponse = true;
    }

    /*
     * Clean up any pending configuration request, if there is any.
     */
    private void resetPendingRequest() {
        if (forwardingTimer != null) {
            // cancel ends the timer thread. purge drops the cancelled task.
            forwardingTimer.cancel();
            forwardingTimer.purge();
        }
        // Skips dismissing a dialog that is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        waitingForResponse = false;
        expectedResponses = 0;
        receivedResponses = 0;
    }

    /**
     * Task that gets executed by a timer if the set/get forwarding timeout occurs.
     */
    private class ForwardingTimeoutTask extends TimerTask {
        /**
         * Runs on the timer thread. It asks for forwarding data again through OsmoService.csta
         * before clearing the pending state on the UI thread, where the replies update it too.
         */
        @Override
        public void run() {
            // No more responses are expected.
            OsmoService.csta.getForwardingData();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast requires the waitingPref passed to prepareToSendOSVRequest to be a
                    // CfwDialogPreference.
                    if (waitingPreference != null) {
                        ((CfwDialogPreference) waitingPreference).requestTimeout();
                        waitingPreference = null;
                    }
                    resetPendingRequest();
                }
            });
        }
    }

    /**
     * Task that unblocks call forwarding status query by resetting the appropriate lock.
     */
    private class QueryUnblockTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, which is why the setter is synchronized.
            setQueryBlocked(false);
            Log.v("[CfwPreferences]", "WaitBeforeNextAttemptTimerTask: Unblocking queryForwardingStatus");
        }
    }
}
