/*
 * When the auto-start preference is on, the receiver holds the broadcast open with goAsync and
 * starts OsmoService once after 3000 ms on a Timer thread, flagging the intent with
 * MANUAL_SVC_START. pendingResult is shared: onReceive sets it and the inner task finishes it.
 */
package com.fennora.osmo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.OsmoService;

import java.util.Timer;
import java.util.TimerTask;

public class AutoStart extends BroadcastReceiver {

    BroadcastReceiver.PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("OSMO", "[AutoStart] onReceive " + intent.getAction());

        if (DefaultPrefs.getAutoStart(context)) {
            pendingResult = goAsync();

            Log.d("OSMO", "[AutoStart] OSMO will Start in 3 seconds.");
            Timer t = new Timer();
            // Start the service once after a delay
            t.schedule(new StartServiceTask(context, t), 3000);
        }
    }

    private class StartServiceTask extends TimerTask {
        final Context context;
        final Timer timer;
        StartServiceTask(Context context, Timer timer) {
            this.context = context;
            this.timer = timer;
        }
        @Override
        public void run() {
            try {
                Log.d("OSMO", "[AutoStart] startService intent.");
                Intent startServiceIntent =
                        new Intent(context, OsmoService.class);
                startServiceIntent.putExtra(Constants.Extras.MANUAL_SVC_START, true);
                context.startService(startServiceIntent);
            } catch (Throwable ex) {
                 Log.d("OSMO", "[AutoStart] crashed ", ex);
            }

            // Cancelling ends the timer's thread, and finish runs even if starting the service
            // threw, since every Throwable is caught above; skipping it would leave the broadcast
            // unfinished.
            timer.cancel();
            pendingResult.finish();
        }
    }
}
