/*
 * A preference screen for the Osmo client: it loads its layout from an XML resource, seeds
 * first-run values into the default SharedPreferences, starts OsmoService, and pushes relevant
 * edits on to the running service's components. While the activity is between onStart and onStop
 * it listens for changes to any key. It checks or reformats the cell-override number, triggers SIP
 * and CSTA reconfiguration, and toggles video. After every change it refreshes the visible
 * summaries. Static helpers read the credential and server values, which are stored through
 * SimpleCrypto, and other classes use them without an activity instance. Much of the code relies
 * on the static OsmoService.context, so onCreate fills it in first.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telderen.osmc.OsmoEngine;
import com.fennora.osmo.Log;
import com.fennora.osmo.LogService;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.phone.DeviceHandler;

import java.io.File;
import java.util.ArrayList;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String		LOG_TAG									= "[Settings]";
	public static final String		PERMISSION_OSMO_INTERNAL				= "com.fennora.osmo.permission.OSMO_INTERNAL";
	// preferences
	public static final String		PREFERENCE_ADVANCE_SETTINGS				= "advance_settings";
	public static final String		PREFERENCE_DESKPHONE_DN_CONFIG_DISPLAY	= "deskphone_dn_config";
	public static final String		PREFERENCE_DESKPHONE_DN					= "deskphone_dn";
	public static final String		PREFERENCE_SERVER_CONFIG_DISPLAY		= "server_config";
	public static final String		PREFERENCE_SERVER						= "server";
	public static final String		PREFERENCE_SERVER_IP					= "server_ip";
	public static final String		PREFERENCE_PASSWORD_CONFIG_DISPLAY		= "password_config";
	public static final String		PREFERENCE_PASSWORD						= "password";
	public static final String		PREFERENCE_CELL_OVERRIDE				= "cell_override";
	public static final String		PREFERENCE_WIDGET_ADDED					= "widget_added";
	public static final String		PREFERENCE_DISCLAIMER					= "disclaimer";
	public static final String		PREFERENCE_SIP_DESKPHONE_DN				= "sip_deskphone_dn";
	public static final String		PREFERENCE_SIP_SERVER_IP				= "sip_server_ip";
	public static final String		PREFERENCE_SIP_PASSWORD					= "sip_password";
	public static final String		PREFERENCE_INVALID_CERTIFICATES			= "uc_invalid_certificates";
	public static final String		PREFERENCE_LOG_STATE					= "Log_State";
	// preference values
	public static boolean			DEFAULT_DISCLAIMER_VALUE				= false;
	public static final String		DEFAULT_DESKPHONE_DN_VALUE				= "";
	public static final String		DEFAULT_SERVER_IP_VALUE					= "0.0.0.0";
	public static final String		DEFAULT_SERVER_VALUE					= "";
	public static final String		DEFAULT_PASSWORD_VALUE					= "";
	public static final String		DEFAULT_SBC_LIST_VALUE					= "";
	public static final String		DEFAULT_CUSTSVC_EMAIL_VALUE				= "";
	public static final String		DEFAULT_OSV_ADDR_LIST_VALUE				= "";
	public static final String		DEFAULT_CELL_OVERRIDE_VALUE				= "";
	public static final boolean		DEFAULT_ON_VALUE						= false;
	/**
	 * Static and shared by every instance. onResume opens account settings only while this is true
	 * and the stored password is empty, and nothing in this class resets it.
	 */
	public static boolean			firstTry								= true;
	public static final String		PREFERENCE_SBC_DISPLAY					= "sbcPreferenceDisplay";
	public static final String		PREFERENCE_SBC_LIST						= "sbcList";
	public static final String		PREFERENCE_OSV_ADDR_LIST				= "osvAddressList";
	static public final int			FIRST_MENU_ID							= 1;
	/**
	 * Evaluates to 5 (1 + 4). It is the only menu item this class adds, and it is the id that
	 * onOptionsItemSelected switches on.
	 */
	static public final int			EXIT_MENU_ITEM							= FIRST_MENU_ID + 4;
	/**
	 * Default preferences of the application context, assigned in onCreate. The change listener,
	 * summaries and route-to-cell logic all read this field, so none of them can run before
	 * onCreate.
	 */
	private SharedPreferences		settings;
	/**
	 * Container for the preferences that onCreate and the force-video handler add or remove at run
	 * time: video quality, auto refresh, prompt originating and invalid certificates.
	 */
	private PreferenceScreen 		myAdvancePreferenceScreen;
	private Preference				recent;
	private Preference				older;
	private Preference	 			autoRefresh;
	private Preference				promptOriginating;
	/**
	 * Looked up in onCreate and re-fetched in the cell-routing handler. showRouteToCell adds it to
	 * or removes it from the root screen, and RouteCellEnable re-enables it five seconds after a
	 * change.
	 */
	private Preference				routeToCell;
	private Preference				invalidCertificatesPreference;
	private Preference				wifiOnly;
	
	public static final String		DIAGNOSTICS								= "diagnostics";
	public static final String		RECENT_EVENTS							= "recentEvents";
	public static final String		OLDER_EVENTS							= "olderEvents";
	
	public static final String		PREFERENCE_MEDIA_CFG 					= "media_cfg";
	public static final String		PREFERENCE_MEDIA_CFG_AECM 				= "media_cfg_aecm";
	public static final String		PREFERENCE_MEDIA_CFG_AECNLP 			= "media_cfg_aecnlp";
	public static final String		PREFERENCE_MEDIA_CFG_NS	 				= "media_cfg_ns";
	public static final String		PREFERENCE_MEDIA_CFG_AGC 				= "media_cfg_agc";
	public static final String		PREFERENCE_MEDIA_CFG_WIFI_CODECS		= "media_cfg_wifi_codec";
	public static final boolean		DEFAULT_MEDIA_CFG_AECM					= true;
	public static final boolean 	DEFAULT_MEDIA_CFG_AECNLP				= true;
	public static final boolean 	DEFAULT_MEDIA_CFG_NS					= true;
	public static final boolean 	DEFAULT_MEDIA_CFG_AGC					= true;
	
	public static final String		PREFERENCE_CELL_OVERRIDE_SAVED_VALUE	= "cell_override_saved_value";
	public static final String		PREFERENCE_CELL_OVERRIDE_ERASE_VALUE	= "cell_override_erase_value";
	public static final String		PREFERENCE_OSV_SPEAKER_CORRECTION		= "osv_speaker_correction";
	public static final String		PREFERENCE_OSV_CELL_AUTO_ANSWER			= "osv_cell_auto_answer";
	public static final String		PREFERENCE_OSV_SCREEN_LOCK_DISABLE		= "osv_screen_lock_disable";
	public static final String		PREFERENCE_OSV_CELL_DISPLAYED			= "osv_cell_displayed";
	public static final boolean		DEFAULT_AUTOSTART						= false;
	public static final String		PREFERENCE_AUTOSTART					= "autostart";	
	public static final String		DEFAULT_BPS								= "640000";
	public static final String		DEFAULT_H263_RESOLUTION					= "QCIF";
	public static final String		DEFAULT_H264_LEVEL						= "11";
	public static final String		DEFAULT_H264_PROFILE					= "BP";
	public static final String		PREFERENCE_VIDEO_CODECS					= "video_codec";
	public static final String		PREFERENCE_VIDEO_QUALITY				= "pref_video_quality";
	/**
	 * Keeps the media configuration preference after onCreate detaches it, so the long-press
	 * handler can put the same object back on the root screen.
	 */
	private Preference 				savedMediaConfigPreference;
    private PreferenceScreen 		preferenceScreen;
    
    public static boolean			DEFAULT_USE_MDA							= false;
    public static final String		PREFERENCE_USE_MDA             			= "use_mda";
	
	public static final String 		PREFERENCE_LOG_MGMT 					= "sip_log_mgmt";
	public static final String 		PREFERENCE_USE_WIFI_ONLY 				= "use_wifi_only";
	public static final boolean		DEFAULT_USE_WIFI_ONLY_VALUE				= false;
	public static final String		PREFERENCE_UC_AUTO_REFRESH 				= "uc_auto_refresh";
	public static final String		PREFERENCE_PROMPT_ORIGINATING 			= "prompt_originating_device";
	public static final String 		PREFERENCE_OSV_TLS_CERT_CHK 			= "osv_tls_cert_chk";
	public static int 				DEFAULT_OSV_TLS_CERT_CHK 				= 0;
	public static final String 		PREFERENCE_SBC_TLS_CERT_CHK 			= "sbctls_cert_chk";
	public static int 				DEFAULT_SBC_TLS_CERT_CHK 				= 0;
	public static final String 		PREFERENCE_SBC_TLS_LIST 				= "sbcTlsList";	
	
	public static final String 		PREFERENCE_SAVED_MAC 					= "saved_mac_address";
	
	public static final String 		PREFERENCE_ENCRYPTED_DATA 				= "encrypted_data";
	public static final boolean		DEFAULT_ENCRYPTED_DATA_VALUE			= false;
	
	public static final String 		PREFERENCE_H264_BPS   					= "pref_h264_bps";
	public static final String 		PREFERENCE_H264_LEVEL   				= "pref_h264_level";
	public static final String 		PREFERENCE_H264_PROFILE   				= "pref_h264_profile";
	public static final String 		PREFERENCE_H263   						= "pref_h263";	
	public static final String		PREFERENCE_ON							= "On";

	public static final String		PREFERENCE_VIDEO_QOS					= "video_qos";
	public static final String		PREFERENCE_VIDEO_ENABLE_QOS				= "pref_enable_qos";
	
	
	public static final String		PREFERENCE_EULA							= "EULA";
	public static final String		PREFERENCE_VP8	   						= "pref_vp8";
	
	public static final String		PREFERENCE_CUSTSVC_EMAIL				= "custsvc_email";
	
	public static final String		PREFERENCE_CELL_ROUTING					= "cell_routing";
	public static final String 		CALL_THROUGH_CELL_PROMPT 				= "call_through_cell_prompt";
	public static final boolean		DEFAULT_CELL_ROUTING_VALUE				= true;
	public static final String		PREFERENCE_FORCE_VIDEO					= "force_enable_video";
	
	/**
	 * Builds the preference screens and starts the service unless told not to.
	 * @param savedInstanceState
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);


		// The static helpers, message boxes and summaries below all take their context from
		// OsmoService.context, so it is filled in before any of them runs.
		if(OsmoService.context == null) {
			OsmoService.context = this.getApplicationContext();
		}

		// Prefs come from XML
		addPreferencesFromResource(R.xml.preferences);

		settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		preferenceScreen = this.getPreferenceScreen();
		
		// The literal key equals PREFERENCE_ADVANCE_SETTINGS.
		myAdvancePreferenceScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference( "advance_settings" ); 
		
		// Must follow the assignment of settings, because it writes defaults through that field
		// and then calls updateSummaries.
		setDefaultValues();

		recent = (Preference ) this.getPreferenceScreen().findPreference(RECENT_EVENTS);
		recent.setOnPreferenceClickListener(new PreferenceClick());
		
		older = (Preference ) this.getPreferenceScreen().findPreference(OLDER_EVENTS);
		older.setOnPreferenceClickListener(new PreferenceClick());
		
		savedMediaConfigPreference = (Preference) findPreference(Settings.PREFERENCE_MEDIA_CFG);
		videoQuality = (ListPreference) findPreference(Settings.PREFERENCE_VIDEO_QUALITY);
		
		diagnosticPreferenceScreen = (PreferenceScreen) this.findPreference(DIAGNOSTICS);	
		
		// The video quality entry is always removed first and re-added only when the service
		// reports video support, so the XML layout alone never decides whether it shows.
		myAdvancePreferenceScreen.removePreference(videoQuality);
		
		older.setEnabled(false);
		if(OsmoService.videoSupport){
			myAdvancePreferenceScreen.addPreference(videoQuality);
		}
		
		// The older-events entry starts disabled and is enabled only when
		// LogService.getDiagnosticFileList returns 2 for the list it fills.
		ArrayList<File> diagnosticLogFileList = new ArrayList<File>();
		if(LogService.getDiagnosticFileList(diagnosticLogFileList) == 2){
			older.setEnabled(true);	
		}
		
		// The service starts unless the intent carries START_SVC equal to "false" in any letter
		// case. Any other value, or a missing extra, keeps the default of starting.
		boolean startSvc = true;
		boolean initialStart = false;
		Intent startIntent = getIntent();
		if (startIntent.hasExtra("START_SVC")) {
			String start = startIntent.getExtras().getString("START_SVC");
			Log.i(LOG_TAG, "OnCreate() - EXTRA_START_SVC_FLAG found with value (" + start + ")");
			if (start.toUpperCase().equals("FALSE")) {
				startSvc = false;
			} 
		} else {
			Log.i(LOG_TAG, "OnCreate() - EXTRA_START_SVC_FLAG not present - start svc (default)");
		}
		Log.i(LOG_TAG, "OnCreate() - startSvc (" + startSvc + ")");

		if (startSvc) {
			// The initial-start flag is forwarded to the service unchanged. It is also used
			// further down to suppress the add-widget alert on an initial start.
			if (startIntent.hasExtra("com.fennora.osmo.extra.INITIAL_SVC_START")) {
				initialStart = startIntent.getExtras().getBoolean("com.fennora.osmo.extra.INITIAL_SVC_START");
			}
			Intent intent = new Intent(this, OsmoService.class);
			intent.putExtra("com.fennora.osmo.extra.INITIAL_SVC_START", initialStart);
			this.startService(intent);
		}

		// The two listeners below keep one rule: AECNLP on implies AECM on. Checking AECNLP checks
		// AECM, and unchecking AECM unchecks AECNLP. Returning true lets the user's own change be
		// saved as well.
		if (savedMediaConfigPreference != null)
		{
			CheckBoxPreference chkAecnlp= (CheckBoxPreference) findPreference(Settings.PREFERENCE_MEDIA_CFG_AECNLP);
			chkAecnlp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					if (newValue instanceof Boolean)
					{
						boolean aecnlp = (Boolean) newValue;
						if (aecnlp)
						{
							CheckBoxPreference chkAecm = (CheckBoxPreference) getPreferenceManager().findPreference(Settings.PREFERENCE_MEDIA_CFG_AECM);
							chkAecm.setChecked(true);
						}
					}	
					return true;
				}
			});	

			CheckBoxPreference chkAecm= (CheckBoxPreference) findPreference(Settings.PREFERENCE_MEDIA_CFG_AECM);			
			chkAecm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					if (newValue instanceof Boolean)
					{
						boolean aecm = (Boolean) newValue;
						if (aecm == false)
						{
							CheckBoxPreference chkAecnlp = (CheckBoxPreference) getPreferenceManager().findPreference(Settings.PREFERENCE_MEDIA_CFG_AECNLP);
							chkAecnlp.setChecked(false);
						}
					}	
					return true;
				}
			});	
			
			// The media configuration entry is hidden by default. A long press on the
			// advanced-settings row, handled below, toggles it.
			preferenceScreen.removePreference(savedMediaConfigPreference);
			ListView listView = this.getListView();
			// Only a long press on the row whose key is "advance_settings" is consumed, by
			// returning true. Every other row returns false and gets normal handling.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id)
				{
					Object obj = av.getItemAtPosition(pos);
					if (obj != null && obj instanceof Preference)
					{
						Preference p = (Preference) obj;
						if (p.getKey() != null && p.getKey().equals("advance_settings"))
						{	
							Log.v(LOG_TAG, "onItemLongClick on " + p.getTitle() + ", toggle Media Configuration preference");
							Preference mediaConfigPreference = findPreference(Settings.PREFERENCE_MEDIA_CFG);
							// A null lookup means the entry is currently detached, so the saved
							// object is added back. Otherwise the attached entry is removed,
							// making each long press a toggle.
							if (mediaConfigPreference == null)
							{
								preferenceScreen.addPreference(savedMediaConfigPreference);
							}
							else
							{
								preferenceScreen.removePreference(mediaConfigPreference);
							}
							return true;
						}
					}
					return false;
				}
			});
		}
	
		// These lookups happen while all entries are still attached, so later remove and add calls
		// always have a non-null object to work with.
		autoRefresh = findPreference(PREFERENCE_UC_AUTO_REFRESH);
		promptOriginating = findPreference(PREFERENCE_PROMPT_ORIGINATING);
		invalidCertificatesPreference = ( Preference) findPreference(PREFERENCE_INVALID_CERTIFICATES);
		routeToCell = (Preference) findPreference(PREFERENCE_CELL_ROUTING);
		wifiOnly = findPreference(PREFERENCE_USE_WIFI_ONLY);
		
		enableRouteToCell();
		
		String srvr = getDecryptedServer(OsmoService.context);
		
		if(srvr.equals("") || srvr.startsWith("http")){
			myAdvancePreferenceScreen.addPreference(autoRefresh);
			myAdvancePreferenceScreen.addPreference(promptOriginating);
			myAdvancePreferenceScreen.addPreference(invalidCertificatesPreference);			
		}
		else{
			myAdvancePreferenceScreen.removePreference(autoRefresh);
			myAdvancePreferenceScreen.removePreference(promptOriginating);
			myAdvancePreferenceScreen.removePreference(invalidCertificatesPreference);
		}
		
		// The add-widget alert appears only when no widget has been recorded and this is not an
		// initial service start.
		boolean widgetAdded = PreferenceManager.getDefaultSharedPreferences(OsmoService.context).getBoolean(Settings.PREFERENCE_WIDGET_ADDED, false);
		if (widgetAdded == false && initialStart == false)
		{
			MessageBox.instance().showAlert(OsmoService.context, 
										 OsmoService.context.getString(R.string.add_widget),
										 OsmoService.context.getString(R.string.app_name));		
		}
		
		
			
		
	}
	
    @Override
    protected void onResume() {
		Log.v(LOG_TAG, "onResume() - firstTry = " + Boolean.toString(firstTry));
        super.onResume();
        
        enableRouteToCell();
        
        processWifiDataCallPreferences();
        
    	/*
    	 * If no password is set, open the account settings
    	 */
    	if(Settings.getDecryptedPassword(this).equals("") && Settings.firstTry)
    	{		
    		// The account screen is started as a new task when no password has been decrypted and
    		// firstTry is still true. Because onResume runs on every return to this screen, the
    		// redirect repeats while both conditions hold.
    		Intent intent = new Intent(this, AccountSettingsActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(intent);
    	}
    }

    @Override
    public void onStart() {
		Log.v(LOG_TAG, "onStart()");

    	super.onStart();
        
        // Paired with the unregister in onStop, so changes are handled only while the activity is
        // visible. Edits made while it is stopped are not seen by onSharedPreferenceChanged.
        settings.registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onStop() {
		Log.v(LOG_TAG, "onStop()");

    	super.onStop();
        
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    
    
    /**
     * Branches on the changed key. Most branches act on the running service only when
     * OsmoService.isOn() is true, and every path ends by refreshing the summaries.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	Log.i(LOG_TAG, "onSharedPreferenceChanged(), key (" + key + ")");

    	// The number must be a plus sign followed by one or more digits, and at least 7 characters
    	// long, or it must be empty. For example, "+1234567" is accepted, "+12345" gets the
    	// override-length alert, and "1234567" gets the format alert. A rejected value stays
    	// stored; only an alert is shown.
    	if (key.equals(PREFERENCE_CELL_OVERRIDE)) {
			String number = settings.getString(Settings.PREFERENCE_CELL_OVERRIDE, "");
			Log.d(LOG_TAG, "onSharedPreferenceChanged() - PREFERENCE_CELL_OVERRIDE - number = " + number);	
			
			if(!number.matches("[\\+]\\d+") && !number.equals("")){
				MessageBox.instance().showAlert(OsmoService.context, getString(R.string.settings_cell_gnf), getString(R.string.invalid_number));
			}     
			else if(number.length() >= 7 || number.equals("")){   

				// need to update and save the overridden number here
				SharedPreferences.Editor edit = settings.edit();
				
				// if cell number is empty, put flag to notify GNF to prepare for GNF response fields
				// to be cleared
				if (TextUtils.isEmpty(number)) {
					Log.d(LOG_TAG, "onSharedPreferenceChanged() - cell number override removed! Cell number will be cleared on the OSV in the next GetConfigurationData");
					// The erase flag is set only for an empty number. The number is re-written as
					// an empty string here, so the stored key holds "" rather than any other empty
					// form.
					edit.putBoolean(Settings.PREFERENCE_CELL_OVERRIDE_ERASE_VALUE, true);
					number = "";
					edit.putString(Settings.PREFERENCE_CELL_OVERRIDE, number);
				} else {
					edit.putBoolean(Settings.PREFERENCE_CELL_OVERRIDE_ERASE_VALUE, false);
				}
	
				// Committing inside the listener sends every key it actually changes, such as the
				// erase flag, back through this method. Those keys match no branch and only
				// refresh the summaries.
				edit.commit();
				Preference p = getPreferenceScreen().findPreference(Settings.PREFERENCE_CELL_OVERRIDE);
				p.setSummary(settings.getString(Settings.PREFERENCE_CELL_OVERRIDE, ""));

				enableRouteToCell();
				
				// When the service is running, a new override number re-reads the SIP
				// configuration data and re-initializes the CSTA side.
				if (OsmoService.isOn()) {
					Log.d(LOG_TAG, "onSharedPreferenceChanged() - cell number overridden, restart connection");
					SipEngine.initConfigurationData();
					OsmoService.csta.initialize();
				}
			}
			else{
				MessageBox.instance().showAlert(OsmoService.context, getString(R.string.settings_cell_override_message), getString(R.string.invalid_number));
			}
		}
		else if (key.equals(PREFERENCE_OSV_CELL_AUTO_ANSWER)) 
		{
			// The auto-answer, speaker-correction and screen-lock branches only log the new value
			// here.
			boolean chckd = settings.getBoolean(PREFERENCE_OSV_CELL_AUTO_ANSWER, false);
			Log.d(LOG_TAG, "onSharedPreferenceChanged() - CELL_AUTO_ANSWER is " + Boolean.toString(chckd));
		}
		else if (key.equals(PREFERENCE_OSV_SPEAKER_CORRECTION))
		{
			boolean chckd = settings.getBoolean(PREFERENCE_OSV_SPEAKER_CORRECTION, false);
			Log.d(LOG_TAG, "onSharedPreferenceChanged() - SPEAKER_CORRECTION is " + Boolean.toString(chckd));
		} 
		else if(key.equals(PREFERENCE_OSV_SCREEN_LOCK_DISABLE))
    	{
    		boolean chckd = settings.getBoolean(PREFERENCE_OSV_SCREEN_LOCK_DISABLE, false);
    		Log.d(LOG_TAG, "onSharedPreferenceChanged() - SCREEN_LOCK_DISABLE is " + Boolean.toString(chckd));
    	}
		else if (key.equals(Settings.PREFERENCE_MEDIA_CFG_AECM) 
				|| key.equals(Settings.PREFERENCE_MEDIA_CFG_AECNLP)
				|| key.equals(Settings.PREFERENCE_MEDIA_CFG_NS) 
				|| key.equals(Settings.PREFERENCE_MEDIA_CFG_AGC))
		{
			Log.d(LOG_TAG, "onSharedPreferenceChanged() - MEDIA_CFG changed");
			// Any of the four media keys sends the whole media configuration to the SIP component,
			// but only while the service is on.
			if (OsmoService.isOn())
			{
				Log.d(LOG_TAG, "onSharedPreferenceChanged() - send MEDIA_CFG to sipUA");
				OsmoService.sip.updateMediaConfiguration();
			}
		}
		else if(key.equals(PREFERENCE_UC_AUTO_REFRESH))
    	{
			// Defaults to true, the same value setDefaultValues seeds for this key.
			boolean chckd = settings.getBoolean(PREFERENCE_UC_AUTO_REFRESH, true);
    		Log.d(LOG_TAG, "onSharedPreferenceChanged() - UC Auto Refresh changed. Now is " + ((chckd)?"true":"false"));
    		OsmoEngine.setAutoRefresh(this, chckd);
    	}
		else if(key.equals(PREFERENCE_INVALID_CERTIFICATES))
    	{
			boolean invld = settings.getBoolean(PREFERENCE_INVALID_CERTIFICATES, true);
    		Log.d(LOG_TAG, "onSharedPreferenceChanged() - UC PREFERENCE_INVALID_CERTIFICATES changed. Now is " + Boolean.toString(invld));
    	}
		else if(key.equals(PREFERENCE_CELL_ROUTING))
    	{
    		// The route-to-cell handler does three things. It re-fetches and re-applies the
    		// enabled state, reconfigures SIP and CSTA if the service is on, and then disables the
    		// entry. The RouteCellEnable task re-enables it after about five seconds, so another
    		// toggle cannot start a second reconfiguration during that window.
    		routeToCell = (Preference) findPreference(Settings.PREFERENCE_CELL_ROUTING);
    		
    		enableRouteToCell();
    		
    		if(OsmoService.isOn()){
    			Log.d(LOG_TAG, "onSharedPreferenceChanged() - initConfigurationData");
    			SipEngine.initConfigurationData();
    			OsmoService.csta.initialize();
    		}
    		
    		if(routeToCell.isEnabled()){
    			routeToCell.setEnabled(false);
    			
    			RouteCellEnable enableTimer = new RouteCellEnable();	 
    			
    			enableTimer.execute((Void) null);
    			
    		}	 
    		Log.d(LOG_TAG, "onSharedPreferenceChanged() - ROUTE_TO_CELL changed. Now is " + Boolean.toString(PreferenceManager.getDefaultSharedPreferences(OsmoService.context).getBoolean(Settings.PREFERENCE_CELL_ROUTING, true)));
    	}
		else if(key.equals(PREFERENCE_USE_WIFI_ONLY))
    	{
    		
    		// Switching Wi-Fi-only re-evaluates network connectivity and updates the connection
    		// notification, but only while the service is on.
    		Log.d(LOG_TAG, "onSharedPreferenceChanged() - USE_WIFI_ONLY changed. Now is " + Boolean.toString(PreferenceManager.getDefaultSharedPreferences(OsmoService.context).getBoolean(Settings.PREFERENCE_USE_WIFI_ONLY, Settings.DEFAULT_USE_WIFI_ONLY_VALUE)));
    		if (OsmoService.isOn()){
    			OsmoService.uc.handleNetworkConnectivityEvent();
    			OsmoService.dh.setConnectionStateNotification();
    		}
    		
    	}
		else if (key.equals(Settings.PREFERENCE_VIDEO_QUALITY)) {						
			// The stored value must be a decimal string, with "2" used when it is missing, or
			// Integer.valueOf throws. A value of 4 shows a warning but is still applied.
			int value = Integer.valueOf(settings.getString(Settings.PREFERENCE_VIDEO_QUALITY, String.valueOf(2)));
			
			if ( value == 4) {
				MessageBox.instance().showAlert(OsmoService.context, getString(R.string.video_quality_warning) , getString(R.string.settings_video_quality_title));
			}
			String videoMode = settings.getString(Settings.PREFERENCE_VIDEO_QUALITY, String.valueOf(2));
			Log.v(LOG_TAG,"PREFERENCE_VIDEO_QUALITY changed = "+videoMode);
			if(OsmoService.isOn()){
				OsmoService.sip.setVideoQuality(Integer.valueOf(videoMode));
        	}
			
		} else if (key.equals(Settings.PREFERENCE_VIDEO_ENABLE_QOS)) {
			if(OsmoService.isOn()){
				OsmoService.sip.setCustomVideoConfiguration();
        	}
		} else if (key.equals(Settings.PREFERENCE_FORCE_VIDEO)) {			
			// Forcing video writes the codec list "H264,VP8", marks video as supported and shows
			// the quality entry. Clearing it writes an empty list, marks video as unsupported and
			// hides the entry. In both cases codecs are pushed only when the service is on, but
			// setVideoEnabled is called either way.
			boolean enable = settings.getBoolean(Settings.PREFERENCE_FORCE_VIDEO, false);  
			
	    	if(enable){	    				    
	    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(OsmoService.context).edit();
		    	
	    		editor.putString(Settings.PREFERENCE_VIDEO_CODECS, "H264,VP8");	    		    	
	    		editor.commit();
	    		if(OsmoService.isOn()){
	    			OsmoService.sip.updateVideoCodecs();
	    		}  			
		    	OsmoService.videoSupport = true;
		    	myAdvancePreferenceScreen.addPreference(videoQuality); 
		    	Log.w(LOG_TAG, "Forced Video Enabled");
	    	}
	    	else{	
		    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(OsmoService.context).edit();
		    	
	    		editor.putString(Settings.PREFERENCE_VIDEO_CODECS, "");	    		    	
	    		editor.commit();
	    		if(OsmoService.isOn()){
	    			OsmoService.sip.updateVideoCodecs();
	    		}   			
		    	OsmoService.videoSupport = false;
		    	myAdvancePreferenceScreen.removePreference(videoQuality);
	    	}
	    	OsmoService.sip.setVideoEnabled();
		}
    	
		// Runs for every key, including those that match no branch above.
		updateSummaries();
    }
    
    /**
     * Update the summaries shown for the preferences.
     */
    public void updateSummaries() { 	
    	
    	// The SBC summary shows the TLS list when it is non-empty and falls back to the plain SBC
    	// list otherwise.
    	Log.d(LOG_TAG, "updateSummaries()");
    	String sbcList = settings.getString(PREFERENCE_SBC_TLS_LIST, "");
    	if(TextUtils.isEmpty(sbcList)) {
    		sbcList = settings.getString(PREFERENCE_SBC_LIST, "");
    	}
    	Preference p = getPreferenceScreen().findPreference(PREFERENCE_SBC_DISPLAY);
    	p.setSummary(sbcList);
    	 	
    	p = getPreferenceScreen().findPreference(PREFERENCE_OSV_ADDR_LIST);
    	p.setSummary(settings.getString(PREFERENCE_OSV_ADDR_LIST, ""));
    	
    	p = getPreferenceScreen().findPreference(Settings.PREFERENCE_CELL_OVERRIDE);
    	p.setSummary(settings.getString(Settings.PREFERENCE_CELL_OVERRIDE, ""));
    	
    	// An empty display number from DeviceHandler is replaced by the "status unavailable"
    	// string before it becomes the summary.
    	String number = DeviceHandler.getDisplayNumberGNF();

		if(number.equalsIgnoreCase("")){
    		number = OsmoService.context.getString(R.string.status_unavailable);
    	}

		
		p = getPreferenceScreen().findPreference(Settings.PREFERENCE_OSV_CELL_DISPLAYED);
		p.setSummary(number);
    }
    
    /**
     * Initialize and set summary field when creating the menu activity
     */
	private void setDefaultValues() {
		
		// The block below runs only while the server preference is empty. It writes the empty
		// default back, so the block runs again on every creation until the server is stored
		// elsewhere, and each time it resets the listed keys to the values shown.
		Log.d(LOG_TAG, "setDefaultValues");

		SharedPreferences.Editor edit = settings.edit();

		if (settings.getString(Settings.PREFERENCE_SERVER, "").equals("")) {
		
			edit.putString(Settings.PREFERENCE_SERVER, DEFAULT_SERVER_VALUE);	
		

			try{
		    	// The IP defaults are stored encrypted. If encryption throws, the exception is
		    	// only logged, any IP key already put stays in the batch, and the remaining
		    	// defaults are still written.
		    	edit.putString(PREFERENCE_SERVER_IP, SimpleCrypto.encrypt(DEFAULT_SERVER_IP_VALUE));		
		    	edit.putString(Settings.PREFERENCE_SIP_SERVER_IP, SimpleCrypto.encrypt(DEFAULT_SERVER_IP_VALUE));
			}catch (Exception e){
				Log.e(LOG_TAG, "setDefaultValues:  Exception occurred.", e);
			}
			
	    	edit.putString(Settings.PREFERENCE_DESKPHONE_DN, DEFAULT_DESKPHONE_DN_VALUE);
	    
	    	edit.putString(Settings.PREFERENCE_SIP_DESKPHONE_DN, DEFAULT_DESKPHONE_DN_VALUE);
	    
			edit.putString(PREFERENCE_CELL_OVERRIDE, DEFAULT_CELL_OVERRIDE_VALUE);	
			edit.putString(PREFERENCE_CELL_OVERRIDE_SAVED_VALUE, DEFAULT_CELL_OVERRIDE_VALUE);
			
			edit.putString(Settings.PREFERENCE_CUSTSVC_EMAIL, this.DEFAULT_CUSTSVC_EMAIL_VALUE);
					
			edit.putString(PREFERENCE_SBC_DISPLAY, DEFAULT_SBC_LIST_VALUE);	
			
			edit.putString(PREFERENCE_OSV_ADDR_LIST, this.DEFAULT_OSV_ADDR_LIST_VALUE);	
			
			edit.putBoolean(Settings.PREFERENCE_OSV_SPEAKER_CORRECTION, false); 

			edit.putBoolean(Settings.PREFERENCE_OSV_SCREEN_LOCK_DISABLE, false);
			
			edit.putBoolean(Settings.PREFERENCE_OSV_CELL_AUTO_ANSWER, false);
			
			edit.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AECM, Settings.DEFAULT_MEDIA_CFG_AECM );
			
			edit.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AECNLP, Settings.DEFAULT_MEDIA_CFG_AECNLP );
			
			edit.putBoolean(Settings.PREFERENCE_MEDIA_CFG_NS, Settings.DEFAULT_MEDIA_CFG_NS );
			
			edit.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AGC, Settings.DEFAULT_MEDIA_CFG_AGC );
			
			edit.putBoolean(Settings.PREFERENCE_INVALID_CERTIFICATES, true);
			
			edit.putBoolean(Settings.PREFERENCE_PROMPT_ORIGINATING, false);
			
			edit.putBoolean(PREFERENCE_UC_AUTO_REFRESH, true);
			
			edit.putBoolean(PREFERENCE_CELL_ROUTING, true);
			
		}		
		
	    // The displayed cell number is refreshed on every call, not just on first run. It is
	    // committed before updateSummaries, because that method reads back from settings.
	    String number = DeviceHandler.getDisplayNumberGNF();
    	edit.putString(Settings.PREFERENCE_OSV_CELL_DISPLAYED, number);

		
		edit.commit();
		updateSummaries();    
	}


	/**
	 * Push UC info to SIP preferences
	 */
	public static void moveServerSettingsToSip() {
	
		// The DN, server IP and password are copied byte for byte, in whatever form they are
		// stored, so the SIP getters below decrypt them the same way as the originals. An
		// exception, including one from encrypting the server IP default, skips the commit, and
		// nothing is written.
		try {
			Log.v(LOG_TAG, "moveServerSettingsToSip");
			SharedPreferences shrp = PreferenceManager.getDefaultSharedPreferences(OsmoService.context);
			SharedPreferences.Editor edit = shrp.edit();
			
			String serverIP = shrp.getString(Settings.PREFERENCE_SERVER_IP, SimpleCrypto.encrypt(Settings.DEFAULT_SERVER_IP_VALUE));
			String deskDN = shrp.getString(Settings.PREFERENCE_DESKPHONE_DN, Settings.DEFAULT_DESKPHONE_DN_VALUE);
			String passwd = shrp.getString(Settings.PREFERENCE_PASSWORD, Settings.DEFAULT_PASSWORD_VALUE);
				
			edit.putString(Settings.PREFERENCE_SIP_DESKPHONE_DN, deskDN);
			edit.putString(Settings.PREFERENCE_SIP_SERVER_IP, serverIP);
			edit.putString(Settings.PREFERENCE_SIP_PASSWORD, passwd);
			
			edit.commit();
		}
	    catch (Exception eee) {
	    	Log.e(LOG_TAG, "moveServerSettingsToSip ", eee);
	    }
	}
	
	/**
	 * Blanks the SIP DN, password, SBC lists and OSV address list, and resets the SIP server IP to
	 * the encrypted default. If that encryption throws, nothing is committed.
	 */
	public static void clearSipServerSettings() {
		try {
			Log.v(LOG_TAG, "clearSipServerSettings");
			SharedPreferences shrp = PreferenceManager.getDefaultSharedPreferences(OsmoService.context);
			SharedPreferences.Editor edit = shrp.edit();
								
			edit.putString(Settings.PREFERENCE_SIP_DESKPHONE_DN, "");
			edit.putString(Settings.PREFERENCE_SIP_SERVER_IP, SimpleCrypto.encrypt(Settings.DEFAULT_SERVER_IP_VALUE));
			edit.putString(Settings.PREFERENCE_SIP_PASSWORD, "");
			edit.putString(Settings.PREFERENCE_SBC_LIST, "");
			edit.putString(Settings.PREFERENCE_SBC_TLS_LIST, "");
			edit.putString(Settings.PREFERENCE_OSV_ADDR_LIST, "");
			
			edit.commit();
		}
	    catch (Exception eee) {
	    	Log.e(LOG_TAG, "clearSipServerSettings ", eee);
	    }		
	}
	
	/**
	 * Retrieve decrypted DN
	 * @param ct calling context
	 * @return decrypted DN or ""
	 */
	public static String getDecryptedDN(Context ct){
		
		// A null context returns "". An empty stored value is returned without decrypting. If
		// decryption throws, the stored text is returned as read, so callers cannot tell it apart
		// from a decrypted value.
		String tmptxt = "";
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedDN - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_DESKPHONE_DN, "");
			if (!tmptxt.equals("")) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedDN:  Exception while decrypting DN", e);
				}
			}
		}
		return tmptxt;
	}
	
	
	/**
	 * Retrieve decrypted Server
	 * @param ct calling context
	 * @return decrypted Server or ""
	 */
	public static String getDecryptedServer(Context ct){
		
		// Follows the same rules as getDecryptedDN: null context or empty value gives "", and a
		// failed decryption returns the stored text unchanged.
		String tmptxt = "";
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedServer - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_SERVER, "");
			if (!tmptxt.equals("")) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedServer:  Exception while decrypting Server", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * Retrieve the decrypted server IP from shared prefs
	 * @param ct calling context
	 * @return decrypted server IP or "0.0.0.0"
	 */
	public static String getDecryptedServerIP(Context ct){
		String tmptxt = Settings.DEFAULT_SERVER_IP_VALUE;
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedServerIP - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_SERVER_IP, Settings.DEFAULT_SERVER_IP_VALUE);
			if (!tmptxt.equals(Settings.DEFAULT_SERVER_IP_VALUE)) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedServerIP:  Exception while decrypting server IP", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * Retrieve the decrypted password
	 * @param ct calling context
	 * @return decrypted password or ""
	 */
	public static String getDecryptedPassword(Context ct){
		// Follows the same rules as getDecryptedDN. onResume treats an empty result as "no
		// password set".
		String tmptxt = "";
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedPassword - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_PASSWORD, "");
			if (!tmptxt.equals("")) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedPassword:  Exception while decrypting password", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * Retrieve decrypted SIP DN
	 * @param ct calling context
	 * @return decrypted DN or ""
	 */
	public static String getDecryptedSipDN(Context ct){
		// Reads the SIP copy that moveServerSettingsToSip writes, and follows the same rules as
		// getDecryptedDN.
		String tmptxt = "";
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedSipDN - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_SIP_DESKPHONE_DN, "");
			if (!tmptxt.equals("")) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedSipDN:  Exception while decrypting Sip DN", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * Follows the same rules as getDecryptedServerIP, but reads the SIP server key. Its log text
	 * names the non-SIP method.
	 */
	public static String getDecryptedSipServerIP(Context ct){
		String tmptxt = Settings.DEFAULT_SERVER_IP_VALUE;
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedServerIP - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_SIP_SERVER_IP, Settings.DEFAULT_SERVER_IP_VALUE);
			if (!tmptxt.equals(Settings.DEFAULT_SERVER_IP_VALUE)) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedServerIP:  Exception while decrypting server IP", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * Retrieve the decrypted SIP password
	 * @param ct calling context
	 * @return decrypted password or ""
	 */
	public static String getDecryptedSipPassword(Context ct){
		// Follows the same rules as getDecryptedPassword, but reads the SIP password key.
		String tmptxt = "";
		if (ct == null) {
			Log.d(LOG_TAG, "getDecryptedPassword - NULL context!");
		}
		else {
			tmptxt = PreferenceManager.getDefaultSharedPreferences(ct).getString(Settings.PREFERENCE_SIP_PASSWORD, "");
			if (!tmptxt.equals("")) {
				try {
					tmptxt = SimpleCrypto.decrypt(tmptxt);					
				} catch (Exception e) {
					Log.e(LOG_TAG, "getDecryptedPassword:  Exception while decrypting password", e);
				}
			}
		}
		return tmptxt;
	}
	
	/**
	 * When showing, it adds only if the key is not found on the root screen, which avoids a
	 * duplicate entry. Hiding removes the held object directly.
	 */
	private void showRouteToCell(boolean show)
	{
		if(show)
		{
			if (getPreferenceScreen().findPreference(Settings.PREFERENCE_CELL_ROUTING) == null)
			{
				getPreferenceScreen().addPreference(routeToCell);
			}
		}
		else{
			getPreferenceScreen().removePreference(routeToCell);
		}
		
	}
	
	/**
	 * The entry is shown only when DeviceHandler reports a non-empty cell number. Even then it is
	 * enabled and selectable only in Osmo mode or when "sipOverDataConnection_supported" is true,
	 * which defaults to false here.
	 */
	private void enableRouteToCell(){

		
		boolean supported = settings.getBoolean("sipOverDataConnection_supported", false);
		Log.d(LOG_TAG, "enableRouteToCell() - Osmo Mode is " + Boolean.toString(OsmoService.isOsmoMode()) + " - supportSIPOverDataConnection is " + Boolean.toString(supported));
		
		if(!TextUtils.isEmpty(DeviceHandler.getCellNumber())){
			showRouteToCell(true);

			routeToCell.setSummary(OsmoService.context.getString(R.string.settings_route_to_cell_mixed_summary));

			if(OsmoService.isOsmoMode() || supported){
				routeToCell.setEnabled(true);
				routeToCell.setSelectable(true);
			}
			else{
				routeToCell.setEnabled(false);
				routeToCell.setSelectable(false);
			}
		}
		else{
			showRouteToCell(false);
		}
	}
	
	private void processWifiDataCallPreferences(){
	
		// Here a missing support flag counts as supported (default true), unlike
		// enableRouteToCell, where it defaults to false.
		boolean supported = settings.getBoolean("sipOverDataConnection_supported", true);
		boolean osmoonly = ServerAddress.isAddressSIP();
		int ptype  = DeviceHandler.getCellPhoneType();
		
		Log.v(LOG_TAG, "processWifiDataCallPreferences - supported = " + Boolean.toString(supported) +
				" osmoonly = " + Boolean.toString(osmoonly) +
				" Phone Type = " + Integer.toString(ptype) );
		
		// SIP server without data call support or without a cell phone: force Wi-Fi only
		if(osmoonly && (!supported || ptype == 0)) 
		{
			// Wi-Fi-only is forced to true and committed before the entry is hidden, so the user
			// cannot switch it back off. Because the commit happens after onStart, it also reaches
			// onSharedPreferenceChanged.
			settings.edit().putBoolean(Settings.PREFERENCE_USE_WIFI_ONLY, true).commit();
			preferenceScreen.removePreference(wifiOnly);
		}
		else{
			preferenceScreen.addPreference(wifiOnly);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
			boolean result = super.onCreateOptionsMenu(menu);
	
	        // Adds one Exit item with the system close icon after the superclass has filled the
	        // menu. The superclass result is returned unchanged.
	        menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			return result;
	}
	
	// Handle option menu item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
			// The superclass handles the item first. For the exit id, the service is stopped
			// before the activity finishes. The superclass result is returned in every case.
			boolean result = super.onOptionsItemSelected(item);
	
			switch (item.getItemId()) {
				case EXIT_MENU_ITEM:
				{
					Log.d(LOG_TAG, "EXIT pressed");
					this.stopService(new Intent(this, OsmoService.class));
	                this.finish();
					break;
				}
			}
	
			return result;
	}
	
	/**
	 * Serves both log entries. The recent-events key opens the current legible log with true, and
	 * any other key, the older-events entry, opens it with false.
	 */
	private class PreferenceClick implements Preference.OnPreferenceClickListener {

		public boolean onPreferenceClick(Preference p) {

			Intent intent = new Intent(getApplicationContext(), LogFileActivity.class);
			String key = p.getKey();
			
			if(key.equals(RECENT_EVENTS) ){
				intent.putExtra("file", LogService.getCurrentLegibleLog(true));
			}
			else{
				intent.putExtra("file", LogService.getCurrentLegibleLog(false));
			}
			startActivity(intent);

			// Returning false means the click is not reported as consumed, so the preference's
			// default click handling still runs after LogFileActivity is started.
			return false;
		}
	}
	
	
	private ListPreference videoQuality;
	private PreferenceScreen diagnosticPreferenceScreen;

	/**
	 * Sleeps about 5000 ms on a background thread and then re-enables the route-to-cell entry on
	 * the UI thread. An interruption ends the wait early and still re-enables it.
	 */
	private class RouteCellEnable extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {	
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// do nothing.
			}
			return null;
		}

		/**
		 * onPostExecute runs on the UI thread, so touching the preference here does not need any
		 * extra hand-off.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// re-enable the preference after the delay
			routeToCell.setEnabled(true);
		}
	}
}
