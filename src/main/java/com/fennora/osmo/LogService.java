/*
 * Copies filtered logcat output into size-capped, rotating OSMO*.log files in the app's private
 * files directory, and keeps a separate set of timestamped diagnostics text files. onCreate reads
 * the log level from preferences, opens a log file and posts a delayed start message. Either that
 * message or onStartCommand then calls processServiceStart, which starts a single reader thread.
 * The thread clears logcat, runs it with a tag filter chosen by the level and passes each line
 * through writetolog to basicPrint. basicPrint rotates the file at MAX_FILE_SIZE and prunes old
 * files. Streams, the current files and the run flags are static, so they are shared with the
 * static diagnostics helpers and outlive any one service instance.
 */
package com.fennora.osmo;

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

import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Unbound service; onBind returns null, so it is driven only by start intents and its own handler.
 */
public class LogService extends Service {

	/**
	 * Posted by onCreate with a 20 ms delay; onStartCommand removes it when it arrives first.
	 */
	private static final int MSG_SERVICE_START = 1;

	public static final String OSMO_PREFIX = "OSMO";

	public static final String LOG_SUFFIX = ".log";

	/**
	 * 1024 * 1024 = 1048576 bytes. The size is checked after each write, so a file can pass this
	 * by the last line plus the end marker.
	 */
	public static final long MAX_FILE_SIZE = 1024 * 1024;

	/**
	 * Appended to a log file that reached MAX_FILE_SIZE, just before basicPrint switches to a new
	 * file.
	 */
	private final static String EOF_MSG = "\r\n" + "----END OF LOG FILE----\r\n";

	private static PackageInfo pkg_info = null;

	private static Context log_context = null;

	private static File curr_File = null;

	private static FileOutputStream out_stream = null;

	private static FileOutputStream readableOutpuStream = null; // a shorter, easier to read log

	/**
	 * basicPrint prunes the oldest log files once num_of_files exceeds this.
	 */
	private static int max_files = 5;

	private static int num_of_files = 0; // Number of existing log files at any moment

	/**
	 * initLogFile creates this directory with mkdirs, but the log and diagnostics files themselves
	 * are opened through openFileOutput in getFilesDir().
	 */
	public static final String NORRILIO_DIR = Environment.getExternalStorageDirectory().getPath() + "/NorriLio";

	private static Process mLogcatProc = null;

	private static Process mLogcatClrProc = null;

	private static BufferedReader reader = null;

	private static Thread thread_ = null;

	/**
	 * Loop condition for both loops of the reader thread; set by processServiceStart, cleared by
	 * onDestroy or by any exception in the thread.
	 */
	private static boolean readLogCat = false;

	/**
	 * Set by processServiceStart and cleared only in onCreate and onDestroy, so later start
	 * commands do not reopen the log file or replace log_state.
	 */
	private static boolean starting = false;

	/**
	 * Log levels stored under "Log_State" or passed in the LOG_STATE extra; each non-disabled
	 * level selects a different logcat filter, and ls_disabled makes the reader thread exit.
	 */
	public static final int ls_disabled = 0;
	public static final int ls_minimum = 1;
	public static final int ls_medium = 2;
	public static final int ls_maximum = 3;

	private int log_state;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			android.util.Log.d(OSMO_PREFIX, "[LogService] " + "handleMessage - Msg Type: " + Integer.toString(msg.what));
			if (msg.what == MSG_SERVICE_START) {
				if (starting == false) {
					// A null intent keeps the current log file and log_state.
					processServiceStart(null);
				}
			}
		}
	};

	/**
	 * Each pass of the outer loop runs one logcat process until its output ends, then starts
	 * another after a 500 ms pause.
	 */
	private Runnable readLogcatRunnable = new Runnable() {
		@Override
		public void run() {
			while (readLogCat) {
				try {
					// Clearing the logcat buffer before each run keeps a restarted logcat from
					// copying lines that were already written to the file.
					mLogcatClrProc = Runtime.getRuntime().exec(new String[] {
						"logcat", "-c"
					});

					writetolog("Starting readLogcatRunnable with state " + Integer.toString(log_state), true);

					// Filter specs are tag:priority. "*:F" lets only fatal messages from unlisted
					// tags through; the maximum level uses "*:E", which also passes errors.
					if (log_state == ls_medium) {

						mLogcatProc = Runtime.getRuntime().exec(new String[] {
								"logcat",
								"-v",
								"threadtime",
								"OSMO:V",
								"M5T:D",
								"DEBUG:I",
								"AndroidRuntime:E",
								"WifiStateTracker:D",
								"WifiService:D",
								"WifiMonitor:D",
								"ConnectivityService:D",
								"WifiWatchdogStateMachine:D",
								"PhoneUtils:D",
								"CallController:D",
								"UCclient:D",
								"dalvikvm:E", "*:F"
						});
					} else if (log_state == ls_minimum) {
						mLogcatProc = Runtime.getRuntime().exec(new String[] {
								"logcat", "-v", "threadtime", "OSMO:W", "M5T:I", "UCclient:E", "DEBUG:I", "AndroidRuntime:E", "*:F"
						});

					} else if (log_state == ls_maximum) {
						mLogcatProc = Runtime.getRuntime().exec(new String[] {
								"logcat", "-v", "threadtime", "OSMO:V", "M5T:V", "DEBUG:D",
								"AndroidRuntime:W",
								"WifiStateTracker:V",
								"WifiService:V",
								"WifiMonitor:V",
								"ConnectivityService:V",
								"WifiWatchdogStateMachine:V",
								"PhoneUtils:D",
								"CallController:D",
								"UCclient:V",
								"dalvikvm:W", "NetlinkListener:F", "NetlinkEvent:F", "*:E"
						});
					} else {
						// log disabled
						break;
					}

					if (mLogcatProc == null) {
						throw new Exception("LogCat Activation Failure");
					} else {
						reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
						if (reader == null) {
							throw new Exception("LogCat Reader Activation Failure");
						} else {
							String line = "";

							while (readLogCat) {
								line = reader.readLine();
								// readLine returns null at end of stream. The reader is then closed
								// and, after 500 ms, the outer loop spawns logcat again.
								if (line == null) {
									reader.close();
									Thread.sleep(500);
									break;
								}
								// An empty line adds a timestamped note and a 500 ms pause to the
								// file.
								if (TextUtils.isEmpty(line)) {
									writetolog("readLogcatRunnable EMPTY Read result", true);
									Thread.sleep(500);
								} else {
									// Lines in threadtime format already carry their own time, so
									// no extra header is added.
									writetolog(line, false);
								}
							}
						}
					}
				} catch (Exception eee) {
					// Clearing readLogCat ends both loops. thread_ stays non-null, so
					// processServiceStart starts no new thread until onDestroy or onCreate resets
					// it.
					writetolog("readLogcatRunnable Exception: " + eee.getMessage(), true);
					android.util.Log.e(OSMO_PREFIX, "[LogService] " + "readLogcatRunnable Exception: ", eee);
					readLogCat = false;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			android.util.Log.d(OSMO_PREFIX, "[LogService] " + "onCreate");
			log_context = getApplicationContext();
			SharedPreferences shp_prf = PreferenceManager.getDefaultSharedPreferences(log_context);
			// The default 2 is ls_medium.
			log_state = shp_prf.getInt("Log_State", 2);
			// Static state can survive an earlier instance, so the thread reference and flags are
			// reset here.
			thread_ = null;
			initLogFile();
			readLogCat = false;
			starting = false;
			// The 20 ms delay lets onStartCommand start the service with its intent first; if no
			// command arrives, the handler starts it with a null intent.
			handler.sendEmptyMessageDelayed(MSG_SERVICE_START, 20);
		} catch (Exception e) {
			android.util.Log.e(OSMO_PREFIX, "[LogService] " + "onCreate Error: ", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		android.util.Log.d(OSMO_PREFIX, "[LogService] " + "onStartCommand");
		android.util.Log.v("==========", "onstartcommand");
		// If no diagnostics stream is open, appends to the newest diagnostics file if one opens,
		// otherwise starts a new one.
		if (readableOutpuStream == null) {
			if (!openDiagnosticsFile()) {
				createDiagnosticsFile();
			}
		}
		handler.removeMessages(MSG_SERVICE_START);
		if (starting == false) {
			processServiceStart(intent);
		}

		return START_STICKY;
	}

	/**
	 * Starts at most one reader thread. With an intent it also closes and reopens the log file,
	 * which may reuse the same file if it is from today and under the size cap.
	 */
	public void processServiceStart(Intent intent) {
		try {
			starting = true;

			if (intent == null) {
				android.util.Log.d(OSMO_PREFIX, "[LogService] " + "processServiceStart - reStart");
			} else {
				android.util.Log.d(OSMO_PREFIX, "[LogService] " + "processServiceStart - intent: " + intent.toString());

				closeLogFile();
				initLogFile();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Bundle.getInt returns 0 (ls_disabled) when the key is absent, so extras
					// without LOG_STATE disable logging.
					log_state = extras.getInt("com.fennora.osmo.extra.LOG_STATE");
				}
			}

			// A running thread keeps its current logcat process; a new log_state is read only on
			// the thread's next outer loop pass.
			if (thread_ == null) {
				readLogCat = true;
				thread_ = new Thread(null, readLogcatRunnable, "readLogCatThread");
				thread_.start();
			}
		} catch (Exception e) {
			android.util.Log.e(OSMO_PREFIX, "[LogService] " + "processServiceStart - Error: ", e);
		}
	}

	@Override
	public void onDestroy() {

		try {
			// The reader thread checks this flag on its next loop pass; the process and reader are
			// then torn down so the thread's next read ends.
			readLogCat = false;
			android.util.Log.d(OSMO_PREFIX, "[LogService] " + "onDestroy");

			if (reader != null) {
				reader.close();
			}

			if (mLogcatProc != null) {
				mLogcatProc.destroy();
			}

			if (mLogcatClrProc != null) {
				mLogcatClrProc.destroy();
			}

			reader = null;
			mLogcatProc = null;
			mLogcatClrProc = null;

			thread_ = null;

			closeLogFile();
			starting = false;

			if (readableOutpuStream != null) {
				readableOutpuStream.close();
				readableOutpuStream = null;
			}
		} catch (Exception e) {
			android.util.Log.e(OSMO_PREFIX, "[LogService] " + "onDestroy - Error: ", e);
		}
	}

	/**
	 * Open an existing log file at "files" directory of the app
	 * 
	 * @param files_
	 *            = list of files
	 */
	private boolean openExistingLogFile(ArrayList<File> files_) {

		try {
			// The list is ordered oldest first, so the last entry is the newest file.
			int count = files_.size();

			if (count > 0) {

				File lastfile = files_.get(count - 1);

				SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
				String ctime = new String(formatter.format(Calendar.getInstance().getTime()));
				String ftime = new String(formatter.format(lastfile.lastModified()));

				// The newest file is reused only if it is under 1 MiB and its last change falls on
				// the same yyMMdd day as now; otherwise initLogFile creates a new file.
				if ((lastfile.length() < MAX_FILE_SIZE) && (ctime.contentEquals(ftime))) {
					curr_File = lastfile;
					out_stream = log_context.openFileOutput(curr_File.getName(), Context.MODE_APPEND);
					return true;
				}
			}
		} catch (Exception eee) {
			android.util.Log.w(OSMO_PREFIX, "[LogService] " + "Log File Open Error : " + eee.getMessage());
		}

		return false;
	}

	/**
	 * Create a new log file.
	 * 
	 * @param files_
	 *            = list of existing files
	 */
	private boolean openNewLogFile(ArrayList<File> files_) {

		boolean isOpen = false;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
			// The name is OSMO plus MMddHHmmss plus .log and has no year, so file order is taken
			// from lastModified rather than the name.
			String cfn = new String(OSMO_PREFIX + formatter.format(Calendar.getInstance().getTime()) + LOG_SUFFIX);

			out_stream = log_context.openFileOutput(cfn, Context.MODE_PRIVATE);

			// locate the newly created file
			File logDir = log_context.getFilesDir();
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fns = file.getName();
					return (fns.startsWith(OSMO_PREFIX) && fns.endsWith(LOG_SUFFIX));
				}
			};
			File[] fileList = logDir.listFiles(fileFilter);
			// The File object is needed because basicPrint checks curr_File.length() after each
			// write.
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].getName().equals(cfn)) {
					curr_File = fileList[i];
				}
			}

			// Adding the new file lets the caller count it in num_of_files.
			files_.add(curr_File);
			if (log_state != ls_disabled) {
				// The device and configuration header is written only when logging is enabled.
				logSystemData();
			}

			isOpen = true;
		} catch (Exception eee) {
			android.util.Log.w(OSMO_PREFIX, "[LogService] " + "Log File Initialization Error : " + eee.getMessage());
			isOpen = false;
		}

		return isOpen;
	}

	/**
	 * Locate the log file.
	 * Try to open the LAST saved log file (below maximum size and from the same day),
	 * otherwise create a new one.
	 * In addition, updates the number of existing files.
	 * Returns TRUE if a log file is opened.
	 * 
	 */
	private synchronized boolean initLogFile() {
		boolean result = false;
		new File(NORRILIO_DIR).mkdirs();
		ArrayList<File> files_ = new ArrayList<File>();
		getLogFileList(files_);

		if (openExistingLogFile(files_)) {
			result = true;
		} else {
			result = openNewLogFile(files_);
		}
		// basicPrint compares this count against max_files to decide when to prune.
		num_of_files = files_.size();

		return result;
	}

	/**
	 * Delete old log files, to reduce limit to maximum defined
	 * 
	 */
	public static int deleteLogFiles(int remaining) {
		// Falls back to the UI service's context when no LogService has been created yet.
		if (log_context == null)
			log_context = OsmoService.context;
		ArrayList<File> files = new ArrayList<File>();
		int count;
		if (remaining == 0) {
			count = getAllFileList(files);
		} else {
			count = getLogFileList(files);
		}

		int idx = 0;
		while (count > remaining) {
			try {
				log_context.deleteFile(files.get(idx).getName());
				count--;
				idx++;
			} catch (Exception eee) {
				android.util.Log.w(OSMO_PREFIX, "[LogService] " + "Error deleting files: " + eee.getMessage());
				count = 0;
				break;
			}
		}
		return count;
	}

	/**
	 * Search for log files (OSMO*.log) on the App's "files" directory
	 * 
	 * @param files_
	 *            = the list of files, filled ordered by "date".
	 * @return the number of files found
	 */
	public static int getLogFileList(ArrayList<File> files_) {
		if (log_context == null)
			log_context = OsmoService.context;
		try {
			files_.clear();
			File logDir = log_context.getFilesDir();
			// List the Log files, and order by "date". First = OLDEST
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fns = file.getName();
					return (fns.startsWith(OSMO_PREFIX) && fns.endsWith(LOG_SUFFIX));
				}
			};
			File[] fileList = logDir.listFiles(fileFilter);
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					boolean inserted = false;
					for (int j = 0; j < files_.size(); j++) {
						if (fileList[i].lastModified() < files_.get(j).lastModified()) {
							files_.add(j, fileList[i]);
							inserted = true;
							break;
						}
					}
					if (!inserted) {
						files_.add(fileList[i]);
					}
				}
			}
		} catch (Exception eee) {
			files_.clear();
		}
		return files_.size();
	}

	/**
	 * Search for log files (OSMO*.log) and diagnostic files (*txt) on the App's "files" directory
	 * 
	 * @param files_
	 *            = the list of files, filled ordered by "date".
	 * @return the number of files found
	 */
	public static int getAllFileList(ArrayList<File> files_) {
		if (log_context == null)
			log_context = OsmoService.context;
		try {
			files_.clear();
			File logDir = log_context.getFilesDir();
			// List the Log files, and order by "date". First = OLDEST
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fns = file.getName();
					return (fns.startsWith(OSMO_PREFIX) && fns.endsWith(LOG_SUFFIX)) || fns.endsWith("txt");
				}
			};
			File[] fileList = logDir.listFiles(fileFilter);
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					boolean inserted = false;
					for (int j = 0; j < files_.size(); j++) {
						if (fileList[i].lastModified() < files_.get(j).lastModified()) {
							files_.add(j, fileList[i]);
							inserted = true;
							break;
						}
					}
					if (!inserted) {
						files_.add(fileList[i]);
					}
				}
			}
		} catch (Exception eee) {
			files_.clear();
		}
		return files_.size();
	}

	/**
	 * Search for diagnostic files (*txt) on the App's "files" directory
	 * 
	 * @param files_
	 *            = the list of files, filled ordered by "date".
	 * @return the number of files found
	 */
	public static int getDiagnosticFileList(ArrayList<File> files_) {
		if (log_context == null)
			log_context = OsmoService.context;
		try {
			files_.clear();
			File logDir = log_context.getFilesDir();
			// List the files, and order by "date". First = OLDEST
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fns = file.getName();
					return fns.endsWith("txt");
				}
			};
			File[] fileList = logDir.listFiles(fileFilter);
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					boolean inserted = false;
					for (int j = 0; j < files_.size(); j++) {
						if (fileList[i].lastModified() < files_.get(j).lastModified()) {
							files_.add(j, fileList[i]);
							inserted = true;
							break;
						}
					}
					if (!inserted) {
						files_.add(fileList[i]);
					}
				}
			}
		} catch (Exception eee) {
			files_.clear();
		}
		return files_.size();
	}

	/**
	 * Writes the untimestamped header at the top of each new log file: device, OS, app version,
	 * configured numbers and servers, battery and CPU type.
	 */
	private void logSystemData() {
		writetolog("Opening Log File " + curr_File.getAbsolutePath(), false);

		writetolog("Device Model: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.ID, false);
		writetolog("OS Version: Android " + Build.VERSION.RELEASE + " SDK Version: " + Build.VERSION.SDK_INT
				+ ", Linux " + System.getProperty("os.version", "not available"), false);

		if (log_context != null) {
			try {
				// Package info is cached in a static field after the first lookup.
				if (pkg_info == null) {
					pkg_info = log_context.getPackageManager().getPackageInfo("com.fennora.osmo", PackageManager.GET_META_DATA);
				}
				writetolog("OSMO Version: " + pkg_info.versionCode, false);
			} catch (PackageManager.NameNotFoundException e) {
				writetolog("Invalid Package Name <<<============", false);
			}

			TelephonyManager tm = (TelephonyManager) log_context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String tmpstr = tm.getNetworkOperatorName();
				writetolog("Device Network: " + tmpstr, false);
			}

			SharedPreferences shprf = PreferenceManager.getDefaultSharedPreferences(log_context);
			String tmpstr = Settings.getDecryptedSipDN(log_context);
			writetolog("OSMO Desk Number: " + tmpstr, false);
			tmpstr = Settings.getDecryptedDN(log_context);
			writetolog("UC Subscriber Id: " + tmpstr, false);
			tmpstr = shprf.getString("osv_vm", "");
			writetolog("OSMO VoiceMail Number - User Configured: " + tmpstr, false);
			tmpstr = shprf.getString("osv_vm_switch", "");
			writetolog("OSMO VoiceMail Number - Switch Configured: " + tmpstr, false);
			tmpstr = shprf.getString("osv_vm_deflect", "");
			writetolog("OSMO VoiceMail Deflect Number: " + tmpstr, false);
			tmpstr = Settings.getDecryptedSipServerIP(log_context);
			writetolog("OSMO Server: " + tmpstr, false);
			tmpstr = Settings.getDecryptedServer(log_context);
			writetolog("UC Server: " + tmpstr, false);
			tmpstr = shprf.getString("sbcList", "");
			writetolog("OSMO SBC Address list: " + tmpstr, false);
			tmpstr = shprf.getString("sbcTlsList", "");
			writetolog("OSMO SBC TLS Address list: " + tmpstr, false);
			tmpstr = shprf.getString("osvAddressList", "");
			writetolog("OSMO OSV Address list: " + tmpstr, false);
		}

		// A negative battery level is reported as unknown.
		if (DeviceHandler.batteryLevel >= 0) {
			writetolog("Battery Level: " + String.valueOf(DeviceHandler.batteryLevel) + "%", false);
		} else
			writetolog("Battery Level: unknown", false);

		writetolog("Current Pid: " + String.valueOf(android.os.Process.myPid()), false);

		if (OsmoService.isArm()) {
			if (OsmoService.isArmV7()) {
				if (OsmoService.hasNeon()) {
					writetolog("Device CPU: ARM v7a, with NEON support", false);
				} else {
					writetolog("Device CPU: ARM v7a, but no NEON support", false);
				}
			} else
				writetolog("Device CPU: ARM v6", false);
		} else
			writetolog("Device CPU: unknown", false);

	}

	/**
	 * Flushes and closes but leaves out_stream and curr_File set; errors are only logged.
	 */
	private void closeLogFile() {
		try {
			if (out_stream != null) {
				out_stream.flush();
				out_stream.close();
			}
		} catch (Exception eee) {
			android.util.Log.w(OSMO_PREFIX, "[LogService] " + "Log File Close Error : " + eee.getMessage());
		}
	}

	/**
	 * Simple single-point to output messages to the log file, with timestamp
	 * 
	 * @param message
	 *            = the message, to be timestamped and saved
	 * @param loghdr
	 *            = insert header
	 */
	private LogService writetolog(String message, boolean loghdr) {
		String basicOut = message;

		if (loghdr) {

			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
			String logtime = formatter.format(Calendar.getInstance().getTime());

			basicOut = logtime + " " + basicOut;
		}

		basicPrint(basicOut + "\r\n");

		return this;
	}

	/**
	 * Low-level function to put a string in the log file
	 * Breaks and open a new log file whenever current file reaches maximum
	 * file size.
	 * 
	 * @param message
	 *            = the string to output
	 */
	private LogService basicPrint(String message) {
		try {
			out_stream.write(message.getBytes());

			long flen = curr_File.length();
			// A zero length right after a write is treated as the file not being reachable, and it
			// is only logged.
			if (flen <= 0)
				throw new Exception("File size = 0, Log file NOT accessible");

			if (flen >= MAX_FILE_SIZE) {
				out_stream.write(EOF_MSG.getBytes());

				closeLogFile();

				ArrayList<File> files_ = new ArrayList<File>();
				getLogFileList(files_);

				openNewLogFile(files_);

				num_of_files = files_.size();
			}

			// Example: with max_files 5 and 6 log files, deleteLogFiles removes the oldest one and
			// returns 5.
			if (num_of_files > max_files) {
				num_of_files = deleteLogFiles(max_files);
			}
		} catch (Exception eee) {
			android.util.Log.w(OSMO_PREFIX, "[LogService] " + "Log File Processing Error : " + eee.getMessage());
		}
		return this;
	}

	// Diagnostics file handling
	private static final String outFileName = "quickDiagnostics.txt";
	/**
	 * The diagnostics file currently written; used for its size check and by getCurrentLegibleLog.
	 */
	private static File legibleLog;
	/**
	 * Appends to the newest txt file, with no size or date check, unlike openExistingLogFile.
	 * Returns false when none exists or opening fails.
	 */
	private static boolean openDiagnosticsFile() {
		android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile");
		if (log_context == null)
			log_context = OsmoService.context;
		ArrayList<File> files = new ArrayList<File>();
		getDiagnosticFileList(files);
		if (files.size() > 0) {
			legibleLog = files.get(files.size() - 1);
			try {
				readableOutpuStream = log_context.openFileOutput(legibleLog.getName(), Context.MODE_APPEND);
				android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile - file found");
				return true;
			} catch (FileNotFoundException e) {
				android.util.Log.d(OSMO_PREFIX, "openDiagnosticsFile - failed opening file");
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Creates MMddHHmmss + "quickDiagnostics.txt" and locates its File by listing txt files.
	 */
	private static void createDiagnosticsFile() {
		if (log_context == null)
			log_context = OsmoService.context;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
			String fileName = formatter.format(Calendar.getInstance().getTime()) + outFileName;
			readableOutpuStream = log_context.openFileOutput(fileName, Context.MODE_PRIVATE);
			File logDir = log_context.getFilesDir();
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String fns = file.getName();
					return (fns.endsWith("txt"));
				}
			};
			File[] fileList = logDir.listFiles(fileFilter);
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].getName().equals(fileName)) {
					legibleLog = fileList[i];
				}
			}
		} catch (FileNotFoundException e) {
			android.util.Log.e(OSMO_PREFIX, "createDiagnosticsFile - failed to cretae a new file");
			e.printStackTrace();
		}
	}

	/**
	 * Non-empty lines get a timestamp; an empty line writes a blank CRLF line. At 1 MiB or more it
	 * closes the file, starts a new one, and deletes the oldest txt file if more than two exist.
	 */
	public static void writeLegibleLine(String line) {
		if (Log.log_state > ls_disabled) {
			if (!TextUtils.isEmpty(line)) {
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
				String logtime = formatter.format(Calendar.getInstance().getTime());
				line = logtime + " - " + line;
			}
			line += ("\r\n");
			if (readableOutpuStream == null) {
				android.util.Log.w(OSMO_PREFIX, "[LogService] " + "readableOutpuStream = null");
				if (!openDiagnosticsFile()) {
					createDiagnosticsFile();
				}
			}
			try {
				readableOutpuStream.write(line.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (legibleLog.length() >= MAX_FILE_SIZE) {
				try {
					readableOutpuStream.flush();
					readableOutpuStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				createDiagnosticsFile();
				ArrayList<File> files = new ArrayList<File>();
				getDiagnosticFileList(files);
				// The new file is already in the list here, so three files leave two after this
				// delete.
				if (files.size() > 2) {
					log_context.deleteFile(files.get(0).getName());
				}
			}
		}
	}

	/**
	 * Returns the current diagnostics file name when latest is true, otherwise the oldest txt
	 * file's name; the latter needs at least one txt file to exist.
	 */
	public static String getCurrentLegibleLog(boolean latest) {

		if (legibleLog == null) {
			if (!openDiagnosticsFile()) {
				createDiagnosticsFile();
			}
		}
		String name;
		if (latest) {
			name = legibleLog.getName();
		} else {
			ArrayList<File> files = new ArrayList<File>();
			getDiagnosticFileList(files);
			name = files.get(0).getName();
		}
		return name;
	}

} // class
