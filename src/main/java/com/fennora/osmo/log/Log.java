/*
 * Wraps android.util.Log so that all output goes under the single OSMO tag, with the caller's tag
 * put in front of the message, and holds one process-wide log level in log_state. Verbose, debug
 * and info calls write only while log_state is above zero; warnings and errors are always written.
 * The singleton reads the saved level from default shared preferences and starts LogService with
 * it. setLogState saves a new level, restarts the service so it picks the level up, and passes a
 * mapped level to SipUA.setTraceLevel.
 */
package com.fennora.osmo.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fennora.osmo.cc.SipUA;

import java.io.File;
import java.util.ArrayList;

/*
 * 
 * Wrapper class for Android logging.
 * - Selectable log generation
 *  -- The log state is saved in the shared preferences and passed to the LogService
 *  -- Log is available with LogCat
 * 
 */

public class Log 
{
	/**
	 * These values match the android.util.Log priority numbers; loadLogState falls back to
	 * logcat_v (2), which LogService treats as its medium capture level.
	 */
	public static final int logcat_none = 0;

	public static final int logcat_v = 2;
	public static final int logcat_d = 3;
	public static final int logcat_i = 4;
	public static final int logcat_w = 5;
	public static final int logcat_e = 6;

	public static final String OSMO_PREFIX = "OSMO";
	
	/**
	 * Static so the static level methods and LogService's diagnostics writer can read it without
	 * an instance; the values 1 to 3 select how much LogService captures.
	 */
	public static int log_state;

	private static Log instance = null;
	private static Context appContext = null;
	
	public static Log initLog(Context ctx){

		// The application context is stored before the instance is built because the constructor
		// calls appContext.startService; later calls keep the first context and return the same
		// instance.
		if(appContext == null)
		{
			appContext = ctx.getApplicationContext();
		}

		if(instance == null) 
		{
			instance = new Log();		
			
		}
		return instance;
	}

	public static Log getLogInstance(Context c) 
	{
		Log tempLog = null;
		// A null context gives a warning and a null result instead of reaching initLog, which
		// would dereference it.
		if(c == null)
		{
			android.util.Log.w(OSMO_PREFIX, "getLogInstance - Invalid Context parameter"); 
		}
		else
		{
			initLog(c);
			tempLog = instance;	
		}
		return tempLog;
	}

	protected Log()
	{
		super();
		// The level must be loaded before the service starts, since getLogServiceIntent copies
		// log_state into the start intent.
		log_state = loadLogState();
		
		appContext.startService(getLogServiceIntent());
	}

	public static int v(String tag, String msg)
	{
		// Like d and i, this writes only while log_state is above zero, and it returns 1 whether
		// or not anything was written.
		if(log_state > 0)
		{
			android.util.Log.v(OSMO_PREFIX, tag + " " + msg);			
		}
		return 1;
	}

	public static int d(String tag, String msg)
	{
		if(log_state > 0)
		{
			android.util.Log.d(OSMO_PREFIX, tag + " " + msg);
		}
		return 1;
	}

	public static int i(String tag, String msg)
	{
		if(log_state > 0)
		{
			android.util.Log.i(OSMO_PREFIX, tag + " " + msg);
		}
		return 1;
	}

	public static int w(String tag, String msg)
	{
		// Warnings and errors skip the log_state check, so they reach logcat even when logging is
		// off.
		android.util.Log.w(OSMO_PREFIX, tag + " " + msg);
		return 1;
	}

	public static int e(String tag, String msg)
	{
		android.util.Log.e(OSMO_PREFIX, tag + " " + msg);
		return 1;
	}

	public static int e(String tag, String msg, Throwable e)
	{
		String t = OSMO_PREFIX;

		// Passing the throwable makes logcat print its stack trace after the message.
		android.util.Log.e(t, tag + " " + msg + " Exception: ", e);
		return 1;
	}

	/*
	 * Intent creation methods
	 */

	public Intent getLogServiceIntent() 
	{
		Intent logServiceIntent = new Intent(appContext, LogService.class);
		// LogService.processServiceStart reads this extra and replaces the level it loaded from
		// preferences.
		logServiceIntent.putExtra("com.fennora.osmo.extra.LOG_STATE", log_state);		
		return logServiceIntent;
	}
	
	
	public int getLogState()
	{
		return log_state;
	}
	
	public int setLogState(int set_log_state)
	{
		// Stopping and then starting the service makes a fresh instance read the new level. For
		// example, going from 2 to 3 saves 3, restarts capture with the maximum filter set and
		// sets the trace level to 3. Passing the current value only logs a debug line.
		if(set_log_state != log_state)
		{
			log_state = set_log_state;
			saveLogState(set_log_state);
			
			appContext.stopService(getLogServiceIntent());
			appContext.startService(getLogServiceIntent());

			setStackLogState();

		}
		else
		{
			android.util.Log.d(OSMO_PREFIX, "[Log] Log State NOT Changed: " + Integer.toString(set_log_state));
		}
		
		return log_state;
	}
	
	public int getStackLogState()
	{
		int stackLogState = 0;
		
		// Levels 1, 2 and 3 map to themselves; 0 and anything else, such as 5, map to 0.
		if(log_state == 3)
		{
			stackLogState = 3;
		}
		else if(log_state == 2)
		{
			stackLogState = 2;
		}
		else if(log_state == 1)
		{
			stackLogState = 1;
		}
		
		return stackLogState;
	}
	
	public void setStackLogState()
	{
		int stackLogState = getStackLogState();
		
		try
		{
			SipUA.setTraceLevel(stackLogState);
			android.util.Log.d(OSMO_PREFIX, "[Log] setStackLogState: " + stackLogState);
		}
		catch(ExceptionInInitializerError eie)
		{
			android.util.Log.w(OSMO_PREFIX, "[Log] setStackLogState library interface Error : " + eie.getMessage());
		}

	}
	

	
	private int loadLogState()
	{
		int savedLogState = logcat_v;
		if(appContext == null)
		{
			android.util.Log.d(OSMO_PREFIX, "[Log] getSavedState - NO Context");
		}
		else
		{
			SharedPreferences savedState = PreferenceManager.getDefaultSharedPreferences(appContext);
			// When no "Log_State" value is stored, the default is logcat_v.
			savedLogState = savedState.getInt("Log_State", logcat_v);
		}
		return savedLogState;
	}
	
	
	private int saveLogState(int set_state)
	{
		if(appContext == null)
		{
			android.util.Log.d(OSMO_PREFIX, "[Log] Log setSavedState - NO Context");
		}
		else
		{
			SharedPreferences savedState = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = savedState.edit();
			editor.putInt("Log_State", set_state);
			
			// commit writes the value synchronously. The method returns set_state even when the
			// commit fails.
			if(editor.commit())
			{
				android.util.Log.d(OSMO_PREFIX, "[log] Log setSavedState - State set to " + Integer.toString(set_state));
			}
			else
			{
				android.util.Log.w(OSMO_PREFIX, "[Log] Log setSavedState - Setting of state FAILED !");
			}
		}
		return set_state;
	}
	
	public static boolean ExternalStorageAvailable()
	{
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		// Only the mounted state counts, so media that is mounted read-only returns false.
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}

		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}
	
		
	/*
	 * A file management passthrough
	 */
	public int deleteLogFiles(Context c, int maxCount)
	{
		// These three methods forward to LogService's static helpers, which work on the app's
		// private files directory.
		return LogService.deleteLogFiles(c, maxCount);
	}
	
	public int getLogFileList(Context c, ArrayList<File> f)
	{
		return LogService.getLogFileList(c, f);
	}
	
	public int getAllFileList(Context c, ArrayList<File> f)
	{
		return LogService.getAllFileList(c, f);
	}
}
