/*
 * Activity base that keeps its preferences in a headless PreferenceFragment, created once and
 * found again by tag. It binds that fragment's preference screen to the activity's own ListView.
 * addPreferencesFromResource loads the preferences and then binds them, either directly or through
 * the layout change it causes. onContentChanged binds again whenever the content is replaced.
 * Clicks in the preference tree are forwarded to this activity's onPreferenceTreeClick.
 */
package com.telderen.osmc.activities.base;

import android.app.FragmentManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.fennora.osmo.R;

/**
 * An AppActivity with the android.preference activity API: the preferences live in a fragment
 * without a place on the screen and are shown in the activity's own list (@android:id/list of
 * its layout, or a plain list when it sets none).
 */
public class AppPreferenceActivity extends AppActivity {

	private static final String PREFERENCES_TAG = "preferences";

	public static class PreferencesFragment extends PreferenceFragment {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			// Subclasses override the activity method instead of the fragment's. The cast relies
			// on the host being an AppPreferenceActivity.
			return ((AppPreferenceActivity) getActivity()).onPreferenceTreeClick(preferenceScreen, preference);
		}
	}

	private PreferencesFragment preferences;

	private PreferencesFragment preferences() {
		if (preferences == null) {
			FragmentManager fm = getFragmentManager();
			// After the activity is re-created, the fragment manager may already hold the
			// fragment, so it is looked up by tag before a new one is added.
			preferences = (PreferencesFragment) fm.findFragmentByTag(PREFERENCES_TAG);
			if (preferences == null) {
				preferences = new PreferencesFragment();
				// commitNow runs the add synchronously, so the fragment is attached before this
				// method returns.
				fm.beginTransaction().add(preferences, PREFERENCES_TAG).commitNow();
			}
		}
		return preferences;
	}

	@SuppressWarnings("deprecation")
	public void addPreferencesFromResource(int preferencesResId) {
		preferences().addPreferencesFromResource(preferencesResId);
		if (findViewById(android.R.id.list) == null) {
			// Setting the default layout triggers onContentChanged, which binds the list.
			setContentView(R.layout.list_content_simple);
		} else {
			bindList();
		}
	}

	@SuppressWarnings("deprecation")
	public PreferenceScreen getPreferenceScreen() {
		return preferences().getPreferenceScreen();
	}

	@SuppressWarnings("deprecation")
	public Preference findPreference(CharSequence key) {
		return preferences().findPreference(key);
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		bindList();
	}

	private void bindList() {
		ListView list = (ListView) findViewById(android.R.id.list);
		// Reads the screen only once the fragment exists, because calling getPreferenceScreen
		// earlier would create and add the fragment during layout setup.
		PreferenceScreen screen = preferences == null ? null : getPreferenceScreen();
		if (list != null && screen != null) {
			// bind gives the list the screen's adapter and its item click handling.
			screen.bind(list);
		}
	}
}
