/*
 * Tracks the app's own network state and reacts to Android Wi-Fi and connectivity broadcasts. A
 * single shared instance owns a main-thread style Handler, while the managers, state code,
 * timestamps and SSIDs are static and shared by every method. handleNetworkRelatedIntent reads the
 * current Wi-Fi info and classifies the active network using the direct-mode and Wi-Fi-only
 * preferences. It stores the result in networkState, reports it to OsmoService.sip (at once on
 * loss, 3 seconds later on gain), notifies listeners, and broadcasts CONNECTIVITY_CHG when the
 * state changed. setManagers is expected to run first; until then most queries return false or do
 * nothing.
 */
package com.fennora.osmo.phone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoWidget;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * This class is used to save the current wifi status and control wifi
 */
public class Wifi {
    private static final String TAG = "[Wifi]";
    /**
     * These codes are stored in networkState and passed to updateNwStatus. isConnected compares
     * only against 1, so the cell-data state 0 counts as not connected there.
     */
    public static final int OSMO_NETWORK_STATE_CONNECTED = 1;
    public static final int OSMO_NETWORK_STATE_DISCONNECTED = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance, so
     * wifiUpTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Both managers stay null until setManagers runs; isDataPathAvailable can also fill in
     * connectivityManager on its own.
     */
    private static WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    private static Wifi instance = null;
    /**
     * These four values change only when handleNetworkRelatedIntent sees networkState differ from
     * its value before the intent.
     */
    private static String lastUpTime = "";
    private static String lastDownTime = "";
    private static String lastSSID = "", currentSSID = "";
    private static int networkState = -1;

    private Wifi() {
        instance = this;
        //-1 means unknown, 0 means connected via cell data, 1 means connected, 2 means disconnected
        networkState = OSMO_NETWORK_STATE_DISCONNECTED;
    }

    public static int getNetworkState() {
        return networkState;
    }

    public static Wifi instance() {
        if (instance == null) {
            instance = new Wifi();
        }

        return instance;
    }

    /*****************************************************************************
     NETWORK CHANGE HANDLING - handle messages related to changes in connection state
     ******************************************************************************/
    private final Runnable wifiUpTask = new Runnable() {
        // Runs 3 seconds after a change into a usable state, reading Wi-Fi info fresh at that
        // time. Null BSSID or SSID becomes an empty string. It always reports state 1, even when
        // networkState was set to 0 for direct mode.
        public void run() {

            if (wifiManager == null) {
                Log.w(TAG, "wifUpMessage:  No wifiManager - exiting !");
                return;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                Log.w(TAG, "wifUpMessage:  WifiInfo is NULL - exiting !");
                return;
            }
            String bssid = wifiInfo.getBSSID();
            String ssid = wifiInfo.getSSID();
            Log.d(TAG, "wifUpMessage: BSSID is " + bssid + ", SSID is " + ssid);

            if(bssid == null){
                bssid = "";
            }
            if(ssid == null){
                ssid = "";
            }

            OsmoService.sip.updateNwStatus(Wifi.OSMO_NETWORK_STATE_CONNECTED, ssid, bssid);
        }
    };

    /**
     * Handle network-related intent
     *
     * @param context The Context in which this is called.
     */

    public void handleNetworkRelatedIntent(Context context, Intent intent) {
        String bssid = null;
        String ssid = null;
        // Snapshot of the state before this intent; the change checks below compare against it.
        int myState = Wifi.networkState;
        boolean directMode = DefaultPrefs.getDirectModeIsActive(context);

        Log.i(TAG, "handleNetworkRelatedIntent: Intent = " + intent.getAction());

        if (wifiManager == null) {
            Log.w(TAG, "handleNetworkRelatedIntent:  No wifiManager!");
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
                ssid = wifiInfo.getSSID();
                Log.d(TAG, "handleNetworkRelatedIntent:  BSSID is " + bssid + ", SSID is " + ssid);
            } else {
                Log.w(TAG, "handleNetworkRelatedIntent:  WifiInfo is NULL!");
            }
        }

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
            // Only logging happens for Wi-Fi on/off. Any value other than ENABLED, including
            // enabling, disabling or unknown, is written as DISABLED, and networkState is left
            // unchanged.
            int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

            Log.i(TAG, "WIFI_STATE_CHANGED_ACTION - State is " + wifi_state + " Prev State is " + intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) + " NW State is " + networkState);

            if(wifi_state == WifiManager.WIFI_STATE_ENABLED){
                LogService.writeLegibleLine("Wi-Fi was ENABLED");
            }else{
                LogService.writeLegibleLine("Wi-Fi was DISABLED");
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {

            // The active network is preferred; the intent's extra is only a fallback when nothing
            // is active. connectivityManager must already be set here.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info == null) {
                Log.v(TAG, "CONNECTIVITY_ACTION - getActiveNetworkInfo is null, use the deprecated intent.");
                // Get NetworkInfo from the intent
                info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            }

            if (info != null) {
                Log.d(TAG, "CONNECTIVITY_ACTION - NW Type = " + info.getTypeName() + " is Connected (" + info.isConnected() + ") ");

                // Yields null for any type other than Wi-Fi, mobile or Ethernet, which skips the
                // legible log line.
                String networkType = getNetworkTypeName(info);

                if(!TextUtils.isEmpty(networkType)) {
                    String logString = "Connectivity change - " + networkType + " is " + (info.isConnected() ? "connected" : "disconnected");
                    Log.v(TAG, logString);
                    try {
                        LogService.writeLegibleLine(logString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean networkAvailable = isNetworkAvailable(context);
                boolean isCellDataConnected = isCellDataConnected();

                // Example: available, direct mode off, cell data up gives false. Available, direct
                // on, cell up gives true with state 0. Available with no cell data gives true with
                // state 1 whatever the direct mode. isNetworkAvailable already rejects mobile data
                // when Wi-Fi-only is on.
                boolean isSipModePossible = networkAvailable && (directMode && isCellDataConnected || !isCellDataConnected);

                Log.i(TAG, "CONNECTIVITY_ACTION - NetworkAvailable: '" + networkAvailable + "', DirectMode: '" + directMode + "', CellDataConnected: '" + isCellDataConnected + "' -> Full OSMO possible: '" + isSipModePossible + "'");

                if (isSipModePossible) {
                    if (directMode && isCellDataConnected) {
                        Log.i(TAG, "CONNECTIVITY_ACTION - DirectMode is ENABLED");
                        // Always update to cellular-data when in direct mode (2g, 3g etc or WiFi)
                        networkState = 0;
                    } else {
                        // No Cellular-data or Full OSMO requested
                        Log.i(TAG, "CONNECTIVITY_ACTION - Full OSMO is ENABLED");
                        networkState = 1;
                    }

                    // Posting only on a change keeps repeated broadcasts for the same network from
                    // re-reporting to SIP.
                    if (networkState != myState) {

                        /** Inform rest of application of the new network change **/

                        handler.postDelayed(wifiUpTask, 3000);
                    } else {
                        Log.i(TAG, "CONNECTIVITY_ACTION - Already connected ignore event...");
                    }
                } else {
                    // Both branches end in state 2; they differ only in what is logged.
                    if(isCellDataConnected() && !directMode){
                        /* ------ CELL DATA ACTIVE ( CALLBACK ) ------ */
                        Log.d(TAG, "CONNECTIVITY_ACTION - Cell Data is ENABLED (callback)");

                    }else{
                        // No Network connection
                        Log.i(TAG, "CONNECTIVITY_ACTION - Full OSMO is DISABLED");
                    }

                    networkState = 2;
                    // Cancelling any pending up report stops a delayed wifiUpTask from overriding
                    // this down report.
                    handler.removeCallbacks(wifiUpTask);
                    OsmoService.sip.updateNwStatus(networkState, ssid, bssid);
                }

                // Sessions are refreshed whenever the network is connected and the service is on,
                // even if SIP mode was judged not possible.
                if(info.isConnected() && OsmoService.isOn()){
                    refreshSessions(context);
                }
            } else {
                // With no network info at all, the state is treated as down and an open WebSocket
                // is closed.
                Log.w(TAG, "No NetworkInfo received with CONNECTIVITY_ACTION!");
                Log.i(TAG, "Full OSMO is DISABLED");
                networkState = 2;
                handler.removeCallbacks(wifiUpTask);
                OsmoService.sip.updateNwStatus(networkState, ssid, bssid);

                if (RestService.getInstance(context).isSocketConnected()) {
                    Log.d(TAG, "Close WebSocket session net is down");
                    RestService.getInstance(context).disconnectSocket();
                }
            }
        }

        // Listeners are told about every intent handled, including Wi-Fi on/off ones that did not
        // change the state.
        notifyNetworkListeners(context);

        // Only state 1 counts as up here, so a change into state 0 is broadcast as 2 and moves
        // currentSSID into lastSSID. ssid is the raw value read above and may be null.
        if (Wifi.networkState != myState) {
            Log.d(TAG, "Connectivity State Change - Send CONNECTIVITY_CHG Intent");
            Intent connectivityIntent = new Intent("com.fennora.osmo.action.CONNECTIVITY_CHG");

            Date now = Calendar.getInstance().getTime();
            java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
            String dateString = dateFormat.format(now);
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
            String timeString = timeFormat.format(now);

            if (isConnected()) {
                lastUpTime = dateString + " " + timeString;
                connectivityIntent.putExtra("com.fennora.osmo.extra.CONNECTIVITY_STATE", 1);
                currentSSID = ssid;
            } else {
                lastDownTime = dateString + " " + timeString;
                connectivityIntent.putExtra("com.fennora.osmo.extra.CONNECTIVITY_STATE", 2);
                lastSSID = currentSSID;
                currentSSID = "";
            }

            /* Send out the connectivity intent */
            context.sendBroadcast(connectivityIntent);
        }


        // Runs for every intent, including actions neither branch recognised.
        LogService.writeLegibleLine("");
    }

    /**
     * Notify Dialer/SIP when the network connectivity has changed
     *
     *  @param context The Context in which this is called.
     */

    private static void notifyNetworkListeners(Context context){

        /** Update SIP application with network changes **/

        if(OsmoService.isOn() ){

            if(null != OsmoService.uc) {
                OsmoService.uc.handleNetworkConnectivityEvent();
            }

            /** Update Dialer with network changes (disable/enable buttons) **/
            if(null != OsmoService.dh) {
                OsmoService.dh.setConnectionStateNotification(context);
            }
        }
    }

    //Checks whether the active network is connected and may be used
    private static boolean isNetworkAvailable(Context context) {
        // Uses the context's own manager, not the static field, so this works before setManagers.
        // Connected non-mobile networks always count; mobile counts only when Wi-Fi-only mode is
        // off.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            if(networkInfo.getType() != ConnectivityManager.TYPE_MOBILE){
                //Not mobile data
                return true;
            }else if(!DefaultPrefs.getUseWifiOnly(context)){
                //Only allow mobile data if Wi-Fi-only mode is off
                return true;
            }
        }
        return false;
    }

    public static boolean isCellDataConnected() {
        boolean connected = false;

        // Returns false when setManagers has not run or the device reports no mobile network info.
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                connected = info.isConnected();
            }
        }
        return connected;
    }

    public static boolean isCellDataAvailable(Context context) {

        // The Wi-Fi-only preference overrides an actual cell connection.
        if(DefaultPrefs.getUseWifiOnly(context)){
            //Mobile data is not used in Wi-Fi-only mode
            return false;
        }

        return isCellDataConnected();
    }

    public boolean is3GVoiceAvailable(Context context) {
        // SIP counts as configured when either server list is non-empty. The address must also be
        // SIP and cell data usable.
        String sbcList = PreferenceManager.getDefaultSharedPreferences(context).getString("sbcList", "");
        String sbcTlsList = PreferenceManager.getDefaultSharedPreferences(context).getString("sbcTlsList", "");

        /* Is SIP configured */
        boolean sipAvailable = (!TextUtils.isEmpty(sbcList) || !TextUtils.isEmpty(sbcTlsList));

        return ServerAddress.isAddressSIP() && isCellDataAvailable(context) && sipAvailable;
    }

    public static boolean isWifiConnected() {
        boolean isConnected = false;

        // Same pattern as isCellDataConnected: false when the manager is unset or there is no
        // Wi-Fi info.
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                isConnected = info.isConnected();
            }
        }

        return isConnected;
    }

    public static boolean isEthernetConnected() {
        boolean connected = false;

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (null != info) {
                connected = info.isConnected();
            }
        }
        Log.d(TAG, "isEthernetConnected() connected = " + connected);

        return connected;
    }

    /**
     * @param context
     * @return True if we have a valid data connection
     */
    public static boolean isDataPathAvailable(Context context) {
        // Sets the shared static manager from the application context if missing, so the three
        // checks below can succeed without setManagers. wifiManager is not set here.
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return isWifiConnected() ||
                Wifi.isCellDataAvailable(context) ||
                Wifi.isEthernetConnected();
    }

    /**
     * Initiate Wifi Power Monitor - unless call quality warnings are disabled
     *
     * @param context
     */
    public static void monitorWifiPower(Context context) {
        boolean disableCallWarnings = DefaultPrefs.getDisableCallQualityWarnings(context);

        // Each qualifying call creates and starts a new MonitorWiFiQuality; nothing here stops an
        // earlier one.
        if(wifiManager != null && !disableCallWarnings){
            MonitorWiFiQuality monitorWiFiQuality = new MonitorWiFiQuality(context, wifiManager);
            monitorWiFiQuality.start();
        }
    }

    public String getLastUpTime() {
        return lastUpTime;
    }


    public String getLastDownTime() {
        return lastDownTime;
    }

    public String getLastSSID() {
        return lastSSID;
    }

    public String getCurrentSSID() {
        return currentSSID;
    }

    public boolean isConnected() {
        // Only state 1 is true; state 0 from direct mode over cell data returns false.
        return networkState == OSMO_NETWORK_STATE_CONNECTED;
    }

    public void setManagers(Context context) {
        // The application context is used so the managers are not tied to a shorter-lived context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void reset() {
        // Turns Wi-Fi off then on again; does nothing if setManagers has not run.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
            wifiManager.setWifiEnabled(true);
        }
    }

    // converts an integer IP address to an IP address string
    public static String intToIp(int ip) {
        int oct1 = (ip & 0xff);
        int oct2 = (ip >> 8 & 0xff);
        int oct3 = (ip >> 16 & 0xff);
        int oct4 = (ip >> 24 & 0xff);

        // prepare IP address from the token array
        String ipAddress = "";
        ipAddress += oct1;
        ipAddress += '.';
        ipAddress += oct2;
        ipAddress += '.';
        ipAddress += oct3;
        ipAddress += '.';
        ipAddress += oct4;
        return ipAddress;
    }


    /**
     * Responds to a change in the Direct Mode
     *
     * @param context The Context in which this is called.
     * @param isDirectMode True - Direct Mode is enabled, false otherwise.
     */

    public static void directModeChanged(Context context, boolean isDirectMode){

        // In Wi-Fi-only mode direct-mode changes are ignored entirely, with no refresh or
        // notification.
        if(DefaultPrefs.getUseWifiOnly(context)){
            Log.i(TAG, "directModeChanged (ignored) - useWiFiOnly is ON");
            return;
        }

        if(OsmoService.isOn()) {
            // Sessions are refreshed before the state is adjusted.
            refreshSessions(context);

            // Turning direct mode on outside OSMO mode sets state 0 but reports 1 to SIP. Turning
            // it off in OSMO mode with cell data up sets and reports 2. Other combinations leave
            // the state as is. No CONNECTIVITY_CHG broadcast is sent from here.
            if (isDirectMode && !OsmoService.isOsmoMode() && isNetworkAvailable(context)) {
                Log.i(TAG, "directModeChanged - enable full OSMO");
                networkState = 0; //Allow Full OSMO if network is available
                OsmoService.sip.updateNwStatus(1, "", "");
            }
            else if (!isDirectMode && OsmoService.isOsmoMode() && isCellDataConnected()) {
                Log.i(TAG, "directModeChanged - disable full OSMO");
                networkState = 2;
                OsmoService.sip.updateNwStatus(2, "", "");
            }
            notifyNetworkListeners(context);
        }
    }
    private static void refreshSessions(Context context){
        //	SIP may not be initialised when the application first loads
        if(OsmoService.isUCMode()){
            if(!OsmoService.isOsmoMode()) {
                OsmoWidget.SetOpenSlider(false);
                OsmoService.uc.updateActiveCalls();
            }
            Log.i(TAG, "Refresh socket connectivity");
            RestService.getInstance().refreshConnectivity();
        } else if (OsmoService.isOn() && ServerAddress.isAddressHTTP()) {
            OsmoService.uc.login(context);
        }
    }
    private static String getNetworkTypeName(NetworkInfo info){
        String networkType = null;
        // Returns null for any other network type; callers check for empty before logging.
        switch(info.getType()){
            case ConnectivityManager.TYPE_WIFI:
                networkType = "Wi-Fi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                networkType = "MOBILE DATA";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = "ETHERNET";
                break;
            default:
                break;
        }
        return networkType;
    }

    public static String networkStateText(int network_state) {
        String ret_val;

        // Labels follow the constructor's state codes; any other value is returned as its number.
        switch(network_state){
            case -1:
                ret_val = "OSMO-UNKNOWN";
                break;
            case 0:
                ret_val = "OSMO-CONN_CELL_DATA";
                break;
            case 1:
                ret_val = "OSMO-CONNECTED";
                break;
            case 2:
                ret_val = "OSMO-DISCONNECTED";
                break;
            default:
                ret_val = String.valueOf(network_state);
                break;

        }

        return ret_val;
    }

	public static String getMacAddress(){

        // From API 23 on, and also when the manager or connection info is missing, the code falls
        // through to the interface scan.
        if (Build.VERSION.SDK_INT < 23) {
            //Before Android 6.0 the MAC address is read from WifiInfo
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        }

        //Otherwise read the hardware address of the wlan0 interface
        try {
            // Only an interface named wlan0 (case-insensitive) is used. A null hardware address
            // gives an empty string. Bytes become uppercase hex pairs joined by colons, e.g.
            // {0x0A, 0x1B} gives "0A:1B". Without wlan0, or on any exception, the fixed fallback
            // string is returned.
            List<NetworkInterface> allNetworks = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nwInterface : allNetworks) {
                if (!nwInterface.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nwInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) { }
        return "02:00:00:00:00:00";
    }

    public static String getLocalIpAddress()
    {
        try
        {
            // Returns the first non-loopback address in enumeration order, which may be IPv4 or
            // IPv6. Returns null when there are no interfaces, no such address, or a
            // SocketException occurs.
            if (NetworkInterface.getNetworkInterfaces() != null)
            {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
                {
                    NetworkInterface intf = en.nextElement();

                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()){
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /**
     * Is a SIP call possible?
     *
     * Prerequisites for a SIP call is that the network is available and either:
     *  - We have no cell-data connection
     *  - Direct mode is active
     */

    public boolean isSipModePossible(Context context){
        // Same rule as in handleNetworkRelatedIntent, but it only answers and changes no state.
        boolean directMode = DefaultPrefs.getDirectModeIsActive(context);
        boolean networkAvailable = isNetworkAvailable(context);
        boolean isCellDataConnected = isCellDataConnected();

        return networkAvailable && (directMode && isCellDataConnected || !isCellDataConnected);
    }
}
