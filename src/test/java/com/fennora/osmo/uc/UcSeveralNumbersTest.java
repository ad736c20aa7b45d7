/*
 * Places one call to BOB and CAROL together by passing makeCall a list, then waits until the
 * server holds a call record for each number.
 */
package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.servlet.CallControl;

import java.util.Arrays;

import org.junit.Test;

public class UcSeveralNumbersTest extends UcCallJob {

    @Test
    public void oneCallReachesSeveralNumbers() throws Exception {
        CallControl.getInstance().makeCall(Arrays.asList(BOB, CAROL));
        UcStandIn.await("both called", () -> serverCall(BOB) != null && serverCall(CAROL) != null);
    }
}
