/*
 * Runs one login against the configured server, reports the outcome to OsmoEngine and then closes
 * itself. onCreate builds the service URL from shared preferences, configures the shared static
 * WebService, starts OSMCService.login and then starts a background thread that runs logon.
 * Replies arrive in onServiceCallFinished, which fills errorMessage, addErrorInfo and osmoData and
 * sets the volatile flags responseReceived and interrupt. logon polls those flags and posts a
 * result string to the activity's handler. The handler dismisses the progress dialog, calls
 * OsmoEngine.loginResponse and finishes the activity, on success only after a delayed refresh
 * message.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.webservice.OSMCService;
import com.fennora.osmo.R;
import com.jalnoren.Helpers;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;

public class LoggingInActivity extends Activity implements WebService.Listener 
{
	static private final String LOG_TAG = "[LoggingInActivity]";
	ProgressDialog progressDialog_ = null;

	public static final String PREF_NAME = "OSMC-Content";
	private SharedPreferences settings = null;
	private volatile boolean responseReceived = false;	//TRUE when server call completed
	private volatile boolean interrupt = false;			//TRUE when login failed or was cancelled
	private Object loginLock = new Object();
	
	LocalUser loginPendingUser;		//user being logged in; contains name and password
	private String errorMessage = "";
	private String addErrorInfo = "";
	private String osmoData = "";

	/**
	 * Cleared at the start of every service callback and set only when an extended login succeeds;
	 * being static, it can still be read after this activity finishes.
	 */
	public static String facadeVersion = null;
	
  	private final String DEFAULT_USERNAME = "testuser";
	private final String DEFAULT_PASSWORD = "password";
	private final String DEFAULT_URL = "http://localhost:8081/axis/services";
	/**
	 * Payload strings posted by logon and matched with equals in the handler, so only their
	 * content matters.
	 */
	private final String LOGIN_SUCCESS = "Login_Success";
	private final String LOGIN_FAILURE = "Login_Failure";
	private final String LOGIN_REFRESH = "Login_Delayed_Refresh";

	/**
	 * Runs on the thread that created the activity, so the dialog, the OsmoEngine reports and
	 * finish are handled there rather than on the logon thread; every message it receives carries
	 * one of the three payload strings in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog_ != null && progressDialog_.isShowing()) {
				progressDialog_.dismiss();
				progressDialog_ = null;
			}
			String loginmsg = (String) msg.obj;
			if (loginmsg.equals(LOGIN_SUCCESS)) {
				// A cancel that lands after logon posted success sets interrupt, which skips the
				// success report; the success line is still logged.
				if (!interrupt && LocalUser.getLoggedInUser() != null)
					//call (implicitly) onPresenceReadinessChange on success
					OsmoEngine.loginResponse(null, osmoData, null);
				LogToFile.write(Log.INFO, LOG_TAG, "logon succeeded");
			}
			else if (loginmsg.equals(LOGIN_REFRESH))
			{
				OsmoEngine.broadcastPresenceStatusUpdate(LoggingInActivity.this);
				LogToFile.write(Log.INFO, LOG_TAG, "Sending Refresh");
				// A successful login finishes here, about four seconds after the success message,
				// not in the LOGIN_SUCCESS branch.
				LoggingInActivity.this.finish();
			}
			else {
				// Falls back to the generic error text when neither a callback nor a cancel filled
				// errorMessage, so the failure report always carries a reason.
				if (TextUtils.isEmpty(errorMessage))
					errorMessage = getResources().getString(R.string.Error);
				//call (implicitly) onPresenceReadinessChange on failure
				OsmoEngine.loginResponse(errorMessage, null, addErrorInfo);
				LogToFile.write(Log.INFO, LOG_TAG, errorMessage);
				LoggingInActivity.this.finish();
			}
		}
	};

	private Thread mAuthThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogToFile.write(Log.INFO, LOG_TAG, "onCreate");

		setContentView(R.layout.loggingin_layout);

		settings = getSharedPreferences(PREF_NAME, 0);
		String username = settings.getString("username", DEFAULT_USERNAME);

		String password = settings.getString("password", DEFAULT_PASSWORD);
		settings.getString("server", DEFAULT_URL);
		String serverAddress = settings.getString("server", "localhost");
		
		LogToFile.write(Log.DEBUG, LOG_TAG, "serverAddress: " + serverAddress);
		if(serverAddress.startsWith("http"))
			serverAddress = trimServerName(serverAddress);
		boolean useSSL = settings.getBoolean("useSSL", true);
		String serverPort = settings.getString("serverport", "8443");
		LogToFile.write(Log.DEBUG, LOG_TAG, "useSSL " + String.valueOf(useSSL) + " Port " + serverPort);

		String serverPath = settings.getString("serverpath", "/axis/services");

		boolean invalid_SSL = settings.getBoolean("invalidSSL", false);
		
	    String protocol;
	    if(useSSL)
	    	protocol = "https://";
	    else
	    	protocol = "http://";

	    String baseURL = protocol + serverAddress + ":" + serverPort + serverPath;

		loginPendingUser = new LocalUser(username, username, password, this);
		responseReceived = false;
		interrupt = false;


		// WebService is static and shared, so it is reset and given this attempt's URL, SSL policy
		// and version string before any request is made.
		WebService.setRequestWorkerThread(null);
		WebService.Initialize();
		WebService.setBaseURL(baseURL);
		WebService.setAllowInvalidSSL(invalid_SSL);
		WebService.setVersionstring(settings.getString("version", "V3.2 R0.0.0"));

		LogToFile.write(Log.INFO, LOG_TAG, "onCreate - Full Base URL: "
				+ baseURL);

		WebService.SetActivity(this);
		boolean online = WebService.isOnline(this);

		// With no network or no platform info, no login call is made, and finishLogin reports a
		// lost-connection failure.
		if (!online) {
			finishLogin();
		} else if (OsmoEngine.platformInfo == null) {
			LogToFile.write(Log.WARN, LOG_TAG,
					"Invalid OSMO parameters -- Exiting !");
			finishLogin();
		} else {
			// Login
			if (LocalUser.getLoggedInUser() != null) {
				LogToFile.write(Log.INFO, LOG_TAG, "Log out current user");
				LocalUser.logout(LocalUser.getLoggedInUser());
			}
			
			LogToFile.write(Log.INFO, LOG_TAG, "Username = " + username + 
					" PlatformInfodata device = " + OsmoEngine.platformInfo.getDevice());
			
			// The reply is handled in onServiceCallFinished. logon starts after this call and only
			// reads the flags set there, so it works whether the reply has already arrived or
			// comes later.
			OSMCService.login(this, username, password,
					OsmoEngine.platformInfo,
					OsmoEngine.cellularDN);

			DialogInterface.OnCancelListener backButtonListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogToFile.write(Log.INFO, LOG_TAG, "Cancel Pressed");
					Resources res = getResources();
					errorMessage = res.getString(R.string.Cancel);
					
					WebService.setLogout(true);
					WebService.cancelPendingRequests();
					WebService.cancelCurrentCall();
					// Setting interrupt ends logon's wait, and logon then posts LOGIN_FAILURE;
					// since errorMessage now holds the cancel text, the handler reports that text.
					interrupt = true;
				}
				
			};
			// The dialog is indeterminate and cancelable, so the back button triggers
			// backButtonListener.
			progressDialog_ = ProgressDialog.show(this, getString(R.string.app_name),
					getString(R.string.LoggingIn), true, true, backButtonListener);

			mAuthThread = new Thread() {
				@Override
				public void run() {
					logon();
				}
			};
			mAuthThread.start();
		}

	}
	//removes the scheme and, if given, the port and path behind it
	private String trimServerName(String server)
	{
		int position1 = server.indexOf("://");
	    int position2 = server.indexOf(':', position1 + 1);
	    int position3 = server.indexOf("/", position1 + 3);
	    	    
	    if(position1>0 && position2 > 0)
	    {
	    	server = server.substring(position1 + 3, position2);
	    }
	    
	    if(position2 == -1 && position3 == -1) //no '/' or ':' behind hostname (like: www.apple.com)
	    {
	    	server = server.substring(position1 + 3);
	    }
	    
	    if(position2 == -1 && position3 > 0) //path but no port behind hostname
	    {
	    	server = server.substring(position1 + 3, position3);
	    }
	    
		return server;
	}
	/**
	 * Used when no login call is made; reports the lost-connection text as the failure reason,
	 * with no osmo data and no extra info.
	 */
	protected void finishLogin() {
		LogToFile.write(Log.INFO, LOG_TAG, "finishLogin()");
		//call (implicitly) onPresenceReadinessChange on failure
		OsmoEngine.loginResponse(getResources().getString(
				R.string.lost_server_connection_message), null, null);
		LoggingInActivity.this.finish();
	}

	/**
	 * Runs the runnable at once on the caller's thread instead of queueing it.
	 */
	public void invokeLater(Runnable runnable) {
		runnable.run();
	}

	/**
	 * handle response from Login https call
	 */
	@Override
	public void onServiceCallFinished(int eventID, Object response, Object context) 
	{
		// Cleared first, so a failed login or another kind of callback leaves no version from an
		// earlier login.
		facadeVersion = null;
		switch (eventID) {
		case WebService.ServiceCallbackID.Login: //login response
			// With no pending user there is no attempt to complete; interrupt ends logon's wait so
			// it reports failure.
			if (loginPendingUser == null) {
				//stop the waiting logon thread
				interrupt = true;

				Resources res = getResources();
				new WebServiceError(
						res.getString(R.string.InternalError_NoPendingLogin));
				break;
			}
			try {
				// Error replies are classified by markers in their message. The else-if chain
				// means the first matching marker replaces the generic connection-failed text.
				if (response instanceof WebServiceError) {
					WebServiceError error = (WebServiceError) response;
					addErrorInfo = error.getMessage();
					LogToFile.write(Log.WARN, LOG_TAG, "Server connection failed: " + addErrorInfo);
					Resources res = getResources();
					errorMessage =  res.getString(R.string.Error_ConnectionFailed);
					if (error.getMessage().contains("PassphraseMustBeChanged")) {
						errorMessage =  res
							.getString(R.string.PassphraseMustBeChanged);
					} else if (error.getMessage().contains("UserLockedOut")) {
						errorMessage =  res.getString(R.string.UserLockedOut);
					} else if (error.getMessage().contains("Deserializer")) {
						errorMessage =  res.getString(R.string.fail_server_version);
					}
					else if (error.getMessage().contains("CertPathValidatorException")) {
						errorMessage =  getString(R.string.unable_validate_certificate);
					}
					else if (error.getMessage().contains("Timeout")) {
						errorMessage =  getString(R.string.request_timeout_message);
					}
					//stop the waiting logon thread
					interrupt = true;
					break;
				} 
				else if (response instanceof LoginInfo.Binary
						|| response instanceof LoginInfo) {
					errorMessage =  getResources().getString(
							R.string.fail_server_version);
					//stop the waiting logon thread
					interrupt = true;
					break;
				}

				// A binary reply is first turned into an ExtendedLoginInfo object, so the check
				// below handles both forms.
				if (response instanceof ExtendedLoginInfo.Binary) {
					ExtendedLoginInfo.Binary eloginInfoBinary = (ExtendedLoginInfo.Binary) response;
					response = (eloginInfoBinary).createObject();
				}

				if (response instanceof ExtendedLoginInfo) {
					ExtendedLoginInfo eloginInfo = (ExtendedLoginInfo) response;
					// An empty token means the server refused the login; the markers [EC1] and
					// [EC15] in its message pick a more specific text.
					if (Helpers.isStringNullOrEmpty(eloginInfo.getToken())) {
						osmoData = "";
						Resources res = getResources();
						errorMessage =  res.getString(R.string.Error_ConnectionFailed);
						addErrorInfo = eloginInfo.getMessage();
						LogToFile.write(Log.WARN, LOG_TAG, "ExtendedLoginInfo - Message: "
										+ addErrorInfo);
						
						if (addErrorInfo.contains("[EC1]")) {
							errorMessage =  res .getString(R.string.InvalidCredentials);
						} else if (addErrorInfo.contains("[EC15]")) {
							errorMessage =  res.getString(R.string.UserLockedOut);
						} 
						//stop the waiting logon thread
						interrupt = true;
						break;
					}
					facadeVersion = eloginInfo.getFacadeVersion();
					osmoData = eloginInfo.getOSMOData();
					// Only this path sets responseReceived without interrupt, which is what lets
					// logon report success.
					LocalUser.login(loginPendingUser.getLoginUserId(),
							eloginInfo.getSymphoniaUserId(),loginPendingUser.getPassword(), eloginInfo, this);
					responseReceived = true;
				}
			} catch (Exception exception) {
				LogToFile.write(Log.ERROR, LOG_TAG, "Exception: " + exception.getMessage());
				errorMessage = exception.getMessage();
				//stop the waiting logon thread
				interrupt = true;
				//end the busy waiting loop
				responseReceived = true;
			}
			synchronized (loginLock) {
			}
			break;
		// During login, an error from any other service call also ends the wait and uses the raw
		// error message.
		default:
			if (response instanceof WebServiceError) {
				WebServiceError error = (WebServiceError) response;
				//stop the waiting logon thread
				interrupt = true;
				//end the busy waiting loop
				responseReceived = true;
				errorMessage = error.getMessage();
			}
			break;
		}
	}

	/**
	 * Runs on mAuthThread. It polls the two flags every 250 ms until a callback or a cancel sets
	 * one, then waits a further 500 ms before it decides.
	 */
	private void logon() 
	{
		try {
			//busy waiting loop
			while (!interrupt && !responseReceived)
				Thread.sleep(250);
			Thread.sleep(500);
			Message myMessage = new Message();
			if (!interrupt && LocalUser.getLoggedInUser() != null && errorMessage == "")
			{	
				myMessage.obj = LOGIN_SUCCESS;
				handler.sendMessage(myMessage);
				
				//refresh the presence status after 4 seconds
				Message myMessage1 = new Message();
				myMessage1.obj = LOGIN_REFRESH;
				// Example: if the reply lands at time t, success is posted near t plus 0.5 s, and
				// the refresh that finishes the activity near t plus 4.5 s.
				handler.sendMessageDelayed(myMessage1, 4000);
			}
			else
			{
				myMessage.obj = LOGIN_FAILURE;
				handler.sendMessage(myMessage);
			}
		} 
		catch (InterruptedException eee) 
		{
			eee.printStackTrace();
			LogToFile.write(Log.ERROR, LOG_TAG, "logon InterruptedException " + eee.getMessage());
		} 
		catch (Exception eee) 
		{
			eee.printStackTrace();
			LogToFile.write(Log.ERROR, LOG_TAG, "logon Exception " + eee.getMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		LogToFile.write(Log.INFO, LOG_TAG, "onDestroy()");
		
		// Dismisses a dialog that is still showing when the activity ends before the handler has
		// run, which avoids leaking its window.
		if( progressDialog_ != null && progressDialog_.isShowing())
		{
			progressDialog_.dismiss();
		}
	}

}
