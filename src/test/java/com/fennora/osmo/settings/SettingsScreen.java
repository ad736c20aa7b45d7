package com.fennora.osmo.settings;

import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.fennora.osmo.ui.fragments.Settings;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.robolectric.Robolectric;

/** Test helper: a Settings screen on its host, as the app opens it. */
public final class SettingsScreen {

    private SettingsScreen() {
    }

    /** The screen that this intent opens. */
    static Settings open(Intent intent) {
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        return (Settings) host.getSupportFragmentManager().findFragmentByTag("settings_fragment");
    }

    /** The Settings root (null) or the sub-screen with this key. */
    public static Settings open(String rootKey) {
        return open(new Intent().putExtra("fragment_id", "settings_fragment").putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, rootKey));
    }
}
