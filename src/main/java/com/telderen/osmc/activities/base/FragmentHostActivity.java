package com.telderen.osmc.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.fennora.osmo.R;
import com.fennora.osmo.ui.fragments.GroupFragment;
import com.fennora.osmo.ui.fragments.JournalFragment;
import com.fennora.osmo.ui.fragments.PhoneAddressBook;
import com.fennora.osmo.ui.fragments.Settings;

/**
 * Shows one of the app's fragments on its own screen: the one that extra "fragment_id" names
 * (settings_fragment, group_fragment, journal_fragment, phone_address_book), with the intent's
 * extras as its arguments. Results of activities that the fragment starts reach it through the
 * fragment manager; a result that the fragment sets on this activity goes back to its starter.
 * A settings sub-screen opened here opens on a screen of its own, as from the Settings tab.
 */
public class FragmentHostActivity extends AppActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			String id = getIntent().getStringExtra("fragment_id");
			Fragment fragment = createFragment(id);
			if (fragment == null) {
				finish();
				return;
			}
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, id).commit();
		}
	}

	private static Fragment createFragment(String id) {
		if ("settings_fragment".equals(id)) {
			return new Settings();
		} else if ("group_fragment".equals(id)) {
			return new GroupFragment();
		} else if ("journal_fragment".equals(id)) {
			return new JournalFragment();
		} else if ("phone_address_book".equals(id)) {
			return new PhoneAddressBook();
		}
		return null;
	}

	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
		startActivity(new Intent(this, FragmentHostActivity.class).putExtra("fragment_id", "settings_fragment")
				.putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey()));
		return true;
	}
}
