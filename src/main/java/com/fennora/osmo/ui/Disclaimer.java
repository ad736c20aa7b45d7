/*
 * Gates the app behind two one-time agreements kept in default shared preferences, the EULA first
 * and then an emergency-calling disclaimer. If both are accepted, launch goes straight on to
 * OsmoTabActivity; accepting the EULA restarts this activity to show the disclaimer. The static
 * helpers also seed the call exclusion list with the device's voicemail number. That list is
 * stored as a count under exclusionsNumber plus 1-based keys exclusionLabel_N and
 * exclusionNumber_N, the same layout ExclusionDialog writes.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

public class Disclaimer extends AppActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs on every launch, before the agreement check, so the voicemail entry is restored
		// even when the screens are skipped.
		addVoiceMailExclusionIfMissing(this);

		if (agreedDisclaimer(this) && agreedEula(this)) {
			Intent intent = new Intent(this, OsmoTabActivity.class);

			// pass-through any extras
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.disclaimer);

		WebView web = (WebView) findViewById(R.id.eulaWebView);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// The EULA always comes first; the disclaimer text is shown only once the EULA flag is
		// stored.
		if (!agreedEula(this)) {
			setTitle(getString(R.string.eula_label));
			web.loadUrl("file:///android_res/raw/eula.html");
		}
		else {
			setTitle(getString(R.string.emergency_label));
			// The regex turns each newline in the string resource into an HTML line break, because
			// loadData renders the text as HTML.
			String disclaimerText = getString(R.string.disclaimer_text).replaceAll("\\n","<br />");
			web.loadData(disclaimerText, "text/html", "UTF-8");
		}

		((Button) findViewById(R.id.AgreeButton)).setOnClickListener(this);
		((Button) findViewById(R.id.CancelButton)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.AgreeButton) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
			if (!agreedEula(this)) {
				// we have now just accepted the eula, now ask them to review the emergency docs
				edit.putBoolean("EULA", true);
				// commit writes the flag synchronously, so the restarted Disclaimer below already
				// reads EULA as true and shows the disclaimer.
				edit.commit();
				finish();
				startActivity(new Intent(this, Disclaimer.class));
			}
			else {
				// we have just accepted the eula and the emergency docs
				edit.putBoolean("disclaimer", true);
				edit.commit();

				Intent intent = new Intent(this, OsmoTabActivity.class);
				// Only the path that first accepts the disclaimer marks the initial service start
				// for OsmoTabActivity.
				intent.putExtra("com.fennora.osmo.extra.INITIAL_SVC_START", true);
				startActivity(intent);
				finish();
			}
		} else {
			// close activity
			finish();
		}
	}

	public static boolean agreedDisclaimer(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("disclaimer", false);
	}

	public static boolean agreedEula(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("EULA", false);
	}

	public static boolean VoiceMailRemovedFromExclusionsByUser(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("voiceMailDeletedByUser", false);
	}

	/**
	 * Returns the stored entry that matches the device voicemail number, null when no entry
	 * matches, or the "VMNotAvailable" marker when the device reports no voicemail number, so that
	 * callers testing for null add nothing.
	 */
	public static String getVoiceMailFromExclusions(Context context) {
		String deviceVoiceMail = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getVoiceMailNumber();
		if (deviceVoiceMail != null) {
			int exclusionsNumber = PreferenceManager.getDefaultSharedPreferences(context).getInt("exclusionsNumber", 0);
			String currentExclusion = "";
			// Entries are numbered from 1 up to the stored count; an entry with a missing number
			// reads as "" and never matches.
			for (int i = 1; i <= exclusionsNumber; i++) {
				currentExclusion = PreferenceManager.getDefaultSharedPreferences(context).getString("exclusionNumber_" + i, "");
				if (currentExclusion.equalsIgnoreCase(deviceVoiceMail)) {
					return currentExclusion;
				}
			}

			return null;
		} else { // If no available bail out
			return "VMNotAvailable";
		}
	}

	public static void setVoiceMailOnExclusions(Context context) {
		String deviceVoiceMail = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getVoiceMailNumber();
		if (deviceVoiceMail != null) {
			SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();

			int exclusionsNumber = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("exclusionsNumber", 0);

			// Appends after the last entry; with 2 stored it writes label and number under key 3
			// and sets the count to 3.
			exclusionsNumber++;
			preferences.putString("exclusionLabel_" + exclusionsNumber,
					context.getResources().getString(R.string.voice_mail));
			preferences.putString("exclusionNumber_" + exclusionsNumber,
					deviceVoiceMail);

			preferences.putInt("exclusionsNumber", exclusionsNumber);

			preferences.commit();
		}
	}

	private void addVoiceMailExclusionIfMissing(Context context) {
		try {
			// If the user did not delete the VM on its own we ensure for it to be there
			if (!VoiceMailRemovedFromExclusionsByUser(context) && getVoiceMailFromExclusions(context) == null) {
				setVoiceMailOnExclusions(context);
			}
		} catch (Exception e) {
			Log.e("[Disclaimer]", e.getClass().getSimpleName(), e);
			e.printStackTrace();

			MessageBox.instance().showException(context, e);

			finish();
		}
	}
}
