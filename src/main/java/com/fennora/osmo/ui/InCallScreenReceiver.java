/*
 * Routes call, headset, Bluetooth SCO and screen broadcasts to an InCallScreen and its two
 * sub-views, and sets the in-call notification from the SCO state. Each action maps to one call on
 * the screen or on a sub-view. Sub-views are checked for null before use; the screen itself is
 * not. Any exception raised while handling is logged and shown through MessageBox rather than
 * leaving onReceive.
 */
package com.fennora.osmo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.NotificationHandler;

public class InCallScreenReceiver extends BroadcastReceiver {

    private final InCallScreen screen;

    public InCallScreenReceiver(final Activity activity) {
        // Passing any Activity that is not an InCallScreen throws ClassCastException here.
        screen = (InCallScreen) activity;
    }

    /**
     * Only logs the flag; no receiver state changes.
     */
    public void enabled(final boolean flag) {
        Log.d("[InCallScreenReceiver]", "enabled() - flag (" + flag + ")");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("[InCallScreenReceiver]", "Received intent,"
                + " action: " + intent.getAction());
        // Intents without an action are ignored, since a switch on a null string would throw.
        if (!TextUtils.isEmpty(intent.getAction())) {
            try {
                switch (intent.getAction()) {

                    case "com.fennora.osmo.action.CALL_NOT_AVAILABLE":
                        if (screen.inCallSubView != null) {
                            // Passes null so the sub-view holds no available-call intent.
                            screen.inCallSubView.setAvailableCallIntent(
                                  null);
                        }
                        break;

                    case Intent.ACTION_HEADSET_PLUG:
                        if (screen.inCallSubView != null) {
                            // The plug state extra is forwarded as is, or -1 when it is missing.
                            screen.inCallSubView.processHeadsetStateChg(
                                 intent.getIntExtra("state", -1));
                        }
                        break;

                    case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                        // Example: SCO reporting CONNECTED sets notification mode 3. Otherwise a
                        // SIP call in HOLDING gives 2, and anything else gives 0. A missing state
                        // extra counts as disconnected.
                        if (intent.getIntExtra(
                              AudioManager.EXTRA_SCO_AUDIO_STATE, 
                              AudioManager.SCO_AUDIO_STATE_DISCONNECTED) 
                         == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                            NotificationHandler.setInCallNotification(
                                 context, 
                                 3);
                        } else if (OsmoService.sip.getCallState() 
                                == SipEngine.CallState.HOLDING) {
                            NotificationHandler.setInCallNotification(
                                 context, 
                                 2);
                        } else {
                            NotificationHandler.setInCallNotification(context, 
                                    0);
                        }
                        break;

                    case "com.fennora.osmo.action.CALL_AVAILABLE":
                        if (screen.inCallSubView != null) {
                            // Both sub-views receive the same intent when they exist.
                            screen.inCallSubView.setAvailableCallIntent(
                               intent);
                        }
                        if (screen.incomingCallSubView != null) {
                            screen.incomingCallSubView.setCallAvailableIntent(
                                   intent);
                        }
                        break;

                    case "com.fennora.osmo.action.CALL_HOLDING_SUCCEED":
                        screen.startTransfer(intent.getStringExtra(
                                          "com.fennora.osmo.extra.TYPE"));
                        break;

                    case "com.fennora.osmo.action.CALL_RECALL":
                        screen.startTransferTempActivity();
                        break;

                    case "com.fennora.osmo.action.DESK_REGISTRATION_STATUS":
                        if (screen.incomingCallSubView != null) {
                            screen.incomingCallSubView.setDeskRegistrationStatus(
                                intent.getBooleanExtra(
                                       "com.fennora.osmo.extra.DESK_REGISTRATION_STATUS",
                                       true));
                        }
                        break;

                    case "com.fennora.osmo.action.ADD_VIDEO_VIEWS":
                        screen.addVideoViews();
                        break;

                    case "com.fennora.osmo.action.ERROR":  
                        // The deflect progress is closed only while a deflect is running; the hold
                        // cancel below runs for every error.
                        if (screen.incomingCallSubView != null 
                                && screen.incomingCallSubView.
                                   isDeflectInProgress()) {
                            screen.incomingCallSubView.closeDeflectProgress();
                        }
                        // Cancel the CSTA Hold Call when an error was received.
                        screen.cancelCstaHoldCall();
                        break;

                    default: 
                        break;
                }
            } catch (Exception e) {
                // Logs, prints and reports the error to the user so a failing handler does not
                // propagate out of onReceive.
                Log.e("[InCallScreenReceiver]", e.getClass().
                              getSimpleName(), e);
                e.printStackTrace();
                MessageBox.instance().showException(context, e);
            }
        }
    }
}
