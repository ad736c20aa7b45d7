package com.fennora.osmo.uc;

import android.content.Intent;
import android.net.Uri;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.phone.OsmoUriActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UcUriCallTest extends UcCallJob {

    @Test
    public void osmoLinkCallsItsNumber() throws Exception {
        Robolectric.buildActivity(OsmoUriActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("osmo://3302"))).setup();
        // serverCall matches on the call's B-side device, so only a call to 3302 itself ends this
        // wait.
        UcStandIn.await("called", () -> serverCall("3302") != null);
    }
}
