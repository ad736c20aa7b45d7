/*
 * Serves one preference XML resource as several screens, rooted at the key given to
 * onCreatePreferences: the root screen, "diagnostics", "advance_settings" and "media_cfg" each get
 * their own setup in the same class. On creation it seeds first-run defaults, then adds, removes,
 * enables or disables entries from the service state held in OsmoService, DefaultPrefs and
 * SecurePrefs. Between onStart and onStop it listens to the default shared preferences, passes
 * changed values to the running service parts (sip, uc, csta, dh) and refreshes the SBC and
 * address summaries. A long press on the Advanced settings row toggles a hidden Media
 * Configuration entry and sets a short-lived navigation flag. It also supplies the preference keys
 * and default values used across the app.
 */
package com.fennora.osmo.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.telderen.osmc.dialogs.AboutDialog;
import com.telderen.osmc.fragments.AppPreferenceFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.AccountSettingsActivity;
import com.fennora.osmo.ui.LogFileActivity;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.OsmoWidget;
import com.fennora.osmo.ui.listeners.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for the about and log entries, and as the shared-preferences
 * listener, which is registered only while the fragment is started.
 */
public class Settings extends AppPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private static final String TAG = "[Settings]";

	/**
	 * Fallback values for absent keys. DEFAULT_SERVER_IP_VALUE is only written in encrypted form,
	 * by setDefaultValues.
	 */
	public static final boolean DEFAULT_ON_VALUE = false;
	public static final String DEFAULT_SERVER_IP_VALUE = "0.0.0.0";
	public static final boolean DEFAULT_AUTOSTART = false;
	public static final boolean DEFAULT_USE_MDA = false;
	public static final boolean DEFAULT_ENCRYPTED_DATA_VALUE = false;
	public static final boolean DEFAULT_DISCLAIMER_VALUE = false;
	public static final String  DEFAULT_COUNTRY = "Default Country";
	public static final String  DEFAULT_EMPTY_VALUE = "";
	public static final String  DEFAULT_RINGTONE = "Default Ringtone";
	public static final boolean DEFAULT_CELL_ROUTING_VALUE = false;
	public static final String  DEFAULT_SBC_LIST_VALUE = "";
	public static final String  DEFAULT_OSV_ADDR_LIST_VALUE = "";
	public static final int     DEFAULT_OSV_TLS_CERT_CHK = 0;
	public static final int     DEFAULT_SBC_TLS_CERT_CHK = 0;
	public static final boolean DEFAULT_USE_WIFI_ONLY_VALUE = false;
	public static final String DEFAULT_CUSTSVC_EMAIL_VALUE = "";
	public static final boolean DEFAULT_MEDIA_CFG_AECM = true;
	public static final boolean DEFAULT_MEDIA_CFG_AECNLP = true;
	public static final boolean DEFAULT_MEDIA_CFG_NS = true;
	public static final boolean DEFAULT_MEDIA_CFG_AGC = true;

	// H.264 video constant values
	public static final String DEFAULT_H264_PROFILE = "BP";
	public static final String DEFAULT_H264_LEVEL = "11";
	public static final String DEFAULT_BPS = "640000";

	// H.263 video constant values
	public static final String DEFAULT_H263_RESOLUTION = "QCIF";

	public static final String PERMISSION_OSMO_INTERNAL = "com.fennora.osmo.permission.OSMO_INTERNAL";
	public static final String USE_OF_OSMO_DIALPAD = "use_osmo_keypad";
	public static final String FRAGMENT_ID = "settings_fragment";
	public static final String VOICE_MAIL_CALL  = "voice_mail_call";

	// Prompts the user to set an originating device
	public static final String PREFERENCE_PROMPT_ORIGINATING  = "prompt_originating_device";
	public static final String PREFERENCE_CUSTSVC_EMAIL       = "custsvc_email";

	// Ringtone
	public static final String PREFERENCE_RINGTONE              = "PREFERENCE_RINGTONE";
	/**
	 * This key contains a space. The two "_COUNT" constants below hold the same key string, so
	 * they name one stored entry.
	 */
	public static final String PREFERENCE_SELECTED_COUNTRY      = "selected country";
	public static final String PREFERENCE_SELECTED_RINGTONE_COUNT = "default_selection";
	public static final String PREFERENCE_SELECTED_COUNTRY_COUNT = "default_selection";
	/**
	 * Used in onResume as the key whose stored value is the selected ringtone name shown in the
	 * Ringtone_Management summary.
	 */
	public static final String RINGTONE_TITLE = "default";
	/**
	 * Static, so it is shared by every instance. When true and no password is stored, onResume
	 * opens AccountSettingsActivity.
	 */
	public static       boolean navigateToAccountSettings = true;

	//Android Tablet.
	public static final String PREFERENCE_TABLET_RINGTONE_KEY      = "ringtonesMgmt";
	public static final String PREFERENCE_TABLET_SELECTED_COUNTRY_KEY  = "countrySpecificTonesMgmt";

	public static final String DIAGNOSTICS = "diagnostics";
	public static final String FIRST_LOGIN = "first_login";

    // PREFERENCES
    public static final String PREFERENCE_ON        = "On";
    /**
     * An empty or absent value here is what setDefaultValues treats as a first run.
     */
    public static final String PREFERENCE_SERVER    = "server";



	public static final String PREFERENCE_AUTOSTART                     = "autostart";
	public static final String PREFERENCE_SAVED_MAC                     = "saved_mac_address";
	public static final String PREFERENCE_CELL_ROUTING                  = "cell_routing";
	public static final String PREFERENCE_CELL_OVERRIDE                 = "cell_override";
	public static final String PREFERENCE_CELL_OVERRIDE_SAVED_VALUE     = "cell_override_saved_value";
	public static final String PREFERENCE_CELL_OVERRIDE_ERASE_VALUE     = "cell_override_erase_value";
	public static final String PREFERENCE_EXCLUSIONS_NUMBER             = "exclusionsNumber";
	public static final String PREFERENCE_EXCLUSIONS_LABEL_PREFIX       = "exclusionLabel_";
	public static final String PREFERENCE_EXCLUSIONS_NUMBER_PREFIX      = "exclusionNumber_";
	public static final String PREFERENCE_EXCLUSIONS_VOICEMAL_DELETED_BY_USER  = "voiceMailDeletedByUser";
	public static final String PREFERENCE_REMEMBER_ME                   = "remember_me";
	public static final String PREFERENCE_OSV_TLS_CERT_CHK              = "osv_tls_cert_chk";
	public static final String PREFERENCE_SBC_TLS_CERT_CHK              = "sbctls_cert_chk";
	public static final String PREFERENCE_LOG_MGMT                      = "sip_log_mgmt";
	public static final String PREFERENCE_LOG_STATE                     = "Log_State";
	public static final String PREFERENCE_MEDIA_CFG_AECM                = "media_cfg_aecm";
	public static final String PREFERENCE_MEDIA_CFG_AECNLP              = "media_cfg_aecnlp";
	public static final String PREFERENCE_MEDIA_CFG_NS                  = "media_cfg_ns";
	public static final String PREFERENCE_MEDIA_CFG_AGC                 = "media_cfg_agc";
	public static final String PREFERENCE_MEDIA_CFG_WIFI_CODECS         = "media_cfg_wifi_codec";
	public static final String PREFERENCE_USE_MDA                       = "use_mda";
    public static final String PREFERENCE_PASSWORD                      = "password";
	public static final String PREFERENCE_INVALID_CERTIFICATES          = "uc_invalid_certificates";
    public static final String PREFERENCE_UC_AUTO_REFRESH               = "uc_auto_refresh";
    public static final String PREFERENCE_DISABLE_UC_AUTO_REFRESH       = "disable_uc_auto_refresh";
	public static final String PREFERENCE_DISABLE_CALL_QUALITY          = "disable_call_quality_warnings";

	/**
	 * Preference whose summary updateSummaries fills from the SBC TLS list or, failing that, the
	 * plain SBC list.
	 */
	public static final String PREFERENCE_SBC_DISPLAY               = "sbcPreferenceDisplay";
	public static final String PREFERENCE_SBC_LIST                  = "sbcList";
	public static final String PREFERENCE_SBC_TLS_LIST              = "sbcTlsList";
	public static final String PREFERENCE_OSV_ADDR_LIST             = "osvAddressList";

	public static final String PREFERENCE_SERVER_CONFIG_DISPLAY     = "server_config";
	public static final String PREFERENCE_DESKPHONE_DN_CONFIG_DISPLAY         = "deskphone_dn_config";
	public static final String PREFERENCE_PASSWORD_CONFIG_DISPLAY   = "password_config";

    public static final String PREFERENCE_OSV_CELL_AUTO_ANSWER      = "osv_cell_auto_answer";
	public static final String PREFERENCE_OSV_SPEAKER_CORRECTION    = "osv_speaker_correction";
	public static final String PREFERENCE_OSV_SCREEN_LOCK_DISABLE   = "osv_screen_lock_disable";
    public static final String PREFERENCE_ACCOUNT_SETTINGS          = "account_settings";
    public static final String PREFERENCE_ADVANCE_SETTINGS          = "advance_settings";
    public static final String PREFERENCE_IM_ENABLED    	        = "feature_enable_im";
    public static final String PREFERENCE_ENCRYPTED_DATA   			= "encrypted_data";
    public static final String PREFERENCE_H264_BPS                  = "pref_h264_bps";
    public static final String PREFERENCE_H264_PROFILE              = "pref_h264_profile";
    public static final String PREFERENCE_H264_LEVEL                = "pref_h264_level";
    public static final String PREFERENCE_H263                      = "pref_h263";
	public static final String PREFERENCE_VP8                       = "pref_vp8";
	public static final String PREFERENCE_VIDEO_CODECS              = "video_codec";
	public static final String PREFERENCE_VIDEO_QUALITY             = "pref_video_quality";
	public static final String PREFERENCE_VIDEO_ENABLE_QOS          = "pref_enable_qos";
	public static final String PREFERENCE_VIDEO_QOS                 = "video_qos";
    public static final String PREFERENCE_FORCE_VIDEO               = "force_enable_video";

	public  static final String CELL_STATE                          = "cell_state";
	public  static final String DIRECT_MODE_IS_ACTIVE               = "direct_mode_is_active";
	public  static final String FORWARDING_IS_ACTIVE                = "forwarding_is_active";
	public static final String CALL_IN_PROGRESS                     = "call_in_progress";
	public static final String LAST_DIALED_DIGITS = "LAST_DIALED_DIGITS";
	public static final String PREFERENCE_USE_WIFI_ONLY             = "use_wifi_only";
	public static final String CURRENT_VOICE_MAIL_STATUS            = "current_voice_mail_status";
	public  static final String RINGBACK_TONE_ALREADY_PLAYING       = "ringback_tone_already_playing";
	public  static final String PREFERENCE_WIDGET_ADDED             = "widget_added";
	public  static final String PREFERENCE_DISCLAIMER               = "disclaimer";
	public  static final String PREFERENCE_EULA                     = "EULA";
	public  static final String PREFERENCE_EULA_ADDON               = "eula_addon";
	public  static final String PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD = "enable_native_android_dialpad";
    public  static final String PREFERENCE_DESKPHONE_DN    	        = "deskphone_dn";
    public  static final String PREFERENCE_SIP_DESKPHONE_DN	        = "sip_deskphone_dn";
    public  static final String PREFERENCE_SERVER_IP    	        = "server_ip";
    public  static final String PREFERENCE_SIP_SERVER_IP    	    = "sip_server_ip";
    public  static final String PREFERENCE_SIP_PASSWORD    	        = "sip_password";
	public  static final String CALL_THROUGH_CELL_PROMPT			= "call_through_cell_prompt";

    /**
     * Holds the rootKey this instance was built from, and may be null for the root screen.
     * onResume checks it to re-run enableRouteToCell on the advanced screen only.
     */
    public String currentRootKey = "";
	/**
	 * Set by interceptScreenNavigation and cleared by navigationInterceptReset 1250 ms later.
	 * Outside code reads it through isScreenNavigationIntercepted.
	 */
	private boolean screenNavigationIntercepted;
	/**
	 * Assigned in onCreatePreferences, which the support library calls from onCreate. That
	 * assignment comes before onStart registers the listener and before setDefaultValues uses the
	 * field.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Keeps the media_cfg entry found under category_application so onViewCreated can add it back
	 * after removal. It is set only on the root screen, by updateMediaConfigVisibility.
	 */
	private Preference mediaConfigPreference;
	/**
	 * This keeps the IM entry while it is removed, so it can be re-added.
	 */
	private Preference imPreference;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the Exit item never appears.
		setHasOptionsMenu(true);
	}

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	    Log.d(TAG, "onCreate() " + rootKey);
	    currentRootKey = rootKey;
	    // Inflates only the subtree under rootKey. A null rootKey inflates the whole resource.
	    setPreferencesFromResource(R.xml.preferences, rootKey);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must come after the line above, because setDefaultValues reads and writes through
        // sharedPreferences.
        setDefaultValues();
        // A rootKey of null or "preference_settings" is the root screen.
        // "preference_settings".equalsIgnoreCase(null) is false, so the null check only has to
        // cover the subscreen branch. Subscreens take their own title; the root screen decides
        // whether media_cfg stays visible.
        if (!"preference_settings".equalsIgnoreCase(rootKey) && rootKey != null) {
        	setTitle(getPreferenceScreen().getTitle());
        } else {
			// Fresh starts hide Media Configuration. A recreated fragment restores the value saved
			// in onSaveInstanceState, so a long-press toggle survives rotation.
			boolean showMediaConfig = savedInstanceState != null && savedInstanceState.getBoolean("is_media_configuration_visible");
			updateMediaConfigVisibility(showMediaConfig);
        }
        if (DIAGNOSTICS.equalsIgnoreCase(rootKey)) {
        	bindClickListener("recentEvents");
	        Preference olderLogButton = getPreferenceScreen().findPreference("olderEvents");
	        ArrayList<File>fileList = new ArrayList<>();
	        // The list is filled by the call, but only the return code is used here: the
	        // olderEvents entry is enabled only when it equals 2.
	        int result = LogService.getDiagnosticFileList(getContext(), fileList);
	        if (olderLogButton != null) {
                olderLogButton.setOnPreferenceClickListener(this);
                olderLogButton.setEnabled(result == 2);
            }
        }
		// Each call below decides from the current service and configuration state whether its
		// entry is shown or enabled. This happens only when the advanced subscreen is built.
		if (PREFERENCE_ADVANCE_SETTINGS.equalsIgnoreCase(rootKey)) {
			updateVideoQualityPreference();
			updateAutoRefreshVisibility();
			updateInvalidCertificatesPreference();
			updateImPreference();
			enableRouteToCell();
			updateDialpadPreference();
		}
		// On the media configuration subscreen the two echo checkboxes are tied together. See
		// setupMediaConfigListeners.
		if ("media_cfg".equalsIgnoreCase(rootKey)) {
			setupMediaConfigListeners();
		}
    }

    /**
     * Returns false for every key, so the click is not reported as handled and the library's
     * default click handling still runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference){
    	switch (preference.getKey()){
			case ("key_about"):
				AboutDialog.showDialog(getFragmentManager());
				break;
		    case ("recentEvents"):
			    Intent intent = new Intent(getActivity(), LogFileActivity.class);
			    // The boolean picks which log LogService renders: true for recentEvents, false for
			    // olderEvents. The returned value travels to LogFileActivity as the "file" extra.
			    intent.putExtra("file", LogService.getCurrentLegibleLog(getContext(), true));
			    startActivity(intent);
			    break;
		    case ("olderEvents"):
			    Intent intent2 = new Intent(getActivity(), LogFileActivity.class);
			    intent2.putExtra("file", LogService.getCurrentLegibleLog(getContext(), false));
			    startActivity(intent2);
			    break;
		}
    	return false;
    }

	/**
	 * Does nothing when the key is not in the current subtree, so callers may pass keys that only
	 * some screens contain.
	 */
	private void bindClickListener(String preferenceKey) {
    	Preference preference = getPreferenceScreen().findPreference(preferenceKey);
	    if (preference != null) {
		    preference.setOnPreferenceClickListener(this);
	    }
    }

	/**
	 * Keeps the rule "AECNLP on implies AECM on". Checking AECNLP while AECM is off also checks
	 * AECM, and unchecking AECM also unchecks AECNLP. setChecked does not call these change
	 * listeners, so the two never trigger each other. Both checkboxes must exist in the current
	 * subtree, because the casts and calls need them.
	 */
	private void setupMediaConfigListeners() {
		((CheckBoxPreference) getPreferenceScreen().findPreference(PREFERENCE_MEDIA_CFG_AECNLP)).setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only a true Boolean acts. Unchecking AECNLP leaves AECM as it is.
				if (newValue instanceof Boolean && ((Boolean) newValue)) {
					CheckBoxPreference aecmChk = (CheckBoxPreference) getPreferenceScreen()
							.getPreferenceManager().findPreference(PREFERENCE_MEDIA_CFG_AECM);
					aecmChk.setChecked(true);
				}
				// Returning true lets the user's new value be stored, which in turn reaches
				// onSharedPreferenceChanged and resends the media configuration.
				return true;
			}
		});
		((CheckBoxPreference) getPreferenceScreen().findPreference(PREFERENCE_MEDIA_CFG_AECM)).setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// Only a false Boolean acts. Checking AECM leaves AECNLP unchanged.
						if (newValue instanceof Boolean && !((Boolean) newValue)) {
							CheckBoxPreference aecnlpChk = (CheckBoxPreference) getPreferenceScreen()
									.getPreferenceManager().findPreference(PREFERENCE_MEDIA_CFG_AECNLP);
							aecnlpChk.setChecked(false);
						}
						return true;
					}
				});
    }

	/**
	 * Expects category_application on the root screen, since the result is cast and used without a
	 * null check. The entry is stored in mediaConfigPreference before removal so it can be
	 * re-added later. The about click is bound here because this is the only call site, which runs
	 * for the root screen only.
	 */
	private void updateMediaConfigVisibility(boolean showMediaConfig) {
		PreferenceCategory mainCategory = (PreferenceCategory) getPreferenceScreen().findPreference("category_application");
		mediaConfigPreference = mainCategory.findPreference("media_cfg");
		if (mediaConfigPreference != null && !showMediaConfig) {
			mainCategory.removePreference(mediaConfigPreference);
		}
		bindClickListener("key_about");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The long-press listener is installed only when advance_settings sits under
		// category_application, which in practice means the root screen.
		PreferenceCategory applicationCategory = (PreferenceCategory) getPreferenceScreen().findPreference("category_application");
		final Preference advancePreference = applicationCategory == null ? null :
				applicationCategory.findPreference(PREFERENCE_ADVANCE_SETTINGS);
		if (advancePreference != null) {
			getListView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), getListView(), new RecyclerItemClickListener.OnItemClickListener() {
				@Override
				public void onItemLongClick(View view, int position) {
					Log.d(TAG, "long clicked " + view + " | "+ position);
					View textView = view.findViewById(android.R.id.title);
					if (textView instanceof TextView) {
						// The row is matched by its title text against the advanced_settings
						// string, since the touch listener supplies a view and position rather
						// than a Preference key.
						if (getString(R.string.advanced_settings).equals(((TextView) textView).getText())) {
							Log.v(TAG, "onItemLongClick on advanced_settings, toggle Media Configuration preference");
							// Sets the flag before the toggle, so any check of
							// isScreenNavigationIntercepted within the next 1250 ms returns true.
							interceptScreenNavigation();
							Preference mediaConfigPref = applicationCategory.findPreference("media_cfg");
							// A present entry is removed. An absent one is re-added from the
							// instance kept in mediaConfigPreference.
							if (mediaConfigPref == null) {
								applicationCategory.addPreference(mediaConfigPreference);
							} else {
								applicationCategory.removePreference(mediaConfigPref);
							}
						}
					}
				}
			}));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved before calling super. onCreatePreferences reads it back under the same key on
		// recreation.
		outState.putBoolean("is_media_configuration_visible", getPreferenceScreen().findPreference("media_cfg") != null);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Without a view, the flag is not set at all. removeCallbacks followed by postDelayed restarts
	 * the window on each call: presses at 0 ms and 1000 ms clear the flag at 2250 ms rather than
	 * at 1250 ms.
	 */
	private void interceptScreenNavigation() {
		if (getView() != null) {
			screenNavigationIntercepted = true;
			getView().removeCallbacks(navigationInterceptReset);
			getView().postDelayed(navigationInterceptReset, 1250);
		}
	}

	/**
	 * Posted on the view, so it runs on the UI thread that also sets the flag.
	 */
	private Runnable navigationInterceptReset = new Runnable() {
		@Override
		public void run() {
			screenNavigationIntercepted = false;
		}
	};

	public boolean isScreenNavigationIntercepted() {
		return screenNavigationIntercepted;
	}

	private void updateAutoRefreshVisibility() {
		PreferenceCategory ucCategory = (PreferenceCategory) getPreferenceScreen().findPreference("category_uc");
		Preference autoRefreshPreference = ucCategory == null ? null : ucCategory.findPreference(PREFERENCE_UC_AUTO_REFRESH);
		if (autoRefreshPreference != null) {
            String ucServer = SecurePrefs.getDecryptedServer(getActivity());
            if ("".equalsIgnoreCase(ucServer) || ucServer.startsWith("http")) {
				ucCategory.addPreference(autoRefreshPreference);
            } else {
				ucCategory.removePreference(autoRefreshPreference);
            }
		}
    }

    /**
     * The entry is disabled only when invalid certificates are already allowed, the service is on
     * and a user is logged in. This matches the disabling done after the retry login in
     * onSharedPreferenceChanged.
     */
    private void updateInvalidCertificatesPreference() {
		boolean enabled = DefaultPrefs.getAllowInvalidSSLCertificates(getActivity())
				&& OsmoService.isOn() && LocalUser.getLoggedInUser() != null;
		setInvalidCertificatesEnabled(!enabled);
	}

	/**
	 * Does nothing when category_certificates or the entry is missing from the current subtree.
	 */
	private void setInvalidCertificatesEnabled(boolean enable) {
		PreferenceCategory ucCategory = (PreferenceCategory) getPreferenceScreen().findPreference("category_certificates");
		Preference sslCertPreference = ucCategory == null ? null : ucCategory.findPreference(PREFERENCE_INVALID_CERTIFICATES);
		if (sslCertPreference != null) {
			sslCertPreference.setEnabled(enable);
		}
	}

	@Override
    public void onResume() {
		Log.v(TAG, "onResume() - navigateToAccountSettings = " + navigateToAccountSettings);
	    super.onResume();
	    // Runs first, so a forced Wi-Fi-only value is written and its entry removed before the
	    // rest of the screen is refreshed. This commit happens after onStart, so it also reaches
	    // onSharedPreferenceChanged.
	    processWifiCallPreferences();
        // Sets the title whenever "preference_settings" cannot be found from the current screen.
        if (getPreferenceScreen().findPreference("preference_settings") == null) {
            setTitle(getPreferenceScreen().getTitle());
        }
		// Repeated on each resume, so the route-to-cell entry matches the service mode and cell
		// number at the time the screen returns.
		if (PREFERENCE_ADVANCE_SETTINGS.equalsIgnoreCase(currentRootKey)) {
            enableRouteToCell();
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both values are stored by other screens. A summary is rewritten only when its value
        // exists, so an unset ringtone or country leaves the XML summary in place.
        String ringtoneValue = sharedPrefs.getString(Settings.RINGTONE_TITLE, null);
        String countryValue = sharedPrefs.getString(Settings.PREFERENCE_SELECTED_COUNTRY, null);
        if (ringtoneValue != null) {
            Log.d(TAG, "The user has selected the ringtone --> " + ringtoneValue);
            setPreferenceSummary("Ringtone_Management",
                    "Customize the ringtone heard for inbound OSMO calls. The currently selected ringtone is: " +  ringtoneValue);
        }
        if (countryValue != null) {
            Log.d(TAG, "The user has selected the country --> " + countryValue);
            setPreferenceSummary("Country_Specific_Tones_Management",
                    "Customize the audio tones for outbound OSMO calls (country specific). The currently selected country is: " +  countryValue);
        }
        // Every resume with an empty decrypted password and the static flag still true opens
        // AccountSettingsActivity again, in a new task.
        String password = SecurePrefs.getDecryptedPassword(getActivity());                // password
        if (password.equalsIgnoreCase("") && navigateToAccountSettings) {
            Intent mainActivityIntent = new Intent(getActivity(), AccountSettingsActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainActivityIntent);
        }
        // Only unchecks, never checks. A stored false wins over whatever the checkbox shows, and a
        // stored true leaves it unchanged.
        if (!DefaultPrefs.getUcAutoRefresh(getActivity())) {
            CheckBoxPreference autoRefreshChkBox = (CheckBoxPreference) getPreferenceScreen().findPreference(PREFERENCE_UC_AUTO_REFRESH);
            if (autoRefreshChkBox != null) autoRefreshChkBox.setChecked(false);
        }
        // When IM is enabled and the host is OsmoTabActivity, its local broadcast receiver is
        // registered on every resume.
        if (!DefaultPrefs.getImEnabled(getActivity())) {
            CheckBoxPreference imEnabledChkBox = (CheckBoxPreference) getPreferenceScreen().findPreference(PREFERENCE_IM_ENABLED);
            if (imEnabledChkBox != null) imEnabledChkBox.setChecked(false);
        } else {
			if (getActivity() instanceof OsmoTabActivity) {
				((OsmoTabActivity) getActivity()).registerLocalBroadcastReceiver();
			}
		}
    }

    /**
     * Does nothing when the key is not in the current subtree.
     */
    private void setPreferenceSummary(String preferenceKey, String summary) {
        Preference preference = getPreferenceScreen().findPreference(preferenceKey);
        if (preference != null) {
            preference.setSummary(summary);
        }
    }

    @Override
	public void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
        // Paired with the unregister in onStop, so changes made while the fragment is stopped are
        // not delivered. onResume re-reads the relevant state instead.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		Log.v(TAG, "onStop()");
		super.onStop();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

    /**
     * Dispatches on the key, compared case-insensitively. Service calls are made only while
     * OsmoService.isOn(), and whichever branch runs, the summaries are refreshed at the end if the
     * fragment is attached. Changes written by this class while started come back here too.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(TAG, "onSharedPreferenceChanged(), key (" + key + ")");

        if (key.equalsIgnoreCase(PREFERENCE_OSV_CELL_AUTO_ANSWER)) {
            Log.d(TAG, "onSharedPreferenceChanged() - CELL_AUTO_ANSWER is " + sharedPreferences.getBoolean(PREFERENCE_OSV_CELL_AUTO_ANSWER, false));
        } else if (key.equalsIgnoreCase(PREFERENCE_OSV_SPEAKER_CORRECTION)) {
            Log.d(TAG, "onSharedPreferenceChanged() - SPEAKER_CORRECTION is " + sharedPreferences.getBoolean(PREFERENCE_OSV_SPEAKER_CORRECTION, false));
        } else if (key.equalsIgnoreCase(PREFERENCE_OSV_SCREEN_LOCK_DISABLE)) {
            Log.d(TAG, "onSharedPreferenceChanged() - SCREEN_LOCK_DISABLE is " + sharedPreferences.getBoolean(PREFERENCE_OSV_SCREEN_LOCK_DISABLE, false));
        } else if (key.equalsIgnoreCase(PREFERENCE_MEDIA_CFG_AECM)
				|| key.equalsIgnoreCase(PREFERENCE_MEDIA_CFG_AECNLP)
				|| key.equalsIgnoreCase(PREFERENCE_MEDIA_CFG_NS)
				|| key.equalsIgnoreCase(PREFERENCE_MEDIA_CFG_AGC)) {
            Log.d(TAG, "onSharedPreferenceChanged() - MEDIA_CFG changed");
            if (OsmoService.isOn()) {
                Log.d(TAG, "onSharedPreferenceChanged() - send MEDIA_CFG to sipUA");
                OsmoService.sip.updateMediaConfiguration();
            }
        } else if (key.equalsIgnoreCase(PREFERENCE_UC_AUTO_REFRESH)) {
            Log.d(TAG, "onSharedPreferenceChanged() - UC Auto Refresh changed. Now is " + sharedPreferences.getBoolean(PREFERENCE_UC_AUTO_REFRESH, true));
        } else if (key.equalsIgnoreCase(DIRECT_MODE_IS_ACTIVE)) {
            boolean directMode = sharedPreferences.getBoolean(DIRECT_MODE_IS_ACTIVE, false);
            Log.d(TAG, "onSharedPreferenceChanged() - DIRECT_MODE_IS_ACTIVE changed. Now is " + directMode);
            Wifi.directModeChanged(getActivity(), directMode);
        } else if (key.equalsIgnoreCase(PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD)) {
            Log.d(TAG, "onSharedPreferenceChanged() - PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD changed. Now is " + DefaultPrefs.getNativeAndroidDiallerEnabled(getContext()));
            // The explicit broadcast to OsmoWidget carries an update action, so the widget redraws
            // for the new dialpad choice.
            Intent intent = new Intent(getActivity(), OsmoWidget.class);
            intent.setAction("com.fennora.osmo.action.WIDGET_UPDATE");
            getActivity().sendBroadcast(intent);
        } else if (key.equalsIgnoreCase(PREFERENCE_INVALID_CERTIFICATES)) {
            boolean invalidSSLConfigured = DefaultPrefs.getAllowInvalidSSLCertificates(getContext());
            Log.d(TAG, "onSharedPreferenceChanged() - UC PREFERENCE_INVALID_CERTIFICATES changed. Now is " + invalidSSLConfigured);
            // Applied at once, whether or not the service is on. The warning appears only when
            // allowing invalid certificates is turned on.
            Security.setAllowInvalidSSL(invalidSSLConfigured);
            if (invalidSSLConfigured) {
		        MessageBox.instance().showAlert(getActivity(), getString(R.string.Invalid_Certificate_Warning), getString(R.string.certificate_management));
            }
			// apply new configuration in case this is httpsMode
			if (OsmoService.isOn() && ServerAddress.isAddressHTTP()) {
				// Only the switch to "allowed" triggers a new login. Turning it off changes
				// Security but does not log in again here.
				if (invalidSSLConfigured) {
					setInvalidCertificatesEnabled(false); // disable to prevent retrigger
					WebService.retrySSL = true;
                    OsmoService.uc.login(getContext().getApplicationContext());
				}
			}
        } else if (key.equalsIgnoreCase(PREFERENCE_CELL_ROUTING)) {
	        // With the service on, SIP configuration is reloaded and csta reinitialised before
	        // setupRouteToCell re-evaluates the entry.
	        if (OsmoService.isOn()) {
              Log.d(TAG, "onSharedPreferenceChanged() - initConfigurationData PREFERENCE_CELL_ROUTING");
              SipEngine.initConfigurationData(getContext());
              OsmoService.csta.initialize();
            }
	        setupRouteToCell();
	    } else if (key.equalsIgnoreCase(PREFERENCE_USE_WIFI_ONLY)) {
            Log.d(TAG, "onSharedPreferenceChanged() - USE_WIFI_ONLY changed. Now is " + DefaultPrefs.getUseWifiOnly(getActivity()));
            if (OsmoService.isOn()) {
                OsmoService.uc.handleNetworkConnectivityEvent();
                OsmoService.dh.setConnectionStateNotification(getContext());
            }
		} else if (key.equalsIgnoreCase(PREFERENCE_VIDEO_QUALITY)) {
			// The value 4 gets a warning before it is applied.
			if (DefaultPrefs.getVideoQuality(getContext()) == 4) {
				MessageBox.instance().showAlert(getActivity(), getString(R.string.video_quality_warning), getString(R.string.settings_video_quality_title));
			}
			// Stored as a string and parsed with Integer.valueOf. "2" is used when the key is
			// absent.
			String receivedValue = this.sharedPreferences.getString(PREFERENCE_VIDEO_QUALITY, String.valueOf(2));
			Log.v(TAG, "PREFERENCE_VIDEO_QUALITY changed = " + receivedValue);
			if (OsmoService.isOn()) OsmoService.sip.setVideoQuality(Integer.valueOf(receivedValue));
		} else if (key.equalsIgnoreCase(PREFERENCE_VIDEO_ENABLE_QOS)) {
			if (OsmoService.isOn()) OsmoService.sip.setCustomVideoConfiguration(getContext());
		} else if (key.equalsIgnoreCase(PREFERENCE_FORCE_VIDEO)) {
			// The codec list is committed synchronously before sip.updateVideoCodecs is called.
			// The commit comes back here with key video_codec, which matches no branch and only
			// refreshes summaries. OsmoService.videoSupport follows the forced setting in both
			// branches.
			if (DefaultPrefs.getForceVideo(getContext())) {
				SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				sharedPrefsEditor.putString(PREFERENCE_VIDEO_CODECS, "H264,VP8");
				sharedPrefsEditor.commit();
				if (OsmoService.isOn()) {
					OsmoService.sip.updateVideoCodecs();
				}
				OsmoService.videoSupport = true;
				Log.w(TAG, "Forced Video Enabled");
			} else {
				SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				sharedPrefsEditor.putString(PREFERENCE_VIDEO_CODECS, "");
				sharedPrefsEditor.commit();
				if (OsmoService.isOn()) {
					OsmoService.sip.updateVideoCodecs();
				}
				OsmoService.videoSupport = false;
			}
			// Runs after either branch, so video is re-enabled or disabled with the codec list
			// already stored.
			if (OsmoService.isOn()) OsmoService.sip.setVideoEnabled();
		} else if (key.equalsIgnoreCase(PREFERENCE_IM_ENABLED)) {
			// The tabs are refreshed on every change. The receiver is registered only when IM is
			// now enabled.
			if (getActivity() instanceof OsmoTabActivity) {
				((OsmoTabActivity) getActivity()).refreshTabs(6);
				if (this.sharedPreferences.getBoolean(PREFERENCE_IM_ENABLED, false)) {
					((OsmoTabActivity) getActivity()).registerLocalBroadcastReceiver();
				}
			}
        }
		// updateSummaries reads the preference screen, so it is skipped once the fragment is
		// detached.
		if (isAdded() && getActivity() != null) {
			updateSummaries();
		}
    }

    /**
     * Re-evaluates visibility first. If the entry ends up enabled, it is disabled for 5000 ms so
     * the checkbox cannot be toggled again straight away. When getView() is null, no re-enable is
     * posted and the entry stays disabled until enableRouteToCell runs again.
     */
    private void setupRouteToCell() {
		final Preference cellRoutingPreference = getPreferenceScreen().findPreference(PREFERENCE_CELL_ROUTING);
		if (cellRoutingPreference != null) {
			enableRouteToCell();
			if (cellRoutingPreference.isEnabled()) {
				cellRoutingPreference.setEnabled(false);
				if (getView() != null) {
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							cellRoutingPreference.setEnabled(true);
						}
					}, 5000);
				}
			}
			// Read only for the log line. The stored value does not change what this method does.
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			boolean cellRouting = sharedPrefs.getBoolean(Settings.PREFERENCE_CELL_ROUTING, Settings.DEFAULT_CELL_ROUTING_VALUE);
			Log.d(TAG, "setupRouteToCell() - ROUTE_TO_CELL is " + cellRouting);
		}
    }

    /**
     * Skipped while hidden. The SBC summary prefers the TLS list: TLS "" with plain "a,b" shows
     * "a,b", while TLS "x" shows "x".
     */
    private void updateSummaries() {
	    if (isHidden()) return;
        Log.d(TAG, "updateSummaries()");
        Preference prefSBC = getPreferenceScreen().findPreference(Settings.PREFERENCE_SBC_DISPLAY);
        if (prefSBC != null) {
            String tlsList = sharedPreferences.getString(Settings.PREFERENCE_SBC_TLS_LIST, "");
            String answer = TextUtils.isEmpty(tlsList) ? sharedPreferences.getString(Settings.PREFERENCE_SBC_LIST, "") : tlsList;
            prefSBC.setSummary(answer);
        }
        Preference prefOSV = getPreferenceScreen().findPreference(Settings.PREFERENCE_OSV_ADDR_LIST);
        if (prefOSV != null) {
            prefOSV.setSummary(sharedPreferences.getString(Settings.PREFERENCE_OSV_ADDR_LIST, ""));
        }
    }

	@SuppressWarnings("deprecation")
    private void setDefaultValues() {
		Log.d(TAG, "setDefaultValues");
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// First Time
		String serverValue = sharedPreferences.getString(PREFERENCE_SERVER, "");
		if (serverValue.equalsIgnoreCase(""))	{
			editor.putString(PREFERENCE_SERVER, "");
			// If encryption throws, the failure is logged and the remaining keys are still written
			// and committed. The two server IP keys are then left as they were.
			try {
				editor.putString(PREFERENCE_SERVER_IP, SimpleCrypto.encrypt(DEFAULT_SERVER_IP_VALUE));
				editor.putString(PREFERENCE_SIP_SERVER_IP, SimpleCrypto.encrypt(DEFAULT_SERVER_IP_VALUE));
			} catch (Exception ex) {
				Log.e(TAG, "setDefaultValues:  Exception occurred.", ex);
			}
			editor.putString(PREFERENCE_DESKPHONE_DN, "");
			editor.putString(PREFERENCE_SIP_DESKPHONE_DN, DEFAULT_EMPTY_VALUE);
			editor.putString(PREFERENCE_CELL_OVERRIDE, "");
			editor.putString(PREFERENCE_CELL_OVERRIDE_SAVED_VALUE, "");
			editor.putString(PREFERENCE_CUSTSVC_EMAIL, "");
			editor.putString(PREFERENCE_SBC_DISPLAY, "");
            editor.putString(PREFERENCE_OSV_ADDR_LIST, "");
			editor.putBoolean(PREFERENCE_OSV_SPEAKER_CORRECTION, false);
			editor.putBoolean(Settings.PREFERENCE_OSV_SCREEN_LOCK_DISABLE, false);
			editor.putBoolean(Settings.PREFERENCE_OSV_CELL_AUTO_ANSWER, false);
			editor.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AECM, Settings.DEFAULT_MEDIA_CFG_AECM);
			editor.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AECNLP, Settings.DEFAULT_MEDIA_CFG_AECNLP);
			editor.putBoolean(Settings.PREFERENCE_MEDIA_CFG_NS, Settings.DEFAULT_MEDIA_CFG_NS);
			editor.putBoolean(Settings.PREFERENCE_MEDIA_CFG_AGC, Settings.DEFAULT_MEDIA_CFG_AGC);
			editor.putBoolean(Settings.PREFERENCE_INVALID_CERTIFICATES, false);
            editor.putBoolean(Settings.PREFERENCE_PROMPT_ORIGINATING, false);
            editor.putBoolean(Settings.PREFERENCE_DISABLE_CALL_QUALITY, false);
            editor.putBoolean(PREFERENCE_UC_AUTO_REFRESH, true);
            editor.putBoolean(Settings.PREFERENCE_DISABLE_UC_AUTO_REFRESH, false);
            editor.putBoolean(Settings.PREFERENCE_CELL_ROUTING, false);
			editor.putBoolean(PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD, false);
	        editor.putBoolean(DIRECT_MODE_IS_ACTIVE, false);
			editor.putBoolean(PREFERENCE_IM_ENABLED, false);
			// commit is synchronous, so the values are readable by the update calls that follow on
			// the same thread.
			editor.commit();
		}
		if (isAdded() && getActivity() != null) {
			updateSummaries();
		}
    }

	/**
	 * Show the Route to Cell preference only when a cell number is known, and enable it
	 * in Osmo mode or when SIP over data connection is supported
	 */
	@SuppressWarnings("deprecation")
	private void enableRouteToCell() {
		// A missing "sipOverDataConnection_supported" counts as false here. Example: a known cell
		// number, not Osmo mode and the flag false show the entry but leave it disabled and
		// unselectable. No cell number removes it from category_more.
		Preference cellRoutingPreference = getPreferenceScreen().findPreference(Settings.PREFERENCE_CELL_ROUTING);
		if (cellRoutingPreference != null) {
			boolean sipOverDataConnectionSupported = sharedPreferences.getBoolean("sipOverDataConnection_supported", false);
			Log.d(TAG, "enableRouteToCell() - Osmo Mode is " + OsmoService.isOsmoMode() + " - supportSIPOverDataConnection is " + sipOverDataConnectionSupported);
			String cellNumber = DeviceHandler.getCellNumber(getContext());
			if (!TextUtils.isEmpty(cellNumber)) { // only show if we have cellphone number capabilities
				addPreferenceToGroup(cellRoutingPreference, "category_more");
				cellRoutingPreference.setSummary(R.string.settings_route_to_cell_mixed_summary);
				cellRoutingPreference.setEnabled(OsmoService.isOsmoMode() || sipOverDataConnectionSupported);
				cellRoutingPreference.setSelectable(OsmoService.isOsmoMode() || sipOverDataConnectionSupported);
			} else {
				removePreferenceFromGroup(cellRoutingPreference, "category_more");
			}
		}
	}

	/**
	 * On a device without telephony the stored value is forced to false before the entry is
	 * removed, so the setting cannot stay on with no way to change it.
	 */
	private void updateDialpadPreference() {
		Preference dialpadPreference = getPreferenceScreen().findPreference(PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD);
		if (OsmoService.isTelephonyCapable(getContext())) {
			addPreferenceToGroup(dialpadPreference, "category_dialpad");
		} else {
			DefaultPrefs.setBooleanPreference(getContext(), PREFERENCE_ENABLE_NATIVE_ANDROID_DIALPAD, false);
			removePreferenceFromGroup(dialpadPreference, "category_dialpad");
		}
	}

	@SuppressWarnings("deprecation")
	private void updateImPreference() {
		Preference preference = getPreferenceScreen().findPreference(PREFERENCE_IM_ENABLED);
		if (preference == null) preference = imPreference; else imPreference = preference;
		if (!OsmoService.isUCMode()) {
			removePreferenceFromGroup(preference, "category_uc");
		} else {
			addPreferenceToGroup(preference, "category_uc");
		}
	}

	/**
	 * Runs on any screen. The add or remove only happens where the entry (or its remembered
	 * instance) and category_uc can both be found.
	 */
	@Override
	public void onUserResumedFragment() {
		super.onUserResumedFragment();
		updateImPreference();
	}

	/**
	 * Remove Preference from the given (sub) group
	 * @param preference the preference to remove
	 * @param preferenceGroupKey the (sub) group to remove the preference for, if empty whole preferencegroup will be used
	 */
	private void removePreferenceFromGroup(Preference preference, String preferenceGroupKey) {
		// A null preference, or a group key that cannot be found, makes this a no-op.
		if (preference != null) {
			PreferenceGroup group = getPreferenceScreen();
			if (!TextUtils.isEmpty(preferenceGroupKey)) {
				group = (PreferenceGroup) getPreferenceScreen().findPreference(preferenceGroupKey);
			}
			if (group != null) {
				group.removePreference(preference);
				// A heading left with nothing under it goes with its entries.
				if (group.getPreferenceCount() == 0) {
					// A category removed this way is no longer found by key from the screen, so
					// later addPreferenceToGroup calls for it do nothing.
					getPreferenceScreen().removePreference(group);
				}
			}
		}
	}

	/**
	 * Add Preference for the given (sub) group
	 * @param preference the preference to add
	 * @param preferenceGroupKey the (sub) group to add the preference for, if empty whole preferencegroup will be used
	 */
	private void addPreferenceToGroup(Preference preference, String preferenceGroupKey) {
		// A null preference, or a group that cannot be found, makes this a no-op.
		if (preference != null) {
			PreferenceGroup group = getPreferenceScreen();
			if (!TextUtils.isEmpty(preferenceGroupKey)) {
				group = (PreferenceGroup) getPreferenceScreen().findPreference(preferenceGroupKey);
			}
			if (group != null) {
				group.addPreference(preference);
			}
		}
	}

	/**
	 * Checks if wifi (guest) calls are supported by client or server.
	 */
	@SuppressWarnings("deprecation")
	private void processWifiCallPreferences() {
		// A missing "sipOverDataConnection_supported" key counts as supported here, but as
		// unsupported in enableRouteToCell.
		boolean supportSIPOverDataConnection = sharedPreferences.getBoolean("sipOverDataConnection_supported", true);
		// True when the configured server address is a SIP address. That is the "only an OSMO
		// server" case checked below.
		boolean osmoOnly = ServerAddress.isAddressSIP();
		int phoneType = DeviceHandler.getCellPhoneType(getContext());

		Log.v(TAG, "processWifiDataCallPreferences - supported = " +
				supportSIPOverDataConnection +
				" osmoOnly = " + osmoOnly +
				" Phone Type = " + phoneType);

		// Force the "Wifi only" preference to true when
		// - we only have an OSMO server
		// - client cm is not supporting native wifi calls OR the device has no cell phone type
		if (osmoOnly && (!supportSIPOverDataConnection || phoneType == TelephonyManager.PHONE_TYPE_NONE)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(Settings.PREFERENCE_USE_WIFI_ONLY, true);
			editor.commit();

			// remove the preference for the UI
			removePreferenceFromGroup(getPreferenceScreen().findPreference(PREFERENCE_USE_WIFI_ONLY), "category_network");
		}
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addExitMenuItem(menu);
    }

    private void addExitMenuItem(Menu menu) {
        // Clearing drops every item already in the menu, including any added by super or the
        // activity, so Exit is the only item left.
        menu.clear();
        // Item id 5 is the value matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Super runs first, and its result is returned unchanged, even for Exit.
        boolean result = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 5:
                Log.d(TAG, "EXIT pressed");
                // The service is stopped before the activity finishes, so leaving through this
                // menu also ends OsmoService.
                getActivity().stopService(new Intent(getActivity(), OsmoService.class));
                getActivity().finish();
                break;
        }
        return result;
    }

	/**
	 * Update the video quality entry depending on if video is supported
	 */
	void updateVideoQualityPreference() {
		PreferenceCategory moreCategory = (PreferenceCategory) getPreferenceScreen().findPreference("category_more");
		Preference preference = moreCategory == null ? null : moreCategory.findPreference(PREFERENCE_VIDEO_QUALITY);
		if (preference != null) {
			if (OsmoService.isOn() && (OsmoService.videoSupport || DefaultPrefs.getForceVideo(getContext()))) {
				moreCategory.addPreference(preference);
			} else {
				moreCategory.removePreference(preference);
			}
		}
	}
}
