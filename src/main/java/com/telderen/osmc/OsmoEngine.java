package com.telderen.osmc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.fennora.osmo.R;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.osmc.PlatformInfo;
import com.jalnoren.osmc.webservice.user.Device;

/**
 * Static bridge between the UC layer and the app. callback stays null until initialize runs, and
 * every forwarding method below dereferences it.
 */
public class OsmoEngine
{
	// UC engine status broadcasts
	public final static String PRESENCE_UPDATE = "com.telderen.osmc.PRESENCE_UPDATE";
	public final static String UC_UPDATE       = "com.telderen.osmc.UC_UPDATE";
	public final static String CALL_UPDATE     = "com.telderen.osmc.CALL_UPDATE";
	
	// Receiver of the UC responses and broadcasts
	private static UCToOsmoInterface callback = null;
	
	// The platform info 
	public static PlatformInfo platformInfo = null;
	/**
	 * Set by setStaticPlatformInfo. createUCOSMODevices matches existing cellular devices against
	 * it and creates a new one from it.
	 */
	public static String cellularDN = null;
	
	// The preference file access
	private static SharedPreferences prefs = null;
	
	
	public static void initialize(UCToOsmoInterface callback)
	{
		LogToFile.write(LogToFile.INFORMATION, "OsmoEngine", "initialize");
		
		OsmoEngine.callback = callback;
	}
	
	public static void setStaticPlatformInfo(String VendorIntials, 
											 String clientVersion, 
											 String dn) 
	{
		LogToFile.write(LogToFile.INFORMATION, "OsmoEngine", "setStaticPlatformInfo cell DN = "+dn);
		cellularDN = dn;
		// Replaces any earlier PlatformInfo; each call builds a fresh one from the Build fields.
		platformInfo = new PlatformInfo();
		
		// Set vendor initials
		platformInfo.setVendor(VendorIntials);
		
		// Set the device
		String strDevice = Build.MANUFACTURER + " " + Build.MODEL;
		platformInfo.setDevice(strDevice);

		// Set the hardware revision
		String strHardwareRev = Build.ID;
		platformInfo.setHardwareRevision(strHardwareRev);
		
		// Set the OS 
		platformInfo.setOS("Android");
		
		// Set the OS version
		String strOSVersion = Build.VERSION.RELEASE;
		platformInfo.setOSVersion(strOSVersion);

		// Set client name
		platformInfo.setClient("NorriLio Mobile ");
		
		// Set the client version
		platformInfo.setClientVersion(clientVersion);
	}
	
	public static void reloginResponse(final String userid, final String pin)
	{
		callback.reloginResponse(userid, pin);
	}
	
	public static void loginResponse(final String description, final String status, final String url)
	{
		callback.loginResponse(description, status, url);
	}
	
	public static void errorResponse(final String error)
	{
		callback.errorResponse(error);
	}
	
	public static void logout()
	{
		LocalUser.logout(null);
	}
	
	public static int getPresenceState()
	{
		int state  = 0;
		
		if(LocalUser.getLoggedInUser() != null)
		{
			state = LocalUser.getLoggedInUser().getPresenceStatus();
		}
		return state;
	}
	
	// Get the type of the device that UC believes is the user's preferred device
	public static int getPreferredDeviceType()
	{
		// Returns 5 when there is no logged-in user or no preferred device.
		int type = 5;
		
		// if preferred device is set, then we pick up the device type from it 
		if(LocalUser.getLoggedInUser() != null)
		{
		    Device device = null;
		    
		    device = LocalUser.getLoggedInUser().getPreferredDevice();
		    
		    if(device != null)
		    {
		    	type = device.getType();
		    	
		    	// Any type other than 4 is reported as ONS (0) or unknown (65535)
		    	if(type != 4)
		    	{
		    		if( (device.isONSDevice()) )
		    		{
		    			type = 0;
		    		}
		    		else
		    		{
		    			type = 65535;
		    		}
		    	}
		    }
		}
		return type;
	}
	
	public static void refreshPresenceState()
	{
		if(LocalUser.getLoggedInUser() != null) 
		{
            // Refresh the user presence state whenever the UI is reloaded
            // as we don't get incoming presence state notification for the
            // own user from the presence engine
			LocalUser.getLoggedInUser().refreshUserPresenceStatus();
		}
	}
	

	public static void broadcastPresenceStatusUpdate(final Context context)
	{
		callback.broadcastPresenceStatusUpdate();
	}
	
	/* Broadcast current active call urls
	 */
	public static void broadcastActiveCallUpdate(final Context context)
	{
		callback.broadcastActiveCallUpdate();
	}
	
	// Makes sure the logged in user has the Wi-Fi, cellular and auto pilot internet access
	// devices (type 7) matching the current addresses, removing stale ones
	public static void createUCOSMODevices(final Context context, final String wifiDN)
	{
		LogToFile.write(LogToFile.INFORMATION, "OsmoEngine", "createUCOSMODevices");
		
		LocalUser loggedInUser = LocalUser.getLoggedInUser();
		
		if(loggedInUser != null)
		{
    		boolean wifiDeviceFound = false;
    		boolean autoPilotFound = false;
    		boolean cellDeviceFound = false;
    		Device wifiDevice = null;
    		// A null or empty wifiDN means there is no Wi-Fi address. Existing Wi-Fi and auto
    		// pilot devices are then removed, and neither kind is created.
    		boolean macAddressExists = !TextUtils.isEmpty(wifiDN) ? true : false;
    		
    		// 1. check the existing internet access devices and remove those not matching
    		//    the current addresses
            RespondingArrayList devices = loggedInUser.getDeviceList();
            Device ucDevice = null;
            for (int index=0; index<devices.getCount() ; index++)
            {
                if (devices.elementAtIndex(index) instanceof Device)
                {
                    ucDevice = (Device) devices.elementAtIndex(index);
                    
                    // Only type 7 devices are examined. Subtypes 6, 7 and 8 are the Wi-Fi,
                    // cellular and auto pilot entries created below.
                    if(ucDevice != null && (ucDevice.getType() == 7) )
                    {
                        // Wi-Fi device
                        if (ucDevice.getSubType() == 6)
                        {
                            // The address match is a substring test. If several Wi-Fi devices
                            // match, the last one becomes wifiDevice.
                            if(macAddressExists &&
                                ucDevice.getAddress().contains(wifiDN))
                            {
                                wifiDeviceFound = true;
                                wifiDevice = ucDevice;
                            }
                            else
                            {
                                loggedInUser.removeDevice(ucDevice);
                            }
                        }
                        else if(ucDevice.getSubType() == 7) 
                        { // internet data 
                            // With no cellular DN, any existing cellular device is kept and
                            // counted as found, so none is added.
                            if ( TextUtils.isEmpty(cellularDN) ||
                               ucDevice.getAddress().contains(cellularDN) )
                            {
                                cellDeviceFound = true;
                            }
                            else
                            {
                                loggedInUser.removeDevice(ucDevice);
                            }
                        }
                        else if (ucDevice.getSubType() == 8)
                        { // auto pilot
                            if(!macAddressExists)
                            {
                                loggedInUser.removeDevice(ucDevice);
                            }
                            else
                            {
                                autoPilotFound = true;
                            }
                        }
                    }
                }
            }
             
            // wifiDevice is set whenever wifiDeviceFound is true. The comparison ignores case, so
            // only a name that differs beyond case triggers an update.
            if( wifiDeviceFound == true &&
                ( "NorriLio Mobile Wi-Fi".equalsIgnoreCase(wifiDevice.getName()) == false ) )
            {
            	LogToFile.write(LogToFile.INFORMATION, "OsmoEngine", "createUCOSMODevices - Updating Device Name");
                wifiDevice.setName("NorriLio Mobile Wi-Fi");
                loggedInUser.updateDevice(wifiDevice);
            }
            
            // New devices must carry the type, subtype and address the scan above looks for;
            // otherwise each call would add another copy.
            if(wifiDeviceFound == false && macAddressExists)
            {
                // if device is not found, then create a new device entry of type Internet Device
                Device internetDevice = new Device();
                String deviceName = "NorriLio Mobile Wi-Fi";
                internetDevice.setName(deviceName);
                internetDevice.setAddress(wifiDN);
                internetDevice.setRNA(0); // setting rna timer to zero for internet device 
                internetDevice.setType(7);
                internetDevice.setSubType(6);
                loggedInUser.addDevice(internetDevice);
            }
            
            if(cellDeviceFound == false)
            {
            	if(!TextUtils.isEmpty(cellularDN))
            	{
                    Device cellDevice = new Device();
                    String deviceName = "NorriLio Mobile " +context.getString(R.string.cellular);
                	cellDevice.setName(deviceName);
                	cellDevice.setAddress(cellularDN);
                	cellDevice.setRNA(0); // setting rna timer to zero for internet device 
                	cellDevice.setType(7);
                	cellDevice.setSubType(7);
                	loggedInUser.addDevice(cellDevice);
            	}
            }
            
            if(autoPilotFound == false && macAddressExists)
            {
                Device autoPilotDevice = new Device();
                String deviceName = context.getString(R.string.auto_pilot);
                autoPilotDevice.setName(deviceName);
                // The auto pilot device has no address and is recognized by subtype 8 alone.
                autoPilotDevice.setAddress("");
                autoPilotDevice.setRNA(0); // setting rna timer to zero for internet device 
                autoPilotDevice.setType(7);
                autoPilotDevice.setSubType(8);
                loggedInUser.addDevice(autoPilotDevice);
            }
		}
		else
		{
			LogToFile.write(LogToFile.ERROR, "OsmoEngine", "createUCOSMODevices -- NO Logged In User !");
		}
	}
	
	/* Check if call possible, based on UC (if user is logged in in UC
	 * mode) and Osmo (if service is on in osmo mode)
	 */
	public static boolean isCallPossible()
	{
		// Because of short-circuit order, RestService and CallControl are queried only when the
		// service is off and no user is logged in.
		return(OsmoService.isOn() || LocalUser.getLoggedInUser() != null
				|| (RestService.getInstance().isSocketConnected() && CallControl.getInstance().isOnProgressCallControlRequest()));
	}
	
	// Video call is possible when the server is reachable (Osmo mode, UC mode or a
	// connected socket), video is supported, and a data path is available outside
	// of UC-only mode
	public static boolean isVideoCallPossible (final Context context) 
	{ 
	   boolean result = true; 
	   // UC-only mode means UC mode without Osmo mode.
	   final boolean isUCMode = OsmoService.isUCMode() && OsmoService.isOsmoMode() == false; 
	   final boolean isSocketConnected = RestService.getInstance().isSocketConnected(); 
	   final boolean isServerReachable = OsmoService.isOsmoMode() || isUCMode || isSocketConnected; 
	   // isDataPathAvailable is false in UC-only mode, so video is never possible there even
	   // though the server counts as reachable. Wifi.isDataPathAvailable is not called in that
	   // mode.
	   final boolean isDataPathAvailable = isUCMode == false && Wifi.isDataPathAvailable (context);

	   if(isServerReachable == false || OsmoService.videoSupport == false || isDataPathAvailable == false) 
	   { 
	      result = false;
	   } 
	   return result; 
	} 
}
