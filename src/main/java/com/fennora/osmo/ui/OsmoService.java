/*
 * Runs the app's background telephony service: loading the class pulls in native libraries, and
 * onCreate sets up logging, the user agent, the engines and helpers in a fixed order. Startup runs
 * once per start request, either from onStartCommand or from message 1, which onCreate posts 20 ms
 * later; the startupInProgress flag keeps the two from overlapping. ServiceStarter resolves the
 * server address on a background thread, then on the main thread saves a changed address, starts
 * the SIP user agent or UC login, broadcasts SVC_ON, takes the wifi and wake locks and schedules a
 * keep-alive timer that retries SIP login every 10 minutes. onDestroy shuts the engines down,
 * releases the locks, cancels the timer and broadcasts SVC_OFF. Static fields and helpers give the
 * rest of the app access to the engines and to device checks.
 */
package com.fennora.osmo.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.CountryCodes;
import com.fennora.osmo.R;
import com.fennora.osmo.SDcardManager;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.VersionUpgrade;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.cc.SipUA;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.BluetoothService;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.phone.SoundManager;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The static engine fields stay null until onCreate assigns them, so static helpers such as
 * initializeMode and isOsmoMode check for null before using them.
 */
public class OsmoService extends Service {

	// <editor-fold defaultstate="collapsed" desc="Members">
	// Shared public members
	public static DeviceHandler dh = null;
	public static CstaAgent csta = null;
	public static SipEngine sip = null;
	public static UCEngine uc = null;
	public static SDcardManager cardManager = null;
	/**
	 * Set in onCreate from deviceSupportsVideo and passed to the user agent init; false until
	 * then.
	 */
	public static boolean videoSupport = false;

	/**
	 * Private members
	 */
	private boolean startupInProgress;
	/**
	 * Created with the looper of the thread that constructs the service; the only message it
	 * handles is 1, the scheduled start.
	 */
	private final Handler messageHandler = new ServiceHandler(this);
	private static SoundManager soundManager;
	private static BluetoothService bluetoothService;
	private CountryCodes countryCodes;
	/**
	 * Holds "1" until onCreate replaces it with resolveDialingCode's result, which is empty when
	 * the SIM country is empty or not in the map.
	 */
	private static String intlDialingCode = "1";
	private WifiManager.WifiLock wifiLock = null;
	/**
	 * Static and created on the first completed start; onDestroy sets it back to null, which is
	 * what isShuttingDown tests.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Written only by broadcastServiceState, so it follows the last SVC_ON or SVC_OFF broadcast.
	 */
	private static boolean serviceOn = false;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constants and timer state">
	public static final String DEFAULT_SERVER_IP_VALUE = "0.0.0.0";
	/**
	 * Preference key whose non-empty value, together with an HTTP server address, marks mixed
	 * provisioning.
	 */
	public static final String PREFERENCE_SIP_SERVER_IP = "sip_server_ip";
	/**
	 * Replaced at the end of each start and cancelled and cleared in onDestroy.
	 */
	private static Timer keepAliveTimer = null;
	/**
	 * True after the keep-alive task started the user agent itself; reset to false at each start,
	 * on destroy, and when the keep-alive task finds nothing to do.
	 */
	public static boolean autoStartSipUA = false;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Executor">
	/**
	 * Executor for work items that are related to WebSocket communication.
	 */
	public static ExecutorService webSocketExecutor = Executors.newSingleThreadExecutor();
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Native Methods">
	public static native boolean isArm();

	public static native boolean isArmV7();

	/**
	 * These come from the OsmoCpuFeat library loaded in the static initializer; calling them
	 * before that library is loaded fails with UnsatisfiedLinkError.
	 */
	public static native boolean hasNeon();
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Static methods">
	static {
		// Runs once when the class loads. CpuFeat must load first because isArm and isArmV7 need
		// it, then CSTA with its native init, then SipUA. An exception at any step is logged and
		// swallowed, so the libraries after that step stay unloaded.
		boolean armv7 = false;
		try {
			System.loadLibrary("OsmoCpuFeat");
			if (isArm())
				armv7 = isArmV7();
			else
				Log.e("[OsmoService]", "Device does NOT have Arm processor");
			if (armv7)
				Log.w("[OsmoService]", "Processor is Arm V7");
			else
				Log.w("[OsmoService]", "Processor is Arm V6");
			System.loadLibrary("OsmoCsta");
			Log.w("[OsmoService]", "Loading arm library for OsmoCsta");
			boolean isInitialized = CstaAgent.initCstaAgent();
			if (!isInitialized) {
				// A failed CSTA init throws here, so the SipUA library is not loaded; the catch
				// below only logs it.
				throw new RuntimeException("CSTA native init failed");
			}
			Log.w("[OsmoService]", "Loading arm library for OsmoSipUA");
			System.loadLibrary("OsmoSipUA");
		} catch (ExceptionInInitializerError err) {
			Log.e("[OsmoService]", err.getMessage());
			err.printStackTrace();
		} catch (Exception exc) {
			Log.e("[OsmoService]", exc.getMessage(), exc);
			exc.printStackTrace();
		}
	}

	/**
	 * Forwards to whichever engines have already been created, so it does nothing before onCreate.
	 */
	public static void initializeMode() {
		if (sip != null)
			sip.initializeMode();
		if (uc != null)
			uc.initializeMode();
	}

	public static boolean isOsmoMode() {
		// SIP counts as active at connection state 3 or higher, while isUCMode uses a threshold of
		// 2 for the UC engine.
		return sip != null && sip.getConnectionState() >= 3;
	}

	public static boolean isUCMode() {
		return uc != null && uc.getConnectionState() >= 2;
	}

	/**
	 * Both engines must pass their state thresholds at the same time.
	 */
	public static boolean isMixedMode() {
		return isOsmoMode() && isUCMode();
	}

	public static boolean isMixedProvisioned(Context context) {
		// Indicate Mixed OSMO/UC enabled if preference for SIP.Server.IP exists
		// and server address is HTTP
		String osmoServerIP = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			osmoServerIP = preferences.getString(PREFERENCE_SIP_SERVER_IP, "");
		} catch (Exception exc) {
			exc.printStackTrace();
			osmoServerIP = null;
		}
		return osmoServerIP != null && osmoServerIP.length() > 0 && ServerAddress.isAddressHTTP();
	}

	// </editor-fold>
@Override
	public void onCreate() {
		try {
			// Logging is set up first, so every Log call below works and log.getStackLogState can
			// be passed to the user agent.
			Log log = Log.initLog(this);
			Log.d("[OsmoService]", "OnCreate()");
			startupInProgress = false;
			WifiManager wifiManager= (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			String wifiMac = Wifi.getMacAddress();

			// A MAC read now is saved for later starts; when none can be read, the last saved
			// value is used, so a device that once reported a MAC can still start.
			if (TextUtils.isEmpty(wifiMac)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				wifiMac = preferences.getString("saved_mac_address", "");
				Log.w("[OsmoService]", "No Mac Address available - accessing saved value");

			} else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("saved_mac_address", wifiMac);
				editor.commit();
			}

			// Test whether MAC Address was available now or in the past
			if (TextUtils.isEmpty(wifiMac)) {
				// Failure bit 3 records that no MAC is known; creation goes on anyway.
				FailureDetail.setBit(3);
				Log.w("[OsmoService]", "No Mac Address available anywhere - cannot start application");
			}

			videoSupport = deviceSupportsVideo();

			Log.d("[OsmoService]", "Device supports video = " + videoSupport);

			// Any result other than 1 sets failure bit 13 and creation continues without a working
			// user agent.
			if (SipUA.initUserAgent(getApplicationContext(), getApplicationVersionName(), wifiMac, videoSupport,
					log.getStackLogState()) != 1) {
				FailureDetail.setBit(13);
				Log.w("[OsmoService]", "Could not init user agent !!!");
			}

			// The RTP base port is 6001 when the displayed server config contains the checked host
			// suffix, otherwise 5008; lowercasing with a fixed locale keeps the match independent
			// of the device language.
			if (DefaultPrefs.getDisplayedServerConfig(getApplicationContext()).toLowerCase(Locale.ENGLISH)
					.contains("lgt.com")) {
				// Use a higher RTP base port for this server configuration
				Log.v("[OsmoService]", "set RTPBase port = " + 6001);
				SipUA.setRtpBasePort(6001);
			} else {
				SipUA.setRtpBasePort(5008);
			}

			Wifi.instance().setManagers(getApplicationContext());

			// Singleton initializers
			MessageBox.instance();
			// countryCodes has to exist before resolveDialingCode, which reads its map.
			countryCodes = new CountryCodes();
			intlDialingCode = resolveDialingCode();

			// Initialization order: DeviceHandler, CSTA Engine, UC Engine, SIP Engine
			dh = DeviceHandler.instance(this);

			csta = CstaAgent.instance(this);

			uc = UCEngine.instance(this);
			
			sip = SipEngine.instance(this);
			cardManager = new SDcardManager(this);
			bluetoothService = BluetoothService.getInstance();
			if (bluetoothService.isSupported())
				bluetoothService.bindToBluetoothService(getApplicationContext());

			soundManager = new SoundManager(getApplicationContext());

			// CSTA is initialized only after every engine instance exists, and the wifi lock below
			// is created here but acquired only in ServiceStarter.
			csta.initialize();
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "osmowifilock");
			// Schedule simulated service start
			messageHandler.sendEmptyMessageDelayed(1, 20);

		} catch (Exception exc) {
			// If creation fails before the delayed message is posted, no scheduled start exists,
			// and startup then depends on onStartCommand.
			android.util.Log.e("[OsmoService]", "Error during creation", exc);
			MessageBox.instance().showException(this, exc);
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("[OsmoService]", "onStartCommand");
		// Removing message 1 cancels the start that onCreate scheduled, so a command triggers one
		// start; if that scheduled start is already running, startupInProgress skips a second one.
		messageHandler.removeMessages(1);
		// Start the service here unless the scheduled start is already running;
		// the pending scheduled start is removed above
		if (!startupInProgress)
			processServiceStart(intent);
		Intent notificationIntent = new Intent(this, OsmoTabActivity.class);
		NotificationHandler.refresh(this);
		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.stat_sys_registering).setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.Refresh)).setShowWhen(false).setColor(ContextCompat.getColor(this,R.color.accent)).build();
		// Notification id 4 is also the id ServiceStarter uses for the unregistered notice and one
		// of those that killOsmoService cancels.
		startForeground(4, notification);
		// Sticky restarts deliver a null intent, which processServiceStart treats as neither an
		// initial nor a manual start.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		try {

			Log.d("[OsmoService]", "onDestroy()");
			// Shutdown order: device handler, bluetooth, sound, SIP, CSTA, then UC logout.
			dh.shutdown(getApplicationContext());
			bluetoothService.unBindFromBluetoothService();
			bluetoothService = null;
			soundManager.shutdown();
			sip.shutdown();
			csta.shutdown();
			uc.logout();
			if (wifiLock != null && wifiLock.isHeld()) {
				Log.d("[OsmoService]", "OsmoService() Held: Release wifi lock");
				wifiLock.release();
			}
			wifiLock = null;
			// Cancelling the timer stops keep-alive logins from running after the service is gone.
			if (keepAliveTimer != null) {
				Log.d("[OsmoService]", "OsmoService - clear Keep-alive timer");
				keepAliveTimer.cancel();
				keepAliveTimer = null;
			}
			autoStartSipUA = false;
			if (wakeLock != null && wakeLock.isHeld()) {
				Log.d("[OsmoService]", "OsmoService() Held: Release Power Lock");
				wakeLock.release();
			}
			// A null wake lock makes isShuttingDown return true from here on.
			wakeLock = null;
			// Check SIP shutdown status before broadcasting, or broadcast
			// immediately
			if (dh.wifi.isSipModePossible(getApplicationContext())) {
				// Waiting for SIP shutdown runs on its own thread so onDestroy does not block the
				// main thread; SVC_OFF is broadcast only after that wait ends.
				new Thread() {
					@Override
					public void run() {
						sip.checkShutdownStatus();
						broadcastServiceState(false);
					}
				}.start();
			} else {
				broadcastServiceState(false);
			}
			NotificationHandler.instance(this).destroy(getApplicationContext());
			FailureDetail.SvcStartStatus = null;
			startupInProgress = false;
		} catch (Exception exc) {
			Log.e("[OsmoService]", exc.getMessage(), exc);
			MessageBox.instance().showException(this, exc);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("[OsmoService]", "onConfigurationChanged()");
		// The widget is told to refresh presence only when UC mode is active and a user is logged
		// in.
		if (isUCMode() && LocalUser.getLoggedInUser() != null) {
			Intent intent = new Intent();
			intent.setAction("com.fennora.osmo.action.WIDGET_UPDATE");
			intent.putExtra("com.fennora.osmo.extra.UC_PRESENCE_UPDATE", true);
			sendBroadcast(intent);
		}
		super.onConfigurationChanged(newConfig);
	}

	// <editor-fold defaultstate="collapsed" desc="Private methods">
	/**
	 * Implementation of the main service start routine. Called immediately when
	 * OnStart fires, OR is scheduled in front of OnStart in the event queue.
	 * 
	 * @param intent
	 */
	private void processServiceStart(Intent intent) {

		// Set before any work so that a later onStartCommand or message 1 does not start again;
		// cleared in ServiceStarter's finally block or in onDestroy.
		startupInProgress = true;
		autoStartSipUA = false;
		sip.connectionNotAuthenticated = false;
		boolean initialStart = false, manualStart = false;
		VersionUpgrade.checkVersionUpgrade(this);
		if (intent != null) {
			// A null intent, from the scheduled start or a sticky restart, leaves both flags
			// false, which also turns on the startup alerts.
			initialStart = intent.getBooleanExtra("com.fennora.osmo.extra.INITIAL_SVC_START", false);
			// An initial start also counts as a manual start
			manualStart = initialStart || intent.getBooleanExtra("com.fennora.osmo.extra.MANUAL_SVC_START", false);
		}
		Log.d("[OsmoService]", "processServiceStart - initialStart = " + initialStart + " manualStart = " + manualStart);
		// Address resolution has to run off the main thread, so the rest of startup continues in
		// the task's onPostExecute.
		ServiceStarter starter = new ServiceStarter(this, initialStart, manualStart);
		starter.execute();

	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Public methods">
	public static String getAccountString(Context context) {
		// The DN is read decrypted from secure preferences and is what the SVC_ON broadcasts
		// carry.
		return SecurePrefs.getDecryptedSipDN(context);
	}

	// </editor-fold>

	public static boolean isOn() {
		return serviceOn;
	}

	/*
	 * Checks whether OsmoService is running
	 */
	public static boolean isOsmoServiceOn(Context context) {
		// Returns true only if the flag is set and this class is listed as started among up to
		// 1000 running services; when the flag is false the system is not asked.
		if (isOn()) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
				if (service.service.getClassName().equalsIgnoreCase(OsmoService.class.getName()) && service.started) {
					Log.d("[OsmoService]", "isOsmoServiceOn() - true.");
					return true;
				}
			}
		}
		Log.d("[OsmoService]", "isOsmoServiceOn() - false.");
		return false;
	}

	private void broadcastServiceState(boolean serviceStatus) {

		// The flag is set before the broadcasts, so receivers that call isOn see the new state.
		serviceOn = serviceStatus;

		// Two broadcasts go out: an explicit one to OsmoWidget and an implicit one with the same
		// action for other receivers; both carry the DN only when the state is on.
		Intent widgetIntent = new Intent(this, OsmoWidget.class);

		if (serviceStatus) {
			widgetIntent.setAction("com.fennora.osmo.action.SVC_ON");
			widgetIntent.putExtra("com.fennora.osmo.extra.OSMO_DN", getAccountString(this));
		} else
			widgetIntent.setAction("com.fennora.osmo.action.SVC_OFF");

		sendBroadcast(widgetIntent);
		Intent intent = new Intent();
		if (serviceStatus) {
			intent.setAction("com.fennora.osmo.action.SVC_ON");
			intent.putExtra("com.fennora.osmo.extra.OSMO_DN", OsmoService.getAccountString(this));
		} else {
			intent.setAction("com.fennora.osmo.action.SVC_OFF");
		}
		sendBroadcast(intent);
	}

	/**
	 * Holds the service through a WeakReference, so queued messages don't keep the service
	 * reachable.
	 */
	private static class ServiceHandler extends Handler {

		final WeakReference<OsmoService> serviceRef;

		ServiceHandler(OsmoService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			OsmoService service = serviceRef.get();
			Log.d("[OsmoService]", "handleMessage - Msg Type: " + Integer.toString(msg.what));
			switch (msg.what) {
			case 1:
				// Skips the start when one is already running, for example when onStartCommand
				// began it first.
				if (!service.startupInProgress) {
					service.processServiceStart(null);
				}
				break;
			}
		}
	}

	/**
	 * doInBackground only resolves the address; all the rest runs in onPostExecute on the main
	 * thread, which can touch the engines and show alerts.
	 */
	private class ServiceStarter extends AsyncTask<Void, Void, Void> {

		private Context context;
		private final boolean initialStart;
		private final boolean manualStart;

		public ServiceStarter(Context context, boolean initialStart, boolean manualStart) {
			this.context = context;
			this.initialStart = initialStart;
			this.manualStart = manualStart;
		}

		private ServerAddress serverAddress = null;

		@Override
		protected Void doInBackground(Void... params) {
			// Resolution may block on the network; the result is read only in onPostExecute.
			serverAddress = ServerAddress.getServerIP(SecurePrefs.getDecryptedServer(context));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Store the resolved server address in preferences, and start
				// the UA if applicable
				String saved = SecurePrefs.getDecryptedServerIP(context);
				if (!serverAddress.getIPString().equalsIgnoreCase(saved)) {
					Log.d("[OsmoService]",
							"Server IP has changed, old = " + saved + ", new = " + serverAddress.address);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("server_ip", SimpleCrypto.encrypt(serverAddress.getIPString()));
					editor.commit();
					if (serverAddress.isSIP()) {
						// Move server settings from Server to SIP
						SecurePrefs.moveServerSettingsToSip(context);
						// reinitialize SipEngine configuration
						SipEngine.initConfigurationData(context);
					} else if (serverAddress.isHTTP()) {
						Log.d("[OsmoService]", "onPostExecute:  HTTP addresses  found !!");
					}
				}
				if (serverAddress.isSIP()) {
					SipUA.startUserAgent();
				}
				// The device handler starts after the user agent and before the SIP-mode checks
				// below that use dh.wifi.
				OsmoService.dh.startup(context.getApplicationContext());

				// SIP possible with a SIP address and the required parameters: wait for the
				// startup status on a thread, then broadcast. SIP possible otherwise: broadcast
				// now. Not possible: broadcast on anyway, then run diagnosis and post the
				// unregistered notification.
				if (dh.wifi.isSipModePossible(context)) {
					if (serverAddress.isSIP() && sip.requiredParametersPresent()) {
						// Confirm that service startup checklist for SIP is
						// completed before
						// distributing SVC ON
						new Thread() {
							@Override
							public void run() {
								sip.checkStartupStatus();
								broadcastServiceState(true);
							}
						}.start();
					} else
						broadcastServiceState(true);
				} else {
					broadcastServiceState(true);
					FailureDetail.diagnoseOsmo(context, 0, 1);
					NotificationHandler.setNotification(context, 4,
							FailureDetail.setShortTextForNotification(context), R.drawable.stat_sys_unregistered, 0L);
				}

				// An HTTP address logs in through the UC engine, separately from the SIP path
				// above.
				if (serverAddress.isHTTP()) {
					OsmoService.uc.login(context);
				}
				if (!initialStart) {
					int sleep_policy;
					// 999 is the default when the setting is missing. Any value other than 2 shows
					// the alert: 0 shows it, 999 shows it, 2 does not.
					sleep_policy = Settings.System.getInt(context.getContentResolver(),
							Settings.System.WIFI_SLEEP_POLICY, 999);
					if (sleep_policy != 2 || sleep_policy == 999) {
						MessageBox.instance().showAlert(context, context.getString(R.string.wifi_policy_text),
								context.getString(R.string.app_name));
					}
					if (DeviceHandler.allowCellNumberConfig(context)) {
						MessageBox.instance().showAlert(context, context.getString(R.string.cellular_text),
								context.getString(R.string.app_name));
					}
				}
				Log.d("[OsmoService]", "OsmoServive() - aquire wifi lock");
				// A free lock is acquired; a lock that is already held is released and acquired
				// again.
				if (wifiLock != null) {
					if (!wifiLock.isHeld()) {
						Log.d("[OsmoService]", "OsmoService() -Not Held: aquire wifi lock");
						wifiLock.acquire();
					} else {
						Log.d("[OsmoService]", "OsmoService() Held: aquire wifi lock");
						if (wifiLock.isHeld()){
							wifiLock.release();
						}
						wifiLock.acquire();
					}
				}
				// On the first start the partial wake lock is created and media config and wifi
				// codecs are updated before acquiring; later starts only reacquire it if it isn't
				// held.
				if (wakeLock == null) {
					PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					if (powerManager != null) {
						wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "osmowakelock");
					}
					Log.d("[OsmoService]", "OsmoService(): aquire Power Lock");
					sip.updateMediaConfiguration();
					sip.updateWifiCodecs();
					wakeLock.acquire();
				} else {
					if (!wakeLock.isHeld()) {
						Log.d("[OsmoService]", "OsmoService() Not Held: aquire Wakeup Lock");
						wakeLock.acquire();
					}
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				Log.e("[OsmoService]", "ServiceStarter Exception: " + exc.getMessage(), exc);
				MessageBox.instance().showException(context, exc);
			} finally {
				// The finally block runs even after an exception: it allows new starts and
				// replaces any earlier timer with one that first fires after 10 minutes (600000
				// ms) and then every 10 minutes.
				startupInProgress = false;
				if (keepAliveTimer != null) {
					keepAliveTimer.cancel();
				}
				keepAliveTimer = new Timer();
				keepAliveTimer.schedule(new KeepAliveTask(context), 10 * 60 * 1000, 10 * 60 * 1000);

			}
		}
	}

	/**
	 * Runs on the Timer's own thread, not the main thread; it reads the static sip and dh fields
	 * set in onCreate.
	 */
	private class KeepAliveTask extends TimerTask {

		// Reference to the context
		Context context;

		public KeepAliveTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			// Attempt a SIP login if not connected and SIP mode is possible
			if (sip.getConnectionState() == 0 && dh.wifi.isSipModePossible(context)) {
				String saved = SecurePrefs.getDecryptedSipServerIP(context);

				if (!saved.equalsIgnoreCase(DEFAULT_SERVER_IP_VALUE)) {
					Log.d("[OsmoService]", "Keep-alive timer expired - attempt OSMO Login with existing credentials !");
					// This may be existing IP - attempt UA startup
					SipEngine.initConfigurationData(context);
					SipUA.startUserAgent();
					autoStartSipUA = true;
				} else {
					// Repeats ServiceStarter's resolution but stores the IP and starts the agent
					// only for a SIP result, with no comparison against the saved IP.
					AsyncTask<Void, Void, Void> autoLoginstarter = new AsyncTask<Void, Void, Void>() {

						private ServerAddress serverAddress = null;

						@Override
						protected Void doInBackground(Void... params) {
							serverAddress = ServerAddress.getServerIP(SecurePrefs.getDecryptedServer(context));
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							try {
								// Store the resolved server address in
								// preferences, and if SIP mode start the UA
								if (serverAddress.isSIP()) {
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString("server_ip", SimpleCrypto.encrypt(serverAddress.getIPString()));
									editor.commit();
									// Move server settings from Server to SIP
									SecurePrefs.moveServerSettingsToSip(context);
									// reinitialize SipEngine configuration
									SipEngine.initConfigurationData(context);
									SipUA.startUserAgent();
									autoStartSipUA = true;
								} else {
									Log.d("[OsmoService]",
											"Keep-alive timer expired - Server address is NOT SIP !");
								}
							} catch (Exception exc) {
								exc.printStackTrace();
								Log.e("[OsmoService]", "AutoLoginTask Exception: " + exc.getMessage(), exc);
							}
						}
					};
					Log.d("[OsmoService]", "Keep-alive timer expired - attempt OSMO Login with new address resolution");
					autoLoginstarter.execute(new Void[0]);
				}
			} else {
				Log.i("[OsmoService]", "Keep-alive timer expired - no action to take now !");
				autoStartSipUA = false;
			}
		}
	}

	/**
	 * Looks up the lowercased SIM country ISO in the CountryCodes map: "US" becomes "us" and
	 * returns its mapped code if present; an empty or unknown country gives "".
	 */
	private String resolveDialingCode() {
		String code = "";

		String cc = getCountryCode(this);

		String countryCode = cc.toLowerCase(Locale.US);

		Log.d("[OsmoService]", "Country Code: " + countryCode);
		if (!TextUtils.isEmpty(countryCode) && countryCodes.getCountryCodes().containsKey(countryCode)) {
			code = (String) countryCodes.getCountryCodes().get(countryCode);
		}

		Log.d("[OsmoService]", "International dialing code: " + code);

		return code;
	}

	/**
	 * A null context gives an empty code; otherwise the SIM's country ISO is returned as
	 * TelephonyManager reports it.
	 */
	public static String getCountryCode(Context context) {
		String cc = "";
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			cc = tm.getSimCountryIso();
		}
		return cc;
	}

	public static String getIntlDialingCode() {
		return intlDialingCode;

	}

	/**
	 * Checks the package manager's telephony feature, so it reports the device's hardware, not
	 * whether a SIM is present.
	 */
	public static boolean isTelephonyCapable(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from a non-activity context such as
	 * this service.
	 */
	public static Intent createIntent(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * A voicemail number stored under osv_vm gives ACTION_CALL to "tel:" plus that number; no
	 * number or a null context gives ACTION_DIAL, which opens the dialer empty.
	 */
	public static Intent createVmIntent(Context context) {
		String voicemail = "";
		if (context != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			voicemail = preferences.getString("osv_vm", "");
		}
		Intent vmcall = null;
		// if there is no dn stored by service, just dial
		if (!TextUtils.isEmpty(voicemail))
			vmcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + voicemail));
		else
			vmcall = new Intent(Intent.ACTION_DIAL);
		return vmcall;
	}

	/**
	 * Reads the low byte first: 0x0100A8C0 gives 192.168.0.1. Masking each shifted byte with 0xff
	 * keeps the sign bit out of the result.
	 */
	public static String intToIp(int value) {
		StringBuilder sb = new StringBuilder();
		sb.append(value & 0xff).append(".");
		sb.append((value >> 8) & 0xff).append(".");
		sb.append((value >> 16) & 0xff).append(".");
		sb.append((value >> 24) & 0xff);
		return sb.toString();
	}

	/**
	 * Returns true if an Intent can be found to handle the action being
	 * requested.
	 *
	 * @param context
	 *            the context to use for querying possible target actions.
	 * @param intent
	 *            the intent with actions that must be verified on the device
	 * @return
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// True when at least one activity matches the intent with MATCH_DEFAULT_ONLY.
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void killOsmoService(Context context) {
		// cancel the notification as well

		NotificationHandler.cancelNotification(context, 4);
		NotificationHandler.cancelNotification(context, 0);
		NotificationHandler.cancelNotification(context, 3);
		// After cancelling notifications 4, 0 and 3, finds this app's process by package name,
		// closes the REST web socket if it is connected, and kills that process, stopping at the
		// first match.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (int i = 0; i < appProcesses.size(); i++) {
			if (appProcesses.get(i).processName.equalsIgnoreCase(context.getPackageName())) {
				Log.i("[OsmoService]", "GOODBYE");
				if (RestService.getInstance(context).isSocketConnected()) {
					Log.d("[OsmoService]", "Close session.");
					// in case web socket is in progress
					RestService.getInstance(context).disconnectSocket();
				}
				android.os.Process.killProcess(appProcesses.get(i).pid);
				break;
			}
		}
	}

	// The wake lock is cleared in onDestroy
	public static boolean isShuttingDown() {
		// True before the first completed start and again after onDestroy, since the wake lock is
		// null in both cases.
		return wakeLock == null;
	}
	
	public static boolean deviceSupportsVideo() {
		// Short-circuits in order, so it is true only for an ArmV7 processor with NEON.
		return isArm() && isArmV7() && hasNeon();
	}
	
	public static String getApplicationVersionName() {

		// This fixed string is the version name that onCreate passes to the user agent init.
		return "9.0.153";
	}

	/**
	 * @return Am instance of SoundManager service
	 */
	public static SoundManager getSoundManager() {
		// Null until onCreate creates the sound manager.
		return soundManager;
	}
	
	/**
	 * @return BluetoothService
	 */
	public static BluetoothService getBluetoothService() {
		// Null before onCreate and again after onDestroy clears it.
		return bluetoothService;
	}
}
