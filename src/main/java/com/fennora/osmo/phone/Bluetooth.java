/*
 * Translates Bluetooth broadcasts into the app's own sound manager events. onReceive reads the
 * incoming action and maps SCO audio state changes and ACL connect or disconnect to an EventType
 * code. It stores that code under the extra "sound_manager_event_type" and sends an Intent with
 * action ACTION_SOUND_MANAGER through LocalBroadcastManager, so in-app listeners deal only with
 * EventType codes. describeScoState turns SCO flags into text that is used only for logging.
 */
package com.fennora.osmo.phone;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.fennora.osmo.log.Log;

/**
 * Receives Bluetooth SCO audio state and ACL connection broadcasts and
 * forwards them as sound manager events using Android's
 * {@link LocalBroadcastManager}.
 */
public class Bluetooth extends BroadcastReceiver {
    private final static String logTag = "[" + Bluetooth.class.getSimpleName() + "]";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(logTag, "onReceive() - " + action);

        // One local broadcast is sent for each received action, after the switch has filled in the
        // event type.
        Intent soundIntent = new Intent("com.fennora.osmo.ACTION_SOUND_MANAGER");

        switch (action) {
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                // accessing extras in this way per Android docs.  See
                // AudioManager's documentation for this action for details.
                final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED);
                final int previousState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

                Log.d(logTag, "SCO state changed from "
                                + describeScoState(previousState) + " to "
                                + describeScoState(state));

                // The raw SCO state is converted to a 2xx event code rather than forwarded as it
                // is; for example, SCO_AUDIO_STATE_CONNECTING becomes SCO_CONNECTING (201).
                soundIntent.putExtra("sound_manager_event_type", EventType.eventFromBluetoothSCOState(state));
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                Log.d(logTag, "ACL device connected");
                soundIntent.putExtra("sound_manager_event_type", EventType.DEVICE_CONNECTED);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Log.d(logTag, "ACL device disconnected");
                soundIntent.putExtra("sound_manager_event_type", EventType.DEVICE_DISCONNECTED);
                break;
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(soundIntent);
    }

    /**
     * Returns a description of an AudioManager SCO state for the log; a value outside the four
     * known states is echoed back in the text, so 7 gives "State [7] not a SCO state.".
     */
    private String describeScoState(int stateFlag) {
        String description;

        switch (stateFlag) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                description = "SCO audio channel is being established [CONNECTING]";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                description = "SCO audio channel is established [CONNECTED]";
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                description = "SCO audio channel is not established [DISCONNECTED]";
                break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                description = "was an error trying to obtain the state [ERROR]";
                break;
            default:
                description = "State [" + stateFlag + "] not a SCO state.";
        }

        return description;
    }

    /**
     * Event codes carried in the sound manager Intent, grouped by hundreds: 1xx for ACL device
     * connection, 2xx for SCO audio state and 3xx for CALL_MOVED, which onReceive does not set.
     */
    public static class EventType {
        public static final int DEVICE_CONNECTED = 100;
        public static final int DEVICE_DISCONNECTED = 101;

        public static final int SCO_CONNECTED = 200;
        public static final int SCO_CONNECTING = 201;
        public static final int SCO_DISCONNECTED = 202;
        public static final int SCO_ERROR = 250;

        public static final int CALL_MOVED = 300;

        /**
         * Maps an AudioManager SCO state to its event code; SCO_AUDIO_STATE_ERROR and any
         * unrecognised value share the default branch and yield SCO_ERROR (250).
         */
        public static int eventFromBluetoothSCOState(int scoState) {
            int eventType;

            switch (scoState) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    eventType = SCO_CONNECTED;
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    eventType = SCO_CONNECTING;
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    eventType = SCO_DISCONNECTED;
                    break;
                case AudioManager.SCO_AUDIO_STATE_ERROR:
                default:
                    eventType = SCO_ERROR;
            }

            return eventType;
        }
    }
}
