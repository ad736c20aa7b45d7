/*
 * Tracks the phone's call state from phone-state broadcasts while the service is on, and tells the
 * sound manager whether a cellular call is active. onReceive maps the state extra to an int, and
 * updatePhoneState acts only when that differs from the last value kept in a static field.
 */
package com.fennora.osmo.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.ui.OsmoService;

public class PhoneCallManager extends BroadcastReceiver{
	// 0 = idle, 1 = ringing, 2 = off hook
	private static int previousPhoneState = 0;

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null && OsmoService.isOn()) {
			// A missing or unrecognised state maps to 0, the same as idle.
			int current_phone_state = 0;
			String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_IDLE.equalsIgnoreCase(state)) {
				current_phone_state = 0;
			}else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(state)) {
				current_phone_state = 2;
			}else if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)) {
				current_phone_state = 1;
			}
			Log.d("PhoneCallManager", "Phone state is " + state);	
			updatePhoneState(current_phone_state);
		}
	}
	
	/**
	 * Updates the sound manager's GSM call flag when the phone state changes.
	 * @param currentPhoneState the new phone state
	 */
	private void updatePhoneState(int currentPhoneState) {
	Log.d("PhoneCallManager", "Previous Phone state is " + previousPhoneState + ", current phone state is " + currentPhoneState);
	// Ringing (1) updates the stored state but leaves the GSM flag alone; e.g. idle, ringing,
	// off-hook sets the flag true only at off-hook, and returning to idle clears it.
	if(previousPhoneState != currentPhoneState) {
		switch(currentPhoneState){
			case 0:
				OsmoService.getSoundManager().setInGSMCall(false);
				 break;
			case 2:
				OsmoService.getSoundManager().setInGSMCall(true);
				 break;
			default:
				 break;
		}
		previousPhoneState = currentPhoneState;
	}
}
	
}
