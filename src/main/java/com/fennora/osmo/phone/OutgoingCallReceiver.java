/*
 * Intercepts the system outgoing-call broadcast, mailto intents and the app's own NEW_CALL action,
 * normalises the dialled number through AccessCodeProcessor, then picks one route: leave the call
 * to the cellular dialer, call over the 3G data path, run it through the OSMO SIP/CSTA path, run
 * it through UC call control, or use the fallback for when only the service is running. onReceive
 * loads telephony and preference state into static fields, and the private helpers read those
 * fields instead of taking parameters, so they rely on onReceive having filled them first. Each
 * helper returns the number to hand back as broadcast result data, or null when the app has taken
 * over the call and the native dial should be cancelled.
 */
package com.fennora.osmo.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.telderen.osmc.activities.DialpadActivity;
import com.fennora.osmo.AccessCodeProcessor;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.DeviceSwitchBaseView;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.MessageBoxActivity;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.TransferMoveActivity;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.user.Device;

/**
 * This Broadcast receiver, will intercept calls triggered (over the dialer)
 * when OscapeMobile is alive. 
 */

public class OutgoingCallReceiver extends BroadcastReceiver {

	/**
	 * Request to push the next call straight to the cellular network; routeCallDirectlyToCell
	 * honours it, and the direct-cell branch of onReceive resets it to false.
	 */
	public static boolean callThroughCell = false;
	/**
	 * Request to place the next call over the 3G data path; it takes precedence over all
	 * mode-based routing, and makeCallOver3G resets it before dialling.
	 */
	public static boolean callOver3G = false;
	/**
	 * Number being processed, shared between onReceive and the helpers; being static, it keeps its
	 * value from one broadcast to the next.
	 */
	public static String number = null;
	/**
	 * Refreshed on every onReceive and read by routeCallDirectlyToCell for the cellular call
	 * state; may be null.
	 */
	private static TelephonyManager telephonyManager = null;
	/**
	 * Device used for UC origination or the dial-pad prompt, overwritten on each UC or prompt
	 * path.
	 */
	private static Device targetDevice = null;
	/**
	 * These four flags are re-read from preferences and telephony state at the start of every
	 * onReceive.
	 */
	private static boolean promptOriginatingDevice = false;
	private static boolean promptCallThroughCell = false;
	private static boolean useWifiOnly = false;
	private static boolean telephonyNetworkAvailable = true;
	
	
	/**
	 * commit() writes the voice_mail_call reset synchronously, before routing continues.
	 */
	@SuppressLint("ApplySharedPref")
    @Override
	public void onReceive(Context context, Intent intent) {
		final String LOG_TAG="[OutgoingCallReceiver]";
		String action = intent.getAction();
		boolean csMode = OsmoService.isOsmoMode();
		boolean ucMode = OsmoService.isUCMode();

		// mailto arrives as a bare action string and is matched without regard to case.
		boolean mailto = "mailto".equalsIgnoreCase(action);
		// check if telphony network is available on the phone
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Telephony counts as available only with a TelephonyManager, a phone type other than
		// NONE, and a non-empty operator name.
		telephonyNetworkAvailable = !(telephonyManager == null 
				|| telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
				|| telephonyManager.getNetworkOperatorName().length() <= 0);

		// is Call over WiFi (Only) enabled on devices
		useWifiOnly = DefaultPrefs.getUseWifiOnly(context); 
		
        promptCallThroughCell = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("call_through_cell_prompt", false);
        // The originating-device prompt applies only in UC mode; outside it this flag stays false
        // whatever the preference holds.
        promptOriginatingDevice = OsmoService.isUCMode() && PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("prompt_originating_device", false); 

        Log.i(LOG_TAG, "onReceive() - action (" + action
				+ "), OSMO On ("	+ csMode
				+ "), UC On (" + ucMode 
				+ "), Originating Prompt (" + promptOriginatingDevice
				+ "), Cell Prompt ("+ promptCallThroughCell 
				+ "), Telephony NW Avail (" + telephonyNetworkAvailable + ")");
		
		// Only these three actions are handled; any other action returns without touching the
		// broadcast.
		if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(action) 
		        || mailto || "com.fennora.osmo.action.NEW_CALL".equalsIgnoreCase(action)) {
			if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(action)) {
				// For the system broadcast the number is read from the current result data, which
				// earlier receivers in the ordered chain may already have rewritten.
				number = getResultData();
				// A number made only of non-digits, e.g. "abc", is rejected: a toast is shown and
				// null result data cancels the call. An empty string does not match and is dealt
				// with by the empty check below.
				if (number != null && number.matches("\\D+")) {
					MessageBox.instance().showToast(context, context.getString(R.string.invalid_number), Toast.LENGTH_SHORT);
					setResultData(null);
					return;
				}
			} else if (mailto) {
				if (intent.getExtras() != null)
					number = intent.getExtras().getString("android.phone.extra.ORIGINAL_URI");
			} else {
				number = intent.getStringExtra("Address");
			}
			// Covers both null and "" before any routing starts.
			if( TextUtils.isEmpty(number) ) {
				Log.v(LOG_TAG, "onReceive() - number is empty, returning...");
				return;
			}
			// A call from the app's own keypad skips the exclusion list and cannot be sent to the
			// cell by the access-code rule.
			boolean forceCall = intent.getBooleanExtra("com.fennora.osmo.extra.KEYPAD_CALL", false);
			AccessCodeProcessor acp = new AccessCodeProcessor(number);
			// The int status is passed to routeCallDirectlyToCell, where 1 counts as a valid
			// access code; the processed number then replaces the raw one for every later step.
			int isValidAccessCode = acp.processAccessCode();
			number = acp.getProcessedNumber();

			// Defaults used when no preferences are available: the native dialer counts as
			// enabled, and the call is not a voice-mail call.
			boolean selectedDefaultKeypad = true;
			boolean callVoiceMail = false;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			if(sp != null) {
				selectedDefaultKeypad = DefaultPrefs.getNativeAndroidDiallerEnabled(context);
				callVoiceMail = sp.getBoolean("voice_mail_call", false);
			}
			
			// A system-dialer call is left alone when the native-dialer preference is off, unless
			// it is flagged as a voice-mail call; no result data is set, so the number passes
			// through unchanged.
			if (!selectedDefaultKeypad && action.equals(Intent.ACTION_NEW_OUTGOING_CALL) && !callVoiceMail) {
				Log.v(LOG_TAG, "Native Android dialpad is used and selectedDefaultKeypad is not checked. Don't intercept intent and ignore.");
				
			}else {
				//This was a voice mail call....
				if (callVoiceMail) {
					Log.v(LOG_TAG, "This was a voice mail call.... Set default value.");
					
					// Clears the voice-mail flag so that only this one call is treated as a
					// voice-mail call.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putBoolean("voice_mail_call", false);
					editor.commit();
				}

                // An excluded number is not intercepted; its result data is left as received.
                if (isExcludedNumber(context, number) && !forceCall) {

					Log.v(LOG_TAG, "Call to Voice Mail Number not intercepted by NorriLio Mobile");

				}else if(callOver3G){ 
					// makeCallOver3G returns null when the 3G call started, which cancels the
					// native dial; mailto has no broadcast result to set.
					String number = makeCallOver3G(context, OutgoingCallReceiver.number);
					if (!mailto) {
						setResultData(number);
					}
				}else if(routeCallDirectlyToCell(csMode, ucMode, isValidAccessCode, mailto, forceCall)) { 

					// Clears the one-shot request so that only this call bypasses the app.
					callThroughCell = false;
					// Only the ordered NEW_OUTGOING_CALL broadcast carries a result.
					if (isOrderedBroadcast())
						setResultData(number);
					
					// Even on the direct-cell route, a pending call-control request is still
					// completed through processUcCall, and its result replaces the number set just
					// above.
					if(CallControl.getInstance().isOnProgressCallControlRequest()) {
					    String result = processUcCall(context, number, mailto);
					    if (isOrderedBroadcast())
					        setResultData(result);
					} else
					    Log.v(LOG_TAG, "onReceive() - Pushing call to cell / GSM.");
					

				}else if( csMode){
					// OSMO mode is checked before UC mode, so it wins when both are on.
					String number = processOsmoCall(context, intent, OutgoingCallReceiver.number);
					if (!mailto && isOrderedBroadcast()) {
						setResultData(number);
					}
					
				}else if ( ucMode ) {
					String result = processUcCall(context, number, mailto);
					if (isOrderedBroadcast())
						setResultData(result);

				}else if (OsmoService.isOn()) { 
					// Service running in neither mode: processServiceRunningCall chooses between
					// Wi-Fi-only handling, a 3G data call and the cellular network.
					String dialnum = processServiceRunningCall(context, number, mailto);
					if (!mailto) {
						setResultData(dialnum);
					}
				}else if( mailto ) {
					// A receiver context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the
					// warning asks the user to turn the service on for URI calls.
					Intent activityIntent = new Intent(context, MessageBoxActivity.class);
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activityIntent.putExtra("TYPE", "WARNING");
					activityIntent.putExtra("MSG", context.getString(R.string.please_turn_norrilio_mobile_on_uri));
					activityIntent.putExtra("TITLE", context.getString(R.string.app_name));
					context.startActivity(activityIntent);
				}else if (isOrderedBroadcast()){
					// Otherwise the processed number is returned unchanged for the dialer.
					setResultData(OutgoingCallReceiver.number);
				}
			}
		}
	}

	/**
	 * With the service off, every non-mailto call goes to the cell. With it on, one trigger is
	 * needed (a callThroughCell request, the phone already off-hook, or access-code status 1 not
	 * dialled from the app keypad) and no SIP handover to any DN may be pending; in OSMO mode a
	 * pending SIP transfer also blocks it, and outside OSMO mode mailto does. Example: service on,
	 * UC mode, phone off-hook, no handover, not mailto gives true.
	 */
	private static boolean routeCallDirectlyToCell(boolean csMode, boolean ucMode, int isValidAccessCode, boolean mailto, boolean isOsmoDialPadCall) {
		final String LOG_TAG="[OutgoingCallReceiver]";
		boolean directCellCall = false;
		// Without a TelephonyManager the state stays idle, so the off-hook trigger cannot fire.
		int cellState = TelephonyManager.CALL_STATE_IDLE;
		if(telephonyManager != null) {
			cellState = telephonyManager.getCallState();
		}

		if(!OsmoService.isOn()) {
			directCellCall = !mailto;
		} else {
			
			Log.v(LOG_TAG, "routeCallDirectlyToCell - callThroughCell (" + callThroughCell + "), OSMO On (" + csMode
					+ "), UC On (" + ucMode + "), cellState (" + cellState
					+ "), acpResult (" + isValidAccessCode + ")"
					+ ", handoverToAnyDn (" + OsmoService.sip.handoverToAnyDn
					+ "), transferCall (" + OsmoService.sip.transferCall
					+ "), fromNorriLioDialPad (" + isOsmoDialPadCall + ")");

			directCellCall = (callThroughCell || 
					cellState == TelephonyManager.CALL_STATE_OFFHOOK || 
					(isValidAccessCode == 1 && !isOsmoDialPadCall)) && 
					((!csMode && !mailto && !OsmoService.sip.handoverToAnyDn) || 
					(csMode && !OsmoService.sip.handoverToAnyDn && !OsmoService.sip.transferCall));
		}

		return directCellCall;
	}

	/**
	 * Handles an OSMO-mode call in priority order: call already placed, SIP handover to a DN,
	 * pending deflect, consult or single-step transfer, SIP transfer, originating-device prompt,
	 * then a plain SIP call. Returns null when the app took the call, or the number unchanged so
	 * the native dial goes ahead, e.g. when sip.call returns false.
	 */
	private static String processOsmoCall(Context context, Intent intent, String number) {
		final String LOG_TAG="[OutgoingCallReceiver]";

		String result = number;
		Log.d(LOG_TAG, "onReceive() - processOSMOCall");
		// The dialer reports the call as already placed, so the number is returned untouched and
		// nothing is started.
		if(intent.getBooleanExtra("android.phone.extra.ALREADY_CALLED", false)){
			Log.d(LOG_TAG, "onReceive() - call already placed, returning...");
			return result;
		}
		
		boolean isDeflect = CallControl.getInstance().isOnProgressDeflectRequest();
		boolean isConsultation = CallControl.getInstance().isOnProgressConsultRequest();
		boolean isSingleStepTransfer =  CallControl.getInstance().isOnProgressSSTRequest();
		boolean isPending = isConsultation || isDeflect || isSingleStepTransfer ;
		
		// Extras of the call-available intent describe the current call; when it is absent, type
		// stays "UNKNOWN" and both flags stay false.
		Intent intentAvailable = OsmoService.csta.getCallAvailableIntent();
		
		String type = "UNKNOWN";
		
		boolean transferable = false;
		boolean seamlessHandoverable = false;
		
		if(intentAvailable != null){
			transferable = intentAvailable.getBooleanExtra("com.fennora.osmo.extra.TRANSFERABLE", false);
			seamlessHandoverable = intentAvailable.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
			type = intentAvailable.getStringExtra("com.fennora.osmo.extra.TYPE");
		}
		
		if (OsmoService.sip.handoverToAnyDn) {
			String numberToSet = number;
			if(!"mailto".equalsIgnoreCase(intent.getAction())){
				// Every character other than a digit, * or + becomes #, and the number is cut at
				// the first # after position 0; e.g. "1234 ext5" maps to "1234#####5", so the
				// handover target becomes "1234".
				numberToSet = number.replaceAll("[^\\d\\*\\+]", "#");
				if(numberToSet.contains("#") && numberToSet.indexOf("#", 1) > -1){
					number = number.substring(0, numberToSet.indexOf("#", 1));
				}
			}
			Log.e(LOG_TAG, "onReceive() - OSMO Handover to: " + number);
			// The handover broadcast, carrying the seamless flag when allowed, goes out before the
			// SIP handover starts.
			Intent handoverIntent = new Intent("com.fennora.osmo.action.HANDOVER");
			handoverIntent.putExtra("com.fennora.osmo.extra.REQUEST_FROM_DIALPAD", true);
			if(seamlessHandoverable)
				handoverIntent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", true);
			context.sendBroadcast(handoverIntent);
			if(seamlessHandoverable)
				OsmoService.sip.seamlessHandoverToDn(number);
			else
				OsmoService.sip.handoverToDn(number);
			result = null;
		}else if(isPending){			
			String singleStepTransferActiveId = CallControl.getInstance().getActiveConnectionId();
			String singlestepTransferHeldId = CallControl.getInstance().getHeldConnectionId();
							
			String callID = null;
			if(singleStepTransferActiveId != null){
				// outgoing action 12: the held call is the one to act on
				boolean isSSTSimpleHeld =  CallControl.getInstance().getOutGoingAction() == 12; 
				// Uses the held connection only when the outgoing action is 12 and a held id
				// exists, otherwise the active one; callID stays null when there is no active
				// connection.
				callID = (isSSTSimpleHeld && singlestepTransferHeldId != null)? singlestepTransferHeldId : singleStepTransferActiveId;
			}

			if(isDeflect){
				context.sendBroadcast(new Intent("com.fennora.osmo.action.TRANSFER_REQ_SENT"));
				Log.d(LOG_TAG, "onReceive() processOSMOCall - Deflect: CallId " + callID + " to " + number);
				CallControl.getInstance().transferAsDeflectTo(callID, number);
				CallControl.getInstance().resetOutGoingAction();
			}else if(isConsultation){
				Log.d(LOG_TAG, "onReceive() processOSMOCall - (Consult) MakeCall to " + number);
				CallControl.getInstance().makeCall(number);
				CallControl.getInstance().resetOutGoingAction();
			}else{
				Log.d(LOG_TAG, "onReceive() processOSMOCall - Transfer to " + number);
				CallControl.getInstance().singleStepTransferCall(callID, number);
				CallControl.getInstance().resetOutGoingAction(); 
			}
			
			result = null;
		}else if (OsmoService.sip.transferCall) {
			Log.d(LOG_TAG, "onReceive() - Process Call Transfer Request.\nCurrent Position="+type+
					"; transferable="+transferable);
				// The transfer is sent only when the current position type differs from UNKNOWN;
				// otherwise an alert and an ERROR broadcast report the failure.
				if(!String.valueOf(DeviceSwitchBaseView.Position.UNKNOWN).equalsIgnoreCase(type)){				
					TransferMoveActivity.sentTransferRequest = true;
					OsmoService.sip.transfer(number);
					context.sendBroadcast(new Intent("com.fennora.osmo.action.TRANSFER_REQ_SENT"));
				}else{
					MessageBox.instance().showAlert(context, context.getString(R.string.unexpected_result), context.getString(R.string.app_name));
					Intent errorIntent = new Intent("com.fennora.osmo.action.ERROR");
					errorIntent.putExtra("com.fennora.osmo.extra.ERROR_STATUS", "tranfer_internal_failure");
					context.sendBroadcast(errorIntent);
				}
					
			result = null;
		} else if(promptOriginatingDevice) {
			// The user picks the originating device in the dial-pad activity, starting from the
			// default source device for argument 6.
			targetDevice = OsmoService.uc.getDefaultSourceDevice(6);
			DialpadActivity.show(context, number, targetDevice);
			result = null;
		} else if (OsmoService.sip.call(number, 0)) {
                result = null;
		}
		
		return result;
	
	}
	
	/**
	 * Handles a UC-mode call or a pending call-control request. callID prefers the held connection
	 * during a held action, then the active connection, then the UC call id. A data path is
	 * required; without one the call-through-cell prompt is shown when enabled (returning null),
	 * otherwise the number is returned so the cellular network dials it.
	 */
	private static String processUcCall(Context context, String number, boolean mailto) {
		
		final String LOG_TAG="[OutgoingCallReceiver]";
		String result = number;
		
		String singleStepTransferActiveId = CallControl.getInstance().getActiveConnectionId();
		String singlestepTransferHeldId = CallControl.getInstance().getHeldConnectionId();
						
		String callID = null;
		if(CallControl.getInstance().isOnProgressHeldAction() && singlestepTransferHeldId != null){
			callID = singlestepTransferHeldId;
		}else if(singleStepTransferActiveId != null){
			callID = singleStepTransferActiveId;
		}else{
			callID = OsmoService.uc.getCallId();
		}
		
		Log.d(LOG_TAG, "onReceive() processUCCall");
		if (Wifi.isDataPathAvailable(context)) {
			// Target device: the default source device when the user will be prompted, otherwise
			// the device found by subtype 7.
			if (promptOriginatingDevice) {
                targetDevice = OsmoService.uc.getDefaultSourceDevice(7);
            } else {
				targetDevice = OsmoService.uc.getNorriLioDeviceBySubType(7);
            }
			
			
			// An existing call is acted on (transferred, deflected, consulted or handed over)
			// instead of a new call being originated; a mailto URI cannot drive this and only
			// shows an alert.
			if(callID != null){
				
			if (mailto) {
				MessageBox.instance().showAlert(context, context.getString(R.string.uri_handover_callback_mode), context.getString(R.string.short_fail_no_conn));
			} else {
				
				boolean isSingleStepTransfer =  CallControl.getInstance().isOnProgressSSTRequest();	
				boolean isDeflect = CallControl.getInstance().isOnProgressDeflectRequest();
				boolean isConsultation = CallControl.getInstance().isOnProgressConsultRequest();	
				
				Log.d(LOG_TAG, "onReceive() processUCCall - SST: " + isSingleStepTransfer + ", " +
						"Deflect: " + isDeflect + ", " +
						"Consultation: "+ isConsultation);
				
				// Pending requests are checked in the order SST, deflect, consult; the first one
				// pending wins, and the outgoing action is reset afterwards.
				if(isSingleStepTransfer){
					context.sendBroadcast(new Intent("com.fennora.osmo.action.TRANSFER_REQ_SENT"));
					Log.d(LOG_TAG, "onReceive() processUCCall - SST: CallId " + callID + " to " + number);
					CallControl.getInstance().singleStepTransferCall(callID, number);
					CallControl.getInstance().resetOutGoingAction();
				}else if(isDeflect){
					context.sendBroadcast(new Intent("com.fennora.osmo.action.TRANSFER_REQ_SENT"));
					Log.d(LOG_TAG, "onReceive() processUCCall - Deflect: CallId " + callID + " to " + number);
					CallControl.getInstance().transferAsDeflectTo(callID, number);
					CallControl.getInstance().resetOutGoingAction();
				}else if(isConsultation){
					Log.d(LOG_TAG, "onReceive() processUCCall - (Consult) MakeCall to " + number);
					CallControl.getInstance().makeCall(number);
					CallControl.getInstance().resetOutGoingAction();
				}else{
					// With no pending request, the existing call is handed over to the dialled
					// number: through call control when an active connection id exists, otherwise
					// through UChandover with a Device whose address is the number.
					context.sendBroadcast(new Intent("com.fennora.osmo.action.HANDOVER"));
					Log.d(LOG_TAG, "onReceive() processUCCall - HandOver: CallId " + callID + " to " + number);
					if(singleStepTransferActiveId != null){
						CallControl.getInstance().handoverTo(singleStepTransferActiveId, number);
						CallControl.getInstance().resetOutGoingAction();
					}else{
						ActiveCall activeCall = new ActiveCall();
						activeCall.setID(callID);
						Device targetDevice = new Device();
						targetDevice.setAddress(number);
						OsmoService.uc.UChandover(activeCall, targetDevice, true);
					}
				}
			
				Toast.makeText(context, context.getResources().getString(R.string.MakeCallStatusMessageCallRequested)
						, Toast.LENGTH_SHORT).show();
			}
			}else if (!promptOriginatingDevice && targetDevice != null) {
			    
			    Toast.makeText(context, context.getResources().getString(R.string.MakeCallStatusMessageCallRequested)
                        , Toast.LENGTH_SHORT).show();
			    
				if(RestService.getInstance().isSocketConnected()){
					CallControl.getInstance().makeCall(number);
				}else{
					OsmoService.uc.callUCnumber(number, targetDevice.getAddress());
				}
            } else {
                // Prompt case, or no target device found: the dial-pad activity lets the user
                // choose.
                DialpadActivity.show(context, number, targetDevice);
            }
			
			// The UC call id is cleared so the next call is not treated as acting on this one.
			OsmoService.uc.setCallId(null);
			result = null;
		} else {
			if(promptCallThroughCell){
				showCallThroughCellPrompt(context);
				result = null;
			}
		}
		
		
		return result;
	}
	
	/**
	 * Service on but in neither mode. Three cases: Wi-Fi-only, a non-empty stored password, or
	 * neither; the last case and Wi-Fi-only hand the number to the cell unless a prompt or alert
	 * takes over. The result is always discarded for mailto.
	 */
	private static String processServiceRunningCall(Context context, String number, boolean mailto) {
		String result = null;
		
		Log.d("[OutgoingCallReceiver]", "onReceive() ProcessServiceRunning - useWiFiOnly: " + useWifiOnly+
				" telephonyNWAvail: "+telephonyNetworkAvailable+ " callThroughCellPrompt: "+promptCallThroughCell);
		
		if(useWifiOnly){
			result = number;
			
			if(mailto){
				MessageBox.instance().showAlert(context, context.getString(R.string.uri_call_without_wifi), context.getString(R.string.short_fail_no_conn));
			}else if(promptCallThroughCell){
				showCallThroughCellPrompt(context);
				result = null;
			}
		}else if(!SecurePrefs.getDecryptedPassword(context).equalsIgnoreCase("")){
				if(telephonyNetworkAvailable && Wifi.isCellDataAvailable(context)){
					if(promptCallThroughCell){
						if(mailto){
							MessageBox.instance().showAlert(context, context.getString(R.string.uri_call_without_wifi_prompt_cell), context.getString(R.string.short_fail_no_conn));
						}else{
							MessageBox.instance().showAlert(context, context.getString(R.string.call_without_wifi_3g), context.getString(R.string.short_fail_no_conn));
						}
					}else{
						// Null when the 3G call started, otherwise the number for the cellular
						// dialer.
						result = makeCallOver3G(context, number);
					}			
				}else{
					if(promptCallThroughCell){
						showCallThroughCellPrompt(context);
						result = null;					
					}else{
						Log.d("[OutgoingCallReceiver]", " ProcessServiceRunning - send call to Cell");
						result = number;	
						if(mailto){
							MessageBox.instance().showAlert(context, context.getString(R.string.uri_call_without_server_connection), context.getString(R.string.short_fail_no_conn));
						}
					}	
				}
		} else{
			Log.d("[OutgoingCallReceiver]", " ProcessServiceRunning - send call to Cell");
			result = number;
			
			if(mailto){
				MessageBox.instance().showAlert(context, context.getString(R.string.uri_call_without_server_connection), context.getString(R.string.short_fail_no_conn));
			}
		}
		
		// mailto has no broadcast result data, so null is returned for it whatever branch ran.
		return !mailto ? result : null;
	}
	
	private static void showCallThroughCellPrompt(Context context){
		Log.d("[OutgoingCallReceiver]", "onReceive() processCallThroughCellPrompt");
		
		// The message depends on whether a carrier network exists, as found in onReceive.
		if(telephonyNetworkAvailable){
			MessageBox.instance().showAlert(context, context.getString(R.string.call_without_wifi), context.getString(R.string.short_fail_no_conn));
		}else {
			MessageBox.instance().showAlert(context, context.getString(R.string.call_without_carrier), context.getString(R.string.short_fail_no_conn));
		}
	}
	
	/**
	 * callOver3G is reset first, so the request counts once even if makeCall3G fails. On success a
	 * status-2 notification and a progress dialog are shown and null is returned; otherwise the
	 * number goes back for cellular dialing.
	 */
	private static String makeCallOver3G(Context context, String number){
		callOver3G = false;
		if (OsmoService.sip.makeCall3G(number)) {
			NotificationHandler.setRegisterStatusNotification(context, 2, context.getString(R.string.uc_mode_ack));
			OsmoService.sip.showProgressDialog();
			number = null;
		}
		Log.d("[OutgoingCallReceiver]", "processOsmo3GCall - Completing call over Osmo Voice 3G.");
		return number;
	}

	/**
	 * Linear scan of exclusionNumber_1 to exclusionNumber_N, with N read from exclusionsNumber; a
	 * count of zero returns false. A missing entry reads as "", which cannot match because empty
	 * numbers are rejected earlier. Example: count 2 with exclusionNumber_2 "5555" matches the
	 * number "5555".
	 */
	private boolean isExcludedNumber(Context context, String number) {
		int exclusionsNumber = PreferenceManager.getDefaultSharedPreferences(context).getInt("exclusionsNumber",
				0);
		for (int i = 1; i <= exclusionsNumber; i++) {
			String excludedNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("exclusionNumber_" + i, "");
			if(excludedNumber.equalsIgnoreCase(number)){
				return true;
			}
		}
		return false;
	}
}
