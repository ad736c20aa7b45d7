package com.fennora.osmo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.OsmoCookieManager;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.AccountSettingsActivity;
import com.fennora.osmo.ui.OsmoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * This class handles login and logout actions.
 */
public class UserLoginHandler
{
  /**
   * Starts OsmoService when a data connection is available. If a configuration file exists and this is not the
   * first login, the account settings are opened and the service is only started when the file holds a password.
   * @param context            Context of the Intent caller.
   * @return                   false if no data connection is available, else true.
   */
  public static boolean startLoginProcess(Context context)
  {
    boolean isSuccess = true;
    if (!Wifi.isDataPathAvailable(context))
    {
      Toast.makeText(context, R.string.fail_no_data_conn, Toast.LENGTH_SHORT).show();
      Log.i("[UserLoginHandler]", "Cannot set OSMO to ON networking not possible.");
      isSuccess = false;
    }
    else
    {

      // Assign Cookie manager
      CookieHandler.setDefault(OsmoCookieManager.getInstance());
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      boolean bFirtLogin = true;
      // first_login defaults to true when it is not stored.
      if (prefs != null)
      {
        bFirtLogin = prefs.getBoolean("first_login", true);
      }

      // Read the external configuration file.
      String sConfig = loadConfiguration();
      if (sConfig != null && !bFirtLogin)
      {
        Log.d("[UserLoginHandler]", "ACTION_SVC_ON - Configuration file exists.");

        // Fields: username, base URL, password
        String arrConfValue[] = sConfig.split(",", -1);
        String sUserName = arrConfValue[0];
        String sBaseURL = arrConfValue.length > 1 ? arrConfValue[1] : "";
        // Password is added in last
        String sPassword = arrConfValue.length > 2 ? arrConfValue[2] : "";
        Log.d("[UserLoginHandler]", "ACTION_SVC_ON - From the conf file --> username = " + sUserName + ", baseURL = " + sBaseURL + ", " +
                "password = " + (TextUtils.isEmpty(sPassword) ? "" : "****"));

        Intent serverSettingStartIntent = new Intent(context, AccountSettingsActivity.class);
        // Start the account settings in a new task
        serverSettingStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(serverSettingStartIntent);

        // Check for password , login should be done if password exists.
        if (!TextUtils.isEmpty(sPassword))
        {
          Log.d("[UserLoginHandler]", "ACTION_SVC_ON - Password exists.");
          Intent startIntent = new Intent(context, OsmoService.class);
          startIntent.putExtra("com.fennora.osmo.extra.MANUAL_SVC_START", true);
          context.startService(startIntent);
        }
      }
      else
      {
        Intent startIntent = new Intent(context, OsmoService.class);
        // Mark the service start as manual.
        startIntent.putExtra("com.fennora.osmo.extra.MANUAL_SVC_START", true);
        context.startService(startIntent);
      }
      DefaultPrefs.setAutoStart(context, true);
    }
    return isSuccess;
  }

  private static String loadConfiguration()
  {
    String sConf = readConfigurationFile(false);
    return sConf;
  }

  /** Read configuration file.
   * @param isClean   true to delete the configuration file after reading it.
   * @return          Contents of Configuration file
   */
  @Nullable
  public static String readConfigurationFile(boolean isClean)
  {
    String sConfig = null;
    try
    {
      String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
      Log.d("[UserLoginHandler]", "readConfigurationFile() - rootDir: " + rootDir);

      String filePath = rootDir + "/configurationfile.txt";

      File file = new File(filePath);
      if (file.exists())
      {
        sConfig = readFileText(file);
        Log.d("[UserLoginHandler]", "readConfigurationFile() - sConfig ->" + (sConfig != null ? sConfig.length() + " chars" : "null"));
        if (isClean)
        {
          boolean isSuccess = deleteFile(filePath);

          Log.d("[UserLoginHandler]", "readConfigurationFile() - file cleaned " + isSuccess);
        }
      }
      else
      {
        Log.d("[UserLoginHandler]", "readConfigurationFile() - Configuration file does not exist");
      }
    }
    catch (Exception e)
    {
      Log.d("[UserLoginHandler]", "readConfigurationFile() - Reading configuration file failed");
    }
    return sConfig;
  }

  /** Delete an existing file giving its path.
   * @param filePath      full path to the file to be deleted.
   * @return              true for success else false.
   */
  private static boolean deleteFile(String filePath)
  {
    File fileToBeDeleted = new File(filePath);
    boolean isSuccess = fileToBeDeleted.delete();

    return isSuccess;
  }

  /** Read a text file as UTF-8.
   * @param file      File to be read.
   * @return          Contents of file, or null if reading failed
   */
  private static String readFileText(File file)
  {
    String s = null;
    FileInputStream fileInputStream = null;
    try
    {
      fileInputStream = new FileInputStream(file);

      FileChannel fc = fileInputStream.getChannel();
      MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

      Charset cs = Charset.forName("UTF-8");
      s = cs.decode(bb).toString();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (fileInputStream != null)
      {
        try
        {
          fileInputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return s;
  }

  /**
   * Deletes the card files, closes the socket session and stops OsmoService.
   * The user settings are cleared if remember me is off.
   *
   * @param context Context of the Intent caller.
   */
  public static void startLogoutProcess(Context context)
  {
    // Delete files from card
    OsmoService.cardManager.deleteFilesAsync();
    RestService restService = RestService.getInstance(context);
    if (restService.isSocketConnected())
    {
      Log.d("[UserLoginHandler]", "RestService. Close session.");
      RestService.getInstance(context).disconnectSocket();
    }

    // Stop service.
    context.stopService(new Intent(context, OsmoService.class));
    DefaultPrefs.setAutoStart(context, false);
    // Clear preference store if remember me is unchecked.
    if (!DefaultPrefs.getRememberMe(context))
    {
      SecurePrefs.clearUserSettings(context);
    }
  }
}
