/*
 * Shows an indeterminate, cancelable progress dialog acknowledging a call-back request and closes
 * itself after 30 seconds. The dialog sits in a static field so dismissDialog can close it without
 * the activity instance.
 */
package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;

import java.util.Timer;
import java.util.TimerTask;

public class CallBackProgress extends AppActivity 
{
	private static ProgressDialog progressDialog;

	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(
				this, 
				getString(R.string.callback_ack), 
				getString(R.string.MakeCallStatusMessageCallRequested), 
				true, 
				true);
		
		timer = new Timer();
		// The timer thread cannot touch views, so it posts to the UI thread, which dismisses the
		// dialog and finishes the activity.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dismissOnUiThread();
			}
		}, 30000);
	}
	
	private void dismissOnUiThread() {		
		runOnUiThread(dismissTask);
	}
	
	private final Runnable dismissTask = new Runnable() {

		@Override
		public void run() {
			dismissDialog();
			finish();
		}
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Cancelling the timer stops a pending dismissal from running after destruction.
		if (timer != null)
			timer.cancel();
		
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	public static void dismissDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
	}
}
