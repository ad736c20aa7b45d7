/*
 * Connects a call to 123456, a number with no name, and checks that the active call's display name
 * is the app's anonymous string resource rather than the number.
 */
package com.fennora.osmo.uc;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.restservice.servlet.CallControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UcUnnamedPartyTest extends UcCallJob {

    @Test
    public void partyWithoutANameIsShownAsAnonymous() throws Exception {
        callConnected("123456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.anonymous),
                CallControl.getInstance().getActiveCall().getDisplayName());
    }
}
