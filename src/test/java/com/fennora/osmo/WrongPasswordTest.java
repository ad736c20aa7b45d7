/*
 * Logs in as bob with a wrong password and waits for a MessageBoxActivity whose alert text
 * contains the app's invalid-credentials string. Afterwards neither LocalUser nor RestService may
 * report a logged-in user.
 */
package com.fennora.osmo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.ui.MessageBoxActivity;
import com.telderen.osmc.LocalUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login with a wrong password, against the UC server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The password differs from the one the server holds for bob.
        UcStandIn.login("bob", "not-the-password");
        UcStandIn.await("refusal shown", () -> {
            // nextActivity may return null while nothing new has started, so the check must cover
            // null before reading the component.
            Intent shown = UcStandIn.nextActivity();
            // Matching with contains, not equals, lets the alert add text around the localized
            // invalid-credentials message.
            return shown != null && MessageBoxActivity.class.getName().equals(shown.getComponent().getClassName())
                    && shown.getStringExtra(MessageBoxActivity.EXTRA_ALERT_MSG).contains(
                            RuntimeEnvironment.getApplication().getString(R.string.InvalidCredentials));
        });
        // Both the local user and the REST session are checked, because the refusal must leave
        // neither logged in.
        assertNull(LocalUser.getLoggedInUser());
        assertFalse(RestService.isLoggedIn());
    }
}
