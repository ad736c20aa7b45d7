/*
 * Logs in, opens the tab activity and moves its pager to the last page to reach the Settings
 * fragment. It then switches chat on and expects the pager to gain exactly one page.
 */
package com.fennora.osmo.settings;

import android.support.v4.view.ViewPager;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.fragments.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat, switched on in the Settings tab, is applied to the tabs at once. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void chatSwitchedOnInTheSettingsTabAddsTheChatTab() throws Exception {
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("logged in", OsmoService::isUCMode);
        OsmoTabActivity tabs = Robolectric.buildActivity(OsmoTabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.vpPager);
        Settings[] settings = new Settings[1];
        // The page change is repeated inside the wait because the fragment and its chat entry may
        // only appear once the pager has created the last page. The one-element array lets the
        // lambda hand the fragment out.
        UcStandIn.await("Settings tab", () -> {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            settings[0] = UcStandIn.fragment(tabs, Settings.class);
            return settings[0] != null && settings[0].findPreference("feature_enable_im") != null;
        });
        // Page count before the switch, so the check does not depend on how many tabs the login
        // enabled.
        int before = pager.getAdapter().getCount();
        settings[0].findPreference("feature_enable_im").performClick();
        UcStandIn.await("Chat tab", () -> pager.getAdapter().getCount() == before + 1);
    }
}
