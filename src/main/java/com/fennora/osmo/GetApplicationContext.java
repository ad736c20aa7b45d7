/*
 * Application subclass that stores its application context in a static field during onCreate.
 * Static code reaches that context through getOSMOAppContext. It also follows activity lifecycle
 * callbacks to remember which activity is currently resumed.
 */
package com.fennora.osmo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application: hands out the application context to code that has none, and knows the
 * activity in front.
 */
public class GetApplicationContext extends Application implements Application.ActivityLifecycleCallbacks {

	private static Context appContext;
	private Activity activeActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getOSMOAppContext returns null.
		appContext = getApplicationContext();
		registerActivityLifecycleCallbacks(this);
	}

	public static Context getOSMOAppContext() {
		return appContext;
	}

	public Activity getActiveActivity() {
		return activeActivity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		activeActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Only the activity that is still recorded is cleared, so a pause that arrives after
		// another activity has resumed leaves the newer one in place.
		if (activeActivity == activity) {
			activeActivity = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
