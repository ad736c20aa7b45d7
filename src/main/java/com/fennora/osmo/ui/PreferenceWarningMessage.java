package com.fennora.osmo.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.fennora.osmo.R;

/**
 * A row at the top of the call-forwarding settings that tells that the phone is not registered,
 * so forwarding cannot be read or changed now.
 */
public class PreferenceWarningMessage extends Preference {

	public PreferenceWarningMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.cfw_status_not_provisioned);
		setSummary(R.string.cfw_not_registered);
		setSelectable(false);
	}
}
