package com.fennora.osmo.uc;

import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.telderen.osmc.LocalUser;

import net.norrilio.webclient.protobuf.callcontrol.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucserver.Directory;

/**
 * Calls in UC mode, over the REST call control and event socket of the UC server stand-in. Each
 * job is a class of its own, so that each runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UcCallJob {

    static final String BOB = "+4989700200";
    static final String CAROL = "+4989700300";
    Directory.Account alice;

    @Before
    public void loginToUc() throws Exception {
        alice = UcStandIn.server().directory.account("alice@system");
        alice.calls.clear();
        alice.journal.clear();
        UcStandIn.login("alice", "alice-pw");
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null
                && RestService.getInstance(RuntimeEnvironment.getApplication()).isSocketConnected());
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    /** The server's call to this number, or null. */
    Call serverCall(String number) {
        return alice.calls.values().stream().filter(c -> number.equals(c.getIntDevB())).findFirst().orElse(null);
    }

    /** Places a call as the app does for a number it is given, and waits for the server's event. */
    void callConnected(String number) throws Exception {
        LocalUser.getLoggedInUser().callNumber(RuntimeEnvironment.getApplication(), number);
        UcStandIn.await("call connected", () -> serverCall(number) != null && CallControl.getInstance().hasActiveCall()
                && number.equals(CallControl.getInstance().getActiveCall().getIntDevB()));
    }
}
