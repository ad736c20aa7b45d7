package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.Licensing;

import org.junit.Test;

public class PresenceLicenceTest extends UserTabJob {

    @Test
    public void presenceStaysOffAtTheLowestLicenceLevel() throws Exception {
        assertFalse(LocalUser.getLoggedInUser().isFeatureEnabled(Licensing.Feature.Presence));
        LocalUser.getLoggedInUser().setPresenceStatus(2);
        // a later request of the same queue: the one refused above would have been answered first
        LocalUser.getLoggedInUser().setLocation("Office");
        UcStandIn.await("location", () -> "Office".equals(alice.location));
        assertEquals(0, alice.presenceStatus);
    }
}
