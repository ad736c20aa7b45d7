/*
 * Activity with no UI that sets the registration notification for the current mode: registered
 * when in OSMO or mixed mode, UC-mode acknowledgment in UC mode, and no change otherwise.
 */
package com.fennora.osmo;

import android.app.Activity;
import android.os.Bundle;

import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.ui.OsmoService;

/**
 * 
 * Minimal Activity that refreshes the registration notification according to the current mode
 * and finishes immediately.
 * 
 */
public class RefreshNotification extends Activity
{
  private static final String LOG_TAG = "[RefreshNotification]";

  @Override
  public void onCreate (Bundle icicle)
  {
    super.onCreate(icicle);
    Log.i(LOG_TAG, "onCreate()");
    // OSMO and mixed mode share the registered notification and icon.
    if (OsmoService.isMixedMode() || OsmoService.isOsmoMode() )
    {
      Log.i(LOG_TAG, "OsmoService.isMixedMode() = " + OsmoService.isMixedMode() + "OsmoService.isOsmoMode() = "+ OsmoService.isOsmoMode());
      NotificationHandler.setNotification (NotificationHandler.NotificationType.REGISTER,
          getApplicationContext().getString (R.string.registration_ack), R.drawable.stat_sys_registered, 0L);
    }
    else if(OsmoService.isUCMode())
    {
      Log.i(LOG_TAG, "OsmoService.isUCMode() = " + OsmoService.isUCMode());
      NotificationHandler.setNotification (NotificationHandler.NotificationType.REGISTER,
          getApplicationContext().getString (R.string.uc_mode_ack), R.drawable.stat_sys_uc_mode, 0L);
    }
    // Called from onCreate, so the activity closes as soon as the notification is set and shows
    // nothing.
    finish ();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Log.i(LOG_TAG, "onDestroy()");
  }
}
