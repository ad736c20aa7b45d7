/*
 * Background thread that polls Wi-Fi signal strength every five seconds for as long as the call
 * state is not idle. When the signal is weak, it warns the user with a toast, a vibration pattern
 * and, during an active call, a short tone. The loop tracks the previous level and a vibration
 * counter, so alerts repeat at a reduced rate rather than on every poll.
 */
package com.fennora.osmo.phone;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.fennora.osmo.Constants;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;

public class MonitorWiFiQuality extends Thread {

    private final Context context;
    private WifiManager wifiManager;
    private Vibrator vibrator;

    public MonitorWiFiQuality(Context context, WifiManager wifiManager) {
        this.context = context;
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        WifiInfo wifiInfo;
        int oldWifiLevel = 0;
        int wifiLevel = 0;
        int rssi = 0;
        int vibrate_count = 0;

        while (OsmoService.sip != null && OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {
            wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // If no connection info is available, the RSSI from the previous poll is
                    // reused, starting from 0, which counts as good.
                    rssi = wifiInfo.getRssi();
                }
            }

            // Below -90 dBm is level 2 (very weak), -90 to -81 is level 1 (weak), and anything
            // else is level 0; the toast repeats on every weak poll.
            if (rssi < -90) {
                if (oldWifiLevel != 2) {
                    vibrate_count = 0;
                }

                if (shouldVibrate(vibrate_count)) {
                    vibrator.vibrate(Constants.Wifi.pattern2, -1);
                    playLowWifiTone();
                }
                MessageBox.instance().showToast(context,
                        context.getString(R.string.wifi_signal_very_weak),
                        Toast.LENGTH_SHORT);
                wifiLevel = 2;
                Log.i("[MonitorWiFiQuality]", "bad_media_streaming_quality");
            } else if (rssi < -80) {
                if (oldWifiLevel == 0) {
                    vibrate_count = 0;
                } else if (oldWifiLevel == 1) {
                } else {
                    // Falling from very weak to weak sets the counter to 4, so the pattern fires
                    // at once but skips the three-poll burst.
                    vibrate_count = 4;
                }

                if (shouldVibrate(vibrate_count)) {
                    vibrator.vibrate(Constants.Wifi.pattern1, -1);
                    playLowWifiTone();
                }
                MessageBox.instance().showToast(context,
                        context.getString(R.string.wifi_signal_weak),
                        Toast.LENGTH_SHORT);
                wifiLevel = 1;
                Log.i("[MonitorWiFiQuality]", "poor_media_streaming_quality");
            } else {
                wifiLevel = 0;
                Log.i("[MonitorWiFiQuality]", "good_media_streaming_quality");
            }

            try {
                sleep(5000);
            } catch (InterruptedException e) {
            }

            oldWifiLevel = wifiLevel;
            vibrate_count++;
        }
    }

    private void playLowWifiTone() {
        if (OsmoService.sip.getCallState()==SipEngine.CallState.ACTIVE) {
            OsmoService.getSoundManager().playSoundOnce(R.raw.lowwifitone03s);
        }
    }

    /**
     * The counter rises once per poll, so alerts fire at counts 0, 1, 2, then 4, 8, 12 and so on.
     * That is 0, 5 and 10 seconds after entering a level, then every 20 seconds from the 20-second
     * mark.
     */
    private boolean shouldVibrate(int count) {
        if (vibrator != null && (count < 3 || ((count % 4) == 0))) {
            return true;
        } else {
            return false;
        }
    }
}
