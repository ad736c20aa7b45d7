/*
 * Puts a connected SIP call to 205 on the in-call screen and selects menu item 8 twice. With the
 * Bluetooth adapter off, the screen must start an enable request for a result. With the adapter on
 * and no headset connected, a toast with bluetooth_no_dev_conn_with_audio_svc must appear.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.InCallScreen;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class SipBluetoothTest extends SipJob {

    @Test
    public void bluetoothAsksToBeSwitchedOnThenLooksForAHeadset() throws Exception {
        callConnected("205");
        InCallScreen inCall = inCallScreen().get();
        // The adapter is switched off before the first selection, so that selection takes the
        // enable-request path.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // the More button's menu: Bluetooth
        inCall.findViewById(R.id.MoreBtn).performClick();
        inCall.onContextItemSelected(new RoboMenuItem(8));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(inCall).getNextStartedActivityForResult().intent.getAction());

        // switched on, with no headset connected
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        inCall.onContextItemSelected(new RoboMenuItem(8));
        // Awaited rather than asserted, because the toast may appear only after the selection
        // handler returns.
        UcStandIn.await("told", () -> inCall.getString(R.string.bluetooth_no_dev_conn_with_audio_svc).equals(ShadowToast.getTextOfLatestToast()));
    }
}
