package com.fennora.osmo.conference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.Licensing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucserver.Directory;

/**
 * Conferencing needs a licence level above the UC server stand-in's: the check stays in force,
 * so no conference request reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceLicenceTest {

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    @Test
    public void conferencesStayOffAtTheLowestLicenceLevel() throws Exception {
        Directory.Account alice = UcStandIn.server().directory.account("alice@system");
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null);
        assertFalse(LocalUser.getLoggedInUser().isFeatureEnabled(Licensing.Feature.Conferencing));
        LocalUser.getLoggedInUser().refreshConferenceList();
        // a later request of the same queue: the one refused above would have been answered first
        LocalUser.getLoggedInUser().setLocation("Office");
        UcStandIn.await("location", () -> "Office".equals(alice.location));
        assertTrue(alice.conferences.isEmpty());
        assertTrue(LocalUser.getLoggedInUser().getConferenceList().getCount() == 0);
    }
}
