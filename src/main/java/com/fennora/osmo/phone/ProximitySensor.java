/*
 * Turns proximity-sensor readings into a near or far state and applies it to the window of the
 * activity passed in. The constructor looks up the device's proximity sensors. registerListener
 * and unregisterListener attach and detach this listener on each of them, so they should be called
 * in pairs. Each reading goes to onSensorChanged, which classifies it and calls enterNearState or
 * enterFarState. Those disable or re-enable the in-call controls, set the button backlight or
 * screen brightness, and update a static flag that isNear reports.
 */
package com.fennora.osmo.phone;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.ui.DeviceSwitchActivity;
import com.fennora.osmo.ui.InCallScreen;

import java.util.List;

public class ProximitySensor implements SensorEventListener {
	private Context context;
	private List<Sensor> sensors;
	/**
	 * Static, so every instance shares it, and isNear reports whichever instance set it last; it
	 * changes only when the context is an InCallScreen or a DeviceSwitchActivity.
	 */
	private static boolean near = false;
	
	public ProximitySensor(Context c) {
		context = c;
		
		SensorManager sensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		sensors = sensorMgr.getSensorList(Sensor.TYPE_PROXIMITY);
		// An empty list is turned into null so later methods test a single condition; with no
		// sensor, registering and unregistering do nothing.
		if (sensors == null || sensors.size() == 0) {
			Log.w("[ProximitySensor]", "Proximity sensor not found on device");
			sensors = null;
		}
	}
		
	public void registerListener() {
		if (sensors != null) {
			SensorManager sensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			for (int i = 0 ; i < sensors.size() ; i++) {
				 // A false return is only logged, so the caller is never told that registration
				 // failed.
				 if(sensorMgr.registerListener(this, sensors.get(i),SensorManager.SENSOR_DELAY_UI))
					 Log.d("[ProximitySensor]", "Sensor ("+sensors.get(i).getName()+") is now registered.");
				 else 
					 Log.d("[ProximitySensor]", "Unable to register ("+sensors.get(i).getName()+").");
			}
		}
	}
	
	public void unregisterListener() {
		if (sensors != null) {
			SensorManager sensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			for (int i = 0 ; i < sensors.size() ; i++) {
				sensorMgr.unregisterListener(this, sensors.get(i));
				Log.d("[ProximitySensor]", "Sensor ("+sensors.get(i).getName()+") is now unregistered.");
			}
		}
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	      
	}


	public void onSensorChanged(SensorEvent event) {
		Log.d("[ProximitySensor]","HAPPY:  ("+event.sensor.getName()+") received, max range ("+event.sensor.getMaximumRange()+") accuracy ("+event.accuracy+"), value ("+event.values[0]+")");
		
		// Wide-range sensors count as near only below 5, so a value of 3 is near and exactly 5 is
		// far.
		if (event.sensor.getMaximumRange() > 100) {
			if (event.values[0] < 5.0f) {
				Log.d("[ProximitySensor]", "Near proximity for sensors reporting a Wide Range");
				enterNearState();
			} else {
				Log.d("[ProximitySensor]", "Far proximity for Wide Range");
				enterFarState();
			}
		} else {
			// Narrow-range sensors count as near only below both 100 and 10% of their maximum
			// range: with a maximum of 8, a value of 0 is near (0 < 0.8) and 8 is far.
			if ((event.values[0] < 100.0f)
					&& (event.values[0] < (event.sensor.getMaximumRange() * .10))) {
				Log.d("[ProximitySensor]", "Near proximity for sensors reporting a Narrow Range");
				enterNearState();
			} else {
				Log.d("[ProximitySensor]", "Far proximity for Narrow Range");
				enterFarState();
			}
		}
	}

	
	private void enterNearState() {
		Log.d("[ProximitySensor]", "NEAR STATE");
		
		// Closing the menu and disabling the buttons and dialpad keeps touches from a face against
		// the screen from acting on the call.
		if (context instanceof InCallScreen) {
			((InCallScreen)context).closeOptionsMenu();
			((InCallScreen)context).setButtonsClickable(false);
			((InCallScreen)context).mDialpad.setButtonsEnabled(false);
			
			Window mWindow = ((Activity)context).getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			// A button brightness of 0 turns the button backlight off; enterFarState sets it back
			// to -1, which lets the system choose.
			params.buttonBrightness = 0.0f;
			mWindow.setAttributes(params);
			near = true;
			
			// Show the tint overlay while the device is near.
			View dialerFrame = mWindow.findViewById(R.id.window_tint);
			if (dialerFrame != null) {
				dialerFrame.setVisibility(View.VISIBLE);
			}
		} else if (context instanceof DeviceSwitchActivity) {
			Window mWindow = ((Activity)context).getWindow();
			
			WindowManager.LayoutParams params = mWindow.getAttributes();
			// A screen brightness of 0 darkens the window; enterFarState sets it back to -1, which
			// drops the override.
			params.screenBrightness = 0.0f;
			mWindow.setAttributes(params);
			near = true;
		}
	}

	private void enterFarState() {
		Log.d("[ProximitySensor]", "FAR STATE");
		// Undoes enterNearState, except that the options menu stays closed.
		if (context instanceof InCallScreen) {
			((InCallScreen)context).setButtonsClickable(true);
			((InCallScreen)context).mDialpad.setButtonsEnabled(true);
			
			Window mWindow = ((Activity)context).getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.buttonBrightness = -1.0f;
			mWindow.setAttributes(params);
			near = false;
			
			View dialerFrame = mWindow.findViewById(R.id.window_tint);
			if (dialerFrame != null) {
				dialerFrame.setVisibility(View.GONE);
			}
		} else if (context instanceof DeviceSwitchActivity) {
			Window mWindow = ((Activity)context).getWindow();
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.screenBrightness = -1.0f;
			mWindow.setAttributes(params);
			near = false;
		}
	}

	public static boolean isNear() {
		return near;
	}
}
