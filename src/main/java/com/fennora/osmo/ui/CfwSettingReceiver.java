/*
 * Receives broadcasts and dispatches them by action, matched case-insensitively. Forwarding-data
 * intents are unpacked into type, status, forward-to target and ring duration and passed to the
 * listener's updateCfwData. Error intents are handed to handleError whole, and forwarding-status
 * intents are accepted but do nothing. Any exception raised while handling is logged and shown to
 * the user through MessageBox with the receiving context.
 */
package com.fennora.osmo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.log.Log;

public class CfwSettingReceiver extends BroadcastReceiver {

	private final OSVFeaturesListener listener;
	
	public CfwSettingReceiver(OSVFeaturesListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only logs the flag; it changes no state.
	 */
	public void enabled(boolean flag) {
		Log.d("[CfwSettingReceiver]", "enabled() - flag (" + flag + ")");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("[CfwSettingReceiver]", "Received intent, action: " + intent.getAction());
		try {
			// FORWARDING_STATUS intent is ignored
			if ("com.fennora.osmo.action.FORWARDING_STATUS".equalsIgnoreCase(intent.getAction())) {
			}
			
			// handling FORWARDING_DATA intent
			else if ("com.fennora.osmo.action.FORWARDING_DATA".equalsIgnoreCase(intent
					.getAction())) {
				// Missing int extras arrive as 0, and a missing forward-to extra arrives as null;
				// both are passed to the listener as they are.
				int cfwType = intent.getIntExtra("EXTRA_CFW_TYPE", 0);
				int cfwStatus = intent.getIntExtra("EXTRA_CFW_STATUS", 0);
				String cfwForwardTo = intent.getStringExtra("EXTRA_CFW_FORWARDTO");
				int cfwRingDuration = intent.getIntExtra("EXTRA_CFW_RING_DURATION", 0);
				listener.updateCfwData(cfwType, cfwStatus, cfwForwardTo, cfwRingDuration);
			}
			
			// handling ERROR intent
			else if ("com.fennora.osmo.action.ERROR".equalsIgnoreCase(intent.getAction())) {
				listener.handleError(intent);
			}
		} catch (Exception e) {
			Log.e("[CfwSettingReceiver]", e.getClass().getSimpleName(), e);
			e.printStackTrace();
			MessageBox.instance().showException(context, e);
		}
	}
}
