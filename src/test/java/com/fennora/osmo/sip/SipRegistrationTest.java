/*
 * Checks that the SIP account registered before the test is shown in three places. One is a
 * notification with the registered icon whose tap opens the tab activity. The others are the User
 * tab's address field and the home-screen widget's address field, which must both read alice.
 */
package com.fennora.osmo.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SipRegistrationTest extends SipJob {

    @Test
    public void registrationIsShownInTheNotificationTheUserTabAndTheWidget() throws Exception {
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(
                RuntimeEnvironment.getApplication()));
        int widget = widgets.createWidget(com.fennora.osmo.ui.OsmoWidget.class, R.layout.widget_layout);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification, since no id is known here. A notification with no small
        // icon is skipped. One with the registered icon passes only if its tap intent targets
        // OsmoTabActivity.
        UcStandIn.await("registered notification", () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (n.getSmallIcon() != null && n.getSmallIcon().getResId() == R.drawable.stat_sys_registered) {
                    // its tap opens the app's tabs
                    return com.fennora.osmo.ui.OsmoTabActivity.class.getName()
                            .equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
                }
            }
            // No registered notification yet, so the condition is not met on this check.
            return false;
        });
        // the user agent started without a failure
        org.junit.Assert.assertFalse(com.fennora.osmo.ui.FailureDetail.SvcStartStatus.get(13));
        // the account in the User tab and in the widget
        // in SIP mode the User tab is the Keypad tab's neighbour, not the last tab
        com.fennora.osmo.ui.OsmoTabActivity tabs = com.fennora.osmo.user.UserTabJob.userTab();
        com.fennora.osmo.ui.fragments.UserPreferencesFragment user = UcStandIn.fragment(tabs,
                com.fennora.osmo.ui.fragments.UserPreferencesFragment.class);
        android.support.v4.view.ViewPager pager = tabs.findViewById(R.id.vpPager);
        // Sets pages 0, 1, 2 and so on in turn until the fragment's visible hint is true, so no
        // page index is fixed in the test.
        for (int page = 0; !user.getUserVisibleHint(); page++) {
            pager.setCurrentItem(page);
        }
        // Reads the address field of the fragment's own view as text and waits until it equals the
        // login user alice.
        UcStandIn.await("User tab", () -> "alice".equals(((android.widget.TextView) user.getView().findViewById(R.id.addressNumber))
                .getText().toString()));
        UcStandIn.await("widget", () -> "alice".equals(((android.widget.TextView) widgets.getViewFor(widget)
                .findViewById(R.id.address)).getText().toString()));
    }
}
