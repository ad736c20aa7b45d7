/*
 * Holds and retrieves a call to carol from the in-call features screen. Each time, the test waits
 * for the entry to be offered before clicking it, since the entries that exist follow the call's
 * state.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.InCallFeatures;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcInCallFeaturesTest extends UcCallJob {

    @Test
    public void holdAndRetrieveFromTheInCallFeaturesScreen() throws Exception {
        callConnected(CAROL);
        InCallFeatures features = Robolectric.buildActivity(InCallFeatures.class).setup().get();
        UcStandIn.await("hold offered", () -> features.findPreference("incall_features_hold") != null);
        features.onPreferenceTreeClick(features.getPreferenceScreen(), features.findPreference("incall_features_hold"));
        UcStandIn.await("held", () -> "HOLD".equals(serverCall(CAROL).getState()));
        // the held call stays the current one: it is offered for retrieval and can be cleared
        UcStandIn.await("retrieve offered", () -> features.findPreference("incall_features_retrieve") != null
                && features.findPreference("incall_features_clear") != null);
        // The same activity instance is reused, so its entries must have changed from hold to
        // retrieve without the screen being reopened.
        features.onPreferenceTreeClick(features.getPreferenceScreen(), features.findPreference("incall_features_retrieve"));
        UcStandIn.await("retrieved", () -> "CONNECTED".equals(serverCall(CAROL).getState()));
    }
}
