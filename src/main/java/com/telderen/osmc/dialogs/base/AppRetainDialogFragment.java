package com.telderen.osmc.dialogs.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment that keeps its instance (and so its fields) across configuration changes.
 */
public class AppRetainDialogFragment extends DialogFragment {

	/**
	 * A button listener that only closes the dialog.
	 */
	public static class DismissDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// Without this the retained dialog is dismissed on rotation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	public void closeDialog() {
		dismissAllowingStateLoss();
	}
}
