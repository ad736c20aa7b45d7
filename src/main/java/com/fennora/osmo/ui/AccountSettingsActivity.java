/*
 * Lets the user edit the account's subscriber number, server and password, plus a cell-number
 * override, and on Save stores them encrypted and reconfigures the running service. Fields start
 * from the decrypted stored values, or from a configuration file when one exists. Edits pass
 * through onSharedPreferenceChanged, which sets settingsChanged and shows Save/Cancel. Save runs
 * loader 1, whose background action resolves the server address; onLoadFinished then writes the
 * credentials, clears server settings if the server, number or password changed, and starts SIP or
 * UC login depending on the address type. Cancel, back and destroy put back the values last
 * loaded.
 */
package com.fennora.osmo.ui;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telderen.osmc.activities.base.AppPreferenceActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.cc.SipUA;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.OsmoUriActivity;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.fragments.Settings;
import com.fennora.osmo.ui.loaders.BaseAsyncActionLoader;
import com.fennora.osmo.util.UserLoginHandler;

public class AccountSettingsActivity extends AppPreferenceActivity
		implements LoaderManager.LoaderCallbacks<AccountSettingsActivity.AccountLoadResult>,
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

	private static final String TAG = "[AccountSettingsActivity]";

	/**
	 * Static, so the values outlive this instance; onCreate sets both, and onResume saves
	 * automatically when both are true.
	 */
	private static boolean passwordExists = false;
	private static boolean configFileExists = false;
	/**
	 * Default shared preferences; this activity listens to them only between onStart and onStop.
	 */
	private SharedPreferences preferences;
	private ProgressDialog progressDialog;

	/**
	 * Last loaded values: restoreValues puts these back and change detection compares against
	 * them, and loadCurrentValues reloads them after a save.
	 */
	private String deskphoneDn;
	private String server;
	private String password;

	private EditTextPreference deskphoneDnPreference;
	private EditTextPreference serverPreference;
	private EditTextPreference passwordPreference;
	private EditTextPreference cellOverridePreference;

	private Button cancelButton;
	private Button saveButton;

	/**
	 * Set when an edit differs from the loaded values and drives showing Save/Cancel;
	 * onLoadFinished clears it only after a save without error.
	 */
	private boolean settingsChanged = false;
	/**
	 * Intent extra; when true, onLoadFinished also starts the login process and keeps the activity
	 * open if that does not start.
	 */
	public static final String EXTRA_START_LOGIN = "startLogin";

	/**
	 * Carries the stored decrypted values and the resolved server entered from the loader thread
	 * to onLoadFinished, which compares stored with entered values to decide whether server
	 * settings must be cleared.
	 */
	static class AccountLoadResult {
		private ServerAddress serverAddress;
		private String server = "0.0.0.0";
		private String storedServer = "0.0.0.0";
		private String storedPassword = "";
		private String storedDn = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.account_preferences);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Loaded first so the fields hold stored values; the configuration file below overrides
		// them when it exists.
		loadCurrentValues();

		Log.d(TAG, "onCreate: DN = " + SecurePrefs.getDecryptedDN(this)
				+ " Server= " + SecurePrefs.getDecryptedServer(this));

		// Read the configuration file to preload
		String attributesString = UserLoginHandler.readConfigurationFile(true);
		String[] attributesStrings;
		if (attributesString != null) {
			Log.d(TAG, "Configuration file exists.");
			configFileExists = true;
			// The -1 limit keeps trailing empty fields, so a line like "1001,host," still gives
			// three entries, the last one an empty password.
			attributesStrings = attributesString.split(",", -1);
			String username = attributesStrings[0];
			String baseURL = attributesStrings[1];
			String password = attributesStrings[2];

			Log.d(TAG, "From the conf file --> username = " + username
					+ ", baseURL = " + baseURL + ", password = ********");

			passwordExists = false;
			if (!TextUtils.isEmpty(password)) {
				// Decode from base64
				passwordExists = true;
				// The file holds the password Base64 encoded; an empty field leaves passwordExists
				// false, so setupViews shows an empty password field.
				byte[] passwordByte = Base64.decode(password, Base64.DEFAULT);
				password = new String(passwordByte);
			}

			// Assign
			deskphoneDn = username;
			server = baseURL;
			this.password = password;

			Log.d(TAG, "mDeskphoneDn = " + deskphoneDn + ", mServer = " + server
					+ ", mPassword = ********");
		} else {
			Log.d(TAG, "Configuration file doesn't exist.");
			configFileExists = false;
			// Without the file, passwordExists reflects whether a password is already stored, and
			// configFileExists stays false so no automatic save happens.
			if (SecurePrefs.getDecryptedPassword(this).equalsIgnoreCase(""))
				passwordExists = false;
			else
				passwordExists = true;
		}

		setTitle(getString(R.string.account_settings));

		setContentView(R.layout.account_settings_layout);

		setupViews();

		Settings.navigateToAccountSettings = false;
	}

	@SuppressWarnings("deprecation")
	private void setupViews() {
		PreferenceScreen prefScreen = getPreferenceScreen();
		deskphoneDnPreference = (EditTextPreference) prefScreen
				.findPreference("deskphone_dn_config");
		serverPreference = (EditTextPreference) prefScreen
				.findPreference("server_config");
		passwordPreference = (EditTextPreference) prefScreen
				.findPreference("password_config");
		// The password is held in the preference only, never written in the clear to the
		// preferences file, so its change listener stands in for onSharedPreferenceChanged.
		passwordPreference.setPersistent(false);
		// Returning false stops the preference from storing the value itself, so the text is set
		// by hand and the change handler is called directly.
		passwordPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						((EditTextPreference) preference).setText((String) newValue);
						onSharedPreferenceChanged(preferences, preference.getKey());
						return false;
					}
				});

		// Clears the edit box as the dialog opens so the current password never appears in it;
		// returning false lets the default handling open the dialog.
		passwordPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						((EditTextPreference) preference).getEditText()
								.setText("");
						return false;
					}
				});

		cellOverridePreference = (EditTextPreference) prefScreen
				.findPreference("cell_override");

		cancelButton = (Button) findViewById(R.id.cancel_account_settings);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_account_settings);
		saveButton.setOnClickListener(this);

		adjustButtonWidths();

		// Fills the fields from the values chosen in onCreate; the password only when one exists.
		deskphoneDnPreference.setText(deskphoneDn);
		serverPreference.setText(server);
		if (passwordExists) {
			passwordPreference.setText(password);
		} else {
			passwordPreference.setText("");
		}

		updateSummaries();
	}

	@SuppressWarnings("deprecation")
	private void adjustButtonWidths() {
		// Each button gets half the screen width so the two share one row; onConfigurationChanged
		// recomputes this after rotation.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels / 2;
		cancelButton.setWidth(width);
		saveButton.setWidth(width);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		adjustButtonWidths();
	}

	/**
	 * Summaries come from the loaded values; the password summary is masked and left unchanged
	 * when the field is empty.
	 */
	private void updateSummaries() {
		deskphoneDnPreference.setSummary(deskphoneDn);
		serverPreference.setSummary(server);

		if (!TextUtils.isEmpty(passwordPreference.getText())) {
			passwordPreference.setSummary("********");
		}

		updateCellOverride();
	}

	/**
	 * Like updateSummaries but reads the current field text, so summaries follow unsaved edits.
	 */
	private void updateSummariesFromInput() {
		deskphoneDnPreference.setSummary(deskphoneDnPreference.getText());
		serverPreference.setSummary(serverPreference.getText());

		if (!TextUtils.isEmpty(passwordPreference.getText())) {
			passwordPreference.setSummary("********");
		}
		updateCellOverride();
	}

	/**
	 * Chooses the number shown for the cell override: a set override wins, otherwise the service's
	 * display number is kept, and the erase flag empties it. Example: display "+4930123" with no
	 * override shows "+4930123"; override "+4930999" shows "+4930999".
	 */
	private void updateCellOverride() {
		String gnf = "";

		if (OsmoService.isOn()) {
			gnf = DeviceHandler.getDisplayNumberGNF(this);

			if (gnf.equalsIgnoreCase("")) {
				cellOverridePreference.setDialogMessage("");
			} else {
				String dialogMessage = getString(R.string.cell_override) + ": "
						+ gnf;
				cellOverridePreference.setDialogMessage(dialogMessage);
			}
		} else {
			cellOverridePreference.setDialogMessage("");
		}

		String override = DefaultPrefs.getCellNumberOverride(this);

		if (!override.equalsIgnoreCase("") || gnf.equalsIgnoreCase(""))
			gnf = override;

		if (DefaultPrefs.getCellNumberOverrideErase(this))
			gnf = "";

		cellOverridePreference.setText(gnf);

		// An empty result shows the unavailable text as summary while the field text stays empty.
		if (gnf.equalsIgnoreCase(""))
			gnf = getString(R.string.status_unavailable);

		cellOverridePreference.setSummary(gnf);
	}

	/**
	 * Reloads the fields' reference values from the decrypted stored settings.
	 */
	private void loadCurrentValues() {
		Log.w(TAG, "setCurrentValues");
		deskphoneDn = SecurePrefs.getDecryptedDN(this);
		server = SecurePrefs.getDecryptedServer(this);
		password = SecurePrefs.getDecryptedPassword(this);
	}

	private void showButtons() {
		saveButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	private void hideButtons() {
		saveButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Unsaved edits are dropped by putting the loaded values back before the activity goes
		// away.
		restoreValues();
		updateSummariesFromInput();
		hideButtons();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Input is allowed when the service is off or the SIP call state is idle; during a call
		// all fields are disabled and a toast says why.
		boolean enableInput = !OsmoService.isOn()
				|| (OsmoService.sip.getCallState() == SipEngine.CallState.IDLE);

		Log.d(TAG, "onResume() - enableInput:" + enableInput);

		if (!enableInput)
			MessageBox.instance().showToast(
					this,
					getString(R.string.changes_are_not_allowed_during_a_call),
					Toast.LENGTH_LONG);
		else {
			// Server and subscriber handed over by OsmoUriActivity need both to be non-empty, are
			// applied once and then cleared so the next resume does not apply them again.
			if (!TextUtils.isEmpty(OsmoUriActivity.ucSubscriber)
					&& !TextUtils.isEmpty(OsmoUriActivity.ucServer)) {
				Log.d(TAG, "onResume() - set params from UC data");

				serverPreference.setText(OsmoUriActivity.ucServer);
				deskphoneDnPreference.setText(OsmoUriActivity.ucSubscriber);

				OsmoUriActivity.ucSubscriber = "";
				OsmoUriActivity.ucServer = "";
			}
		}

		if (enableInput && settingsChanged)
			showButtons();

		deskphoneDnPreference.setEnabled(enableInput);
		serverPreference.setEnabled(enableInput);
		passwordPreference.setEnabled(enableInput);
		cellOverridePreference.setEnabled(enableInput);

		Log.d(TAG, "onResume() - passwordExists = " + passwordExists
				+ ", configFileExists = " + configFileExists
				+ ", Settings.navigateToAccountSettings = "
				+ Settings.navigateToAccountSettings);

		// With a configuration file that supplied a password, a Save click is simulated so the
		// values are stored and login proceeds without user input.
		if (passwordExists && configFileExists) {
			// Automatically perform login action
			Log.d(TAG,
					"onResume() - trick system to login automatically.");
			Settings.navigateToAccountSettings = false;
			saveButton.performClick();
		}
	}

	@Override
	public void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		Log.v(TAG, "onStop() calling finish()");
		// The activity finishes whenever it stops, so it never stays in the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		restoreValues();
		updateSummariesFromInput();
		hideButtons();
		super.onBackPressed();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.i(TAG, "onSharedPreferenceChanged(), key (" + key + ")");

		switch (key) {
		case "deskphone_dn_config":
			if (!deskphoneDnPreference.getText().equalsIgnoreCase(deskphoneDn))
				settingsChanged = true;
			break;
		case "server_config":
			if (!serverPreference.getText().equalsIgnoreCase(server))
				settingsChanged = true;
			break;
		case "password_config":
			if (!passwordPreference.getText().equalsIgnoreCase(""))
				settingsChanged = true;
			break;
		case "cell_override":
			String override = DefaultPrefs.getCellNumberOverride(this);
			String saved = DefaultPrefs.getCellNumberOverrideSaved(this);

			Log.d(TAG,
					"onSharedPreferenceChanged() - PREFERENCE_CELL_OVERRIDE - number = "
							+ override);

			// The override must be '+' followed by digits and at least seven characters long, or
			// empty. Example: "+12345" matches the pattern but has length 6, so the alert shows
			// and the saved value is restored; "+123456" is accepted.
			if (!override.matches("[\\+]\\d+")
					&& !override.equalsIgnoreCase("")) {
				MessageBox.instance().showAlert(this,
						getString(R.string.settings_cell_gnf),
						getString(R.string.invalid_number));
				override = saved;
			} else if (override.length() < 7
					&& !override.equalsIgnoreCase("")) {
				MessageBox.instance().showAlert(this,
						getString(R.string.settings_cell_override_message),
						getString(R.string.invalid_number));
				override = saved;
			} else if (TextUtils.isEmpty(override)) {
				Log.d(TAG,
						"onSharedPreferenceChanged() - cell number override removed! Cell number will be cleared on the OSV in the next GetConfigurationData");
				DefaultPrefs.setBooleanPreference(this,
						"cell_override_erase_value", true);
				override = "";
			} else {
				DefaultPrefs.setBooleanPreference(this,
						"cell_override_erase_value", false);
			}

			// Stores the checked value, so an invalid entry is replaced by the saved one.
			DefaultPrefs.setStringPreference(this,
					"cell_override", override);

			if (!saved.equalsIgnoreCase(override))
				settingsChanged = true;
			break;
		case "cell_override_saved_value":
			saveCellOverride();
			break;
		}

		if (settingsChanged) {
			showButtons();
		} else {
			hideButtons();
		}

		updateSummariesFromInput();
	}

	/**
	 * Copies the current override to the saved-value key only when the two differ; later
	 * comparisons treat that saved value as the committed override.
	 */
	private void saveCellOverride() {
		String override = DefaultPrefs.getCellNumberOverride(this);
		String saved = DefaultPrefs.getCellNumberOverrideSaved(this);

		if (!saved.equalsIgnoreCase(override)) {
			Log.d(TAG, "saveCellNumberOverride - new value = (" + override
					+ ") existing = (" + saved + ")");
			DefaultPrefs.setStringPreference(this,
					"cell_override_saved_value", override);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_account_settings:
			restoreValues();
			break;
		case R.id.save_account_settings:
			Log.d(TAG, "onClick - Saving changes");

			// Loader 1 is restarted when it exists, so a repeated Save runs the action again
			// instead of reusing the previous result.
			Loader<AccountLoadResult> loader = getLoaderManager()
					.getLoader(1);

			if (loader != null) {
				getLoaderManager().restartLoader(1,
						null, this);
			} else {
				getLoaderManager().initLoader(1,
						null, this);
			}

			break;
		}
		// Both buttons hide after either choice; a failed save shows them again.
		updateSummariesFromInput();
		hideButtons();
	}

	/**
	 * Reverts the fields to the loaded values and the cell override to its saved value; these
	 * setText calls persist, so the listener sees them while registered.
	 */
	private void restoreValues() {
		deskphoneDnPreference.setText(deskphoneDn);
		serverPreference.setText(server);
		passwordPreference.setText(password);
		cellOverridePreference.setText(DefaultPrefs
				.getCellNumberOverrideSaved(this));
	}

	@Override
	public Loader<AccountLoadResult> onCreateLoader(int i, Bundle bundle) {

		// Cancelling the progress dialog destroys loader 1, which leads to onLoaderReset instead
		// of a result.
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d(TAG, "cancelListener - onCancel");
				getLoaderManager().destroyLoader(1);
			}
		};

		// No dialog is shown during the automatic save driven by a configuration file.
		if (!configFileExists)
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.config_save), true, true, cancelListener);

		return new BaseAsyncActionLoader<AccountLoadResult>(this,
				new BaseAsyncActionLoader.LoaderAction() {

					@Override
					public Object execute(Context context) {
						return buildLoadResult(context);
					}

					// Runs off the main thread: reads the stored decrypted values for later
					// comparison and resolves the entered server after trimming it.
					public AccountLoadResult buildLoadResult(Context context) {
						AccountSettingsActivity.AccountLoadResult loadResult = new AccountSettingsActivity.AccountLoadResult();

						loadResult.storedServer = SecurePrefs
								.getDecryptedServer(context);
						loadResult.storedDn = SecurePrefs
								.getDecryptedDN(context);
						loadResult.storedPassword = SecurePrefs
								.getDecryptedPassword(context);

						loadResult.server = serverPreference.getText().trim();
						loadResult.serverAddress = ServerAddress
								.getServerIP(loadResult.server);

						return loadResult;
					}
				});
	}

	@Override
	public void onLoadFinished(Loader<AccountLoadResult> loader,
			AccountLoadResult loadResult) {
		// Any exception below sets setupError, shows the buttons again and keeps the activity
		// open.
		boolean setupError = false;
		try {
			String dn = deskphoneDnPreference.getText().trim();
			// An HTTP server needs a realm suffix on a bare number, while a dn already holding '@'
			// or '\' is kept. Example: "4711" becomes "4711@system".
			if (loadResult.serverAddress.isHTTP()) {
				//Need to add suffix to the dn for HTTPs.
				if (!dn.contains("@") && !dn.contains("\\")){
					dn = dn + "@system";
				}
			}

			final SharedPreferences.Editor editorCred = PreferenceManager
					.getDefaultSharedPreferences(AccountSettingsActivity.this)
					.edit();

			editorCred.putString("deskphone_dn",
					SimpleCrypto.encrypt(dn));
			
			editorCred.putString("server",
					SimpleCrypto.encrypt(loadResult.server));

			editorCred.putString("server_ip",
					SimpleCrypto.encrypt(loadResult.serverAddress
							.getIPString().trim()));

			// An empty password leaves the stored one in place rather than overwriting it.
			String password = passwordPreference.getText().trim();
			if (!password.equalsIgnoreCase("")) {
				editorCred.putString("password",
						SimpleCrypto.encrypt(password));
			}

			if (!PreferenceManager.getDefaultSharedPreferences(
					AccountSettingsActivity.this).contains(
					"encrypted_data"))
				editorCred.putBoolean("encrypted_data", true);

			// Committed before loadCurrentValues so the reload reads the new values.
			editorCred.commit();

			saveCellOverride();

			loadCurrentValues();

			// An unresolvable server stops here after the values are saved; settingsChanged is not
			// cleared and the activity stays open.
			if (loadResult.serverAddress.isUnknown()) {
				if (progressDialog != null)
					progressDialog.dismiss();

				FailureDetail.setBit(7);
				Log.w(TAG, "Unable to resolve fqdn "
						+ serverPreference.getText());
				MessageBox.instance().showAlert(AccountSettingsActivity.this,
						getString(R.string.short_fail_fqdn),
						getString(R.string.app_name));
				return;
			}

			// Server and number compare ignoring case, and the password compares exactly and only
			// when one was entered. Any difference clears the server settings and sets the mode
			// again, and shuts SIP down when the service runs and the new server is HTTP.
			if (!loadResult.storedServer.equalsIgnoreCase(loadResult.server)
					|| !loadResult.storedDn.equalsIgnoreCase(dn)
					|| (!password.equals("") && !loadResult.storedPassword.equals(password))) {

				Log.d(TAG,
						"Server address / subscriber DN / Password has changed; clearing server settings");

				SecurePrefs.clearSipServerSettings(this);
				OsmoService.initializeMode();

				if (OsmoService.isOn() && loadResult.serverAddress.isHTTP())
					OsmoService.sip.shutdown();
			}

			// A SIP server gets the settings moved to the SIP store and, with the service on, the
			// user agent started; an HTTP server logs in through UC.
			if (loadResult.serverAddress.isSIP()) {
				SecurePrefs.moveServerSettingsToSip(this);

				if (OsmoService.isOn()) {
					SipEngine.initConfigurationData(this);
					SipUA.startUserAgent();
				}
			} else if (loadResult.serverAddress.isHTTP()) {
				if (OsmoService.isOn()) {
					UCEngine.instance(this).login(this);
				}
			}

			final SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();

			editor.putBoolean("first_login", false);
			editor.commit();

			hideButtons();

            // In UC mode an open socket is closed first so the refreshed connection uses the new
            // settings; SIP addresses skip the refresh.
            if (OsmoService.isOn() && OsmoService.isUCMode()) {
                	
                if (RestService.getInstance(this).isSocketConnected()) {
        			Log.d(TAG, "Close session before creating a new one. ");
        			RestService.getInstance(this).disconnectSocket();
        		}
                	
                if (!loadResult.serverAddress.isSIP()) {
                	
                	// Refresh connectivity with the new settings.
                	RestService.getInstance(this).refreshConnectivity();
                }
            }
			
		} catch (Exception ex) {
			setupError = true;
			Log.e(TAG, " ", ex);
			showButtons();
		}

		if (progressDialog != null)
			progressDialog.dismiss();

		if (!setupError)
			settingsChanged = false;

		// startLoginProcess runs only when the intent asks for it, and its false result keeps the
		// activity open.
		if (getIntent() != null
				&& getIntent().getBooleanExtra(EXTRA_START_LOGIN, false)) {

			// When the intent asks for login, the activity finishes only if no error occurred and
			// the login process started.
			setupError = !UserLoginHandler.startLoginProcess(getApplicationContext()) || setupError;
		}

		if (!setupError) {
			finish();
		}

	}

	@Override
	public void onLoaderReset(Loader<AccountLoadResult> loader) {
		if (progressDialog != null)
			progressDialog.dismiss();
		showButtons();
	}
}
