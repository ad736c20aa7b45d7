/*
 * Receives telephony, network, battery, headset and app call broadcasts and turns them into
 * actions on the SIP engine, the CSTA handler, notifications and the sound manager, while
 * processSipStateChange does the same for SIP call states. One lazily built instance is registered
 * by startup and unregistered by shutdown, so instance() must run first. Both paths share static
 * state: a music-pause flag, an auto-answer flag plus handover number that CALL_AVAILABLE fills
 * and the next ringing cell call consumes, and a wake lock taken when a SIP call rings. Static
 * helpers read the cell number, country, carrier and airplane mode, and format numbers with the
 * international dialing code.
 */
package com.fennora.osmo.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.FailureDetail;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;

public class DeviceHandler extends BroadcastReceiver {
	
	private static final String TAG = "[DeviceHandler]";
	
	/**
	 * Null until instance() first runs; startup and shutdown register and unregister this field
	 * rather than this, so they rely on it being set.
	 */
	private static DeviceHandler instance = null;
	/**
	 * Lazily creates the single receiver on first call, built from the application context so it
	 * holds no shorter-lived context.
	 */
	public static DeviceHandler instance(Context context) { 
		if (instance == null)
			instance = new DeviceHandler(context.getApplicationContext());
		return instance; 
	}
	
	// Cell phone interaction
	private static int activeCellCalls = 0;
	/**
	 * Set when SIP ringing or an outgoing SIP call paused music playback; a later cell idle or SIP
	 * disconnect sends a toggle-pause broadcast to resume it and clears the flag, so one pause is
	 * resumed at most once.
	 */
	private static boolean musicWasActive = false;
	/**
	 * Armed from outside through setCellAutoAnswer; the next ringing cell call reads it to decide
	 * whether to send the CSTA established broadcast and whether auto-answer is permitted, then
	 * clears it, as does the idle branch.
	 */
	private static boolean cellAutoAnswer = false;
	/**
	 * Number from the last CALL_AVAILABLE broadcast; a ringing cell call is auto-answered only
	 * when its caller number and this value contain one another. Reset to empty after each ringing
	 * or idle cell state, and null when the broadcast had extras without the number.
	 */
	private static String handoverDN;
	/**
	 * Created once by createWakeLock and shared by every call; acquired while a SIP call rings,
	 * kept or released when it becomes active depending on settings, and released on disconnect.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Last state extra of a headset-plug broadcast; -1 until the first one arrives or when the
	 * extra is missing.
	 */
	public static int headset = -1;

	/**
	 * True from the moment the simulated headset-hook key is sent until the cell call goes idle or
	 * a non-handover call rings; while set, a ringing cell call does not mute the active SIP call.
	 */
	public static boolean cellAutoAnswerInProgress = false;

	/**
	 * Battery charge in percent from the last battery broadcast, -1 before any has arrived.
	 */
	public static int batteryLevel = -1;
	
	// Class members
	public Wifi wifi = null;
	/**
	 * Created in startup at full volume on the DTMF stream and released in shutdown.
	 */
	private ToneGenerator toneGenerator;
	/**
	 * Tracks the cellular service state; it is registered with the telephony manager in startup
	 * and removed in shutdown, so before startup it reports out of service.
	 */
	private CellStateListener cellStateListener = new CellStateListener();
	
	/**
	 * Returns the static count of cell calls, first zeroing it when the telephony manager reports
	 * the idle call state, so a count left from a missed broadcast is corrected. Without a
	 * telephony manager the stored count is returned unchanged. The count grows for each
	 * non-handover ringing call and is reset on idle.
	 */
	public static int getActiveCellCalls ( Context context ) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			int state = telManager.getCallState();
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				activeCellCalls = 0;
			}
		}
		return activeCellCalls;
	}

	/**
	 * Private so only instance() creates it; fetches the Wi-Fi helper, initializes the
	 * notification handler once, and starts with an empty handover number.
	 */
	private DeviceHandler( Context context ) {
		wifi = Wifi.instance(); 
		NotificationHandler.instance(context);
		handoverDN = "";
	}
	
	/**
	 * Reads the listener's last service state; it stays out of service until the first
	 * service-state callback after startup.
	 */
	public int getCellularServiceState() {
		return this.cellStateListener.getServiceState();
	}

	/**
	 * Arms or disarms auto-answer for the next ringing cell call; processCellStateChange clears it
	 * again on ringing and on idle.
	 */
	public static void setCellAutoAnswer( boolean autoAnswer) {
		cellAutoAnswer = autoAnswer;
	}
	
	/**
	 * Stores the handover number from a CALL_AVAILABLE intent. With no extras it becomes empty;
	 * with extras lacking the number key Bundle.getString yields null. Both cases make
	 * isCellAutoAnswerAllowed refuse, since it tests with TextUtils.isEmpty.
	 */
	public void setCellHandoverDN (Intent intent) {
		String dn;
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			dn = extras.getString("com.fennora.osmo.extra.NUMBER");
		} else {
			dn = "";
		}
		handoverDN = dn;
	}

	/**
	 * Switches the audio mode to normal and back to in-call, only when the speaker-correction
	 * preference is on, the call is not diverted, the speaker is off and the device matches one
	 * brand and model checked by name. processSipStateChange passes true for incoming calls, so
	 * the correction can only run when a call becomes active.
	 */
	protected void audioModeSpeakerCorrection(Context context, boolean sipCallDiverted) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean speakerCorrection = prefs.getBoolean("osv_speaker_correction", false);
		
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			if (speakerCorrection && !sipCallDiverted && !OsmoService.getSoundManager().isSpeakerPhoneOn()) {
				if (Build.MODEL.equalsIgnoreCase("C1505") && Build.BRAND.equalsIgnoreCase("sony")) {
					audioManager.setMode(AudioManager.MODE_NORMAL);   // 0
					audioManager.setMode(AudioManager.MODE_IN_CALL);  // 2
					Log.d(TAG, "audioModeSpeakerCorrection for Sony Xperia E to " + AudioManager.MODE_IN_CALL);
				}
			}
		}
	}
	
	/**
	 * Creates the shared wake lock on first use only; the screen-bright level combined with
	 * acquire-causes-wakeup turns the screen on when it is acquired. Without a power manager the
	 * field stays null.
	 */
	private void createWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pwrMngr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pwrMngr != null) {
				wakeLock = pwrMngr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP, "OSMO");
			}
		}
	}
	
	/**
	 * Stops whatever the sound manager is playing, ringtone or tone alike.
	 */
	public void stopRingtone() {
		OsmoService.getSoundManager().stop();
	}
	
	/**
	 * Stops sound only when the SIP connection state is 1 or higher; below that nothing is
	 * stopped.
	 */
	public void stopTones() {
		if (OsmoService.sip.getConnectionState() >= 1) {
			OsmoService.getSoundManager().stop();
		}
	}
	
	/**
	 * Plays a special information tone chosen from the stored country preference. Each branch
	 * compares case-insensitively with the country string resources as resolved for the current
	 * configuration, so the stored name must equal one of those texts. Unlike the busy and ringing
	 * tones, the United States, Switzerland and Germany share one tone here. Example: the Austria
	 * text stored in other letter case still selects the Austria tone.
	 */
	public void playErrorTone(Context context) {
		// A null country, or one matching none of the names, selects the default tone (Germany).
		int toneToUse = R.raw.usswitzgermanysitone;
		String selectedCountry = null;
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        selectedCountry = prefs.getString("selected country", null);
        
		if (selectedCountry != null) {
			Log.d(TAG, "playErrorTone:  The selectedCountry is " + selectedCountry);
			if (selectedCountry.equalsIgnoreCase(context.getString(R.string.austria))) {
				toneToUse = R.raw.austriasitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Austria.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.belgium))) {
				toneToUse = R.raw.belgiumsitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Belgium.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.brazil))) {
				toneToUse = R.raw.brazilsitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Brazil.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.chile))) {
				toneToUse = R.raw.chilesitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Chile.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.china))) {
				toneToUse = R.raw.chinasitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for China.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.russia))) {
				toneToUse = R.raw.russiasitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Russia.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.singapore))) {
				toneToUse = R.raw.singaporesitone;
				Log.d(TAG, "playErrorTone:  Play special information tone for Singapore.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.united_states)) ||
					selectedCountry.equalsIgnoreCase(context.getString(R.string.switzerland)) ||
					selectedCountry.equalsIgnoreCase(context.getString(R.string.germany))) {
				Log.d(TAG, "playErrorTone:  Play special information tone for US / Switzerland / Germany.");
				toneToUse = R.raw.usswitzgermanysitone;
			}
		}
		else {
			// selectedCountry is null
			Log.d(TAG, "playErrorTone:  Play default special information tone (Germany).");
			toneToUse = R.raw.usswitzgermanysitone;
		}

		OsmoService.getSoundManager().playToneResId(toneToUse);
	}
	
	/**
	 * Same country lookup as playErrorTone, but the United States, Switzerland and Germany each
	 * have their own busy tone; an unmatched country reaches the final else, which keeps the
	 * German tone.
	 */
	public void playBusyTone(Context context) {
		// The German tone is the default for a null country, for Germany and for any unlisted country.
		int toneToUse = R.raw.germanybusytone;
		String selectedCountry = null;
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        selectedCountry = prefs.getString("selected country", null);
        
		if (selectedCountry != null) {
			Log.d(TAG, "playBusyTone:  The selectedCountry is " + selectedCountry);
			if (selectedCountry.equalsIgnoreCase(context.getString(R.string.austria))) {
				toneToUse = R.raw.austriabusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Austria.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.belgium))) {
				toneToUse = R.raw.belgiumbusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Belgium.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.brazil))) {
				toneToUse = R.raw.brazilbusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Brazil.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.chile))) {
				toneToUse = R.raw.chilebusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Chile.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.china))) {
				toneToUse = R.raw.chinabusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for China.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.germany))) {
				// Defaults to Germany
				Log.d(TAG, "playBusyTone:  Play busy tone for Germany.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.russia))) {
				toneToUse = R.raw.russiabusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Russia.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.singapore))) {
				toneToUse = R.raw.singaporebusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Singapore.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.switzerland))) {
				toneToUse = R.raw.switzerlandbusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for Switzerland.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.united_states))) {
				toneToUse = R.raw.usbusytone;
				Log.d(TAG, "playBusyTone:  Play busy tone for US.");
			}
			else {
				toneToUse = R.raw.germanybusytone;
			}
		}
		else {
			// selectedCountry is null
			Log.d(TAG, "playBusyTone:  Play default busy tone (Germany).");
		}

		OsmoService.getSoundManager().playToneResId(toneToUse);
	}
	
	/**
	 * Mirrors playBusyTone with the fast-busy set of tones; the countries are checked in the same
	 * order and the German tone is kept for Germany, unmatched names and a missing preference.
	 */
	public void playFastBusyTone(Context context) {
		// The German tone is the default for a null country, for Germany and for any unlisted country.
		int toneToUse = R.raw.germanyfastbusytone;
		String selectedCountry = null;
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        selectedCountry = prefs.getString("selected country", null);
        
		if (selectedCountry != null) {
			Log.d(TAG, "playFastBusyTone:  The selectedCountry is " + selectedCountry);
			if (selectedCountry.equalsIgnoreCase(context.getString(R.string.austria))) {
				toneToUse = R.raw.austriafastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Austria.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.belgium))) {
				toneToUse = R.raw.belgiumfastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Belgium.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.brazil))) {
				toneToUse = R.raw.brazilfastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Brazil.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.chile))) {
				toneToUse = R.raw.chilefastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play busy tone for Chile.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.china))) {
				toneToUse = R.raw.chinafastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for China.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.germany))) {
				// Default case is Germany
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Germany.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.russia))) {
				toneToUse = R.raw.russiafastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Russia.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.singapore))) {
				toneToUse = R.raw.singaporefastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Singapore.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.switzerland))) {
				toneToUse = R.raw.switzerlandfastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for Switzerland.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.united_states))) {
				toneToUse = R.raw.usfastbusytone;
				Log.d(TAG, "playFastBusyTone:  Play fast busy tone for US.");
			}
			else {
				toneToUse = R.raw.germanyfastbusytone;
			}
		}
		else {
			// selectedCountry is null
			Log.d(TAG, "playFastBusyTone:  Play default fast busy tone (Germany).");
		}
		
		OsmoService.getSoundManager().playToneResId(toneToUse);
	}
	
	/**
	 * Ringback tone for an outgoing call, played from the alerting branch of processSipStateChange
	 * unless a ringback is flagged as already playing; country selection follows playBusyTone.
	 */
	private void playRingingTone(Context context) {
		// The German tone is the default for a null country, for Germany and for any unlisted country.
		int toneToUse = R.raw.germanyringingtone;
		String selectedCountry = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        selectedCountry = prefs.getString("selected country", null);
        
		if (selectedCountry != null) {
			Log.d(TAG, "playRingingTone:  The selectedCountry is " + selectedCountry);
			if (selectedCountry.equalsIgnoreCase(context.getString(R.string.austria))) {
				toneToUse = R.raw.austriaringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Austria.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.belgium))) {
				toneToUse = R.raw.belgiumringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Belgium.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.brazil))) {
				toneToUse = R.raw.brazilringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Brazil.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.chile))) {
				toneToUse = R.raw.chileringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Chile.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.china))) {
				toneToUse = R.raw.chinaringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for China.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.germany))) {
				Log.d(TAG, "playRingingTone:  Play ringing tone for Germany.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.russia))) {
				toneToUse = R.raw.russiaringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Russia.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.singapore))) {
				toneToUse = R.raw.singaporeringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Singapore.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.switzerland))) {
				toneToUse = R.raw.switzerlandringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for Switzerland.");
			}
			else if (selectedCountry.equalsIgnoreCase(context.getString(R.string.united_states))) {
				toneToUse = R.raw.usringingtone;
				Log.d(TAG, "playRingingTone:  Play ringing tone for US.");
			}
			else {
				toneToUse = R.raw.germanyringingtone;
			}
		}
		else {
			// selectedCountry is null
			Log.d(TAG, "playRingingTone:  Play default ringing tone (Germany).");
		}

		OsmoService.getSoundManager().playToneResId(toneToUse);
	}
	
	/**
	 * Returns the raw telephony call state, or 0 when no telephony manager exists, which equals
	 * the idle state constant, so a device without telephony looks idle to callers such as the
	 * disconnect branch.
	 */
	public static int getCellState(Context context ) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null)
			return telManager.getCallState();
		else
			return 0;
	}
	
	/**
	 * Picks the in-call notification variant for speaker output: 1 when switching on; when
	 * switching off, 2 for a held SIP call, 0 when no Bluetooth headset is connected, and
	 * otherwise the notification is left as it is.
	 */
	protected void setSpeakerphoneOn(Context context, boolean on) {
		if (on) {
			NotificationHandler.setInCallNotification(context, 1);
		}
		else {
			if (OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING) {
				NotificationHandler.setInCallNotification(context, 2);
			}
			else if (!(OsmoService.getBluetoothService().isBluetoothHeadsetConnected())) {
				NotificationHandler.setInCallNotification(context, 0);
			}
		}
	}
	
	/**
	 * Permits auto-answer only when the preference and the armed flag are both set and neither
	 * number is empty. The non-short-circuit operators evaluate every operand, which
	 * TextUtils.isEmpty tolerates for null. The match is a substring test either way: caller
	 * +4989123456 with handover number 89123456 passes because the caller contains it, and caller
	 * 123 with handover number 0123 passes the other way.
	 */
	private boolean isCellAutoAnswerAllowed(Context context, String callerNumber) {
		boolean cellAutoAnswerAllowed = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean preferenceAutoAnswer = prefs.getBoolean("osv_cell_auto_answer", false);
		Log.d(TAG, "cellAutoAnswerAllowed - Incoming DN " + callerNumber + " handoverDN " + handoverDN +
				" Preference setting " + Boolean.toString(preferenceAutoAnswer));
		
		if (preferenceAutoAnswer & cellAutoAnswer & !TextUtils.isEmpty(callerNumber) & !TextUtils.isEmpty(handoverDN)) {
			if (callerNumber.contains(handoverDN) | handoverDN.contains(callerNumber)) {
				cellAutoAnswerAllowed = true;
			}
		}
		
		return cellAutoAnswerAllowed;
	}
	
	
//////////////////////////////////////////////////////////////////////
// processCellStateChange - Process updates to the Cellular interface
//////////////////////////////////////////////////////////////////////
	private void processCellStateChange (Context context, Intent intent) {
		// Handles a cell state change that onReceive has found to be new and not SIP-initiated.
		// The state extra is mapped to a telephony call-state constant; any value other than
		// off-hook or ringing is treated as idle.
		int newState = TelephonyManager.CALL_STATE_IDLE;
		String number = "";
		
		// Stop ringtone
		stopRingtone();
		
		// The incoming number may be null; it only reaches logging and isCellAutoAnswerAllowed,
		// which tolerates null.
		String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		
        if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            newState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            newState = TelephonyManager.CALL_STATE_RINGING;
        } else {
        	newState = TelephonyManager.CALL_STATE_IDLE;
        }
        
        // Any idle state zeroes the count of active cell calls before the branches below run.
        if (phoneState.equalsIgnoreCase("IDLE") || newState == TelephonyManager.CALL_STATE_IDLE) {
        	activeCellCalls = 0;
        }

       	Log.d(TAG, "processCellStateChange - New Cell State is " + phoneState + " Incoming Number " + number + " OSMO Call State " + OsmoService.sip.getCallState());
       	// The SIP engine learns the new cell state before any branch action runs, so its own
       	// decisions already see it.
       	OsmoService.sip.SetCellState(newState);
       	
       	switch(newState) {
       	case TelephonyManager.CALL_STATE_IDLE:
           	LogService.writeLegibleLine("Cell phone call ended");
        	// Undoes the mute applied when the cell call rang, unless the user muted the SIP call
        	// by hand.
        	if (!OsmoService.sip.manuallyMuted) {
        		OsmoService.sip.mute(false);
        	}
        	// Resumes music that SIP ringing or dialing paused; clearing the flag keeps a later
        	// SIP disconnect from toggling it again.
        	if (musicWasActive) {
        		context.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
        		musicWasActive = false;
        	}
        	if (OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {
        		OsmoService.sip.broadcastSipCallStateChange(null, null);
        	}
        	// Auto-answer state is one-shot: cleared here so a later, unrelated cell call is not
        	// answered automatically.
        	cellAutoAnswer = false;
        	cellAutoAnswerInProgress = false;
        	handoverDN = "";
        	OsmoService.csta.processCellDisconnect();    // Notify CSTA that the active cell call is idle
        	if (activeCellCalls > 0) {
        		activeCellCalls --;
        	}
        	// A SIP call that the off-hook branch held with the AUTO type is resumed as soon as
        	// the cell call ends, and the break skips the UI update below; a hold of any other
        	// type stays in place.
        	if (OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING) {
        		if (OsmoService.sip.getHoldReqType() == SipEngine.HoldRequestType.AUTO) {
        			OsmoService.sip.resume(SipEngine.HoldRequestType.NONE);
        			break;
        		}
        	}
           
        	if (OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {
        		OsmoService.sip.call.updateUI();
        	}
        	
        	break;
           
        case TelephonyManager.CALL_STATE_RINGING:
        	LogService.writeLegibleLine("Incoming cell phone call");
        	// An active SIP call is muted while a cell call rings, but not when auto-answer is
        	// armed or already in progress.
        	if ((OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE) && (!cellAutoAnswer) && (!cellAutoAnswerInProgress))  {
				if (!OsmoService.sip.manuallyMuted)
					OsmoService.sip.mute(true);
        	}

    		if (cellAutoAnswer) {
            	Log.d(TAG, "processCellStateChange - send CSTA_ESTABLISHED Intent");
            	context.sendBroadcast(new Intent("com.fennora.osmo.action.CSTA_ESTABLISHED"));     // Notify CSTA that the cell is being auto-answered
        	}
        	
        	// An allowed handover call is answered by an ordered broadcast of a headset-hook key
        	// release, the event a wired headset button sends; any other ringing call is counted
        	// and reported to CSTA so its rules can apply.
        	if (isCellAutoAnswerAllowed(context, number)) {
        		Log.d(TAG, "processCellStateChange - Auto Answer Cell call");
        		Intent autoAnswer= new Intent(Intent.ACTION_MEDIA_BUTTON);
        		autoAnswer.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        		context.sendOrderedBroadcast(autoAnswer, null);
        		cellAutoAnswerInProgress = true;
        	}
        	else {
        		Log.d(TAG, "processCellStateChange - Cell call is NOT a Handover call");
        		OsmoService.csta.processCellConnect();    // Notify CSTA that the cell has rung so it can apply any handling rules
        		activeCellCalls++;
        		cellAutoAnswerInProgress = false;
        	}

           	// Dismiss the "Call Back in progress" dialog
        	Log.d(TAG, "processCellStateChange - Attempting a CallBack ProgressDialog dismissal.");
        	// Whichever branch ran, the callback progress dialog is dismissed and the armed flag
        	// and handover number are cleared, so one CALL_AVAILABLE allows auto-answer for at
        	// most one ringing call.
        	OsmoService.sip.dismissProgressDialog();
        	cellAutoAnswer = false;
			handoverDN = "";
           
        	break;
           
        case TelephonyManager.CALL_STATE_OFFHOOK:
        	LogService.writeLegibleLine("Cell phone call answered");
        	// A SIP call still being set up is abandoned once a cell call is answered: tones stop
        	// and the SIP call is hung up.
        	if ((OsmoService.sip.getCallState() == SipEngine.CallState.OUTGOING) || (OsmoService.sip.getCallState() == SipEngine.CallState.ALERTING)) {
    			stopTones();
    			OsmoService.sip.hangup(false);
    		}
    		// newState is off-hook throughout this branch, so an already held SIP call leaves the
    		// switch without a second hold request.
    		if (OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING) {
    			if (newState == TelephonyManager.CALL_STATE_OFFHOOK) {
    				break;
    			}
    		}

    		// Any other SIP call, including one just hung up above, gets an AUTO hold request; the
    		// idle branch resumes AUTO holds when the cell call ends.
    		OsmoService.sip.hold(SipEngine.HoldRequestType.AUTO);
    		break;
    	
    	default:
    		break;
       	}
	}
	
	/**
	 * Dispatches on the action string and ignores intents with an empty or null action. The
	 * battery action is left out of the info log line.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (!TextUtils.isEmpty(intentAction)) {
    		if (!Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(intentAction))
    			Log.i(TAG, "onReceive() - " + intentAction);
    		
		    switch( intentAction ) {	
		    	case "com.fennora.osmo.action.PHONE_STATE_CHANGED":
		        // Both the telephony action and the app's own phone-state action land here. The
		        // last state is stored under cell_state so a repeated broadcast of the same state
		        // is dropped; startup and shutdown clear it, so the first state after startup is
		        // processed.
		        case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
			    	String oldState = null;
			    	String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			    	
			    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			    	oldState = prefs.getString("cell_state", null);

			    	if (!TextUtils.isEmpty(oldState) && oldState.equalsIgnoreCase(phoneState)) {
						Log.d(TAG, "Duplicate broadcast of PHONE_STATE. State: " + phoneState + " (ignored)");
					}
			    	else {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("cell_state", phoneState);
						editor.commit();
			
						// A state broadcast flagged with the OSMO extra is stored above but not
						// processed, so a following broadcast of the same state is treated as a
						// duplicate.
						boolean sipInitiatedState = intent.getBooleanExtra("com.fennora.osmo.extra.OSMO", false);
						if (!sipInitiatedState) {
			    			processCellStateChange(context, intent);
			    		}
			    	}
		    		break;
		    		
		    	case "com.fennora.osmo.action.CALL_AVAILABLE":
		    		// The handover number is stored before the notification choice and stays
		    		// stored even when no move option is offered.
		    		setCellHandoverDN(intent);
		    		boolean deflectable = intent.getBooleanExtra("com.fennora.osmo.extra.DEFLECTABLE", false);
		    		boolean silentHandoverable = intent.getBooleanExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", false);
		    		boolean seamlessHandoverable = intent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
		    		// Any one of the three capability extras is enough to show the move-call
		    		// notification; with none, notification 3 is cancelled, as CALL_NOT_AVAILABLE
		    		// does.
		    		if (deflectable || silentHandoverable || seamlessHandoverable) {
		    			NotificationHandler.setMoveCallNotification(context, intent);
		    		}
		    		else {
		    			NotificationHandler.cancelNotification(context, 3);
		    		}
		    		break;
		    		
		        case ConnectivityManager.CONNECTIVITY_ACTION:
		        case WifiManager.NETWORK_STATE_CHANGED_ACTION:
		        case WifiManager.WIFI_STATE_CHANGED_ACTION:
		        	if (wifi != null) {
		        		// goAsync is paired with finish right after the synchronous handler call
		        		// returns, so the broadcast completes within onReceive.
		        		final PendingResult pendingResult = goAsync();
		        		wifi.handleNetworkRelatedIntent(context, intent);
		        		pendingResult.finish();
		        	}
		        	break;
		        	
		        case "com.fennora.osmo.action.CALL_NOT_AVAILABLE":
			    	NotificationHandler.cancelNotification(context, 3);
			        break;

		        case "com.fennora.osmo.action.MWI_STATUS":
		        	// A waiting voicemail is notified until the status clears; the tap calls the voicemail.
		        	if ("true".equalsIgnoreCase(intent.getStringExtra("com.fennora.osmo.extra.MWI_ON"))) {
		        		NotificationHandler.setNotification(context, NotificationHandler.NotificationType.MESSAGE_WAITING,
		        				context.getString(R.string.voice_mail), R.drawable.voicemail_present48, 0L);
		        	} else {
		        		NotificationHandler.cancelNotification(context, NotificationHandler.NotificationType.MESSAGE_WAITING);
		        	}
		        	break;
		        	
		        case Intent.ACTION_BATTERY_CHANGED:
		        	int rawlevel = intent.getIntExtra("level", 0);     // Current level
		        	int  scale = intent.getIntExtra("scale", 100);     // Max range of level (usually 100)
		        	// Integer percentage rounded down: level 57 of scale 100 gives 57, level 150
		        	// of scale 200 gives 75; the field is updated and logged only when this value
		        	// changes.
		        	int battLevel = rawlevel * 100 / scale;            // Actual Battery Level as a percentage
		        	if (battLevel != batteryLevel) {
		        		batteryLevel = battLevel;
		        		Log.d(TAG, "onReceive() - Battery Level changed to " + batteryLevel + "%");
		        	}
		        	break;

		        case Intent.ACTION_HEADSET_PLUG:
		        	headset = intent.getIntExtra("state", -1);
		        	break;

		        default:
		        	break;
			    }
		}
	}

	
////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
// processSipStateChange - SIP instance interface
//
// call - SipCall instance
////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
	public void processSipStateChange(Context context, Call call) {
		// Reacts to one SIP call state per call, handling ringtone and tones, music pause and
		// resume, the wake lock, the in-call screen and notifications. The state is matched
		// against the listed cases in order, and states not listed reach the final else.
		String rTone = "";
		Uri newRingtone = null;
		SipEngine.CallState callState = call.state;	  			
		Log.d(TAG, "processSipStateChange - Call State = " + callState);
		// Used by the ringing, outgoing, active and fallback branches for music and volume
		// queries.
		AudioManager audioMngr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

    		
		// Passing true makes audioModeSpeakerCorrection skip its correction, so an incoming call
		// leaves the audio mode alone.
		if (callState == SipEngine.CallState.INCOMING) {
			//////////////////////////////////////////////////
			// The phone is being rung - Incoming SIP call
			//////////////////////////////////////////////////
			audioModeSpeakerCorrection(context, true);
		} else if (callState == SipEngine.CallState.RINGING) {
			//////////////////////////////////////////////////
			// The phone is ringing - play the ringtone
			//////////////////////////////////////////////////
        	if (OsmoService.isOn()) {
        		
				// Nothing in this branch runs unless the service is on, including the in-call
				// screen and the wake lock.
				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	    			
				// The music state is captured before pausing so the cell idle and SIP disconnect
				// branches know whether to resume it.
				musicWasActive = audioMngr.isMusicActive();
	    		
				if (musicWasActive)
	    			context.sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));
	    			
				// With the ring stream at volume 0 no ringtone is looked up or played, but the
				// notification, screen and wake lock below still apply.
				if (audioMngr.getStreamVolume(AudioManager.STREAM_RING) > 0) {
					// Lookup the custom ringtone of the caller in the Contact Database
					try {
						// Looks up the caller's number in the contacts phone lookup and copies the
						// first match's custom ringtone into the call's contact data; an
						// IllegalArgumentException is ignored and other exceptions are only
						// logged, so ringing goes on with the fallbacks.
						Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(call.contactData.phoneNumber));
						ContentResolver resolver = context.getContentResolver();
						String[] colList = {ContactsContract.PhoneLookup.CUSTOM_RINGTONE};
						Cursor cursor = resolver.query(contactUri, colList, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								call.contactData.customRingtone = cursor.getString(0);
							}
							if (!cursor.isClosed())
								cursor.close();
						}
					}
					catch (IllegalArgumentException e) {
						// ignored
					}
					catch (Exception e) {
						Log.e(TAG, e.getClass().getSimpleName(), e);
					}

					// Ringtone priority: the contact's custom ringtone, then the
					// PREFERENCE_RINGTONE setting unless it is empty or the literal text
					// null/null, then the system default ringtone URI.
					newRingtone = Settings.System.DEFAULT_RINGTONE_URI;
					if (!TextUtils.isEmpty(call.contactData.customRingtone)) {
						newRingtone = Uri.parse(call.contactData.customRingtone);
					}
					else {
						rTone = PreferenceManager.getDefaultSharedPreferences(context)
								.getString("PREFERENCE_RINGTONE",null);
						if (!TextUtils.isEmpty(rTone) && !(rTone.equalsIgnoreCase("null/null"))) {
							Log.d(TAG, "The user has selected the ringtone --> " + rTone);
							newRingtone = Uri.parse(rTone);
						}
					}
					
					if (newRingtone == null) {
						newRingtone = getDefaultUnifyRingtone(context);
						Log.d(TAG, "Play Unify ringing tone uri " + newRingtone);
					}
												
					OsmoService.getSoundManager().playRingToneUri(newRingtone);
					
				}
	
				NotificationHandler.setInCallNotification(context, 0);
				
				Log.d(TAG, "InCallScreen.show() - normal call screen");
				InCallScreen.show(context);

	    		// Here it is to keep the screen from blanking while a call is coming in
	    		createWakeLock(context);
	    		// Acquired for the ringing phase; the active branch keeps or releases it and the
	    		// disconnect branch releases it.
	    		wakeLock.acquire();
        	}
	    		
		} else if( callState == SipEngine.CallState.OUTGOING ) {
			//////////////////////////////////////////////////
			// Outgoing call
			//////////////////////////////////////////////////
			musicWasActive = audioMngr.isMusicActive();
			// Outgoing calls pause music the same way as ringing, then cancel notification 2 and
			// show the in-call notification and screen.
			if (musicWasActive)
				context.sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));	
			
			NotificationHandler.cancelNotification(context, 2);
			
			NotificationHandler.setInCallNotification(context, 0);
			Log.d(TAG, "InCallScreen.show() - normal call screen");
			InCallScreen.show(context);
			
			
		} else if (callState == SipEngine.CallState.ACTIVE) {
			// Ringing and tones stop first, then the speaker correction may reset the audio mode
			// for the now active call.
			stopRingtone();

			stopTones();

			audioModeSpeakerCorrection(context, false);

			int streamMaxVolume = audioMngr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			int streamVolume = audioMngr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			Log.d(TAG, "Call is Active - In-Call Volume is " + Integer.toString(streamVolume) + "/" + Integer.toString(streamMaxVolume));

			// Keep the screen from blanking during the call
    		createWakeLock(context);
	        // An auto-answered call keeps the screen on; otherwise the screen-lock-disable
	        // preference decides, acquiring the lock if it is not held or releasing one left from
	        // ringing.
	        if (call.autoAnswer) {
				if (!wakeLock.isHeld())
					wakeLock.acquire();
	        }
			else { 
    			boolean screenLockDisabled =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
    					.getBoolean("osv_screen_lock_disable", false);
				if(screenLockDisabled && !wakeLock.isHeld()) {
	        		wakeLock.acquire();
				}
				else if(!screenLockDisabled && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
        	
			NotificationHandler.setInCallNotification(context, 0);
			
			Log.d(TAG, "InCallScreen.show() - normal call screen");
			InCallScreen.show(context);
			// Only a short toast informs the user; the call setup continues either way.
			if( ! BluetoothService.getInstance().isSupported() ) {
				MessageBox.instance().showToast(context, context.getString(R.string.bluetooth_not_supported), Toast.LENGTH_SHORT);
			}
			OsmoService.getSoundManager().setInCall(true);
				
		} else if( callState == SipEngine.CallState.DISCONNECTED )
		{
			// Clean-up for a finished call covers files, notification 0, sound, video references
			// and the wake lock; the UI update runs before the video flags are reset.
			OsmoService.cardManager.deleteFilesAsync();
	    	NotificationHandler.cancelNotification(context, 0);
	    	stopRingtone();
	    	stopTones();
	    	OsmoService.sip.remoteVideo = null;
	    	OsmoService.sip.localVideo = null;
	    	if (wakeLock != null && wakeLock.isHeld()) {
    			wakeLock.release();
	    	}
	    	OsmoService.sip.call.updateUI();
	    	OsmoService.sip.resetVideoFlags();
		    // Music is resumed only if no cell call is in progress and the SIP call did not end by
		    // diversion or handover; otherwise the flag stays set for a later resume.
		    if (musicWasActive && getCellState(context) == TelephonyManager.CALL_STATE_IDLE && !OsmoService.sip.call.diverted && !OsmoService.sip.call.handoverInProgress) {
		    	context.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
		       	musicWasActive = false;
		    }
			
	    	OsmoService.getSoundManager().setInCall(false);
			
		} else if( callState == SipEngine.CallState.ALERTING ) {
			//////////////////////////////////////////////////
			// The remote party is being alerted
			//////////////////////////////////////////////////
			Log.d(TAG, "InCallScreen.show() - normal call screen");
			InCallScreen.show(context);
			
			// If the 'ringback_tone_already_playing' flag is set, the ringing tone is not played
			// and the flag is reset to false.
			boolean isRingbackToneAlreadyPlaying = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
					.getBoolean("ringback_tone_already_playing", false);
			Log.d(TAG, "isRingbackToneAlreadyPlaying = " + isRingbackToneAlreadyPlaying);
			// The ringback flag is one-shot: when set, this alerting state skips the local ringing
			// tone and clears the flag so the next alerting call plays it.
			if (!isRingbackToneAlreadyPlaying) {
				playRingingTone(context);
			} else {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean("ringback_tone_already_playing", false);
				editor.commit();
			}

		} else if (callState == SipEngine.CallState.HOLDING) {
			/////////////////////////////////////////
			// enable the notification on hold mode
			/////////////////////////////////////////
			NotificationHandler.setNotification(context, 0, 
					context.getString(R.string.on_hold), 
					android.R.drawable.stat_sys_phone_call_on_hold, OsmoService.sip.call.base);
			// The hold notification above takes the call's base value as its time; the call UI is
			// refreshed after it.
			OsmoService.sip.call.updateUI();
		}
		else {
	    	// For any other state the current music state is recorded, and music is paused only
	    	// when there was no previous SIP state or it was the idle text.
	    	musicWasActive = audioMngr.isMusicActive();
	    	if ((OsmoService.sip.previousSipState == null || OsmoService.sip.previousSipState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) && musicWasActive) {
    			context.sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));
		    }
		}
	}


    /**
     * Builds an android.resource URI from this package name and a numeric resource id written into
     * the code rather than taken from R.
     */
    public static Uri getDefaultUnifyRingtone(Context ctx) {
    	String uriBase = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.getPackageName();
    	// Hard-coded resource ID of the default ringtone
    	return Uri.parse(uriBase + "/2131623974");
    }

    public static String intToIp(int i) {
    	return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }
    
	// getCountryCode() - Return the SIM Country Code
	public static String getCountryCode (Context context) {
		// Empty when there is no telephony manager; otherwise whatever the SIM reports.
		String countryCode = "";
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null)
			countryCode = telManager.getSimCountryIso();
		return countryCode;
	}

	// Return the cell phone number from TelephonyManager object
	@SuppressLint("HardwareIds")
	private static String getCellNumberFromTM (Context context) {
		String number = "";
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			String phoneNumber = null;
			for (int i = 0; phoneNumber == null && i < 1; i++) {
				phoneNumber = telManager.getLine1Number();
				if (TextUtils.isEmpty(phoneNumber)) {
					phoneNumber = "";
				}	
			}
			number = phoneNumber;
		}
		Log.d(TAG, "getCellNumberFromTM - " + number);
		return number;
	}

	// Return the cell phone number from the override preference or TelephonyManager
	public static String getCellNumber (Context context) {
		// Sources in order: the override preference, the telephony line number, then the saved
		// override. Only an exact empty string moves on to the next source; getCellNumberFromTM
		// never yields null, so a null can come only from the preference reads.
		String number = DefaultPrefs.getCellNumberOverride(context);
		Log.d(TAG, "getCellNumber - get PREFERENCE_CELL_OVERRIDE " + number);
		
		if ("".equalsIgnoreCase(number)) {
			number = getCellNumberFromTM(context);
		}

		if ("".equalsIgnoreCase(number)) {
			number = DefaultPrefs.getCellNumberOverrideSaved(context);
		}
		Log.d(TAG, "getCellNumber - " + number);

		return number;
	}

	// Determines if the cell number may be configured by the user:
	// a SIM is present, airplane mode is off, the phone is GSM and no cell number is known yet
	public static boolean allowCellNumberConfig(Context context) {
		// The country code is only logged; the SIM state, phone type, airplane mode and cell
		// number make the decision.
		int ss=0,pt=0;
		boolean apm = false;
		String ccn="",icc="";
		boolean accAllow = false;
		
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			ss = telManager.getSimState();
			pt = telManager.getPhoneType();
		}
		ccn = DeviceHandler.getCellNumber(context);
		
		icc = OsmoService.getCountryCode(context);
		
		apm = DeviceHandler.isAirplaneModeOn(context);
		
		Log.d(TAG, "allowCellNumberConfig - " + icc + " " + ccn + " , ss: " + ss + " pt: " + pt + " apm: " + apm);

		if ((ss != TelephonyManager.SIM_STATE_ABSENT) &&
			!apm &&
			(pt == TelephonyManager.PHONE_TYPE_GSM) &&
			TextUtils.isEmpty(ccn)) {
			accAllow = true;
		}
		return accAllow;
	}

//////////////////////////
// getCellNumberGNF
//////////////////////////
	public static String getCellNumberGNF(Context context) {
		// Adds the international dialing code to the cell number. With code 49 and no override,
		// 4917012345 and 17012345 both become +4917012345. With an override no plus is added:
		// 17012345 becomes 4917012345 and 4917012345 stays as is. A number starting with +, an
		// empty number or an empty dialing code leaves the number unchanged.
		String lineNumber = getCellNumber(context);
		String formattedNumber = lineNumber;
		String intlDialingCode;
		boolean override = !"".equalsIgnoreCase(DefaultPrefs.getCellNumberOverride(context));
		
        if (!lineNumber.equalsIgnoreCase("")) {
		    if (!lineNumber.startsWith("+")) {
		    	intlDialingCode = OsmoService.getIntlDialingCode();	
	        	Log.d(TAG, "GetLineNumber: " + lineNumber + ", IntlDialingCode: " + intlDialingCode + ", Override: " + override);
		    	if (!TextUtils.isEmpty(intlDialingCode)) {
			    	if (lineNumber.startsWith(intlDialingCode) && !override) {
			        	formattedNumber = "+" + lineNumber;
			        } else {
			        	if (override) {
			        		if (!lineNumber.startsWith(intlDialingCode)) {
			        			formattedNumber = intlDialingCode + lineNumber;
			        		}
			        	}
			        	else {
				        	formattedNumber = "+" + intlDialingCode + lineNumber;
			        	}
			        }
		    	}
		    }
		    else {
		    	formattedNumber = lineNumber;
		    }
	    }
       	Log.d(TAG, "getCellNumberGNF - Finished formatted number " + formattedNumber);
        return formattedNumber;
	}
	
//////////////////////////
// getDisplayNumberGNF
// displayedNumber will always come from the device SIM, regardless of Override Pref
//////////////////////////
	public static String getDisplayNumberGNF(Context context) {
		// Builds the shown number from the SIM line number, falling back to the saved override,
		// and ignores the live override. Unlike getCellNumberGNF it adds a plus in both cases:
		// with code 49, 4917012345 and 17012345 both become +4917012345. A null from the saved
		// override is returned unchanged.
		String displayedNumber = getCellNumberFromTM(context);
		String intlDialingCode;
		
		if ("".equalsIgnoreCase(displayedNumber)) {
			displayedNumber = DefaultPrefs.getCellNumberOverrideSaved(context);
		}
		
		if (!("".equalsIgnoreCase(displayedNumber))) {
			if (displayedNumber != null) {
		    	if (!displayedNumber.startsWith("+")) {
		    		intlDialingCode = OsmoService.getIntlDialingCode();
		        	Log.d(TAG, "getDisplayedNumberGNF: " + displayedNumber + " IntlDialingCode: " + intlDialingCode);
		        	if (!TextUtils.isEmpty(intlDialingCode)) {
			        	if (displayedNumber.startsWith(intlDialingCode)) {
			        	    displayedNumber = "+" + displayedNumber;
			           	} else {
			           		displayedNumber = "+" + intlDialingCode + displayedNumber;
			           	}
		        	}
		    	}
			}
    	}
		return displayedNumber;
	}

	// Returns true if a cell number is known or the cellular service is in service
	public static boolean isCellDeviceOrNumberAvailable (Context context) {
		// True if a saved override exists, getCellNumber finds a number, or the cellular listener
		// reports in service. Each number test compares with the empty literal, so only an exact
		// empty string counts as absent.
		boolean cellNumberStateAvailable = false;
		String retval = getCellNumber(context);
		if (!("".equalsIgnoreCase(DefaultPrefs.getCellNumberOverrideSaved(context))) ||
				!("".equalsIgnoreCase(retval)) ||
				OsmoService.dh.getCellularServiceState() == ServiceState.STATE_IN_SERVICE) {
			cellNumberStateAvailable = true;
		}
		return cellNumberStateAvailable;
	}
	
 
////////////////////
// Startup method
////////////////////
	public void startup( Context context ) {
		// Remove any user cell state history
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Clears the stored cell state so the first phone-state broadcast after startup is not
		// dropped as a duplicate, then registers the shared instance for the actions onReceive
		// handles plus media-mounted and dock events, which reach its default branch.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cell_state", null);
		editor.commit();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("com.fennora.osmo.action.CALL_AVAILABLE");
		filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
		filter.addAction("com.fennora.osmo.action.MWI_STATUS");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_DOCK_EVENT);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		
		// From Android 13 the receiver is registered as not exported, which keeps other apps from
		// sending to it; protected system broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(instance, filter);
		
		// Register for updates to the cellular service
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only service-state changes are listened for here; call-state changes arrive through the
		// registered broadcast instead.
		if (telManager != null)
			telManager.listen(cellStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
		
		// Initialize the tone generator for Call status tones
		toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 100);
	}
	
////////////////////
// Shutdown method
////////////////////
	public void shutdown (Context context) {
		// Unregistering throws if the receiver is not registered; the finally block still removes
		// the telephony listener and releases the tone generator, while the stored cell state is
		// then left as it was.
		try {
			context.unregisterReceiver(instance);

			// Remove any user cell state history
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cell_state", null);
			editor.commit();
				
		}
		catch (Exception e) {
			Log.e(TAG, "[shutdown] ", e);
		}
		finally {
	    	// Remove the listener for updates to the cellular service
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null)
				telManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
			
			if (toneGenerator != null) {
				toneGenerator.release();
			}
		}
	}

	
////////////////////
// Connection Interface
////////////////////
	public void setConnectionStateNotification(Context context) {
		// Convenience form with no failure text or ticker, so the branches use their default
		// strings.
		setConnectionStateNotification(context, null, null);
	}
	/**
	 * Chooses one status from the SIP and UC connection states, tested in this order: SIP 3, UC 3,
	 * SIP 2 or UC 1, UC 2, SIP addressing with 3G voice, and finally a failure notification. When
	 * the service is off both states count as 0. A supplied fail text survives only in the SIP 2
	 * or UC 1 case and the failure case. Example: SIP 2 with UC 3 takes the UC 3 branch, giving
	 * register status 2.
	 */
	public void setConnectionStateNotification(Context context, String fail, String issue) {
		int registerStatus = 0;
		int osmoState = OsmoService.isOn() ? OsmoService.sip == null ? 0 : OsmoService.sip.getConnectionState() : 0;
		int ucState =  OsmoService.isOn() ? OsmoService.uc == null ? 0 : OsmoService.uc.getConnectionState() : 0;
		Log.i(TAG, "setConnectionStateNotification - Osmo State = " + osmoState + " UC State = " + ucState + " msg = " + fail);
	
		if (osmoState == 3) {
			fail = NotificationHandler.getNetworkText(context);
			registerStatus = 3;
		} 
		else if (ucState == 3) {
			fail = context.getString(R.string.uc_mode_ack);
			registerStatus = 2;
		} 
		else if (osmoState == 2 || ucState == 1) {
			if (fail == null) {
				fail = context.getString(R.string.registering);
			}
			registerStatus = 1;
		} 
		else if (ucState == 2) {
			// This branch leaves registerStatus at 0, so the register notification is still
			// posted, with status 0 and the no-data text.
			FailureDetail.diagnoseOsmo(context, 0, 1);
			fail = context.getString(R.string.short_fail_no_data_conn);
		} 
		else if (ServerAddress.isAddressSIP() && wifi.is3GVoiceAvailable(context)) {
			Log.i(TAG, "setConnectionStateNotification - OSMO Operating in 3G CallBack mode");
			fail = context.getString(R.string.callback_ack);
			registerStatus = 2;
		} 
		else {
			// Show the failed connection notification; no register status notification follows
			Log.i(TAG, "setConnectionStateNotification - Going to RED");
			String msg;
			String aTicker;
			// Failure case: notification 4 shows the given text and ticker, or the initialization
			// failure text with an empty ticker, and registerStatus -1 suppresses the register
			// notification.
			if (fail == null) {
				msg = context.getString(R.string.fail_initialization);
				aTicker = "";
			}
			else {
				msg = fail;
				aTicker = issue;
			}
			NotificationHandler.setNotification(context, 4, msg,
					aTicker, R.drawable.stat_sys_unregistered, 0L);

			fail = null;
			registerStatus = -1;
		} 
		
		if (registerStatus != -1) {
			NotificationHandler.setRegisterStatusNotification(context, registerStatus, fail);
		}
	}
	
///////////////////////////////////////////
// getCellPhoneType - return the type of cell phone currently used by the OSMO system
///////////////////////////////////////////
	public static int getCellPhoneType(Context context) {
		// 0 when no telephony manager is available; otherwise the platform phone type constant.
		int telPhoneType = 0;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null)
			telPhoneType = telManager.getPhoneType();
    	// Sample output - 1 = GSM
    	
		return telPhoneType;
	}
	
////////////////////////////////
// getCellCarrier - return the name of the cell carrier currently used by the OSMO system
////////////////////////////////
	public static String getCellCarrier(Context context) {
		// Empty when no telephony manager exists; otherwise the operator name the telephony
		// manager reports.
		String cellCarrierName = "";
		
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null)
				cellCarrierName = telManager.getNetworkOperatorName();
		return cellCarrierName;
	}
	
//////////////////////////////////////
// isAirplaneModeOn - check if AirplaneMode is ON
//////////////////////////////////////
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		// Reads the global setting on Android 4.2 and later and the older system setting before
		// that; a missing setting counts as off.
		boolean airplaneModeStatus;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			airplaneModeStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		else
			airplaneModeStatus = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		return airplaneModeStatus;
	}
	
/////////////////////////////////////////////////////
// getDeviceModel - return the make and model of the tablet
///////////////////////////////////////////////////
	public static String getDeviceModel() {
		// Manufacturer and model joined by one space, as reported by Build.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
////////////////////////////////////////////////////////////
// getDeviceOS - return the OS type and version of the tablet
////////////////////////////////////////////////////////////
	public static String getDeviceOS() {
		return "Android" + " " + Build.VERSION.RELEASE;   	// Sample output 'Android 4.0.3'
	}

	// Cellular Listener
	private class CellStateListener extends PhoneStateListener {
		/**
		 * Starts out of service until the first callback; the synchronized accessors guard the
		 * value shared between the telephony callback and readers such as getCellularServiceState.
		 */
		private int serviceState = ServiceState.STATE_OUT_OF_SERVICE;
		
		private synchronized void setServiceState (int serviceState) {
			this.serviceState = serviceState;
			Log.i(TAG, "New cellular service state (" + this.serviceState + ")");
		}

		public synchronized int getServiceState() {
			return this.serviceState;
		}
		
		public CellStateListener() { }

        /**
         * Keeps only the integer state of each service-state update; the other ServiceState
         * details are dropped.
         */
        @Override
        public void onServiceStateChanged(ServiceState newState) {
        	setServiceState(newState.getState());
        }
	}

}
