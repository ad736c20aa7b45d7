/*
 * Preference screen that loads its feature entries from XML, adds voicemail and call-forwarding
 * entries in code, and routes clicks by preference key. The two added entries open their own
 * settings screens, and the favorites entry clears the saved devices and shows a toast.
 */
package com.fennora.osmo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.telderen.osmc.activities.base.AppPreferenceActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

public class Features extends AppPreferenceActivity implements Preference.OnPreferenceClickListener { 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("[Features]", "onCreate()");
		
		addPreferencesFromResource(R.xml.features);

		Preference pref = new Preference(getApplicationContext());
		pref.setTitle(R.string.voice_mail);
		pref.setSummary(R.string.preference_feature_vm_summary);
		pref.setKey("preference_vm_key");
		pref.setOnPreferenceClickListener(this);
		getPreferenceScreen().addPreference(pref);
		
		pref = new Preference(getApplicationContext());
		pref.setTitle(R.string.preference_feature_cfw);
		pref.setSummary(R.string.preference_feature_cfw_summary);
		pref.setKey("preference_cfw_key");
		pref.setOnPreferenceClickListener(this);
		getPreferenceScreen().addPreference(pref);

		// The favorites entry must exist in R.xml.features; otherwise findPreference returns null
		// and this line throws.
		pref = getPreferenceScreen().findPreference("preference_favorites_key");
		pref.setOnPreferenceClickListener(this);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if ("preference_vm_key".equalsIgnoreCase(preference.getKey())) {
			startActivity(new Intent(getApplicationContext(), VoiceMailPreferences.class));
		} else if ("preference_cfw_key".equalsIgnoreCase(preference.getKey())) {
			startActivity(new Intent(getApplicationContext(), CfwPreferences.class));
		} else if ("preference_favorites_key".equalsIgnoreCase(preference.getKey())) {
			
			// When the service is on, its own favorites manager is cleared; otherwise a new
			// manager over the application context does the clearing.
			if(OsmoService.isOn())
				OsmoService.sip.moveFavorites.clearDevices();
			else
				new MoveFavoritesManager(getApplicationContext()).clearDevices();

			MessageBox.instance().showToast(getApplicationContext(), getApplicationContext().getString(R.string.move_clear_toast), Toast.LENGTH_SHORT);
		}
		
		// Returning false reports the click as not consumed, so default preference handling still
		// runs.
		return false;
	}

}
