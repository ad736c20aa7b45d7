/*
 * Turns handover and transfer broadcasts into UI and state changes for the device-switch and
 * transfer screens. A receiver built without an activity handles every broadcast the same way: it
 * clears the SIP transfer flag and marks the handover finished. A receiver bound to an activity
 * dispatches on the intent action, compared case-insensitively. It starts DeviceSwitchActivity,
 * drives a TransferMoveActivity, or finishes the activity, and it updates the static flags that
 * DeviceSwitchActivity and InCallScreen read. Any exception from a branch is logged and shown
 * through MessageBox, so a bad broadcast does not crash the receiver.
 */
package com.fennora.osmo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.log.Log;

public class DeviceSwitchReceiver extends BroadcastReceiver {
	/**
	 * Null only through the no-argument constructor; that choice decides which branch of onReceive
	 * runs for every broadcast.
	 */
	private final Activity activity;

	public DeviceSwitchReceiver() {
		this.activity = null;
	}

	public DeviceSwitchReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The stateless branch ignores the action and always ends a pending transfer and handover.
		if (activity == null) {
			Log.i("[DeviceSwitchReceiver]", "onReceive(), caught CSTA_ESTABLISHED.");
			if (OsmoService.sip != null) {
				OsmoService.sip.transferCall = false;
			}

			DeviceSwitchActivity.handoverFinished = true;
		} else {
			Log.i("[DeviceSwitchReceiver]", "onReceive(), action (" + intent.getAction() + ") - for Activity (" + activity.getClass().getSimpleName() + ")");
			try {
				if ("com.fennora.osmo.action.HANDOVER".equalsIgnoreCase(intent.getAction()) || "com.fennora.osmo.action.TABLET_HANDOVER".equalsIgnoreCase(intent.getAction())) {
					// Marks a handover as in progress before the switch screen is shown; the CSTA,
					// not-available and error branches below set it back to true.
					DeviceSwitchActivity.handoverFinished = false;

					if (activity instanceof TransferMoveActivity) {
						Log.i("[DeviceSwitchReceiver]", "HANDOVER from TransferMoveActivity");
						Intent switchActivity = new Intent(activity, DeviceSwitchActivity.class);
						// CLEAR_TOP reuses a DeviceSwitchActivity already in the task and removes
						// any activities above it, instead of stacking a second copy.
						switchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The seamless extra is copied only when it is true, so the switch screen
						// sees it as absent otherwise.
						if (intent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false)) {
							switchActivity.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", true);
						}

						switchActivity.putExtra("com.fennora.osmo.action.HANDOVER", true);
						activity.startActivity(switchActivity);
					}
				} else if ("com.fennora.osmo.action.TRANSFER_REQ_SENT".equalsIgnoreCase(intent.getAction())) {
					// This branch casts without an instanceof check, so it expects the bound
					// activity to be a TransferMoveActivity.
					InCallScreen.sentHoldRequest = false;                                           //Reset hold variable
					((TransferMoveActivity) activity).putOnTop(true, true);
				} else if ("com.fennora.osmo.action.CALL_TRANSFERRED".equalsIgnoreCase(intent.getAction())) {
					if (OsmoService.sip != null) {
						OsmoService.sip.transferCall = false;                                        // Reset it
					}

					if (activity instanceof TransferMoveActivity) {
						((TransferMoveActivity) activity).transferFinished();
						// Sends RELEASE_TRANSFER_UI so that receivers registered for it, including
						// the branch below, terminate the transfer screen.
						context.sendBroadcast(new Intent("com.fennora.osmo.action.RELEASE_TRANSFER_UI"));
					}
				} else if ("com.fennora.osmo.action.RELEASE_TRANSFER_UI".equalsIgnoreCase(intent.getAction())) {
					if (activity instanceof TransferMoveActivity) {
						((TransferMoveActivity) activity).terminateActivity();
					}
				} else if ("com.fennora.osmo.action.CALL_RECALL".equalsIgnoreCase(intent.getAction())) {
					OsmoService.sip.transferCall = true;

					((TransferMoveActivity) activity).transferRecalled();
				} else if ("com.fennora.osmo.action.CALL_AVAILABLE".equalsIgnoreCase(intent.getAction())) {
					if (activity instanceof DeviceSwitchActivity) {
						DeviceSwitchActivity dsa = (DeviceSwitchActivity) activity;

						// A switch screen whose selected position is MOBILE stays open when a call
						// becomes available; any other position closes it.
						if (!DeviceSwitchBaseView.Position.MOBILE.equals(dsa.position)) {
							activity.finish();
						}
					}
				} else if ("com.fennora.osmo.action.DESK_REGISTRATION_STATUS".equalsIgnoreCase(intent.getAction())) {
					((DeviceSwitchActivity) activity).setDeskRegistrationStatus(intent.getBooleanExtra("com.fennora.osmo.extra.DESK_REGISTRATION_STATUS", true));
				} else if ("com.fennora.osmo.action.CALL_NOT_AVAILABLE".equalsIgnoreCase(intent.getAction())
					|| "com.fennora.osmo.action.CSTA_ESTABLISHED".equalsIgnoreCase(intent.getAction())
					|| "com.fennora.osmo.action.CSTA_DELIVERED".equalsIgnoreCase(intent.getAction())
					|| "com.fennora.osmo.action.CSTA_DIVERTED".equalsIgnoreCase(intent.getAction())) {
					if (OsmoService.sip != null) {
						OsmoService.sip.transferCall = false;
					}

					// Each of these call-ending or call-established events completes the handover,
					// even when no transfer was pending.
					DeviceSwitchActivity.handoverFinished = true;

					activity.finish();
				} else if ("com.fennora.osmo.action.ERROR".equalsIgnoreCase(intent.getAction())) {
					// An error ends the handover; a transfer screen shows the error itself, while
					// any other activity simply closes.
					DeviceSwitchActivity.handoverFinished = true;
					if (activity instanceof TransferMoveActivity) {
						((TransferMoveActivity) activity).transferError();
					} else {
						activity.finish();
					}
				}
			} catch (Exception e) {
				Log.e("[DeviceSwitchReceiver]", e.getClass().getSimpleName(), e);
				e.printStackTrace();

				// The exception is shown on the receiver's context after it has been logged.
				MessageBox.instance().showException(context, e);
			}
		}
	}
}
