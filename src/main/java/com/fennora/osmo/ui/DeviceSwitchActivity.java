/*
 * Shows the caller's name and number together with a device-switch view, even above the lock
 * screen, so the user can move a call to another device. onCreate builds the screen from the
 * launch intent and from OsmoService state, registers a broadcast receiver for call and handover
 * actions, and listens for changes in cellular signal strength. A handover can start from a launch
 * or new intent, or from a progress callback. It then swaps the receiver to CSTA events, starts a
 * timeout that closes the activity and shows a progress dialog. DeviceSwitchView reports
 * completion, progress and errors back through the callback methods, and onDestroy releases the
 * listener, receiver, timer and dialogs.
 */
package com.fennora.osmo.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.ProximitySensor;
import com.fennora.osmo.restservice.servlet.CallControl;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the OK listener of the error dialog, so any button there closes the activity; also
 * receives DeviceSwitchView callbacks once registered in onCreate.
 */
public class DeviceSwitchActivity extends AppActivity implements DialogInterface.OnClickListener, IDeviceSwitchCallback {

    private static final String TAG = "[DeviceSwitchActivity]";

    /**
     * Inner Runnables and listeners use this field because `this` there would refer to the inner
     * object; OnDeviceSwitchError casts it back to the activity for the dialog listener.
     */
    private final Context context = this;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private DeviceSwitchView deviceSwitchView;
    private DeviceSwitchReceiver receiver;
    private View dialogLayout;
    /**
     * Set by startHandover and cleared in onDestroy; onResume uses it to hide the switch dialog
     * and show the progress dialog again.
     */
    private boolean handoverInProgress = false;
    private ProximitySensor proximitySensor;
    /**
     * At most one timeout is pending, because startHandover cancels the old timer before
     * scheduling a new task.
     */
    private ProgressTimeoutTask timeoutTask;
    private Timer timer;
    /**
     * Taken from the DEFLECTABLE extra of the call-available intent; stays false when csta or that
     * intent is null.
     */
    public boolean deflect;
    TextView nameView;
    TextView numberView;
    public DeviceSwitchBaseView.Position position;
    private TelephonyManager telephonyManager;
    private SignalStrengthListener phoneStateListener;
    private String callId;
    private String handoverDevice;
    private boolean seamlessHandoverable;
    /**
     * Static, so it is shared by every instance; onResume closes the activity when it is true
     * during a handover.
     */
    public static boolean handoverFinished = false;

    /**
     * Runs on the Timer thread when no handover result arrives in time: cell auto answer is reset,
     * then the activity is finished instead of keeping the progress dialog.
     */
    class ProgressTimeoutTask extends TimerTask {

        @Override
        public void run() {
            Log.i(TAG, "Progress timer popped, finish activity.");
            /** Reset cell auto answer. */
            DeviceHandler.setCellAutoAnswer(false);
            finish();
        }
    }

    /**
     * Picks the level-based check where SignalStrength.getLevel exists (API 23), and the raw
     * GSM/CDMA values on older releases.
     */
    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signal) {
            super.onSignalStrengthsChanged(signal);
            /** If Marshmallow or later. */
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                handleSignalLevel(signal);
            } else {
                checkSignalStrength(signal);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        // When csta is null, handoverDevice stays null and the favorites update at the end of
        // onCreate is skipped, since TextUtils.isEmpty(null) is true.
        if (OsmoService.csta != null){
            handoverDevice = OsmoService.csta.getOND();
        } else {
            Log.d(TAG, "OsmoService.csta object is null -- no OND");
        }
        
        setContentView(R.layout.device_switch_activity_layout);
        proximitySensor = new ProximitySensor(this);

        Window window = getWindow();
        WindowManager.LayoutParams win = window.getAttributes();
        // FLAG_SHOW_WHEN_LOCKED lets this screen appear over the keyguard during a call.
        win.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        window.setAttributes(win);

        dialogLayout = findViewById(R.id.ds_dlg);
        deviceSwitchView = (DeviceSwitchView) findViewById(R.id.device_switch);
        deviceSwitchView.setParent(this);
        progressDialog = null;
        alertDialog = null;
        nameView = (TextView) findViewById(R.id.ds_dlg_name);
        numberView = (TextView) findViewById(R.id.ds_dlg_number);

        String name = "";
        String number = "";
        position = DeviceSwitchBaseView.Position.UNKNOWN;
        seamlessHandoverable = false;
        boolean recentCall = false;

        deflect = false;
        if(OsmoService.csta != null && OsmoService.csta.getCallAvailableIntent() != null){
            deflect = OsmoService.csta.getCallAvailableIntent().getBooleanExtra("com.fennora.osmo.extra.DEFLECTABLE", false);
        }

        Bundle args = getIntent().getExtras();
        if (args != null) {
            String pos = args.getString("com.fennora.osmo.extra.TYPE");
            if (!TextUtils.isEmpty(pos)) {
                // valueOf throws IllegalArgumentException for text that matches no Position
                // constant; Locale.US keeps e.g. "mobile" mapping to MOBILE whatever the device
                // locale is.
                position = DeviceSwitchBaseView.Position.valueOf(pos.toUpperCase(Locale.US));
                // A mobile call that is not a local call is treated as a recent call
                if (position.equals(DeviceSwitchBaseView.Position.MOBILE)){
                    // The extra defaults to true, so a missing extra keeps MOBILE; only an
                    // explicit false turns the position into RECENT and sets recentCall.
                    if (getIntent().getBooleanExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", true) == false)  {
                        position = DeviceSwitchBaseView.Position.RECENT;
                        recentCall = true;
                    } else {
                        recentCall = false;
                    }
                }
            }
            if (position == DeviceSwitchBaseView.Position.UNKNOWN) {
                // Do nothing
            }
            name = args.getString("com.fennora.osmo.extra.NAME");
            number = args.getString("com.fennora.osmo.extra.NUMBER");
            callId = args.getString("com.fennora.osmo.extra.CALL_ID");
            // In UC mode without Osmo mode, a missing call id falls back to CallControl's active
            // connection id; an id given in the intent is kept.
            if (OsmoService.isUCMode() && !OsmoService.isOsmoMode()) {
                String activeCallId = CallControl.getInstance().getActiveConnectionId();
                if (callId == null && activeCallId != null){
                    callId = activeCallId;
                }
            }
        }

        // Both empty: only the name view is shown, with the generic move text. Name empty: only
        // the number. Number empty: only the name. Example: name null and number "1234" shows just
        // "1234".
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(number)) {
            numberView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            name = context.getString(R.string.ds_move);
            number = "";
        } else if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.GONE);
            numberView.setVisibility(View.VISIBLE);
            name = "";
        } else if (TextUtils.isEmpty(number)) {
            numberView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            number = "";
        } else {
            nameView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.VISIBLE);
        }

        // The comparison ignores case, so "Restricted" or "RESTRICTED" is also shown as the
        // anonymous text.
        if ("restricted".equalsIgnoreCase(number)) {
            number = getString(R.string.anonymous);
        }

        nameView.setText(name);
        numberView.setText(number);

        if (args != null) {
            // Defaults to false when there are no extras; startHandover reads it to decide whether
            // the progress dialog gets a Cancel button.
            seamlessHandoverable = args.getBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
        }
        Log.d(TAG, "onCreate() - position (" + position + "), name (" + name + "), number (" + number + "), callId (" + callId + "), seamlessHandover (" + seamlessHandoverable + ")");

        // The view gets position, prompt, callback and call id before any handover can start, so
        // its callbacks can reach this activity.
        deviceSwitchView.setPosition(position);
        deviceSwitchView.setDisplayText(getString(R.string.ds_select));
        
        deviceSwitchView.setDeviceSwitchCallback(this);
        deviceSwitchView.setCallId(callId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.CALL_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.HANDOVER");
        filter.addAction("com.fennora.osmo.action.ERROR");
        filter.addAction("com.fennora.osmo.action.DESK_REGISTRATION_STATUS");

        receiver = new DeviceSwitchReceiver(this);
        // Only senders holding the OSMO_INTERNAL permission reach this receiver; startHandover
        // replaces it with a CSTA filter, and onDestroy or an error removes it.
        registerReceiver(receiver, filter, "com.fennora.osmo.permission.OSMO_INTERNAL", null);

        /** For monitoring cellular signal strength change. */
        phoneStateListener = new SignalStrengthListener();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Stays active until onDestroy passes LISTEN_NONE; each change may show a toast through
        // SignalStrengthListener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        handoverInProgress = false;
        /** For an incoming handover request. */
        if (args != null && args.getBoolean("com.fennora.osmo.action.HANDOVER", false)) {
            if (args.getBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false)) {
                deviceSwitchView.seamlessHandoverInProgress = true;
            }
            startHandover(context.getString(R.string.progress_other));
        }

        // Update favorites with the OND tag
        if (position == DeviceSwitchBaseView.Position.RECENT && recentCall == false && !TextUtils.isEmpty(handoverDevice)) {
            if (OsmoService.sip.moveFavorites.deviceList.isEmpty()) {
                // Add OND
                OsmoService.sip.moveFavorites.addHandoverDevice(handoverDevice);
            } else {
                // If most recent device is not the OND then add OND
                if (!handoverDevice.endsWith(OsmoService.sip.moveFavorites.deviceList.get(OsmoService.sip.moveFavorites.deviceList.size () - 1).number)){
                    OsmoService.sip.moveFavorites.addHandoverDevice(handoverDevice);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent()");
        Bundle args = intent.getExtras();
        /** For an incoming handover request. */
        if (args != null && args.getBoolean("com.fennora.osmo.action.HANDOVER", false)) {
            if (args.getBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false)) {
                deviceSwitchView.seamlessHandoverInProgress = true;
                // Set here as well because the field still holds the value from the earlier
                // intent, and startHandover reads it for the Cancel button.
                seamlessHandoverable = true;
            }
            startHandover(context.getString(R.string.progress_other));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // When returning to the foreground during a handover, the switch dialog stays hidden and
        // progress is shown again; if the shared flag reports the handover done, the activity
        // closes.
        if (handoverInProgress) {
            dialogLayout.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (handoverFinished) {
                finish();
            }
        }
        // The proximity sensor is turned on only when the SIP engine exists and the call is not
        // ringing; onPause always turns it off.
        if (OsmoService.sip != null && OsmoService.sip.getCallState() != SipEngine.CallState.RINGING) {
            proximitySensor.registerListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
        proximitySensor.unregisterListener();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // receiver is null after OnDeviceSwitchError has already unregistered it, so it is not
        // unregistered twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Cancelling the timer stops a pending timeout from calling finish or touching cell auto
        // answer after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        handoverInProgress = false;
    }

    @Override
    public void OnDeviceSwitchComplete() {
        // Views may only be changed on the UI thread, so the change is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                dialogLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void OnDeviceSwitchProgress(final String text) {
        // UC-only mode shows the progress text as a long toast and starts no handover; otherwise a
        // handover with a progress dialog starts on the UI thread.
        if (!OsmoService.isOsmoMode() && OsmoService.isUCMode()) {
            MessageBox.instance().showToast(context, text, Toast.LENGTH_LONG);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    startHandover(text);
                }
            });
        }
    }

    @Override
    public void OnDeviceSwitchError(final int errorMsgId) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Broadcasts stop being handled once an error is shown; the OK button then
                // finishes the activity through onClick.
                unregisterReceiver(receiver);
                receiver = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(errorMsgId));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(android.R.string.ok, (DeviceSwitchActivity) context);
                alertDialog = builder.create();
                alertDialog.show();

            }
        });
    }

    /** Method is called when device running on Android Marshmallow or later. */
    @TargetApi(23)
    private void handleSignalLevel(SignalStrength signal) {
        // Levels run from 0 to 4: level 0 gives the undetectable toast, level 1 the weak toast,
        // and 2 or more shows nothing.
        Log.d(TAG, "Signal strength change detected, Level (" + signal.getLevel() + ")");
        if (signal.getLevel() <= 0) {
            MessageBox.instance().showToast(context, context.getString(R.string.cell_signal_undetectable),
                    Toast.LENGTH_SHORT);
        } else if (signal.getLevel() <= 1) {
            MessageBox.instance()
            .showToast(context, context.getString(R.string.cell_signal_weak), Toast.LENGTH_SHORT);
        }
    }

    /**
     * GSM values are ASU, where 99 means unknown and 0 or 1 give the weak toast. CDMA values are
     * in dBm: below -90 is very weak, -90 to -81 is weak; e.g. -85 shows the weak toast.
     */
    private void checkSignalStrength(SignalStrength signal) {
        /** For GSM, 99 means the signal is not detectable. */
        if (signal.isGsm()) {
            Log.d(TAG, "Signal strength change detected, GSM (" + signal.getGsmSignalStrength() + ")");
            if (signal.getGsmSignalStrength() == 99) {
                MessageBox.instance().showToast(context, context.getString(R.string.cell_signal_undetectable),
                        Toast.LENGTH_SHORT);
            } else if (signal.getGsmSignalStrength() < 2) {
                MessageBox.instance()
                .showToast(context, context.getString(R.string.cell_signal_weak), Toast.LENGTH_SHORT);
            }
        }
        /**
         * For CDMA (in Dbm)
         */
        else {
            Log.d(TAG, "Signal strength change detected, CDMA (" + signal.getCdmaDbm() + ")");
            if (signal.getCdmaDbm() < -90) {
                MessageBox.instance().showToast(context, context.getString(R.string.cell_signal_very_weak),
                        Toast.LENGTH_SHORT);
            } else if (signal.getCdmaDbm() < -80) {
                MessageBox.instance()
                .showToast(context, context.getString(R.string.cell_signal_weak), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Each call replaces the receiver, timer and progress dialog rather than adding new ones, so
     * repeated progress callbacks only update the message and restart the timeout.
     */
    private void startHandover(String text) {
        Log.d(TAG, "startHandover - seamlessHandover: " + seamlessHandoverable + " status: " + text);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        IntentFilter filter = new IntentFilter("com.fennora.osmo.action.CSTA_ESTABLISHED");
        filter.addAction("com.fennora.osmo.action.CSTA_DELIVERED");
        filter.addAction("com.fennora.osmo.action.CSTA_DIVERTED");
        filter.addAction("com.fennora.osmo.action.ERROR");
        // The new filter listens for CSTA established, delivered and diverted events plus errors,
        // which report how the handover ends.
        receiver = new DeviceSwitchReceiver((Activity) context);
        registerReceiver(receiver, filter, "com.fennora.osmo.permission.OSMO_INTERNAL", null);
        if (timer != null) {
            timer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        timeoutTask = new ProgressTimeoutTask();
        timer = new Timer();

        // OSMO - 32 seconds, non-Osmo - 4 seconds
        int progressTimeout = OsmoService.isOsmoMode() ? 32000 : 4000;
        // The timeout is 32000 ms in Osmo mode and 4000 ms otherwise; it is measured from the
        // latest startHandover call.
        timer.schedule(timeoutTask, progressTimeout);
        handoverInProgress = true;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        // Back cannot dismiss the dialog; the only way out before the timeout is the Cancel
        // button, which is added only for a seamless handover.
        progressDialog.setCancelable(false);
        if (seamlessHandoverable) {
            // Cancel resets cell auto answer, asks the SIP engine to cancel only if the view
            // marked a seamless handover in progress, and then closes; onDestroy cancels the
            // pending timer.
            progressDialog.setButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log.d(TAG, "OnCancelListener - onCancel");
                    /** Reset cell auto answer. */
                    DeviceHandler.setCellAutoAnswer(false);
                    if (deviceSwitchView.seamlessHandoverInProgress) {
                        Log.i(TAG, "Cancel Seamless Handover Request");
                        OsmoService.sip.cancelSeamlessHandover();
                    }
                    progressDialog.dismiss();
                    finish();
                }
            });
        }
        progressDialog.show();
    }

    /** Update Desk registration status. */
    public void setDeskRegistrationStatus(boolean deskRegistered) {
        // Forwards the desk registration state to the switch view, which shows it.
        deviceSwitchView.setDeskRegistrationStatus(deskRegistered);
    }
}
