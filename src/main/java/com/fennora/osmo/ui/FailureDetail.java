/*
 * Shows why the service failed to start, recording each cause as a bit in the shared static BitSet
 * SvcStartStatus, indexed by the START_STATUS_* constants. diagnoseOsmo resets the set, then sets
 * bits from a server response code, a start status and live checks of the MAC address, data
 * connection, Wi-Fi and airplane mode; setBit adds single bits. setShortTextForNotification picks
 * one short text by a fixed priority, while setTextForNotification lists every set cause. The
 * screen prefers a long text passed in the intent over the bits, and always appends Wi-Fi history,
 * version and connection notices.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.util.Versions;

import java.util.BitSet;
import java.util.List;

public class FailureDetail extends AppActivity implements View.OnClickListener {
	public static final String EXTRA_SVC_START_STATUS = "SVC_START_STATUS";
	public static final String EXTRA_LONG_TEXT = "long_text";
	/**
	 * START_STATUS_OK is index 0, but no code shown here sets it; onCreate treats an empty set as
	 * no recorded cause.
	 */
	public static final int START_STATUS_OK = 0;
	public static final int START_STATUS_WIFI_NOT_ENABLED = 1;
	public static final int START_STATUS_AIRPLANE_MODE_ENABLED = 2;
	public static final int START_STATUS_NO_MAC_ADDR = 3;
	public static final int START_STATUS_NO_CONFIG = 4;
	public static final int START_STATUS_WIFI_NOT_CONNECTED = 5;
	public static final int START_STATUS_NO_WIFI_AVAIL = 6;
	public static final int START_STATUS_CANNOT_RESOLVE_FQDN = 7;
	public static final int START_STATUS_TLS_FAILURE = 8;
	public static final int START_STATUS_AUTHORIZATION_FAILURE = 9;
	public static final int START_STATUS_MDA_FAILURE = 10; 
	public static final int START_STATUS_DN_FAILURE = 11;
	public static final int START_STATUS_REGISTRATION_FAILURE = 12;
	public static final int START_STATUS_UA_INIT_FAIL = 13;
	public static final int START_STATUS_STARTUP_FAILURE = 14;
	public static final int START_STATUS_INITIALIZATION_FAILURE = 15;
	public static final int START_STATUS_UC_LOGIN_FAILURE = 16;
	public static final int START_STATUS_NO_DATA_CONNECTION = 17;
    private TextView failureText;
    private Button okButton;
    
    /**
     * Public, shared and mutable for all callers, and null until onCreate, setBit or diagnoseOsmo
     * creates it, so each reader here either creates it or checks for null first.
     */
    public static BitSet SvcStartStatus;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so this call comes before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
     	super.onCreate(savedInstanceState);

    	try {    	
	        setContentView(R.layout.failuredetail);
	        failureText = (TextView)findViewById(R.id.FailureText);
	        
	        // An empty set lets the checks below run even when no diagnosis has happened yet.
	        if (null == SvcStartStatus)
	        	SvcStartStatus = new BitSet();
	        	
	   		Log.d("[FailureDetail]", "Bits are:" + SvcStartStatus.toString()); 
	        
	        // First try to see what error (if any) was returned in the notification.
	        Bundle extras = getIntent().getExtras();
	        String msg = "";
	        String longText = "";
	        // The assignment inside the condition stores the extra in longText; TextUtils.isEmpty
	        // treats a missing (null) extra as empty, so the bits become the fallback.
	        if(extras != null && !TextUtils.isEmpty((longText = extras.getString(EXTRA_LONG_TEXT)))) {
	        	msg = setTextForNotification(longText, this);
	        }
	        // Bits are described only when no long text was given and at least one cause is
	        // recorded; otherwise msg stays empty and the screen shows only the Wi-Fi and version
	        // block.
	        if (TextUtils.isEmpty(msg) && !SvcStartStatus.isEmpty()) {
	        	msg = setTextForNotification(SvcStartStatus, this);
	        }
	        msg = appendWiFiAndVersionInfo(msg, this);

	        failureText.setText( msg );
	
	        okButton = (Button)findViewById(R.id.OkButton);
	        okButton.setOnClickListener(this); 
    	}
    	catch (Exception ex) {
    		// Any failure while building the screen is logged and shown to the user, and then the
    		// activity closes instead of staying half built.
    		Log.e("[FailureDetail]", ex.getClass().getSimpleName(), ex);
    		ex.printStackTrace();
    		MessageBox.instance().showException(this, ex);
    		finish();
    	}
    }
	
	/**
	 * Appends to msg three blocks separated by blank lines: the current Wi-Fi state with its SSID,
	 * the last disconnection time with the last SSID, and the last connection time with the
	 * current SSID. The formatted version follows, then optional notices for an unauthenticated
	 * connection and a connected socket. An empty time is shown as the Unavailable string.
	 */
	public static String appendWiFiAndVersionInfo(String msg, Context context) {
		Wifi wifi = Wifi.instance();
		String lastAccess = "";
		if (wifi.isConnected()) {
			lastAccess = context.getString(R.string.conf_wifi_state);
		}
		else
			lastAccess = context.getString(R.string.conf_wifi_state_disconnected);
		
		if (!wifi.getCurrentSSID().equalsIgnoreCase("")) {
			// Every double quote is removed from the SSID before display, so "Lab" becomes Lab.
			lastAccess += " - " + wifi.getCurrentSSID().replace("\"", "");
		}
	
		lastAccess += "\n\n";
		
		lastAccess += context.getString(R.string.conf_last_wifi_disconnection) + ": ";

		if (wifi.getLastDownTime().equalsIgnoreCase("")) {
			 lastAccess += context.getString(R.string.Unavailable);
		} else {
			lastAccess += "\n\t\t\t";
			lastAccess += wifi.getLastDownTime();
			if (!wifi.getLastSSID().equalsIgnoreCase("")) {
				lastAccess += "\n\t\t\t" + wifi.getLastSSID().replace("\"", "");
			}
		}

		lastAccess += "\n\n";

		lastAccess += context.getString(R.string.conf_last_wifi_connection) + ": ";
		
		if (wifi.getLastUpTime().equalsIgnoreCase("")) {
			lastAccess += context.getString(R.string.Unavailable);
		} else {
			lastAccess += "\n\t\t\t";
			lastAccess += wifi.getLastUpTime();
			if (!wifi.getCurrentSSID().equalsIgnoreCase("")) {
				lastAccess += "\n\t\t\t" + wifi.getCurrentSSID().replace("\"", "");
			}
		}

		lastAccess += "\n\n";
		msg += lastAccess + Versions.getVersionCodeFormatted(context, true); 
		
		// The unauthenticated notice needs a SIP object, either the SIP or the UC link in state 3,
		// and the SIP connection flagged as not authenticated.
		if (OsmoService.sip != null) {
	    	// 3: connected state of the SIP or UC connection
	    	if (((OsmoService.sip.getConnectionState() == 3) || 
	    		(OsmoService.uc.getConnectionState() == 3)) &&
	    		OsmoService.sip.connectionNotAuthenticated) {
	    		msg += "\n\n";
	    		msg += context.getString(R.string.UnauthenticatedConnection);
			}
		}
		
		if (RestService.getInstance(context).isSocketConnected()) {
			msg += "\n\n";
			msg += context.getString(R.string.connected_to_socket);
		}

		msg += "\n";
		return msg;
	}
	
    /** Called when button is pressed. */
    @Override
    public void onClick(View v) {
        // Every click ends in finish(), whether it comes from the OK button or not; the switch
        // does nothing of its own.
        switch (v.getId()) {
        	case R.id.OkButton:
        		break;
        }
        finish();
	}
    
    /**
     * Returns the short text of the first set cause in this fixed order, which is not index order.
     * No data connection (17) is checked right after Wi-Fi not connected (5), and registration
     * (12) is checked before authorization (9). Example: with bits 5 and 6 set, the result is
     * short_fail_no_conn. Returns an empty string when the set is null or when none of the checked
     * bits is set.
     */
    public static String setShortTextForNotification(Context context) {
        String errorText = "";
        if (null != SvcStartStatus) {

        	if (SvcStartStatus.get(FailureDetail.START_STATUS_WIFI_NOT_ENABLED)) {
        		errorText = context.getString(R.string.short_fail_wifi);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_AIRPLANE_MODE_ENABLED)) {
        		errorText = context.getString(R.string.short_fail_airplane);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_NO_MAC_ADDR)) {
        		errorText = context.getString(R.string.short_fail_mac);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_NO_CONFIG)) {
        		errorText = context.getString(R.string.short_fail_config);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_WIFI_NOT_CONNECTED)) {        		
        		errorText = context.getString(R.string.short_fail_no_conn);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_NO_DATA_CONNECTION)) {        		
        		errorText = context.getString(R.string.short_fail_no_data_conn);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_NO_WIFI_AVAIL)) {
        		errorText = context.getString(R.string.short_fail_no_nws);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_CANNOT_RESOLVE_FQDN)) {
        		errorText = context.getString(R.string.short_fail_fqdn);
        	}
        	else if (SvcStartStatus.get(FailureDetail.START_STATUS_TLS_FAILURE)) {
        		errorText = context.getString(R.string.short_fail_tls);
        	} else if (SvcStartStatus.get(FailureDetail.START_STATUS_REGISTRATION_FAILURE)) {
        		errorText = context.getString(R.string.short_fail_registration);
        	} else if (SvcStartStatus.get(FailureDetail.START_STATUS_AUTHORIZATION_FAILURE)) {
        		errorText = context.getString(R.string.short_fail_authorization);
        	} else if (SvcStartStatus.get(FailureDetail.START_STATUS_MDA_FAILURE)) {
        		errorText = context.getString(R.string.short_fail_mda);
        	} else if (SvcStartStatus.get(FailureDetail.START_STATUS_DN_FAILURE)) {
        		errorText = context.getString(R.string.short_fail_authorization);
        	} else if (SvcStartStatus.get(FailureDetail.START_STATUS_UA_INIT_FAIL)) {
        		errorText = context.getString(R.string.short_fail_ua_init);
			} else if (SvcStartStatus.get(FailureDetail.START_STATUS_STARTUP_FAILURE)) {
				errorText = context.getString(R.string.short_fail_startup);
			} else if (SvcStartStatus.get(FailureDetail.START_STATUS_INITIALIZATION_FAILURE)) {
				errorText = context.getString(R.string.short_fail_initialization);
			} else if (SvcStartStatus.get(FailureDetail.START_STATUS_UC_LOGIN_FAILURE)) {
				errorText = context.getString(R.string.short_fail_uc_login);
			}

        }
		return errorText;
    }
    
    /**
     * Builds the same startup_failure header as the BitSet overload, with the caller's text as its
     * only "* " item.
     */
    public static String setTextForNotification(String longText, Context context) {
    	String errorText = "";
    	Log.i("[FailureDetail]", "setTextForNotification:  " + longText);
        errorText += context.getString(R.string.startup_failure);
    	errorText += "* " +longText;
        return errorText;
    }

    /**
     * After the startup_failure header, appends one "* " item for each set bit, in this fixed
     * order; any separators between items come only from the resource strings. Example: with bits
     * 1 and 2 set, the result is startup_failure + "* " + fail_wifi + "* " + fail_airplane. Bits
     * not checked here, such as 0, add nothing. Unlike the short version, status must not be null.
     */
    public static String setTextForNotification(BitSet status, Context context) {
    	String errorText = "";
    	Log.i("[FailureDetail]", "setTextForNotification:  bits are " + status.toString());
        errorText += context.getString(R.string.startup_failure);
        if (status.get(FailureDetail.START_STATUS_WIFI_NOT_ENABLED)) {
        	errorText += "* " + context.getString(R.string.fail_wifi);
        }
        if (status.get(FailureDetail.START_STATUS_AIRPLANE_MODE_ENABLED)) {
        	errorText += "* " + context.getString(R.string.fail_airplane);
        }
        if (status.get(FailureDetail.START_STATUS_NO_MAC_ADDR)) {
        	errorText += "* " + context.getString(R.string.fail_mac);
        }
        if (status.get(FailureDetail.START_STATUS_NO_CONFIG)) {
        	errorText += "* " + context.getString(R.string.fail_config);
        }
        if (status.get(FailureDetail.START_STATUS_WIFI_NOT_CONNECTED)) {        		
        	errorText += "* " + context.getString(R.string.fail_no_conn);
        }
        if (status.get(FailureDetail.START_STATUS_NO_DATA_CONNECTION)) {        		
        	errorText += "* " + context.getString(R.string.fail_no_data_conn);
        }
        if (status.get(FailureDetail.START_STATUS_NO_WIFI_AVAIL)) {
        	errorText += "* " + context.getString(R.string.fail_no_nws);
        }
        if (status.get(FailureDetail.START_STATUS_CANNOT_RESOLVE_FQDN)) {
        	errorText += "* " + context.getString(R.string.fail_fqdn);
        }
        if (status.get(FailureDetail.START_STATUS_TLS_FAILURE)) {
        	errorText += "* " + context.getString(R.string.secure_conn_failed);
        }
        if (status.get(FailureDetail.START_STATUS_AUTHORIZATION_FAILURE)) {
			errorText += "* " + context.getString(R.string.sip_401_initialization);
        }
        if (status.get(FailureDetail.START_STATUS_MDA_FAILURE)) {
        	// In UC mode the MDA, DN and registration failures use the "mixed" texts instead of
        	// their plain ones.
        	if (OsmoService.isUCMode()) {
            	errorText += "* " + context.getString(R.string.fail_authorization_mixed);
        	} else {
        		errorText += "* " + context.getString(R.string.fail_mda);
        	}
        }
        if (status.get(FailureDetail.START_STATUS_DN_FAILURE)) {
        	if (OsmoService.isUCMode()) {
            	errorText += "* " + context.getString(R.string.fail_authorization_mixed);
        	} else {
        		errorText += "* " + context.getString(R.string.fail_dn);
        	}
        }
        if (status.get(FailureDetail.START_STATUS_REGISTRATION_FAILURE)) {
        	if (OsmoService.isUCMode()) {
            	errorText += "* " + context.getString(R.string.fail_registration_mixed);
        	} else {
        		errorText += "* " + context.getString(R.string.fail_registration);
        	}
        }
        if (status.get(FailureDetail.START_STATUS_UA_INIT_FAIL)) {
        	errorText += "* " + context.getString(R.string.fail_ua_init);
        }
        
        if (status.get(FailureDetail.START_STATUS_STARTUP_FAILURE)) {
			errorText += "* " + context.getString(R.string.fail_startup);
		}
		if (status.get(FailureDetail.START_STATUS_INITIALIZATION_FAILURE)) {
			errorText += "* " + context.getString(R.string.fail_initialization);
		}
		
		if (status.get(FailureDetail.START_STATUS_UC_LOGIN_FAILURE)) {
			errorText += "* " + context.getString(R.string.fail_uc_login);
		}
        return errorText;
    }
    
    /**
     * Creates the shared set on first use and adds one bit without clearing earlier ones;
     * diagnoseOsmo sets every one of its bits through this method.
     */
    public static void setBit(int index) {
    	if (null == SvcStartStatus) {
    		SvcStartStatus = new BitSet();
    	}
    	SvcStartStatus.set(index);
    }
    
    /**
     * Replaces any earlier diagnosis, because existing bits are cleared before new ones are set.
     * Example: startStatus 3 with responseCode 401 sets bits 9 and 12, plus any bits from the
     * network checks below.
     */
    public static void diagnoseOsmo(Context context, int startStatus, int responseCode) {
		WifiInfo wifiInfo;
		String macAddress = "";
		Log.i("[FailureDetail]", "diagnoseOsmo(" + Integer.toString(startStatus) + ", " + Integer.toString(responseCode) + ")");

    	if (null == SvcStartStatus) {
    		SvcStartStatus = new BitSet();
    	} else {
    		SvcStartStatus.clear();
    	}
    	// Response codes 401, 403, 907/908 and 909 map to the authorization, DN, MDA and TLS bits;
    	// any other code adds no bit.
    	switch (responseCode) {
    	case 401: //Authorization Failure
    		setBit(START_STATUS_AUTHORIZATION_FAILURE);
    		break;
    	case 403: //DN Failure
    		setBit(START_STATUS_DN_FAILURE);
    		break;
    	case 907:
    	case 908: //MDA Failure
    		setBit(START_STATUS_MDA_FAILURE);
    		break;
    	case 909: //TLS Failure
    		setBit(START_STATUS_TLS_FAILURE);
    		break;
    	default:
    		break;
    	}
    	// Start statuses 1, 2 and 3 map to the startup, initialization and registration failure
    	// bits; any other value adds none.
    	switch (startStatus) {
   		case 1:
			setBit(START_STATUS_STARTUP_FAILURE);
			break;
   		case 2:
			setBit(START_STATUS_INITIALIZATION_FAILURE);
			break;   		
   		case 3:
			setBit(START_STATUS_REGISTRATION_FAILURE);
			break;
		default:
			break;
    	}

    	WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiMgr.getConnectionInfo();
		 
		macAddress = Wifi.getMacAddress();

		// The live MAC address comes first and the value saved under "saved_mac_address" is the
		// fallback; the no-MAC bit is set only when both are empty.
		if(TextUtils.isEmpty(macAddress))
			macAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("saved_mac_address", "");
		
    	if(TextUtils.isEmpty(macAddress)) 
    		setBit(START_STATUS_NO_MAC_ADDR);
    	
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
    	NetworkInfo activeNetInfo = null;
    	
		if(cm != null) {
			activeNetInfo = cm.getActiveNetworkInfo();
		}
    	
    	// Without a ConnectivityManager or an active network, only the no-data bit is set here and
    	// every Wi-Fi check is skipped; airplane mode is still checked below.
    	if ((cm == null)  ||
       		(activeNetInfo == null)){
    		setBit(START_STATUS_NO_DATA_CONNECTION);
    	} else {
    		// Disabled Wi-Fi sets bit 1 and skips the further checks; otherwise the connection and
    		// the scan results are each checked.
    		if (!wifiMgr.isWifiEnabled()) {
    	    	setBit(START_STATUS_WIFI_NOT_ENABLED);
        	} else {
            	Wifi wifi = Wifi.instance();
            	// A missing WifiInfo, or the Wifi singleton reporting no connection, counts as not
            	// connected; only a connected device goes on to resolve the stored server address.
            	if ((wifiInfo == null) ||
        			((wifi != null) && (wifi.isConnected() == false))) {
        			setBit(START_STATUS_WIFI_NOT_CONNECTED);
            	} else {  		
            		ServerAddress.getServerIP(
        				SecurePrefs.getDecryptedServer(context));
            	}
            	// Runs whether or not Wi-Fi is connected; an empty scan list, or a
            	// NullPointerException from getScanResults, sets the no-networks bit.
            	try {
            		List<ScanResult> scanResults = wifiMgr.getScanResults();
            		if (scanResults.isEmpty()) {
        				setBit(START_STATUS_NO_WIFI_AVAIL);
            		}
            	}
            	catch (NullPointerException ex) {
            		Log.e("[FailureDetail]", "WifiManager.getScanResults() failed");
       				setBit(START_STATUS_NO_WIFI_AVAIL);
            	}
        	}
    	}
    	// Checked apart from all the branches above, so airplane mode can be reported alongside
    	// any other cause.
    	if (DeviceHandler.isAirplaneModeOn(context)) {
        	setBit(START_STATUS_AIRPLANE_MODE_ENABLED);
    	}	
	} 

}
