/*
 * Runs one shared engine that logs the user in to the UC server and reports the result to the rest
 * of the app. login resets the state, sets the platform info, configures WebService and sends
 * OSMCService.login. The server's answer arrives in onServiceCallFinished, which turns it into a
 * message and passes it to loginResponse. loginResponse then sets connectionState, updates the
 * notification, falls back to SIP or the UC-only setup, and schedules a delayed presence
 * broadcast. Call, handover and active-call methods need LocalUser.getLoggedInUser() and return
 * false or null without it.
 */
package com.fennora.osmo.cc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.UCToOsmoInterface;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.lists.ExtendedActiveCallsList;
import com.telderen.osmc.webservice.OSMCService;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoWidget;
import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;

import java.util.Timer;
import java.util.TimerTask;

public class UCEngine implements UCToOsmoInterface, WebService.Listener {

	private static final String TAG = "[UCEngine]";

	/**
	 * Cleared in the constructor and at the start of every service callback; it is set only when a
	 * login result carries a non-empty token.
	 */
	public static String facadeVersion = null;
	/**
	 * Marker placed in an error message so that showLoginError shows no toast for it;
	 * errorResponse does not check it.
	 */
	public final static String HIDE_EXCEPTION = "[HIDE_EXCEPTION]";
	private static UCEngine sharedEngine = null;
	/**
	 * Kept static so the thread started by createUCOSMODevices reads it after its delay; a second
	 * call made within that time changes the id both threads use.
	 */
	private static String serviceId = null;
	/**
	 * Set through setDefaultDeviceID; getDefaultSourceDevice uses it to look up the preferred
	 * source device.
	 */
	private static String defaultDeviceId = null;

	//Uc connection states
    public static final int CONN_STATE_NO_CONNECTION 	  	  = 0;
    public static final int CONN_STATE_INITIALIZED   	      = 1;
    public static final int CONN_STATE_REGISTERED_NO_CONN 	  = 2;
    public static final int CONN_STATE_REGISTERED    	  	  = 3;
    

    /**
     * Set to INITIALIZED by login and to REGISTERED by a successful loginResponse. Network events
     * switch it between REGISTERED and REGISTERED_NO_CONN. Logout, initializeMode and a failed
     * login set it back to NO_CONNECTION.
     */
    private int connectionState = CONN_STATE_NO_CONNECTION;
    
    private Context context = null;
    private DeviceHandler deviceHandler = null;
	private ExtendedActiveCallsList activeCalls = null;
	private String callId = null;
    private LocalUser localUser;

	
	/**
	 * Keeps the application context so the long-lived singleton does not hold on to the caller's
	 * context, and registers this object with OsmoEngine as its callback. DeviceHandler still
	 * receives the caller's context.
	 */
	private UCEngine( Context context) {
		this.context = context.getApplicationContext();
		Log.d(TAG, "Constructor");
		// Intializes the Engine.
		OsmoEngine.initialize(this);
		connectionState = CONN_STATE_NO_CONNECTION;
		deviceHandler = DeviceHandler.instance(context);
		facadeVersion = null;
	}

	/**
	 * The context counts only on the first call that creates the engine; later calls ignore their
	 * argument.
	 */
	public static UCEngine instance(Context context) {
		if (sharedEngine == null)
			sharedEngine = new UCEngine( context);
		return sharedEngine;
	}


    public int getConnectionState() {
        return connectionState;
    }

    public void initializeMode() {
		connectionState = CONN_STATE_NO_CONNECTION;
	}

    /**
     * Acts only for HTTP server addresses, and only switches between the two registered states.
     * NO_CONNECTION and INITIALIZED are never changed here.
     */
    public void handleNetworkConnectivityEvent() {

        try {
        	boolean connected = Wifi.isDataPathAvailable(context);
        	Log.d(TAG,"handleNetworkConnectivityEvent - connected = "+connected);

        	if (ServerAddress.isAddressHTTP()){

        		if (connectionState == CONN_STATE_REGISTERED && !connected) {
        			connectionState = CONN_STATE_REGISTERED_NO_CONN;
                } else {
                	if (connectionState == CONN_STATE_REGISTERED_NO_CONN && connected) {
                		connectionState = CONN_STATE_REGISTERED;
                	}
                }
    		}
        }  catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "handleNetworkConnectivityEvent - Exception: " + e.getMessage());
        }
    }

    /**
     * The order matters: the state is set to INITIALIZED, then the platform info is set, then the
     * login request is sent. The notification is updated once the request is sent, before any
     * reply has arrived.
     */
    public void login(Context context) {
    	Log.d(TAG,"login to UC");
        connectionState = CONN_STATE_INITIALIZED;
        this.context = context.getApplicationContext();
        // Must run before performLogin, which passes OsmoEngine.platformInfo and cellularDN into
        // the login call.
        initPlatformInfo();
        performLogin();
        deviceHandler.setConnectionStateNotification(this.context);
    }
    
	private void initPlatformInfo() {
        // Operator and version fall back to "unknown" separately, so a missing package still sends
        // the real operator name.
        String operator = "unknown";
        String versionString = "unknown";
        if (context != null)
        {
	        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        operator = telMgr == null ? "unknown" : telMgr.getNetworkOperatorName();
	        
	        try
	        {
	        	PackageManager pManager = context.getPackageManager();
	            PackageInfo pInfo;
	
		        pInfo = pManager.getPackageInfo("com.fennora.osmo", PackageManager.GET_META_DATA);
		        // The version code is sent as a decimal string; for example, 153 becomes "153".
		        versionString = Integer.toString(pInfo.versionCode);
	        }
	        catch (PackageManager.NameNotFoundException e) {
	        	Log.e(TAG, "setPlatformInfo ", e);
	        }
        }
        
    	OsmoEngine.setStaticPlatformInfo(operator, versionString, DeviceHandler.getCellNumberGNF(context));
	}
	
    public void logout() {
    	Log.v(TAG,"logout");
    	// Outside UC mode this does nothing, so the state and the active-call list stay as they
    	// are.
    	if (OsmoService.isUCMode() )
    	{
    		connectionState = CONN_STATE_NO_CONNECTION;
            OsmoEngine.logout();
            NotificationHandler.cancelNotification(context, 4);
            activeCalls = null;
        }
    }
	
    public int getPresenceState() { 
		int state = OsmoEngine.getPresenceState();
		Log.v(TAG,"getPresenceState - state = "+state);
		return state;
    }
    
    public Device getPreferredDevice() {
    	return LocalUser.getLoggedInUser() != null ? LocalUser.getLoggedInUser().getPreferredDevice() : null;
    }

    public NamedDeviceList getPreferredDeviceList() {
    	return LocalUser.getLoggedInUser() != null ? LocalUser.getLoggedInUser().getPreferredDeviceList() : null; 
    }
	
	/**
	 * Returns the id it replaces, or null if none was set.
	 */
	public String setCallId(String callId) {
		String oldCallId = this.callId;
		this.callId = callId;
		return oldCallId;
	}

	public String getCallId() {
		return callId;
	}

	/**
	 * Returns at once. The work runs on a new thread that waits 2 seconds before creating the
	 * devices. A failure is only logged and is never reported to the caller.
	 */
	public void createUCOSMODevices(String serviceId) {
		UCEngine.serviceId = serviceId;
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Log.d(TAG,"createUCOSMODevices service ID = "+UCEngine.serviceId);
					sleep(2000);
					OsmoEngine.createUCOSMODevices(context, UCEngine.serviceId);
				} catch (Exception e){
					e.printStackTrace();
					Log.w(TAG, "createUCOSMODevices Exception: " + e.getMessage());
				}
			}
		};
		thread.start();
	}
	
	public void setDefaultDeviceID(String id) {
		defaultDeviceId =  id;
	}
	
	/**
	 * Takes the device whose id is stored in defaultDeviceId. If that device is missing, it falls
	 * back to the device of the requested subtype. For type 7, a stored device of subtype 6 is
	 * also replaced by the subtype-7 device. The result can be null when there is no logged-in
	 * user.
	 */
	public Device getDefaultSourceDevice(int type) {
		
		Log.d(TAG,"getDefaultSourceDevice - subType = "+Integer.toString(type));
    	Device source = null;
		Device defaultUCOSMO = getNorriLioDeviceBySubType(type);
		
		if (LocalUser.getLoggedInUser() != null && !TextUtils.isEmpty(defaultDeviceId)) {
			source = LocalUser.getLoggedInUser().getDeviceByDeviceId(defaultDeviceId);
		}
		if ((source == null) || ((type == 7) && (source.getSubType() == 6))) {
			source = defaultUCOSMO; 
		}
		
		return source; 
	}
	
	public Device getNorriLioDeviceBySubType(int subtype) {
		Device dev = null;
		if (LocalUser.getLoggedInUser() == null) {
    		Log.d(TAG,"getNorriLioDeviceBySubType - NO Logged In User ! ");
    	}
		else {
			dev = LocalUser.getLoggedInUser().getNorriLioDeviceBySubType(subtype);
		}
		return dev;
	}

	/**
	 * true only means the request went to the logged-in user, not that the call was set up.
	 */
	public boolean callUCnumber(String number, String source) {
		boolean started = false;
    	if (LocalUser.getLoggedInUser() == null) {
    		Log.d(TAG,"callUCnumber - NO Logged In User ! ");
    	}
    	else {
			LocalUser.getLoggedInUser().callNumberX(number, source);
			started = true;
		}
    	return started;
	}


	/**
	 * When isContact is true, the device address is also added to the move favorites, so device
	 * must not be null in that case.
	 */
	public boolean UChandover(ActiveCall call, Device device, boolean isContact) {
		boolean started = false;
    	if (LocalUser.getLoggedInUser() == null) {
    		Log.d(TAG,"UChandover - NO Logged In User ! ");
    	}
    	else {
			LocalUser.getLoggedInUser().handover(call, device);
			if(isContact) {
				OsmoService.sip.moveFavorites.addHandoverDevice(device.getAddress());
			}
			started = true;
		}
    	return started;

	}


	/**
	 * Replaces any existing list with a new one, which getActiveCalls then returns.
	 */
	public boolean updateActiveCalls() {
		boolean started = false;
    	if (LocalUser.getLoggedInUser() == null) {
    		Log.d(TAG,"updateActiveCalls - NO Logged In User ! ");
    	}
    	else {
    		activeCalls = new ExtendedActiveCallsList();
			started = true;
		}
    	return started;
	}

	
	
	public ExtendedActiveCallsList getActiveCalls() {
    	return activeCalls;
	}

	
	//
	// Implementation of UCToOsmoInterface
	//
	@Override
	public void broadcastPresenceStatusUpdate() {
		// Sends an implicit widget-update broadcast that also carries the current account string
		// as the OSMO DN.
		Log.d(TAG, "broadcastPresenceStatusUpdate");
		Intent broadcast = new Intent();
		broadcast.setAction("com.fennora.osmo.action.WIDGET_UPDATE");
		broadcast.putExtra("com.fennora.osmo.extra.UC_PRESENCE_UPDATE", true);
		broadcast.putExtra("com.fennora.osmo.extra.OSMO_DN_CHG", true);
		broadcast.putExtra("com.fennora.osmo.extra.OSMO_DN", OsmoService.getAccountString(context));
		context.sendBroadcast(broadcast);
	}

	@Override
	public void broadcastActiveCallUpdate() {
		Log.d(TAG, "broadcastActiveCallUpdate");
		// Unlike the presence update, this intent is addressed to OsmoWidget directly.
		Intent broadcast = new Intent(context, OsmoWidget.class);
		broadcast.setAction("com.fennora.osmo.action.WIDGET_UPDATE");
		broadcast.putExtra("com.fennora.osmo.extra.UC_CALL_UPDATE", true);
		context.sendBroadcast(broadcast);
	}

	@Override
	public void errorResponse(String errorMessage) {
		Log.d(TAG, "errorResponse from UC: " + errorMessage);
		// An empty or null message is only logged.
		if (!TextUtils.isEmpty(errorMessage)){
			MessageBox.instance().showToast(context, errorMessage, Toast.LENGTH_LONG);
		}
	}

	private void notifyConnectionState( String errorMessage, String errorTitle){
		Log.d(TAG, "setResponseNotification: "+errorMessage);
		deviceHandler.setConnectionStateNotification(context, errorMessage, errorTitle);
	}

	@Override
	public void reloginResponse(String errorMessage, String errorTitle) {
		// Shows the toast unless the message is empty or marked with HIDE_EXCEPTION, then
		// refreshes the widget through a presence broadcast.
		Log.d(TAG, "reloginResponse: "+errorMessage);
		showLoginError(errorMessage);
		broadcastPresenceStatusUpdate();
	}
	

	@Override
	public void loginResponse(String errorMessage, String errorTitle, String errorDetail ) {
		
		Log.d(TAG, "loginResponse: "+errorMessage);
		
		// An empty errorMessage means success. In that case errorTitle carries the OSMO config
		// data, which onServiceCallFinished passes in that position.
		if (TextUtils.isEmpty(errorMessage)) {
			
			connectionState = CONN_STATE_REGISTERED;
			OsmoService.sip.connectionNotAuthenticated = DefaultPrefs.getAllowInvalidSSLCertificates(context);
			notifyConnectionState(null, null);
			
			Log.d(TAG, "loginResponse: invoking processOSMOConfigData");
			handleOsmoConfigData(errorTitle);
		} 
		else {
			
			Log.d(TAG, "loginResponse: UC login failed ");
		
		    // Detects bad credentials by looking for the localized InvalidCredentials text, which
		    // onServiceCallFinished puts in for code "[EC1]".
		    boolean invalidCredentials = errorMessage.contains(context.getString(R.string.InvalidCredentials));
			connectionState = CONN_STATE_NO_CONNECTION;
			notifyConnectionState( errorMessage, errorDetail);
			if ((OsmoService.isOn()) && !invalidCredentials && !"0.0.0.0".equalsIgnoreCase(SecurePrefs.getDecryptedSipServerIP(context))) {
				showLoginError(errorMessage);
				Log.d(TAG, "Attempt OSMO Login with OLD credentials !");
				SipEngine.initConfigurationData( context);
				SipUA.startUserAgent( );
			}
			else if (errorMessage.contains(context.getString(R.string.unable_validate_certificate)) && Security.isAllowInvalidSsl()) {
				Intent intent = new Intent(context, OsmoWidget.class);
				intent.setAction("com.fennora.osmo.widget.ACTION_REFRESH");
				context.sendBroadcast(intent);
			}
			else {
				MessageBox.instance().showAlert(context, context.getString(R.string.LoginFailed) + ":\n" + errorMessage, context.getString(R.string.app_name));
			}
		}
		// Runs after success and after failure alike, so the widget is updated 4 seconds later in
		// both cases.
		schedulePresenceBroadcast();
	}

	private void showLoginError(String message) {
		if (!TextUtils.isEmpty(message) && !message.contains(UCEngine.HIDE_EXCEPTION)){
			MessageBox.instance().showToast(context, context.getString(R.string.LoginFailed) + ":\n" + message, Toast.LENGTH_LONG);
		}
	}

	private void handleOsmoConfigData(String data){
		// A null or empty value leads to the UC-only setup instead of sending config data.
		if (!TextUtils.isEmpty(data)) {
			Log.d(TAG, "OSMO Config Data rcvd from UC");
			OsmoService.csta.sendConfigData(data);
		}
		else {
			processOSMOUCOnly();
		}
	}
	
	public void processOSMOUCOnly() {
		Log.d(TAG, "NO OSMO Config Data returned from UC");
		// Clears the SIP server settings, creates the devices with a null service id, and starts a
		// new active-call list.
		SecurePrefs.clearSipServerSettings(context);
		OsmoService.uc.createUCOSMODevices(null);
		this.activeCalls = new ExtendedActiveCallsList();
	}
	
	
	private void schedulePresenceBroadcast() {
		// A daemon timer, so it does not keep the process alive. It is cancelled in finally, which
		// ends its thread after this single run even if the broadcast throws.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					broadcastPresenceStatusUpdate();
				} finally {
					timer.cancel();
				}
			}
		}, 4000L);
	}
	
	
	private void performLogin() {
		
		Log.i(TAG,"loggingIn entered");
		
		String userID = SecurePrefs.getUcSubscriberId(context);
		String userPassword = SecurePrefs.getUcPassword(context);
		String serverAddress = SecurePrefs.getDecryptedServer(context);
		
		Log.i(TAG,"loggingIn - serverAddress: " + serverAddress);
		
		String fullURL = ServerAddress.getUrlAddress(ServerAddress.getServerIP(serverAddress));
		
		// The caller keeps this object; onServiceCallFinished needs it to finish the login and
		// reports an internal error while it is null.
		localUser = new LocalUser(userID, userID, userPassword, context); 

		// WebService Initializing ....
		WebService.setRequestWorkerThread(null);
		// The base URL, SSL policy, version and listener are all set before the login request,
		// because the reply comes back to this object's onServiceCallFinished.
		WebService.Initialize();
		WebService.setBaseURL(fullURL);
		Security.setAllowInvalidSSL(DefaultPrefs.getAllowInvalidSSLCertificates(context));
		WebService.setVersionstring("9.0.153");
		Log.i(TAG,"loggingIn - Full Base URL: " + fullURL);
		WebService.SetActivity( this);
		
		// Before we login, we will logout existing user (if we're already logged in)
		if (LocalUser.getLoggedInUser() != null) {
			Log.i(TAG,"loggingIn - Log out current user");
			LocalUser.logout(LocalUser.getLoggedInUser());
		} 
		
		Log.i(TAG,"loggingIn - Username = " + userID + " PlatformInfodata device = " + OsmoEngine.platformInfo.getDevice());
		OSMCService.login(this, 
				userID, 
				userPassword, 
				OsmoEngine.platformInfo, 
				OsmoEngine.cellularDN);
	}
	
	
	/**
	 * Runs the task at once on the calling thread rather than posting it.
	 */
	public void invokeLater(Runnable task) {
		task.run();
	}
	
	// *********************************************************************/
	// *												                     */
	// * 		       Implementation of WebService.Listener			 	 */
	// *												                     */
	// *********************************************************************/

	@Override
	public void onServiceCallFinished(int type, Object result,
			Object tag) {
		
		// Reset for every callback type, including the ones that are not login.
		facadeVersion = null;
		String osmoConfigData = null;
		
		Log.d(TAG,"onServiceCallFinished entered");
		
		switch (type) {
		case WebService.ServiceCallbackID.Login:
	
			// Get result, and handle various cases
			if (localUser == null) {
				// Without a pending LocalUser, the result is replaced by an error, so it follows
				// the normal failure path.
				result = new WebServiceError(
						context.getString(R.string.InternalError_NoPendingLogin));
			}
			String errorDetail = null;
	
			try
			{
				if (result instanceof WebServiceError) {
					WebServiceError errorInfo = (WebServiceError) result;
					String message = errorInfo.getMessage();
					errorDetail = message;
					Log.w(TAG, "Server connection failed: " + message);
					String errorMessage = context.getString(R.string.Error_ConnectionFailed);
					
					// Only the first matching substring picks the message; for example, a text
					// containing both "UserLockedOut" and "Timeout" gives UserLockedOut. The
					// HIDE_EXCEPTION marker is carried over whatever message was picked.
					if (message != null) {
						if (message.contains("PassphraseMustBeChanged")) {
							errorMessage = context.getString(R.string.PassphraseMustBeChanged);
						} 
						else if (message.contains("UserLockedOut")) {
							errorMessage = context.getString(R.string.UserLockedOut);
						} 
						else if (message.contains("Deserializer")) {
							errorMessage = context.getString(R.string.fail_server_version);
						}
						else if (message.contains("CertPathValidatorException") || message.contains("was not verified")) {
								errorMessage = context.getString(R.string.unable_validate_certificate);
						}
						else if (message.contains("Timeout")) {
								errorMessage = context.getString(R.string.request_timeout_message);
						}
						else if (message.contains("DataPathNotAvailable")) {
								errorMessage = context.getString(R.string.uc_call_without_wifi);
						}
						if(message.contains(HIDE_EXCEPTION)){
							errorMessage += " " + HIDE_EXCEPTION;
						}
					}
					loginResponse(errorMessage, null, errorDetail);
					break;
				} 
				
				// A plain LoginInfo reply is treated as a server version mismatch.
				if (result instanceof LoginInfo.Binary
						|| result instanceof LoginInfo) {
	
					String errorMessage = context.getString(R.string.fail_server_version);
					loginResponse(errorMessage, null, null);
					break;
				}
	
				// The binary form is turned into an object first, so the check below handles both
				// forms.
				if (result instanceof ExtendedLoginInfo.Binary)
					result = ((ExtendedLoginInfo.Binary) result).createObject();
	
				// If the result is not an ExtendedLoginInfo, this stays null. loginResponse then
				// counts the login as successful with no config data and goes to the UC-only
				// setup.
				String errorMessage = null;
	
				if (result instanceof ExtendedLoginInfo) {
					ExtendedLoginInfo info = (ExtendedLoginInfo) result;
					String token = info.getToken();
		
					// A non-empty token means the server accepted the login; its config data is
					// then passed on to loginResponse.
					if (!Helpers.isStringNullOrEmpty(token)) {
						facadeVersion = info.getFacadeVersion();
						osmoConfigData = info.getOSMOData();
						LocalUser.login(localUser.getLoginUserId(),
								info.getSymphoniaUserId(), 
								localUser.getPassword(), 
								info, 
								context);
					} else {
	
						// An empty string, not null, but loginResponse reaches the same UC-only
						// path only on success, so this matters just for what is passed in.
						osmoConfigData = "";
						String unableToContactServer = context.getString(R.string.Error_ConnectionFailed);
	
						errorDetail = info.getMessage();
						Log.w(TAG, "ExtendedLoginInfo - Message: " + errorDetail);
	
						if (errorDetail.contains("[EC1]"))
							errorMessage = context.getString(R.string.InvalidCredentials);
						else if (errorDetail.contains("[EC15]"))
							errorMessage = context.getString(R.string.UserLockedOut);
						else if (errorDetail.contains("[EC2]"))
							errorMessage = context.getString(R.string.error_code_invalid_license);
						else
							errorMessage = unableToContactServer;
					}
				}
	
				loginResponse(errorMessage, osmoConfigData, errorDetail);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "onServiceCallFinished - Exception: " + e.getMessage());
				// Falls back to the generic connection-failed text when the exception has no
				// message.
				loginResponse(TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.Error_ConnectionFailed) : e.getMessage(), osmoConfigData, errorDetail);
			}
	
			break;
	
		default:
	
			// Other callback types are acted on only when they return an error, and that is
			// reported as a failed login, which resets connectionState.
			if (result instanceof WebServiceError) {
				loginResponse(((WebServiceError)result).getMessage(), null, null);
				
			}
			break;
		}
	}
}
