package com.fennora.osmo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.fragments.ChatHistoryFragment;
import com.fennora.osmo.ui.fragments.ConferenceFragment;
import com.fennora.osmo.ui.fragments.GroupFragment;
import com.fennora.osmo.ui.fragments.JournalFragment;
import com.fennora.osmo.ui.fragments.KeypadFragment;
import com.fennora.osmo.ui.fragments.Settings;
import com.fennora.osmo.ui.fragments.UserPreferencesFragment;

import java.util.ArrayList;

public class OsmoTabActivity extends AppActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    /**
     * Tab constants are indices into fragmentItems; convert them with toPagerPosition before
     * selecting a tab.
     */
    public static final String EXTRA_SET_TAB = "SET_TAB";
    public static final int JOURNAL_TAB    = 0;
    public static final int KEYPAD_TAB       = 4;
    public static final int UC_TAB           = 5;
    public static final int SETTINGS_TAB     = 6;

    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Static, so it survives activity recreation. It holds an index into fragmentItems, not a
     * pager position; -1 means no tab is remembered.
     */
    private static int lastTabIndex = -1;
    private BroadcastReceiver localReceiver;

    @NonNull
    private BroadcastReceiver createLocalReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleImBroadcast(context, intent);
            }
        };
    }
    /**
     * Synchronized, along with setupTabs and scheduleTabSelection.
     */
    private synchronized void handleImBroadcast(Context context, Intent intent) {
        // Avoid broadcast receiving if IM is disabled
        if (!RestConstants.isIMEnabled(context)) return;
        // Pager position 2 is read as the chat tab. The count checks below skip layouts that have
        // only two tabs.
        TabLayout.Tab chatTab = tabLayout.getTabAt(2);
        if (chatTab==null) return;
        View chatTabView = chatTab.getCustomView();
        if (!(chatTabView instanceof TabIconCustomView)) return;
        if ("com.fennora.osmo.action.IM_NEW_MESSAGE".equalsIgnoreCase(intent.getAction())) {
            // Skip if the sender asked not to mark the message as unread
            if (intent.getBooleanExtra("com.fennora.osmo.extra.IM_IGNORE_NOTIFICATION", false)) return;
            if (tabLayout.getTabCount() <= 2) return;
            // An already unread mark is left as is.
            if (((TabIconCustomView) chatTabView).isMessageUnread()) return;
            ((TabIconCustomView)chatTabView).setMessageUnread(true);
        } else if ("com.fennora.osmo.action.CHAT_REMOVE_NOTIFICATION".equalsIgnoreCase(intent.getAction())) {
            if (tabLayout.getTabCount() <= 2) return;
            ((TabIconCustomView)chatTabView).setMessageUnread(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osmo_tab_layout);
        Log.d("[OsmoTab]", "OnCreate()- UC Mode is " + (OsmoService.isUCMode() ? "on" : "off")
                + " OSMO Mode is " + (OsmoService.isOsmoMode() ? "on" : "off"));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent i = getIntent();
        Log.i("[OsmoTab]", "OnCreate -> EXTRA_SET_TAB is: " + i.getIntExtra(EXTRA_SET_TAB, -1));
        if (i.hasExtra(EXTRA_SET_TAB)) {
            Log.i("[OsmoTab]", "EXTRA_SET_TAB-FUNCTION CHECK!!!!!!!!!!!!!!!!!!!!!!!!");
            lastTabIndex = i.getIntExtra(EXTRA_SET_TAB, -1);
            Log.i("[OsmoTab]", "Value from Notification " + lastTabIndex);
        }

        viewPager = findViewById(R.id.vpPager);
        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("[OsmoTab]","onPageSelected");
                if (viewPager.getAdapter()!=null) {
                    if (position < viewPager.getAdapter().getCount() && pagerAdapter!=null)
                        toolbar.setTitle(viewPager.getAdapter().getPageTitle(position));
                } else {
                    toolbar.setTitle(R.string.app_name);
                }
            }
        });

        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
        Log.v("[OsmoTab]", "OnCreate() - UC Mode is " + (OsmoService.isUCMode() ? "on" : "off"));
        Log.v("[OsmoTab]", "OnCreate() - OSMO Mode is " + (OsmoService.isOsmoMode() ? "on" : "off"));
        i = getIntent();
        Log.i("[OsmoTab]", "OnCreate -> EXTRA_SET_TAB is: " + i.getIntExtra(EXTRA_SET_TAB, -1));
        scheduleTabSelection();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennora.osmo.action.USER_LOGGED_IN");
        filter.addAction("com.fennora.osmo.action.USER_LOGGED_OUT");
        filter.addAction("com.fennora.osmo.action.USER_GET_PERMISSIONS");
        filter.addAction("com.fennora.osmo.action.SIP_REGISTERED");
        registerReceiver(serviceReceiver, filter);
    }

    public void registerLocalBroadcastReceiver() {
        // Registers at most once, and only while IM is enabled. It is called again after
        // permissions or SIP registration in case IM became enabled later.
        if (!RestConstants.isIMEnabled(this) || localReceiver != null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennora.osmo.action.IM_NEW_MESSAGE");
        intentFilter.addAction("com.fennora.osmo.action.CHAT_REMOVE_NOTIFICATION");
        localReceiver = createLocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    private synchronized boolean setupTabs() {
        boolean isChanged = pagerAdapter.updateTabs();
        if (isChanged) {
            // Tabs are rebuilt only when updateTabs reports a change.
            tabLayout.setTabsFromPagerAdapter(pagerAdapter);
            for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab!=null) {
                    // The text is cleared so that only the custom icon view shows in the tab.
                    tab.setText(null);
                    TabIconCustomView customView =  pagerAdapter.getFragmentItem(i).tabView;
                    if (customView!=null)
                        tab.setCustomView(customView);
                }
            }
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(serviceReceiver);
        if (localReceiver!=null) LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    // Selects the last tab after a short delay, once the tabs are laid out
    private synchronized void scheduleTabSelection() {
        // Selection is delayed by 100 ms so it runs after the tabs are laid out. lastTabIndex is
        // read when the runnable runs, not when it is posted.
        viewPager.postDelayed(new Runnable() {
            public void run() {
                Log.i("[OsmoTab]","Tab is " + lastTabIndex);
                if (OsmoService.isUCMode()) {
                    if (lastTabIndex >= 0)
                    {
                        setTabFocus(lastTabIndex);
                    } else {
                        setTabFocus(0);
                        lastTabIndex = 0;
                    }
                } else {
                    // Outside UC mode, only the Keypad and Settings tabs can be restored; any
                    // other remembered tab falls back to index 5, the User tab.
                    if (lastTabIndex != SETTINGS_TAB && lastTabIndex != KEYPAD_TAB) lastTabIndex = 5;
                    setTabFocus(lastTabIndex);
                }
                Log.v("[OsmoTab]", "setTabSelectedIdx - idx = " + lastTabIndex);
            }
        }, 100);
    }

    // This method is to set correct Tab focus
    private void setTabFocus(int tab) {
        if (viewPager==null || tabLayout==null ||pagerAdapter==null) return;
        // tab is an index into fragmentItems, so it is converted to the pager position before
        // selecting.
        int item = pagerAdapter.toPagerPosition(tab);
        Log.d("[OsmoTab]", "setTabFocus - item in viewPager: " + item);
        selectTab(item);
    }

    private void selectTab(int tabPosition) {
        if (tabLayout==null) return;
        // Positions outside the current tab count are ignored, which includes a remembered tab
        // that is now hidden.
        if (tabPosition<=-1 || tabPosition>=tabLayout.getTabCount()) return;
        TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        if (tab == null) return;
        try {
            tab.select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the list index rather than the pager position, so the same tab can be found again
        // if the visible set changes.
        lastTabIndex = pagerAdapter.toActualPosition(viewPager.getCurrentItem());
        Log.d("[OsmoTab]", "OnStop() - lastTabSelectedIdx = " + lastTabIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        scheduleTabSelection();
        Log.d("[OsmoTab]", "OnStart() - lastTabSelectedIdx = " + lastTabIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume sees the new EXTRA_SET_TAB.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleSetTabExtra(getIntent());
        registerLocalBroadcastReceiver();
        if (pagerAdapter!=null) pagerAdapter.refreshIfPrefsChanged();
    }

    private void handleSetTabExtra(Intent i) {
        if (i!=null) {
            Log.i("[OsmoTab]","OnResume -> EXTRA_SET_TAB is: " + i.getIntExtra(EXTRA_SET_TAB, -1));
            if (i.hasExtra(EXTRA_SET_TAB)) {
                Log.i("[OsmoTab]", "EXTRA_SET_TAB-FUNCTION CHECK!!!!!!!!!!!!!!!!!!!!!!!!");
                int index = i.getIntExtra(EXTRA_SET_TAB, -1);
                if (index != -1) {
                    lastTabIndex = index;
                    scheduleTabSelection();
                    // The extra is removed so a later resume does not jump back to the same tab.
                    getIntent().removeExtra(EXTRA_SET_TAB);
                }
            }
        }
    }
    public void refreshTabs(int previousTabIndex) {
        if (pagerAdapter!=null && viewPager!=null && tabLayout!=null) {
            // Focus moves to previousTabIndex only when the tab set actually changed.
            if (setupTabs()) setTabFocus(previousTabIndex);
        }
    }
    private boolean isNativeDialerEnabled() {
        return DefaultPrefs.getNativeAndroidDiallerEnabled(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list index so onRestoreInstanceState can reselect the same tab.
        lastTabIndex = pagerAdapter.toActualPosition(viewPager.getCurrentItem());
        outState.putInt(EXTRA_SET_TAB, lastTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is missing, -1 is used, which falls back to tab 0 in UC mode and the User tab
        // otherwise.
        lastTabIndex = savedInstanceState.getInt(EXTRA_SET_TAB, -1);
        scheduleTabSelection();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Returning true marks the screen start as handled, even for a null screen.
        if (pref==null) return true;
        boolean intercepted = false;

        // Let the settings fragment intercept the advanced settings screen
        if ("advance_settings".equalsIgnoreCase(pref.getKey())) {
            FragmentItem f = pagerAdapter.getFragmentItem(viewPager.getCurrentItem());
            // The Settings fragment gets to handle the advanced screen itself when it is the
            // current page.
            if (f.fragment instanceof Settings) {
                intercepted = ((Settings) f.fragment).isScreenNavigationIntercepted();
            }
        }
        if (!intercepted) {
            // Otherwise the chosen preference screen opens in its own host activity, rooted at the
            // screen's key.
            Intent intent = new Intent(this, FragmentHostActivity.class);
            String key = pref.getKey();
            intent.putExtra("fragment_id", "settings_fragment");
            intent.putExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, key);
            startActivity(intent);
        }
        return true;
    }

    BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentIndex;
            int refreshIndex = OsmoTabActivity.UC_TAB;

            Log.i("[OsmoTab]", "serviceOnBroadcast " + intent.getAction());
            if ("com.fennora.osmo.action.USER_LOGGED_IN".equalsIgnoreCase(intent.getAction()) || "com.fennora.osmo.action.USER_LOGGED_OUT".equalsIgnoreCase(intent.getAction())) {
                // Login and logout rebuild the tabs and focus the User tab if the tab set changed.
                refreshTabs(OsmoTabActivity.UC_TAB);
            } else if ("com.fennora.osmo.action.USER_GET_PERMISSIONS".equalsIgnoreCase(intent.getAction())
                    || "com.fennora.osmo.action.SIP_REGISTERED".equalsIgnoreCase(intent.getAction())) {
                if (viewPager!=null && pagerAdapter!=null && tabLayout!=null) {
                    // Converts the selected pager position to a list index so the same tab can be
                    // refocused after the rebuild; UC_TAB is used when it is out of range.
                    currentIndex = tabLayout.getSelectedTabPosition();
                    lastTabIndex =  pagerAdapter.toActualPosition(currentIndex);
                    Log.v("[OsmoTab]", "On broadcast, tab selected was " + lastTabIndex);
                    if (lastTabIndex >= 0 && lastTabIndex < pagerAdapter.getCount()) {
                        refreshIndex = lastTabIndex;
                    }
                    refreshTabs(refreshIndex);
                }
                registerLocalBroadcastReceiver();
            }
        }
    };

    /**
     * One page of the pager. tabIndex is its position in fragmentItems, and tabView is the custom
     * view shown in the TabLayout.
     */
    public static class FragmentItem { // Used by view pager
        String title;
        Drawable icon;
        Fragment fragment;
        String tag;
        int tabIndex;
        TabIconCustomView tabView;

        FragmentItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
        FragmentItem(String title, Fragment fragment, String tag) {
            this(title, fragment);
            this.tag = tag;
        }
    }

    public class MyPagerAdapter  extends FixedFragmentStatePagerAdapter {
        // tabXXXHidden variables should change only in updateTabs()
        private boolean ucEnabled;
        private boolean ucHidden;
        private boolean chatHistoryHidden;
        private boolean conferenceHidden;
        private boolean keypadHidden;

        private int tabCount;
        private ArrayList<FragmentItem> fragmentItems = new ArrayList<>();

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged. This
         * is needed because the same pager position can point at a different fragment once the
         * visible set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentItem(position).fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            FragmentItem item = getFragmentItem(position);
            // Two leading spaces are added; the icon is drawn over the first one and the second
            // separates it from the text.
            SpannableString sb = new SpannableString("  " + item.title); // space added before text for convenience
            // draw the icon over the first space
            item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(item.icon, ImageSpan.ALIGN_BOTTOM);
            // The span covers only the first character, from index 0 to 1.
            sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return sb;
        }

        private TabIconCustomView createTabView(@DrawableRes int resId, String contentDescription) {
            TabIconCustomView tabView = (TabIconCustomView) LayoutInflater.
                    from(tabLayout.getContext()).inflate(R.layout.image_view_header, null);
            tabView.setImageResource(resId);
            tabView.setContentDescription(contentDescription);
            return tabView;
        }
        /**
         * The order added here must match the tab constants and the shift thresholds in
         * convertPosition, because each item's list index is its tabIndex.
         */
        private void addTabs(Context context, ArrayList<FragmentItem> items) {
            Fragment f;
            FragmentItem item;
            Bundle args;

            f = new JournalFragment();
            item = new FragmentItem(context.getString(R.string.JournalListTab), f, "journal_fragment");
            item.tabIndex = OsmoTabActivity.JOURNAL_TAB;
            item.tabView = createTabView(R.drawable.ic_tab_journal, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.call_history_header);
            items.add(item);

            f  = new GroupFragment();
            args = new Bundle();
            args.putBoolean("login", true);
            f.setArguments(args);
            item = new FragmentItem(context.getString(R.string.Contacts), f, "group_fragment");
            item.tabIndex = 1;
            item.tabView = createTabView(R.drawable.ic_tab_contacts, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.contacts_header);
            items.add(item);

            f = new ChatHistoryFragment();
            item = new FragmentItem(context.getString(R.string.chat), f, "chat_history_fragment");
            item.tabIndex = 2;
            item.tabView = createTabView(R.drawable.ic_tab_chat_history, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.chat_history_header);
            items.add(item);
            f = new ConferenceFragment();
            item = new FragmentItem(context.getString(R.string.ConferenceListTab), f, "conference_fragment");
            item.tabIndex = 3;
            item.tabView = createTabView(R.drawable.ic_tab_conference, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.conferences_header);
            items.add(item);
            f = new KeypadFragment();
            item = new FragmentItem(context.getString(R.string.Dialpad), f, "keypad_fragment");
            item.tabIndex = 4;
            item.tabView = createTabView(R.drawable.ic_tab_keypad,item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.dialpad_header);
            items.add(item);
            f = new UserPreferencesFragment();
            item = new FragmentItem(context.getString(R.string.User), f, "user_preference_fragment");
            item.tabIndex = UC_TAB;
            item.tabView = createTabView(R.drawable.ic_tab_presence, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.user_header);
            items.add(item);
            f = new Settings();
            item = new FragmentItem(context.getString(R.string.Settings), f, "settings_fragment");
            item.tabIndex = SETTINGS_TAB;
            item.tabView = createTabView(R.drawable.ic_tab_settings, item.title);
            item.icon = ContextCompat.getDrawable(context, R.drawable.settings_header);
            items.add(item);
        }
        /**
         * Takes a pager position and returns the item at the matching list index.
         */
        FragmentItem getFragmentItem(int position) {
            position = toActualPosition(position);
            return fragmentItems.get(position);
        }

        /**
         * Maps between pager positions and indices in fragmentItems, where forward (pager to
         * actual) adds and backward subtracts. With the UC tabs hidden, only the tail of the list
         * is shown, so the offset is 5 when the keypad is hidden (pager 0,1 → User, Settings) and
         * 4 when it is shown (pager 0,1,2 → Keypad, User, Settings).
         */
        private int convertPosition(int position, boolean backward) {
            int delta = backward ? -1 : 1;
            if (ucHidden) {
                if (keypadHidden)
                    position += 5*delta;
                else
                    position += 4*delta;
            } else {
                // Each hidden tab shifts every later position by one, tested in list order. For
                // example, with chat and keypad hidden, pager 3 → 4 → 5 (User), and backward 5 → 4
                // → 3.
                if (ucEnabled) {
                    if (chatHistoryHidden && (position >= 2)) {
                        position += delta;
                    } if (conferenceHidden && position >= 3) {
                        position += delta;
                    }
                    if (keypadHidden && position >= 4) {
                        position += delta;
                    }
                } else {    // Sip connected only
                    // Fixed mapping used when the UC tabs are neither hidden nor enabled.
                    position = backward ? 0 : 5;
                }
            }
            return position;
        }
        private int toActualPosition(int position) {
            int p = convertPosition(position, false);

            Log.v("[OsmoTab]", "convertPositionTo actual " + position + " -> " + p);
            return p;
        }
        int toPagerPosition(int position) {
            int p = convertPosition(position, true);

            Log.v("[OsmoTab]", "convertPositionTo actual " + position + " -> " + p);
            return p;
        }
        /**
         * Recomputes which tabs are visible and the pager count. The count starts at 2, visible
         * tabs are added and hidden ones subtracted, and the hidden flags are set to match for
         * convertPosition.
         */
        private boolean updateTabs() {
            int i, prevTabCount = tabCount;

            i = 2; // Anyway, journal and contacts
            // These start hidden on every pass. conferenceHidden is not reset, but it is only read
            // when ucEnabled is true.
            keypadHidden = chatHistoryHidden = true;
            if (!OsmoService.isOn()) {
                ucHidden = true;
                ucEnabled = false;
            } else {
                if (LocalUser.getLoggedInUser() == null) {
                    ucHidden = true;
                    ucEnabled = false;
                    // Without a logged-in user, only the keypad can be added, and only when the
                    // native dialer is off.
                    if (!isNativeDialerEnabled()) {
                        i += 1; // Anyway, Keypad
                        keypadHidden = false;
                    }
                } else {
                    if (OsmoService.isOsmoMode() && !OsmoService.isUCMode()) {
                        Log.i("[OsmoTab]", "SIP-only mode. Hide UC tabs.");
                        ucHidden = true;
                        ucEnabled = false;
                        if (OsmoService.isOsmoMode() && !isNativeDialerEnabled()) {
                            i += 1; // Anyway, Keypad
                            keypadHidden = false;
                        }
                    } else {
                        ucHidden = false;
                        ucEnabled = true;
                        i += 4; // Anyway, Chat, Conference, User, Settings
                        if (isNativeDialerEnabled()) keypadHidden = true;
                        else  {
                            i += 1; // Anyway, Keypad
                            keypadHidden = false;
                        }
                        // The conference tab shows only if the user has at least one of the two
                        // conference permissions.
                        if (!LocalUser.getLoggedInUser().isPID_AdHocConference() &&
                                !LocalUser.getLoggedInUser().isPID_MeetMeConference()) {
                            conferenceHidden = true;
                            i -= 1;
                        } else {
                            conferenceHidden = false;
                        }
                        if (!RestConstants.isIMEnabled(getBaseContext())) {
                            chatHistoryHidden = true;
                            i -= 1;
                        } else {
                            chatHistoryHidden = false;
                        }
                    }
                }
            }

            // Only a change in count is reported and triggers notifyDataSetChanged.
            boolean hasTabConditionsChanged = false;
            if (prevTabCount!=i) {
                hasTabConditionsChanged = true;
                tabCount = i;
                notifyDataSetChanged();
            }

            Log.d("[OsmoTab]", "tabs hasTabConditionsChanged: " + hasTabConditionsChanged + " (" + i + ") - OsmoService.isOn(): " + OsmoService.isOn() +", LocalUser.getLoggedInUser() == null: " + (LocalUser.getLoggedInUser() == null ) + ", Chat History tab is hidden: " + chatHistoryHidden + ", Conference tab is hidden: " + conferenceHidden + ", Keypad tab is hidden: " + (keypadHidden));
            return hasTabConditionsChanged;
        }

        void refreshIfPrefsChanged() {
            // In the UC layout, keypadHidden equals the native-dialer preference and
            // chatHistoryHidden is the opposite of the IM preference. Any mismatch means a
            // preference changed since the last updateTabs.
            if ((isNativeDialerEnabled() != keypadHidden) || DefaultPrefs.getImEnabled(getApplicationContext()) == chatHistoryHidden ) {
                refreshTabs(lastTabIndex);
            }
        }

        MyPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            addTabs(context, fragmentItems);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds all pages, since getItemPosition always returns POSITION_NONE.
        if (pagerAdapter!=null) pagerAdapter.notifyDataSetChanged();
    }
}
