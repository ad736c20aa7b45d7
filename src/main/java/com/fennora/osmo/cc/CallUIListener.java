/*
 * Callback through which Call.updateUI passes a call to refresh its display.
 */
package com.fennora.osmo.cc;

public interface CallUIListener {

	public void onDisplayUpdate(Call call);
}
