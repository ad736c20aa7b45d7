package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.InCallFeatures;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcInCallFeaturesTest extends UcCallJob {

    @Test
    public void holdFromTheInCallFeaturesScreen() throws Exception {
        callConnected(CAROL);
        InCallFeatures features = Robolectric.buildActivity(InCallFeatures.class).setup().get();
        UcStandIn.await("hold offered", () -> features.findPreference("incall_features_hold") != null);
        features.onPreferenceTreeClick(features.getPreferenceScreen(), features.findPreference("incall_features_hold"));
        UcStandIn.await("held", () -> "HOLD".equals(serverCall(CAROL).getState()));
    }
}
