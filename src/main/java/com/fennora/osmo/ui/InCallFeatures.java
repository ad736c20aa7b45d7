/*
 * Shows a preference-list screen of call control actions for either the active call or, when the
 * launching intent sets CC_IS_HELD_CALL, the held call. updateStatus decides which entries appear
 * from the services CallControl permits for the chosen call or conference. It runs at creation, on
 * each resume and whenever the registered InCallFeaturesReceiver relays CALL_AVAILABLE. A click
 * either calls CallControl directly or opens TransferMoveActivity with an outgoing action code.
 * When TransferOnHold applies, a transfer first sends a CSTA hold, shows a cancellable progress
 * dialog and arms an 8-second timer. The static sentHoldRequest and holdCancelled flags decide
 * whether a later CALL_HOLDING_SUCCEED starts the transfer.
 */
package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.telderen.osmc.activities.base.AppPreferenceActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.itemdata.DataCall;
import com.fennora.osmo.restservice.itemdata.DataConference;
import com.fennora.osmo.restservice.servlet.CallControl;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements InCallFeat so the receiver can reach finish, updateStatus, startTransfer,
 * handleFailure and handleTransferSuccess; Activity.finish satisfies the interface's finish.
 */
public class InCallFeatures extends AppPreferenceActivity 
                        implements InCallFeaturesReceiver.InCallFeat {

    /**
     * Intent extra key. True makes the screen act on the held connection, which changes the target
     * connection id, where the permitted services come from and which outgoing action codes are
     * used.
     */
    public static final String CC_IS_HELD_CALL = "incall_features_is_held_call";

    /**
     * The activity itself, kept so HoldTimeoutTask can hand it to MessageBox from inside the timer
     * task.
     */
    private final Context context = this;
    /**
     * Cached result of findAvailableCallIntent, refreshed in onStart, updateStatus and on each
     * click; it is null whenever heldCall is true.
     */
    private Intent availableCallIntent;
    private InCallFeaturesReceiver receiver;
    private Preference infoPreference;
    private Preference transferPreference;
    private Preference deflectPreference;
    private Preference clearPreference;
    private Preference holdPreference;
    private Preference retrievePreference;
    private Preference consultPreference;
    private Preference alternatePreference;
    private Preference conferencePreference;
    private Preference consultTransferPreference;
    private ProgressDialog progressDialog;
    /**
     * Created for each transfer-with-hold click and stopped by cancelHoldRequest; null until the
     * first such click.
     */
    private Timer holdTimer;
    
    /**
     * Read from CallControl in onStart and updateStatus. The availability rules in updateStatus
     * test heldConnectionId against null, so a null from CallControl differs from this empty
     * default.
     */
    private String activeConnectionId = "";
    private String heldConnectionId = "";
    
    /**
     * Passed to TransferMoveActivity. Each click fills them from the available-call intent, or
     * else from CallControl for the chosen connection; when neither applies they keep earlier
     * values.
     */
    private String callName;
    private String callNumber;
    private String callType;
    
    /**
     * Static, so they outlive a single instance. sentHoldRequest marks a CSTA hold sent for a
     * transfer, and holdCancelled marks that the user or the timeout gave it up. startTransfer
     * proceeds only with the first true and the second false.
     */
    public static boolean sentHoldRequest = false;
    public static boolean holdCancelled = false;
    /**
     * Copied from the CC_IS_HELD_CALL extra in onStart and false before that, so the updateStatus
     * call in onCreate runs as for the active call.
     */
    private boolean heldCall  = false;
    
    /**
     * Runs when the user dismisses the hold progress dialog. It sets holdCancelled so a later
     * CALL_HOLDING_SUCCEED is ignored, disables the transfer entry, and stops the timer and
     * dialog.
     */
    private final DialogInterface.OnCancelListener cancelListener = 
                                             new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d("[InCallFeatures]", "OnCancelListener - onCancel");
            holdCancelled = true;
            transferPreference.setEnabled(false);
            cancelHoldRequest();
        }
    };    
    
    
    /**
     * Entry point for the InCallFeatures class 
     * called when it is first created.
     * 
     * @param savedInstanceState <code>Bundle</code> object
     *                           passed to the onCreate method.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("[InCallFeatures]", "onCreate()");
        
        addPreferencesFromResource(R.xml.incall_features_layout);
       
        // These keys must match the cases switched on in onPreferenceTreeClick;
        // setPreferenceAvailable skips any lookup that came back null.
        infoPreference = getPreferenceScreen()
                .findPreference("incall_features_info");
        transferPreference = getPreferenceScreen()
                .findPreference("incall_features_transfer");
        deflectPreference = getPreferenceScreen()
                .findPreference("incall_features_deflect");
        clearPreference = getPreferenceScreen()
                .findPreference("incall_features_clear");
        holdPreference = getPreferenceScreen()
                .findPreference("incall_features_hold");
        retrievePreference = getPreferenceScreen()
                .findPreference("incall_features_retrieve");
        consultPreference = getPreferenceScreen()
                .findPreference("incall_features_consult");
        alternatePreference = getPreferenceScreen()
                .findPreference("incall_features_alternate");
        conferencePreference = getPreferenceScreen()
                .findPreference("incall_features_conference");
        consultTransferPreference = getPreferenceScreen()
                .findPreference("incall_features_consultTransfer");
       
        progressDialog = null;
        // Reset because the flag is static and may still be set by an earlier instance.
        sentHoldRequest = false;

        // These are the actions InCallFeaturesReceiver dispatches; broadcasts are accepted only
        // from senders holding the internal permission given at registration.
        IntentFilter filter = 
                new IntentFilter("com.fennora.osmo.action.CALL_CLEAR");
        filter.addAction("com.fennora.osmo.action.CALL_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.CALL_HOLDING_SUCCEED");
        filter.addAction("com.fennora.osmo.action.ERROR");
        filter.addAction("com.fennora.osmo.action.CALL_TRANSFERRED");

        receiver = new InCallFeaturesReceiver(this);
        registerReceiver(receiver, filter, 
              "com.fennora.osmo.permission.OSMO_INTERNAL", null);
        // Runs before onStart, so heldCall is still false here; onResume runs updateStatus again
        // after onStart has read the extra.
        updateStatus();
    }
    
    
    /**
     * Called when the Activity is about to 
     * be started or restarted.
     */
    @Override
    public void onStart() {
        Log.v("[InCallFeatures]", "onStart()");
        super.onStart();
        
        // Read before onResume's updateStatus, which depends on heldCall and both connection ids.
        heldCall = getIntent().
            getBooleanExtra(CC_IS_HELD_CALL, false);
        heldConnectionId = CallControl.getInstance().
                                       getHeldConnectionId();
        activeConnectionId = CallControl.getInstance().
                                     getActiveConnectionId();
        availableCallIntent = findAvailableCallIntent(); 
        
        // Finishes only for a held-call screen with no available-call intent, no active id and no
        // held id. With heldCall set, findAvailableCallIntent already returns null, so the intent
        // test always passes in that case.
        if (availableCallIntent == null && activeConnectionId == null 
         && heldCall && heldConnectionId == null) {
            finish();
        }
    }
    
    
    /**
     * Called just before the Activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("[InCallFeatures]", "onDestroy()");
        
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Stops the hold timer so HoldTimeoutTask cannot fire after destruction, and dismisses the
        // dialog; the static flags are then cleared so the next instance starts with no pending
        // hold.
        cancelHoldRequest();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        sentHoldRequest = false;
        holdCancelled = false;
        // Undoes the outgoing action that the transfer, deflect and consult clicks set on
        // CallControl.
        CallControl.getInstance().resetOutGoingAction();
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        Log.v("[InCallFeatures]", "onResume()");
        updateStatus();
    }
    

    
    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen screen, 
                                         final Preference p) {
        boolean result = true;
        Log.v("[InCallFeatures]", "onPreferenceTreeClick() " 
                                  + p.getKey() 
                                  + " [" + p.getTitle()+"]");
        String callState = "";
        final SharedPreferences appPrefs = 
                    PreferenceManager.getDefaultSharedPreferences(this);
        
        // The action targets the held connection on the held screen and the active one otherwise.
        // A null id steers transfer and clear onto the intent-based branches below.
        String connectionId = "";
        if (heldCall) {
            connectionId = CallControl.getInstance().
                    getHeldConnectionId();
        } else { 
            connectionId = CallControl.getInstance().getActiveConnectionId();
        }
        String callHeldName = CallControl.getInstance().
                getDisplayNameFor(connectionId);
        String callHeldNumber = CallControl.getInstance().
                getNumberFor(connectionId);
        
        availableCallIntent = findAvailableCallIntent();
        // On the active screen the available-call intent supplies type, number, name and local
        // state. Otherwise name and number come from CallControl, callType keeps its earlier value
        // and callState stays empty.
        if (availableCallIntent != null && !heldCall) {
             callType = availableCallIntent.
                   getStringExtra("com.fennora.osmo.extra.TYPE");
             callNumber = availableCallIntent.
                   getStringExtra("com.fennora.osmo.extra.NUMBER");
             callName = availableCallIntent.
                   getStringExtra("com.fennora.osmo.extra.NAME");
             callState = availableCallIntent.
               getStringExtra("com.fennora.osmo.extra.LOCALSTATE");
        } else {
            if (connectionId != null) {
                callNumber = callHeldNumber;
                callName = callHeldName;
            }
        }
        
        switch (p.getKey()) {
        case "incall_features_transfer":
            // Example: active screen, intent marked TRANSFERABLE, no CallControl id,
            // TransferOnHold on and LOCALSTATE "connected". A hold is sent and the transfer waits
            // for CALL_HOLDING_SUCCEED; with any other state, TransferMoveActivity opens at once
            // with action 2. The held screen always takes this first branch with action 12.
            if (heldCall) {
                Log.d("[InCallFeatures]", 
                      "onPreferenceTreeClick - "
                    + "Transfer held call via webSocket...");
                CallControl.getInstance().
                            setOutGoingAction(12);
                startTransferMoveActivity(
                         this, callName, callNumber, callType, 
                         12);
            } else if (availableCallIntent != null 
                    && availableCallIntent.getBooleanExtra(
                                   "com.fennora.osmo.extra.TRANSFERABLE", false)
                    && connectionId == null) {
                if (appPrefs.getBoolean("transferOnHold_supported", false) 
                  && callState.equalsIgnoreCase("Connected")) {
                    Log.d("[InCallFeatures]", 
                          "onPreferenceTreeClick - "
                        + "TransferOnHold is supported, sending "
                        + "CstaHoldCall request...");
                    
                    // The dialog is cancelable and its listener aborts the hold, and the 8000 ms
                    // timer aborts it too. The wait therefore ends on CALL_HOLDING_SUCCEED, ERROR,
                    // a user cancel or the timeout, whichever comes first.
                    progressDialog = ProgressDialog.show(
                            InCallFeatures.this, "",
                            getString(R.string.holding_the_call), 
                            true, true, cancelListener);
                    
                    final TimerTask timerTask = new HoldTimeoutTask(); 
                    holdTimer = new Timer("CstaHoldCallTimer");
                    holdTimer.schedule(timerTask, 8000L);
                    
                    // Both flags are set after the request goes out; startTransfer also requires
                    // the confirmed type to equal callType.
                    OsmoService.sip.cstaHoldCall();
                    sentHoldRequest = true;
                    holdCancelled = false;
                    
                } else {
                    Log.d("[InCallFeatures]", 
                          "onPreferenceTreeClick - Transfer without "
                        + "holding first...");
                    startTransferMoveActivity(
                              this, callName, callNumber, callType, 
                              2);
                }
            } else if (connectionId != null) {
                /* transfer through CallControl */
                Log.d("[InCallFeatures]", 
                      "onPreferenceTreeClick - Transfer the Call via webSocket...");
                CallControl.getInstance().
                            setOutGoingAction(2);
                startTransferMoveActivity(this, callName, callNumber, callType, 
                                          2);
            } else {
                // Reached when there is neither a transferable intent-based call nor a CallControl
                // connection.
                showCallNotAvailable();
            }
            break;
            
        // No availability check here; the entry is reachable only while updateStatus shows it,
        // which requires DEFLECT to be permitted.
        case "incall_features_deflect": //Prepare Intent to Deflect the Call
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Deflect the Call via webSocket...");
            CallControl.getInstance().
                        setOutGoingAction(3);
            startTransferMoveActivity(this, callName, callNumber, callType, 
                                      3);
            break; 
        
        case "incall_features_clear": //Clear the Call
            // Intent-based calls are confirmed with the intent's name and number and action 4.
            // CallControl connections use the conference wording when the id is a conference, and
            // action 12 on the held screen.
            if (availableCallIntent != null && connectionId == null && !heldCall) {
                String name = availableCallIntent.
                      getStringExtra("com.fennora.osmo.extra.NAME");
                String number = availableCallIntent.
                      getStringExtra("com.fennora.osmo.extra.NUMBER");
                MessageBox.instance().showAlert(this, 
                           getString(R.string.confirm_clear_call, 
                           name, number), 
                           getString(R.string.app_name), 
                           4);
            } else if (connectionId != null) {
                int resId = R.string.confirm_clear_call;
                int action = 4;
                if (CallControl.getInstance().
                    isConnectionIdConference(connectionId)) {
                    resId = R.string.confirm_exit_conference;
                }
                if (heldCall) {
                    action = 12;
                }
                MessageBox.instance().showAlert(this, 
                           getString(resId, callHeldName, callHeldNumber), 
                           getString(R.string.app_name), action);
            } else {
                showCallNotAvailable();
            }  
            break;
        
        case "incall_features_hold": //Hold the Call
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Hold the Call via webSocket...");
            // Passes whichever id was chosen above, held or active.
            CallControl.getInstance().holdCall(connectionId);
            break;
        
        case "incall_features_retrieve": //Retrieve the call
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Retrieve the Call via webSocket...");
            CallControl.getInstance().retrieveCall(connectionId);
            break;
        
        case "incall_features_alternate": //Alternate call
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Alternate the Call via webSocket...");
            CallControl.getInstance().alternateCall();
            break;
        
        case "incall_features_conference":
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Merge calls via webSocket...");
            // Removing the entry right away hides it until a later updateStatus adds it back under
            // the CONFERENCE rule.
            CallControl.getInstance().mergeCalls();
            if (conferencePreference != null) {
                getPreferenceScreen().removePreference(conferencePreference);
            }
            break;
        
        case "incall_features_consult":
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Begin consultation via webSocket...");
            performConsultationCall(heldCall);
            break;
            
        case "incall_features_consultTransfer":
            Log.d("[InCallFeatures]", 
                  "onPreferenceTreeClick - Consultation transfer via webSocket...");
            CallControl.getInstance().transferWhileConsultTransfer();
            break;
                    
        default:
            result = super.onPreferenceTreeClick(screen, p);
            break;
        }
        
        return result;
    }
    
    
    /**
     * Uses action 14 for the held screen and 4 otherwise. It sends the name, number and type most
     * recently filled by onPreferenceTreeClick, so callers outside that path get whatever those
     * fields hold.
     */
    public void performConsultationCall(boolean held) {
        int action = 4;
        if (held) {
            action = 14;
        } 
        
        CallControl.getInstance().setOutGoingAction(action);
        startTransferMoveActivity(this, callName, callNumber, callType, 
                                  action);
    } 
    
    

    
    /*
     * Alert when there is no Active Call
     */
    private void showCallNotAvailable() {
        MessageBox.instance().showAlert(this,
            getString(R.string.incall_features_call_not_available),
            getString(R.string.app_name));
    }

    
    /**
     * @see InCallFeaturesReceiver.InCallFeat#startTransfer
     */
    @Override
    public void startTransfer(final String type) {
        // Acts only if a hold was sent and not cancelled or timed out, and the confirmed type
        // equals callType ignoring case. It clears sentHoldRequest first so a repeated broadcast
        // starts nothing, stops the timer and dialog, then opens the transfer with action 0.
        if (sentHoldRequest && !holdCancelled
          && type.equalsIgnoreCase(callType)) {
            sentHoldRequest = false;
            cancelHoldRequest();
            startTransferMoveActivity(
                    InCallFeatures.this, callName, callNumber, 
                    callType, 0);
        }
    }

    
    /**
     * Timer task that aborts the hold request and shows an alert
     * when the hold did not succeed in time.
     */
    private class HoldTimeoutTask extends TimerTask {
        /**
         * Runs on the Timer's own thread 8 seconds after the hold request, unless
         * cancelHoldRequest cancelled the timer first.
         */
        @Override
        public void run() {
            abortHoldRequest();
            MessageBox.instance().showAlert(
                context, 
                getString(R.string.unexpected_result), 
                getString(R.string.app_name));
        }
    };

    
    /**
     * holdCancelled is set before the teardown so a late CALL_HOLDING_SUCCEED is ignored;
     * sentHoldRequest stays true.
     */
    private void abortHoldRequest() {
        holdCancelled = true;
    	cancelHoldRequest();
    }
    
    
    /**
     * Both steps check for null, so repeated calls from cancel, timeout, failure, startTransfer
     * and onDestroy do nothing extra. Timer.cancel drops the pending timeout task, and purge
     * removes it from the queue.
     */
    private void cancelHoldRequest() {
        if (holdTimer != null) {
          holdTimer.cancel();
          holdTimer.purge();
        }
    	if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
    	}
    }
    
    
    /**
     * @see InCallFeaturesReceiver.InCallFeat#handleFailure
     */
    @Override
    public void handleFailure(final String error) {
        // Any ERROR broadcast ends a pending hold wait; holdCancelled is left unchanged.
        Log.d("[InCallFeatures]", "handleFailure - " + error);
    	cancelHoldRequest();
    	sentHoldRequest = false;
    }

    
    /**
     * @see InCallFeaturesReceiver.InCallFeat#handleTransferSuccess
     */
    @Override
    public void handleTransferSuccess() {
        // Only clears the flag; the screen stays open until CALL_CLEAR or CALL_NOT_AVAILABLE
        // finishes it.
        Log.d("[InCallFeatures]", "handleTransferSuccess");
    	sentHoldRequest = false;
    }

    
    
    /**
     * @see InCallFeaturesReceiver.InCallFeat#updateStatus
     */
    @Override
    public void updateStatus() {
        activeConnectionId = CallControl.getInstance().
                                         getActiveConnectionId();
        heldConnectionId = CallControl.getInstance().
                                       getHeldConnectionId();
        // finish() does not stop this method; the remaining entries are still recomputed.
        if (heldCall  && TextUtils.isEmpty(heldConnectionId)) {
             /* It was a held call originally, 
              * either the held call or 
              * the new call has been cleared. */
             Log.i("[InCallFeatures]", "Early return the held/second "
                 + "connection no longer exists.");
             finish();
        }
        boolean hasConferences = 
                CallControl.getInstance().hasConferences();
        DataConference conference = 
                CallControl.getInstance().getExistingConference();
        
        // On the held screen, services come from the not-active call or else a conference in state
        // HOLD. Otherwise they come from the active call or else any existing conference. With
        // none of these the set is empty, so every entry driven by it is removed.
        HashSet<String> permittedServices = null;
        if (heldCall) {
            DataCall notActiveCall = 
                     CallControl.getInstance().getNotActiveCall();
            if (notActiveCall != null) {
                permittedServices = CallControl.getInstance().
                                getPermittedServicesForCall(notActiveCall);
            } else if (conference != null && "HOLD".
                                   equalsIgnoreCase(conference.getState())) {
                permittedServices = CallControl.getInstance().
                              getPermittedServicesForConference(conference);
            }
        } else {
            DataCall activeCall = 
                     CallControl.getInstance().getActiveCall();
            if (activeCall != null) {
                permittedServices = CallControl.getInstance().
                        getPermittedServicesForCall(activeCall);
            } else if (conference != null) {
                permittedServices = CallControl.getInstance().
                          getPermittedServicesForConference(conference);
            }
        }
        if (permittedServices == null) {
            permittedServices = new HashSet<String>();
        }  
        availableCallIntent = findAvailableCallIntent();

        String targetConnectionId = activeConnectionId; 
        if (heldCall) {
            targetConnectionId = heldConnectionId;
        }
        
        String infoName = CallControl.getInstance().
                getDisplayNameFor(targetConnectionId);
        String infoNumber = CallControl.getInstance().
                getNumberFor(targetConnectionId);
        // CallControl's name and number win; the intent's values are used only when both of
        // CallControl's are empty.
        if (availableCallIntent != null 
         && TextUtils.isEmpty(infoName)
         && TextUtils.isEmpty(infoNumber)) {
            infoName = availableCallIntent.getStringExtra("com.fennora.osmo.extra.NAME"); 
            infoNumber = availableCallIntent.getStringExtra("com.fennora.osmo.extra.NUMBER"); 
        } 
        infoPreference.setTitle(infoName);
        infoPreference.setSummary(infoNumber);
        
        // Example: name and number both "1234" show only the title; both empty remove the info
        // entry.
        if (TextUtils.isEmpty(infoName) && TextUtils.isEmpty(infoNumber)) {
            setPreferenceAvailable(infoPreference, false);
        } else { // Prevent duplicated alias and number
            if (!TextUtils.isEmpty(infoName) 
                  && infoName.equalsIgnoreCase(infoNumber)) {
                       infoPreference.setSummary(null);
            }
        }
        if (availableCallIntent != null) {
            clearPreference.setEnabled(true);
            boolean canTransferFromIntent = availableCallIntent.
                       getBooleanExtra("com.fennora.osmo.extra.TRANSFERABLE", false);
            // The transfer rule below either removes this entry or re-enables it, replacing the
            // enabled state set here.
            transferPreference.setEnabled(canTransferFromIntent);
        } else {
            setPreferenceAvailable(
                   clearPreference, 
                   permittedServices.contains(
                                "TERMINATE"));
        }
        // Transfer and conference need their service plus, when conferences exist, a held id;
        // without conferences only the service counts. Example: TRANSFER permitted and a
        // conference present but no held id gives false.
        boolean canTransfer = 
                permittedServices.contains(
                              "TRANSFER") 
                          && ((hasConferences && heldConnectionId != null) 
                           || (! hasConferences));
        setPreferenceAvailable(transferPreference, canTransfer);
        setPreferenceAvailable(
                deflectPreference, 
                permittedServices.contains("DEFLECT"));
        setPreferenceAvailable(
                holdPreference, 
                permittedServices.contains("HOLD"));    
        setPreferenceAvailable(
                retrievePreference, 
                permittedServices.contains("RETRIEVE"));     
        // Consultation needs CONSULTATION and no held connection, unless the held one is part of
        // a conference.
        boolean canConsult = 
                permittedServices.contains("CONSULTATION") 
                     && (heldConnectionId == null
                      || (hasConferences && heldConnectionId != null));
        setPreferenceAvailable(consultPreference, canConsult);
        
        boolean canConference = 
                permittedServices.contains("CONFERENCE") 
                     && ((hasConferences && heldConnectionId != null)
                      || ! hasConferences);
                
        setPreferenceAvailable(conferencePreference, canConference);
        
        // These two entries use CallControl's global permitted set rather than the per-call set;
        // if that set is null, both keep their current state.
        if (CallControl.getInstance().getPermittedServices() != null) {
              setPreferenceAvailable(
                           consultTransferPreference, 
                           CallControl.getInstance().
                           getPermittedServices().
                           contains("TRANSFER"));
              setPreferenceAvailable(
                           alternatePreference, 
                           CallControl.getInstance().
                           getPermittedServices().
                           contains("ALTERNATE"));
        }
    }
    
    
    /*
     * Looks up the intent describing the active call.
     * Returns null when this screen is shown for the held call.
     */
    private Intent findAvailableCallIntent() {
        // The held screen always gets null. Otherwise the CSTA intent is used when csta exists. If
        // not, CallControl's notification is used, but only when its action is CALL_AVAILABLE.
        Intent intent = null;
        if (!heldCall) {
            if (OsmoService.csta != null) {
                intent = OsmoService.csta.getCallAvailableIntent();
            } else {
                Intent notification = CallControl.getInstance().getCallControlNotification();
                if (notification != null && "com.fennora.osmo.action.CALL_AVAILABLE".
                                  equalsIgnoreCase(notification.getAction())) {
                    intent = CallControl.getInstance().getCallControlNotification(); 
                } 
            }
        }    
        return intent;
    }
    

    
    /*
     * Utility function used to add or remove a preference according 
     * to the given flag.
     */
    private void setPreferenceAvailable(final Preference p, 
                                        final boolean available) {
        // Availability is shown by adding or removing the entry rather than by disabling it.
        if (p != null) {
            if (available) {
                p.setEnabled(true);
                getPreferenceScreen().addPreference(p);
            } else {
                getPreferenceScreen().removePreference(p);
            }
        }
    }

    public static void startTransferMoveActivity(final Context context, 
                                 final String name, final String number, 
                                 final String type, final int action) {
        // CLEAR_TOP reuses a TransferMoveActivity already in the task and closes the activities
        // above it; MOVE_CALL is always false from here.
        Intent intent = new Intent(context, TransferMoveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.fennora.osmo.extra.NAME", name);
        intent.putExtra("com.fennora.osmo.extra.NUMBER", number);
        intent.putExtra("com.fennora.osmo.extra.TYPE", type); 
        intent.putExtra("com.fennora.osmo.extra.MOVE_CALL", false);
        intent.putExtra("com.fennora.osmo.extra.CC_OUTGOING_ACTION", action);
        context.startActivity(intent);
    }
    
}
