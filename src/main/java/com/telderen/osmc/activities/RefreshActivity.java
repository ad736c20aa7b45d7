/*
 * Shows a cancellable progress dialog while the logged-in user refreshes its presence status and
 * device list, then closes itself. Three messages to the handler end the screen: 1 (sent 4 s after
 * user data changes), 2 (dialog cancelled) and 3 (20 s timeout). Any of them dismisses the dialog,
 * broadcasts a presence update, drops pending 1 and 3 messages and finishes. LocalUser also
 * receives errorRunnable, which on error dismisses the dialog, reports the user's error and
 * finishes. With no user but the service running, onCreate starts a login instead, and the timeout
 * then closes the screen.
 */
package com.telderen.osmc.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;

import java.lang.ref.WeakReference;

public class RefreshActivity extends AppActivity implements LocalUser.Listener {
    private Context context = null;
    private ProgressDialog progressDialog = null;
    private LocalUser user = null;

    /**
     * Cancelling the dialog, by back or a tap outside, sends message 2. The handler field is only
     * read when the listener runs, after construction.
     */
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Message message = handler.obtainMessage(2);
            handler.sendMessage(message);
        }
    };

    private final Handler handler = new RefreshActivity.RefreshHandler(this);

    /**
     * Reports the user's error only while the dialog is still showing. This clears progressDialog,
     * so a second run cannot report again. It always finishes the activity.
     */
    private final Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogToFile.write(Log.INFO, "RefreshActivity", "mCreateError Runnable");

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;

                    if (user != null && user.getError() != null) {
                        OsmoEngine.errorResponse(user.getError().getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "RefreshActivity - mCreateError Runnable:", e.getMessage());
            }

            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        user = LocalUser.getLoggedInUser();
        if (user != null) {
            user.setListener(this);
            // Registers this activity and the error callback with LocalUser, so errors during the
            // refresh reach errorRunnable.
            LocalUser.setGroupactivity(this);
            LocalUser.setmCreateError(errorRunnable);
        } else if (OsmoService.isOn()) {
            // Starts a login, but this instance keeps a null user, so onStart only shows the
            // dialog and waits for the timeout.
            OsmoService.uc.login(getApplicationContext());
        } else {
            LogToFile.write(Log.WARN, "RefreshActivity", "onCreate failed");
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LogToFile.write(Log.INFO, "RefreshActivity", "onStart");

        if (user != null) {
            user.refreshUserPresenceStatus();
            user.refreshDeviceList();
        }

        // Dismiss a dialog left from an earlier start before showing a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.Refresh), true, true, cancelListener);

        // Give up after a timeout
        handler.removeMessages(3);
        // Clearing pending timeouts first keeps restarts from stacking them; each start waits
        // 20000 ms from now.
        Message message = handler.obtainMessage(3);
        handler.sendMessageDelayed(message, 20000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogToFile.write(Log.INFO, "RefreshActivity", "onDestroy");

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (user != null) {
            user.setListener(null);
            // The error callback is cleared only when a user was registered in onCreate.
            LocalUser.setmCreateError(null);
        }
    }

    @Override
    public void onUserDataChanged() {
        LogToFile.write(Log.INFO, "RefreshActivity", "onUserDataChanged");

        // Finish after a short delay
        Message message = handler.obtainMessage(1);
        // Each data change queues its own message 1 after 4000 ms. The first one handled removes
        // the rest and finishes the activity.
        handler.sendMessageDelayed(message, 4000);
    }

    private static class RefreshHandler extends Handler {

        final WeakReference<RefreshActivity> activityRef;

        RefreshHandler(RefreshActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            RefreshActivity activity = activityRef.get();

            if (activity != null) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }

                if (activity.context != null) {
                    // Only message 3 logs a timeout; messages 1 and 2 take the same path
                    // otherwise.
                    if (message.what == 3) {
                        LogToFile.write(Log.WARN, "RefreshActivity", "Timeout !");
                    }

                    OsmoEngine.broadcastPresenceStatusUpdate(activity.context);
                }

                // Drop pending timeout and data-change messages so none runs again after finish.
                removeMessages(3);
                removeMessages(1);

                activity.finish();
            }
        }
    }
}
