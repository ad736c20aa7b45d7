/*
 * Fills the device-switch selector's label for each target position, using the layout and selector
 * drawables this subclass supplies to DeviceSwitchBaseView. Each position checks a live
 * availability source before it picks its text: OSMO/UC mode for Wi-Fi, DeviceHandler for cell,
 * the CSTA desk registration flag for the desk phone, and the CSTA call-available intent or the
 * move favorites for the recent target. When a target cannot be reached, the label reads as
 * unavailable.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.phone.DeviceHandler;

import java.util.ArrayList;

public class DeviceSwitchView extends DeviceSwitchBaseView {

	public DeviceSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.device_switch_layout);
	}

	@Override
	protected int getSelectorPressedDrawable() {
		return R.drawable.ds_selector_pressed;
	}

	@Override
	protected int getSelectorDrawable() {
		return R.drawable.ds_selector;
	}

	@Override
	public View makeView() {
		// Returns no view, so this selector supplies no extra view of its own.
		return null;
	}

	@Override
	public void setDisplayText(Position position, Position effectivePosition) {
		// Skipped in the layout editor, where OsmoService and CstaAgent state cannot be read.
		if (!isInEditMode()) {
			// Stays empty for any position not handled below, which clears the label.
			String displayText = "";

			if (position == Position.MOBILE) {
				// Wi-Fi counts as reachable in OSMO mode, or whenever UC mode is off; it is
				// unavailable only in UC mode without OSMO mode.
				if (OsmoService.isOsmoMode() || !OsmoService.isUCMode()) {
					displayText = getContext().getString(R.string.ds_wifi);
				} else {
					displayText = getContext().getString(R.string.move_destination_unavailable);
				}
			} else if (position == Position.CELL) {
				if (DeviceHandler.isCellDeviceOrNumberAvailable(getContext())) {
					displayText = getContext().getString(R.string.ds_cell);
				} else {
					displayText = getContext().getString(R.string.move_destination_unavailable);
				}
			} else if (position == Position.DESKPHONE) {
				boolean deskRegistered = CstaAgent.deskRegistered;

				if ( deskRegistered ) {
					displayText = getContext().getString(R.string.ds_desk);
				} else {
					displayText = getContext().getString(R.string.move_destination_unavailable);
				}
			} else if (position == Position.RECENT) {
				Intent callAvailableIntent = OsmoService.csta.getCallAvailableIntent();
				if (callAvailableIntent != null) {
					String availableType = callAvailableIntent.getStringExtra("com.fennora.osmo.extra.TYPE");

					// A missing LOCAL_OSMO_CALL extra defaults to true, so only an explicit false
					// marks the available Wi-Fi call as belonging to another device.
					if (availableType != null && availableType.equalsIgnoreCase(Position.MOBILE.toString())
							&& !callAvailableIntent.getBooleanExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", true)) {
						displayText = getContext().getString(R.string.ds_other_wifi);
					}
				}

				// Falls back to the move favorites when the call-available intent did not produce
				// a label.
				if (TextUtils.isEmpty(displayText)) {
					final ArrayList<HandoverDevice> deviceList = OsmoService.sip.moveFavorites.deviceList;
					if (deviceList != null && deviceList.size() > 0) {
						int size = deviceList.size();
						// Uses the last entry; for a list of three favorites that is index 2.
						HandoverDevice device = deviceList.get(size - 1);
						// With no name the raw number is shown; otherwise the label takes the form
						// name plus label in parentheses, for example "Office (Work)".
						if (TextUtils.isEmpty(device.name)) {
							displayText = device.number;
						} else {
							displayText = device.name + " (" + device.label + ")";
						}
					} else {
						displayText = getContext().getString(R.string.move_destination_unavailable);
					}
				}

			} else if (position == Position.UNKNOWN) {
				displayText = getContext().getString(R.string.ds_select);
			}

			this.displayText.setText(displayText);
		}
	}
}
