package com.fennora.osmo.phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.fennora.osmo.log.Log;

/**
 * Class for managing interaction with the Bluetooth headset service; it is
 * responsible for getting an instance of the {@link BluetoothHeadset} service
 * from Android and exposing some minimal status information about the
 * Bluetooth radio and connection state.
 */
public class BluetoothService
        implements BluetoothProfile.ServiceListener {

    /**
     * Created eagerly at class load. The adapter is fetched once and is null on devices without
     * Bluetooth.
     */
    private static final BluetoothService instance = new BluetoothService();

    private BluetoothAdapter adapter;
    private BluetoothHeadset headset;
    private BluetoothDevice connectedDevice;

    public static BluetoothService getInstance() {
        return instance;
    }

    private BluetoothService() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The call is asynchronous; headset stays null until onServiceConnected delivers the proxy.
     */
    public void bindToBluetoothService(Context context) {
        // get a remoting proxy instance for the bluetooth headset service.
        if (adapter != null) {
            adapter.getProfileProxy(context, BluetoothService.this, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Does nothing if no headset proxy was ever received.
     */
    public void unBindFromBluetoothService() {
        if (headset != null) {
            if (adapter != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            }
        }
    }

    public boolean isSupported() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isBluetoothHeadsetConnected() {
        // Stays false until the proxy arrives, even if a headset is already connected.
        return headset != null && !headset.getConnectedDevices().isEmpty();
    }

    /**
     * A callback for when we've established a connection with the Bluetooth
     * service for headsets.
     */
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        Log.d("BluetoothService", "onServiceConnected: " + profile + " " + proxy);

        // Proxies for other profiles are ignored.
        if (profile == BluetoothProfile.HEADSET) {
            headset = (BluetoothHeadset) proxy;
        }
    }

    /**
     * A callback for when the connection to the Bluetooth service for headsets
     * has been disconnected.
     */
    @Override
    public void onServiceDisconnected(int profile) {
        Log.d("BluetoothService", "onServiceDisconnected: " + profile);
        if (profile == BluetoothProfile.HEADSET) {
            // If we're in voice recognition mode, close it up
            stopVoiceRecognition();

            headset = null;
        }
    }

    // ===============================================================================================
    // BLUETOOTH CONTROLLERS
    // ===============================================================================================

    /**
     * Stops voice recognition using the Bluetooth control channel, if a
     * recognizing headset is found.
     */
    public synchronized void stopVoiceRecognition() {
        // Does nothing unless both the proxy and a device are present. The device is forgotten
        // whatever stop returns.
        if (headset != null && connectedDevice != null) {
            boolean status = headset.stopVoiceRecognition(connectedDevice);
            Log.d("BluetoothService", "stopVoiceRecognition " + status);
            connectedDevice = null;
        }
    }

}
