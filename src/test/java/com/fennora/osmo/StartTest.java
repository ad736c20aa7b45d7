/*
 * Walks the app's start from the launcher to a logged-in user, then turns the service back off.
 * The test agrees to the first screen and then to the next one it starts, opens the tab screen,
 * and enters alice's account on the account settings screen that the app starts. It switches the
 * service on, starts it through UcStandIn, and waits for the login and socket connection.
 * Switching off and confirming the dialog must log the user out and return the tab count to its
 * earlier value.
 */
package com.fennora.osmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;

import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.ui.AccountSettingsActivity;
import com.fennora.osmo.ui.Disclaimer;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.telderen.osmc.LocalUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: from the launcher to a user logged in against the UC server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @org.junit.After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void launcherLeadsToLoggedInUserAndTheSwitchTurnsTheServiceOff() throws Exception {
        // Grants the Bluetooth permissions up front so that no permission request interrupts the
        // flow.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH",
                "android.permission.BLUETOOTH_CONNECT");
        Disclaimer eula = Robolectric.buildActivity(Disclaimer.class).setup().get();
        ((Button) eula.findViewById(R.id.AgreeButton)).performClick();
        // The agree button starts the second screen instead of changing the first, so that intent
        // is built as a new Disclaimer.
        Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class, shadowOf(eula).getNextStartedActivity()).setup().get();
        ((Button) disclaimer.findViewById(R.id.AgreeButton)).performClick();
        OsmoTabActivity tab = Robolectric.buildActivity(OsmoTabActivity.class, shadowOf(disclaimer).getNextStartedActivity())
                .setup().get();
        ViewPager pager = tab.findViewById(R.id.vpPager);
        UcStandIn.await("tabs", () -> pager.getAdapter() != null);
        // Records the tab count before login. The later checks compare against it: the count must
        // grow with the service on and come back when the service stops.
        int tabsBeforeLogin = pager.getAdapter().getCount();

        // The app starts the account settings screen by itself when no account is stored, and this
        // takes that intent as the next started activity.
        Intent account = UcStandIn.nextActivity();
        assertEquals(AccountSettingsActivity.class.getName(), account.getComponent().getClassName());
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class, account).setup().get();
        ((EditTextPreference) settings.findPreference("deskphone_dn_config")).setText("alice");
        ((EditTextPreference) settings.findPreference("server_config")).setText(UcStandIn.url());
        ((EditTextPreference) settings.findPreference("password_config")).setText("alice-pw");
        ((Button) settings.findViewById(R.id.save_account_settings)).performClick();
        UcStandIn.await("settings saved", settings::isFinishing);

        SwitchCompat serviceSwitch = tab.findViewById(R.id.switch1);
        serviceSwitch.setChecked(true);
        // Turning the switch on only asks for the service. startedService builds it and runs
        // onCreate and onStartCommand.
        UcStandIn.startedService();
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null && RestService.getInstance(tab).isSocketConnected());
        assertEquals("alice@system", LocalUser.getLoggedInUser().getSymphoniaUserId());
        UcStandIn.await("UC tabs", () -> pager.getAdapter().getCount() > tabsBeforeLogin);

        // Turning the switch off opens a confirmation dialog, and the service stops only after its
        // positive button is clicked.
        serviceSwitch.setChecked(false);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // stopServices destroys the started services and waits up to five seconds for queued
        // logout requests, which the wait that follows relies on.
        UcStandIn.stopServices();
        UcStandIn.await("logged out", () -> !RestService.isLoggedIn());
        UcStandIn.await("tabs of a stopped service", () -> pager.getAdapter().getCount() == tabsBeforeLogin);
    }
}
