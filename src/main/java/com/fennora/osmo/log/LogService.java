/*
 * Runs as a started service that captures logcat output into .log files in the app's private files
 * directory, and keeps a separate diagnostics text log fed through static methods. On start, the
 * level from the intent extra, or failing that from preferences, picks a logcat filter set. A
 * background thread then reads logcat and appends each line to the newest .log file through
 * writeLogLine and appendLog. Log files roll over at 1 MiB and are trimmed back to five, while
 * diagnostics files roll at 1 MiB and the oldest one is pruned. Static fields hold the streams,
 * files, logcat processes and started flags, and are shared by the service, its reader thread and
 * the static helpers that Log forwards to.
 */
package com.fennora.osmo.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.OsmoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LogService extends Service
{
	
	/**
	 * This is evaluated once at class load. initLogFiles creates this folder, but the log files
	 * themselves are written with openFileOutput into getFilesDir.
	 */
	public static final String NORRILIO_DIR = Environment.getExternalStorageDirectory().getPath() + "/NorriLio";
	public static final String OSMO_PREFIX = "OSMO";
	
	/**
	 * These levels are the values Log.getStackLogState produces, and they select the logcat filter
	 * set in logcatRunnable.
	 */
	public static final int ls_disabled = 0;
	public static final int ls_minimum = 1;
	public static final int ls_medium = 2;
	public static final int ls_maximum = 3;
	
	/**
	 * Set from preferences in onCreate (default 2) and replaced by the intent extra in
	 * processServiceStart.
	 */
	private int logState;
	/**
	 * Guards against starting capture twice, since both onStartCommand and the delayed handler
	 * message can call processServiceStart.
	 */
	private static boolean serviceStarted = false;
	/**
	 * Cleared by onDestroy or by a failure in the reader thread; either one ends both reader
	 * loops.
	 */
	private static boolean readingLogcat = false;
	private static Thread logThread = null;

	private final Handler handler = new ServiceHandler(this);
	
	/**
	 * logFile and logStream point to the same current .log file. openLogFile and createLogFile
	 * replace them, and appendLog writes through logStream.
	 */
	private static File logFile = null;

	private static PackageInfo packageInfo = null;
	private static FileOutputStream logStream = null;
	
	private static FileOutputStream diagnosticsStream = null;
	private static int logFileCount = 0;
	private static File diagnosticsFile = null;
	
	/**
	 * Each pass clears the logcat buffer, starts logcat in threadtime format with the filter set
	 * for logState, and copies its lines to the log file without an extra timestamp. When logcat
	 * ends, the pass restarts it. Any exception clears readingLogcat so the thread exits.
	 * logThread stays set, so capture only restarts after onDestroy resets it.
	 */
	private final Runnable logcatRunnable = new Runnable(){
		public void run(){
			while(readingLogcat){
				try{
					logcatClearProcess = Runtime.getRuntime().exec(new String[] {"logcat", "-c" });
					writeLogLine("Starting readLogcatRunnable with state " + logState, true);
					
					// In maximum mode, tags not listed are still captured at error level (*:E).
					// Medium captures only fatal messages from other tags, and minimum also raises
					// the thresholds of the listed tags.
					if(logState == ls_maximum){						
						logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat",
								// formatter
								"-v", "threadtime",
								// OSMO & system
								"OSMO:V",
								"M5T:V",
								"DEBUG:D",
								"AndroidRuntime:W",
								// WiFi
								"WifiStateTracker:V",
								"WifiService:V",
								"WifiMonitor:V",
								"ConnectivityService:V",
								"WifiWatchdogStateMachine:V",
								// Phone app & Telephony
								"PhoneUtils:D",
								"CallController:D",
								// UC
								"UCclient:V",
								"dalvikvm:W",
								"NetlinkListener:F",
								"NetlinkEvent:F",
								"*:E" });	
					}
					else if(logState == ls_medium){
						logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat",
								// formatter
								"-v", "threadtime",
								// OSMO
								"OSMO:V",
								"M5T:D",
								// OS
								"DEBUG:I",
								"AndroidRuntime:E",
								// WiFi
								"WifiStateTracker:D",
								"WifiService:D",
								"WifiMonitor:D",
								"ConnectivityService:D",
								"WifiWatchdogStateMachine:D",
								// Phone app & Telephony
								"PhoneUtils:D",
								"CallController:D",
								// UC
								"UCclient:D",
								"dalvikvm:E",
								"*:F" });	
					}
					
					else if(logState == ls_minimum){
						logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat",
								// formatter
								"-v", "threadtime",
								// OSMO & UC
								"OSMO:W",
								"M5T:I",
								"UCclient:E",
								// OS
								"DEBUG:I",
								"AndroidRuntime:E",
								"*:F" });	
					}
					
					else break;
					
					
					if(logcatProcess == null) throw new Exception("LogCat Activation Failure");
					
					logcatReader = new BufferedReader( new InputStreamReader(logcatProcess.getInputStream()));
					boolean hitEmptyRead = false;

					while(readingLogcat)
					{
						String line = logcatReader.readLine();
						// A null read means logcat has ended, so the outer loop starts it again.
						if(line == null){
							writeLogLine("readLogcatRunnable logcat ended, restarting", true);
							logcatReader.close();
							logcatProcess.destroy();
							Thread.sleep(500);
							break;
						}
						// An empty read sleeps 500 ms and retries. The EMPTY notice is
						// written once per run of empty reads, not on every retry.
						if(TextUtils.isEmpty(line)){				

							if(!hitEmptyRead)
							{
								writeLogLine("readLogcatRunnable EMPTY Read result", true);
								hitEmptyRead = true;	
							}

							Thread.sleep(500);
						}
						else
						{
							writeLogLine(line, false);	
							hitEmptyRead = false;
						}
					}
				}catch(Exception e){
					writeLogLine("readLogcatRunnable Exception: " + e.getMessage(), true);
					android.util.Log.e(OSMO_PREFIX, "[LogService] readLogcatRunnable Exception: ", e);

					readingLogcat = false;
				}
			}
		}
	};

	private static Process logcatProcess = null;
	private static Process logcatClearProcess = null;
	private static BufferedReader logcatReader = null;


	/**
	 * Holds the service through a weak reference so a queued message does not keep the service
	 * alive.
	 */
	private static class ServiceHandler extends Handler {
		final WeakReference<LogService> serviceRef;

		ServiceHandler(LogService svc) {
			serviceRef = new WeakReference<LogService>(svc);
		}

		@Override
		public void handleMessage(Message msg) {
			LogService _this = serviceRef.get();
			android.util.Log.d(OSMO_PREFIX, "[LogService] handleMessage - Msg Type: " + Integer.toString(msg.what));

			// Message 1 is sent 20 ms after onCreate. If onStartCommand has not run by then,
			// capture starts with a null intent and keeps the level read from preferences.
			if(msg.what == 1){
				if(!serviceStarted)
				{
					_this.processServiceStart(null);
				}
			}

		}
	}


	@Override
	public void onCreate()
	{
		try
		{
			android.util.Log.d(OSMO_PREFIX, "[LogService] onCreate");

			// The default of 2 (ls_medium) matches Log's fallback of logcat_v.
			logState = PreferenceManager.getDefaultSharedPreferences(this).getInt("Log_State", 2);
			
			logThread = null;
			initLogFiles();      
			serviceStarted = false;
			readingLogcat = false;

			handler.sendEmptyMessageDelayed(1, 20);
		}
		catch(Exception e)
		{
			android.util.Log.e(OSMO_PREFIX, "[LogService] onCreate Error: ", e);
		}
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		android.util.Log.d(OSMO_PREFIX, "[LogService] onStartCommand");
		android.util.Log.v("==========", "onstartcommand");
		// The newest existing .txt diagnostics file is reused if one exists; otherwise a new one
		// is created.
		if(!openDiagnosticsFile(this)) createDiagnosticsFile(this);

		// This cancels the delayed start from onCreate so the start path runs only once.
		handler.removeMessages(1);

		if(!serviceStarted)
		{
			processServiceStart(intent);
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void processServiceStart(Intent intent)
	{
		try
		{
			// The flag is set before any other work, so a later handler message or start command
			// skips this method.
			serviceStarted = true;
			
			if(intent == null)
			{
				android.util.Log.d(OSMO_PREFIX, "[LogService] processServiceStart - reStart");
			}
			else
			{
				android.util.Log.d(OSMO_PREFIX, "[LogService] processServiceStart - intent: " + intent.toString());
				
				initLogFiles();
				
				Bundle extras = intent.getExtras();
				
				if(extras != null){
					// Bundle.getInt returns 0 when the key is missing, which makes the reader
					// thread exit at once.
					logState = extras.getInt("com.fennora.osmo.extra.LOG_STATE");
				}
				
			}
			
			
			if(logThread == null){
				readingLogcat = true;
				logThread = new Thread(null, logcatRunnable, "readLogCatThread");
				logThread.start();	
			}
		}
		catch(Exception e)
		{
			android.util.Log.e(OSMO_PREFIX, "[LogService] processServiceStart - Error: ", e);
		}
	}

	@Override
	public void onDestroy() 
	{
		try
		{
			// The flag is cleared first so both reader loops stop. Closing the reader and
			// destroying the processes then unblocks a pending readLine.
			readingLogcat = false;
			android.util.Log.d(OSMO_PREFIX, "[LogService] onDestroy");

			if(logcatReader != null)
			{
				logcatReader.close();
			}

			if(logcatProcess != null)
			{
				logcatProcess.destroy();
			}

			if(logcatClearProcess != null)
			{
				logcatClearProcess.destroy();
			}

			// Resetting the statics lets the next service instance open fresh files and start a
			// new thread.
			logcatReader = null;
			logcatProcess = null;
			logcatClearProcess = null;

			logThread = null;
			
			closeLogFile();
			closeDiagnosticsFile();

			serviceStarted = false;
		}
		catch(Exception e)
		{
			android.util.Log.e(OSMO_PREFIX, "[LogService] onDestroy - Error: ", e);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

	/*
	 * File & Storage management methods 
	 */

	private boolean openLogFile(ArrayList<File> logFiles)
	{
		boolean validCurrentLogFile = false;
		
		try
		{
			int numFiles = logFiles.size();
			
			if(numFiles > 0)
			{
				File existingLogFile = logFiles.get(numFiles - 1);
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);

				String nowString = sdf.format(Calendar.getInstance().getTime());
				String existingFileString = sdf.format(existingLogFile.lastModified());

				// Validate existing log file
				validCurrentLogFile = ((existingLogFile.length() < 1048576L) && (nowString.contentEquals(existingFileString)));

				if(validCurrentLogFile)
				{
					logFile = existingLogFile;
					// The previous stream is closed before being replaced, because appendLog calls
					// this method on every line.
					closeLogFile();
					logStream = openFileOutput(logFile.getName(), Context.MODE_APPEND);					
				}
			}
		}
		catch(Exception e)
		{
			android.util.Log.w("OSMO" ,"[LogService] Log File Open Error : " + e.getMessage());
		}

		return validCurrentLogFile;
	}

	/**
	 * Names the file OSMO plus the month, day, hour, minute and second, with .log, and opens it as
	 * private. It then finds the matching File in a directory listing, adds it to fileList and
	 * writes the device header when logging is on.
	 */
	private boolean createLogFile(ArrayList<File> fileList)
	{
		boolean fileCreated = false;
		
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.US);
			String nowString = sdf.format(Calendar.getInstance().getTime());
			String logFileName = OSMO_PREFIX + nowString + ".log";

			logStream = openFileOutput(logFileName, Context.MODE_PRIVATE);
			File[] sortedLogFiles = getFilesDir().listFiles(new FileFilter() 
			{
				@Override
	            public boolean accept(File pathname) 
				{
					String name = pathname.getName();
					return name.startsWith(OSMO_PREFIX) && name.endsWith(".log");
	            }
			});
						
			for(File sortedLogFile:sortedLogFiles)
			{
				if(sortedLogFile.getName().equalsIgnoreCase(logFileName))
				{
					logFile = sortedLogFile;
				}
			}	

			fileList.add(logFile);
			
			if(logState != 0) logDeviceInfo();
			fileCreated = true;
		}
		
		catch(Exception e)
		{
			android.util.Log.w(OSMO_PREFIX, "[LogService] Log File Initialization Error : " + e.getMessage());        	
		}
		
		return fileCreated;
	}

	
	
	/**
	 * Returns whether the external folder was newly created, not whether a log file could be
	 * opened or created.
	 */
	private synchronized boolean initLogFiles()
	{
        File osFolder = new File(NORRILIO_DIR);
        boolean mkdirs = osFolder.mkdirs();
        if(mkdirs){
            Log.v("LogService", "Log folder created");
            android.util.Log.w(OSMO_PREFIX, "[LogService] Log folder created");
        }
        ArrayList<File> logFiles = new ArrayList<File>();       
        getLogFileList(this, logFiles);   

		if(!openLogFile(logFiles))
		{
			createLogFile(logFiles);			
		}
		
		// Every path either reuses or appends to logFiles, so this count includes the current
		// file.
		logFileCount = logFiles.size();
		
		return mkdirs;
	} 

	/**
	 * A max of 0 lists .log and .txt files together and deletes all of them. Otherwise only .log
	 * files are trimmed, oldest first. For example, with 7 log files and max 5 the two oldest are
	 * deleted and 5 is returned. Any exception returns 0.
	 */
	public static int deleteLogFiles(Context c, int max) 
	{
		ArrayList<File> logFileList = new ArrayList<File>();
		int count =0;
		
		if(max == 0){
			count = getAllFileList(c, logFileList);
		}else{
			count = getLogFileList(c, logFileList);		
		}

		int index = 0;
		
		try
		{
			while(count > max)
			{
				c.deleteFile(logFileList.get(index).getName());				
				count--;		
				index++;
			}
		}
		catch(Exception e)
		{
			android.util.Log.w(OSMO_PREFIX, "[LogService] Error deleting files: " + e.getMessage());	
			count = 0;
		}

		return count;	
	}

	

	/**
	 * Builds fileList in ascending lastModified order by insertion, so the first element is the
	 * oldest and the last is the newest. Because the comparison is strict, equal times keep
	 * listing order. A null listing gives 0, and an exception empties the list.
	 */
	public static int getLogFileList(Context c, ArrayList<File> fileList) 
	{
		try
		{
			fileList.clear();

			File[] logFiles = c.getFilesDir().listFiles(new FileFilter() 
			{
				@Override
	            public boolean accept(File pathname) 
				{
					String name = pathname.getName();
					return name.startsWith(OSMO_PREFIX) && name.endsWith(".log");
	            }
			});
			
			int i = 0;
			
			if(logFiles != null)
			{
				while(i < logFiles.length){
					
					boolean added_file = false;
					
					for(int pos = 0; pos<fileList.size(); pos++){				
						if(logFiles[i].lastModified() < fileList.get(pos).lastModified()){
							fileList.add(pos, logFiles[i]);
							added_file = true;
							break;
						}
					}

					if(!added_file) fileList.add(logFiles[i]);
					i++;
				}
			}
		}
		catch(Exception e)
		{
			fileList.clear();
		}

		return fileList.size();
	}
	

	public static int getAllFileList(Context c, ArrayList<File> fileList) 
	{


		try
		{
			fileList.clear();

			File[] logFiles = c.getFilesDir().listFiles(new FileFilter() 
			{
				@Override
	            public boolean accept(File pathname) 
				{
					String name = pathname.getName();
					// The txt test needs no dot, so any name ending in those letters is included.
					return (name.startsWith(OSMO_PREFIX) && name.endsWith(".log")) || (name.endsWith("txt"));
	            }
			});
			
			int i = 0;
			
			if(logFiles != null)
			{
				while(i < logFiles.length){
					
					boolean added_file = false;
					
					for(int pos = 0; pos<fileList.size(); pos++){				
						if(logFiles[i].lastModified() < fileList.get(pos).lastModified()){
							fileList.add(pos, logFiles[i]);
							added_file = true;
							break;
						}
					}

					if(!added_file) fileList.add(logFiles[i]);
					i++;
				}
			}
		}
		catch(Exception e)
		{
			fileList.clear();
		}

		return fileList.size();
	}
	
	public static int getDiagnosticFileList(Context c, ArrayList<File> fileList) 
	{
		try
		{
			fileList.clear();

			File[] diagFiles = c.getFilesDir().listFiles(new FileFilter() 
			{
				@Override
	            public boolean accept(File pathname) 
				{
					String name = pathname.getName();
					return name.endsWith("txt");
	            }
			});
			
			int i = 0;
			
			if(diagFiles != null)
			{
				while(i < diagFiles.length){
					
					boolean added_file = false;
					
					for(int pos = 0; pos<fileList.size(); pos++){				
						if(diagFiles[i].lastModified() < fileList.get(pos).lastModified()){
							fileList.add(pos, diagFiles[i]);
							added_file = true;
							break;
						}
					}

					if(!added_file) fileList.add(diagFiles[i]);
					i++;
				}
			}
		}
		catch(Exception e)
		{
			fileList.clear();
		}

		return fileList.size();
	}
	/*
	 * Writing routines
	 */


	private void logDeviceInfo()
	{
		writeLogLine("Opening Log File " + logFile.getAbsolutePath(), false);

		// Device & OS
		writeLogLine("Device Model: "	+ 
				Build.MANUFACTURER + " " + Build.MODEL 	+ " "			+ 
				Build.ID, false);

		writeLogLine("OS Version: Android " + Build.VERSION.RELEASE +
				" SDK Version: " + Build.VERSION.SDK_INT 				+
				", Linux " +
				System.getProperty("os.version", "not available"), false);
		

		// OSMO
		if(getApplicationContext() != null)
		{
			try
			{
				// The package info is cached in a static field, so later headers skip the
				// package-manager lookup.
				if(packageInfo == null)
				{
					packageInfo = getApplicationContext().getPackageManager().getPackageInfo("com.fennora.osmo", PackageManager.GET_META_DATA);	
				}
				
				writeLogLine("OSMO Version: " + packageInfo.versionCode,false);
				writeLogLine("OSMO Version Name: " + packageInfo.versionName,false);
			}
			catch(PackageManager.NameNotFoundException e)
			{
				writeLogLine("Invalid Package Name <<<============", false);
			}
			
			// Telephony
			TelephonyManager tm = null;
			tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);

			if(tm != null)
			{
				writeLogLine("Device Network: " + tm.getNetworkOperatorName(), false);
			}
				
			
			// Configuration
			SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			writeLogLine("OSMO Desk Number: " + SecurePrefs.getDecryptedSipDN(getApplicationContext()), false);
			writeLogLine("UC Subscriber Id: " + SecurePrefs.getDecryptedDN(getApplicationContext()), false);
			
			writeLogLine("OSMO VoiceMail Number - User Configured: " + applicationPreferences.getString("osv_vm", ""), false);
			writeLogLine("OSMO VoiceMail Number - Switch Configured: " + applicationPreferences.getString("osv_vm_switch", ""), false);
			writeLogLine("OSMO VoiceMail Deflect Number: " + applicationPreferences.getString("osv_vm_deflect", ""), false);
			writeLogLine("OSMO Server: " + SecurePrefs.getDecryptedSipServerIP(getApplicationContext()), false);

			writeLogLine("UC Server: " + SecurePrefs.getDecryptedServer(getApplicationContext()), false);

			writeLogLine("OSMO SBC Address list: " + applicationPreferences.getString("sbcList", ""), false);		
			writeLogLine("OSMO SBC TLS Address list: " + applicationPreferences.getString("sbcTlsList", ""), false);
			
			writeLogLine("OSMO OSV Address list: " + applicationPreferences.getString("osvAddressList", ""), false);	

			
			writeLogLine("Telephony Features: " + (OsmoService.isTelephonyCapable(getApplicationContext())? "" : "NOT Present"), false);
			
						
		}

		// Battery 
		if(DeviceHandler.batteryLevel >= 0)
		{
			writeLogLine(
					"Battery Level: "				+ 
					String.valueOf(DeviceHandler.batteryLevel)		+ 
					"%", false);
		}
		else
		{
			writeLogLine("Battery Level: unknown", false);
		}

		
		// Process

		writeLogLine("Current Pid: "	+ String.valueOf(android.os.Process.myPid()), false);
		
		// CPU
		if(OsmoService.isArm())
		{
			if(OsmoService.isArmV7()){
				if(OsmoService.hasNeon()){ 
					writeLogLine("Device CPU: ARM v7a, with NEON support",false); 
				}else{
					writeLogLine("Device CPU: ARM v7a, but no NEON support",false); 
				}
			}else{
				writeLogLine("Device CPU: ARM v6",false); 
			}
		}
		else
		{
			writeLogLine("Device CPU: unknown", false);
		}

	}

	private void closeLogFile()
	{
		try
		{
			if(logStream != null)
			{
				logStream.flush();
				logStream.close();			
			}
		}
		
		catch(Exception e)
		{
			android.util.Log.w(OSMO_PREFIX, "[LogService] Log File Close Error : " + e.getMessage());
		}
	}

	/**
	 * With dateAndTime set, a MM-dd HH:mm:ss.SSS timestamp is put in front. Every line ends in
	 * CRLF.
	 */
	private LogService writeLogLine(String lineString, boolean dateAndTime)
	{
		if(dateAndTime)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
			String datetime = sdf.format(Calendar.getInstance().getTime());
			lineString = datetime + " " + lineString ;
		}		

		lineString = lineString + "\r\n";

		appendLog(lineString);

		return this;
	}


	/**
	 * Each call re-lists the .log files, reopens the newest one if it is still valid, and writes
	 * the line. When the file reaches 1 MiB, an end marker is written and a new file is started.
	 * For example, a file at 1,048,600 bytes after a write rolls over, and if that makes six files
	 * the oldest is deleted down to five. Errors are only logged as warnings.
	 */
	private LogService appendLog(String line)
	{
		try
		{
			ArrayList<File> logFiles = new ArrayList<File>();
			
			getLogFileList(this, logFiles);
			
			openLogFile(logFiles);
			
			logStream.write(line.getBytes());

			long fileSize = logFile.length();
			
			// A length of zero right after a write means the file could not be reached, so the
			// failure path is taken.
			if(fileSize <= 0)
			{
				throw new Exception("File size = 0, Log file NOT accessible");
			}
			
			if(fileSize >= 1048576) 
			{
				logStream.write("\r\n----END OF LOG FILE----\r\n".getBytes());
				closeLogFile();
				
				ArrayList<File> newLogFileList = new ArrayList<File>();
				getLogFileList(this, newLogFileList);
				
				createLogFile(newLogFileList);
				logFileCount = newLogFileList.size();
			}
			
			if(logFileCount > 5)
			{
				logFileCount = deleteLogFiles(this, 5);
			}
		}
		
		catch(Exception e)
		{
			android.util.Log.w(OSMO_PREFIX, "[LogService] Log File Processing Error : " + e.getMessage());        	
		}

		return this;
	}
		
	
	/**
	 * Opens the newest .txt file in the files directory in append mode. It returns false when
	 * there is none or opening fails, so callers then create one.
	 */
	private static boolean openDiagnosticsFile(Context c){
		android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile");
		boolean success = false;
		ArrayList<File> fileList = new ArrayList<File>();
		getDiagnosticFileList(c, fileList);
		if(fileList.size()>0){
			diagnosticsFile = fileList.get(fileList.size()-1);
			try {
				
				diagnosticsStream = c.openFileOutput(diagnosticsFile.getName(), Context.MODE_APPEND);
				android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile - file found");
				success = true;
			} catch (Exception e) {
				android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile - failed opening file");
				e.printStackTrace();
			}
		}
		return success;
		
	}
	
	private static void createDiagnosticsFile(Context c){
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.US);
			String nowString = sdf.format(Calendar.getInstance().getTime());
			// The name is MMddHHmmss followed by quickDiagnostics.txt, so each rollover within the
			// same second reuses the name.
			String logFileName = nowString + "quickDiagnostics" + ".txt";

			diagnosticsStream = c.openFileOutput(logFileName, Context.MODE_PRIVATE);
			File[] sortedLogFiles = c.getFilesDir().listFiles(new FileFilter() 
			{
				@Override
	            public boolean accept(File pathname) 
				{
					String name = pathname.getName();
					return  name.endsWith("txt");
	            }
			});
						
			for(File sortedLogFile:sortedLogFiles)
			{
				if(sortedLogFile.getName().equalsIgnoreCase(logFileName))
				{
					diagnosticsFile = sortedLogFile;
				}
			}	
			
			
		} catch (FileNotFoundException e) {
			android.util.Log.e(OSMO_PREFIX, "createDiagnosticsFile - failed to create a new file");
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * Catches every Throwable so callers writing diagnostics lines never see a failure.
	 */
	public static void writeLegibleLine(String line)
	{
		try 
		{
			writeDiagnosticLine(line);
		}
		catch(Throwable t)
		{
			android.util.Log.e(OSMO_PREFIX, "[LogService] Diagnostics line '" + (TextUtils.isEmpty(line)? "EMPTY/NULL" : line) +"' cannot be logged.", t);
		}
	}
	
	private static void writeDiagnosticLine(String line){
		Context c = GetApplicationContext.getOSMOAppContext();
		
		// Nothing is written until the app context is available and Log.log_state is above zero.
		if(c != null && Log.log_state > 0)
		{
			
			if(line == null){
				line = line + "\r\n";
			}else if(line != null && line.isEmpty()){
				line = line + "\r\n";
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
				String datetime = sdf.format(Calendar.getInstance().getTime());
				line = datetime + " - " + line + "\r\n";
			}
			
			if(diagnosticsStream == null || diagnosticsFile == null)
			{
				android.util.Log.w(OSMO_PREFIX, "[LogService] readableOutputStream = null");
				// The file is opened lazily on first use or after a failed open.
				if(!openDiagnosticsFile(c)) createDiagnosticsFile(c);
			}	
						
			try {
				diagnosticsStream.write(line.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// At 1 MiB the stream closes and a new file starts. If more than two .txt files then
			// exist, only the oldest one is deleted.
			if(diagnosticsFile.length() >= 1048576){
				closeDiagnosticsFile();
				createDiagnosticsFile(c);
				ArrayList<File> fileList = new ArrayList<File>();
				getDiagnosticFileList(c, fileList);
				
				if(fileList.size() > 2){
					c.deleteFile(fileList.get(0).getName());
				}
			}
		}
		
	}
	
	private static void closeDiagnosticsFile() {
		
		try 
		{
			if(diagnosticsStream != null)
			{
				diagnosticsStream.flush();
				diagnosticsStream.close();			
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure a diagnostics file is known, then returns the current file's name when continued
	 * is true, or the oldest .txt file's name when it is false.
	 */
	public static String getCurrentLegibleLog(Context c, boolean continued) {
		if(diagnosticsFile == null){
			if(!openDiagnosticsFile(c)) createDiagnosticsFile(c);
		}
		String fileName = "";
		if(continued){
			
			fileName = diagnosticsFile.getName();
		}else{
			ArrayList<File> files = new ArrayList<File>();
			getDiagnosticFileList(c, files);
			fileName = files.get(0).getName();
		}
		return fileName;
	}
		
		
}
