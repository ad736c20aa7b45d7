/*
 * Picks the first country on CountrySpecificTonesManagement and saves. It then has the user agent
 * report a failed call and looks in the log for the tone that SoundManager plays, which must be
 * austriasitone. Next it writes the name Österreich directly as the selected country, after which
 * the same report must play usswitzgermanysitone.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.ui.CountrySpecificTonesManagement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Country tones: the country chosen on its screen selects the failure tone; an unlisted one the default. */
public class SipCountryToneTest extends SipJob {

    private static boolean failedCallPlays(int tone) throws Exception {
        // Clearing the log first means that only lines logged for this report are matched.
        ShadowLog.clear();
        userAgentReports("onStatus", new Class<?>[] { int.class, int.class }, 7, 404);
        // The match is the exact OSMO line with the tone's raw resource id appended, so any other
        // tone id fails.
        return ShadowLog.getLogsForTag("OSMO").stream().anyMatch(l -> l.msg.equals("[SoundManager] Play tone raw id " + tone));
    }

    @Test
    public void failedCallPlaysTheChosenCountrysTone() throws Exception {
        CountrySpecificTonesManagement screen = Robolectric.buildActivity(CountrySpecificTonesManagement.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.save_country_specific_tones_settings).performClick();
        assertTrue("Austrian tone", failedCallPlays(R.raw.austriasitone));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("selected country", "Österreich").commit();
        assertTrue("default tone", failedCallPlays(R.raw.usswitzgermanysitone));
    }
}
