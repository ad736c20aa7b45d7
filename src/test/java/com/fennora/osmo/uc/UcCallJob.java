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
    static final String TARGET = "204";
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

    /** Taps an in-call feature of the InCallFeatures screen. */
    static void inCallFeature(String key) throws Exception {
        com.fennora.osmo.ui.InCallFeatures features = org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.InCallFeatures.class)
                .setup().get();
        UcStandIn.await(key + " offered", () -> features.findPreference(key) != null);
        UcStandIn.forgetStartedActivities();
        features.onPreferenceTreeClick(features.getPreferenceScreen(), features.findPreference(key));
    }

    /** The transfer screen that an in-call feature started. */
    static android.content.Intent transferScreen() throws Exception {
        return UcStandIn.awaitStarted("transfer screen",
                started -> com.fennora.osmo.ui.TransferMoveActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    /** In a call with carol, a consultation call to an extension dialled on the keypad, carol held. */
    void consulting() throws Exception {
        callConnected(CAROL);
        inCallFeature("incall_features_consult");
        UcStandIn.dialTarget(transferScreen(), TARGET);
        UcStandIn.await("consulting", () -> serverCall(TARGET) != null && "HOLD".equals(serverCall(CAROL).getState())
                && CallControl.getInstance().getHeldConnectionId() != null);
    }

    /** The move screen for the active call, as the move screen's "more" area opens it. */
    static com.fennora.osmo.ui.TransferMoveActivity moveScreen() throws Exception {
        com.fennora.osmo.ui.DeviceSwitchActivity move = org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.DeviceSwitchActivity.class,
                UcStandIn.notificationTap(com.fennora.osmo.phone.NotificationHandler.NotificationType.MOVE_CALL)).setup().get();
        android.view.View more = move.findViewById(com.fennora.osmo.R.id.moreContainerView);
        android.view.View slider = move.findViewById(com.fennora.osmo.R.id.device_switch);
        UcStandIn.await("laid out", () -> more.getHeight() > 0);
        int[] moreAt = new int[2], sliderAt = new int[2];
        more.getLocationOnScreen(moreAt);
        slider.getLocationOnScreen(sliderAt);
        UcStandIn.tapSlider(move, moreAt[0] - sliderAt[0] + more.getWidth() / 2f, moreAt[1] - sliderAt[1] + more.getHeight() / 2f);
        return org.robolectric.Robolectric.buildActivity(com.fennora.osmo.ui.TransferMoveActivity.class, UcStandIn.awaitStarted("move targets",
                started -> com.fennora.osmo.ui.TransferMoveActivity.class.getName().equals(started.getComponent().getClassName()))).setup().get();
    }

    /** Bob calls the user; waits until the call alerts in the app. */
    static void bobCalls() throws Exception {
        // the app's snapshot of its calls after the login is answered first
        UcStandIn.await("snapshot", () -> CallControl.getInstance().getCallInfo() != null);
        UcStandIn.asBob("POST", "/callcontrol/control", "{\"makeCall\":{\"calledNumbers\":[\"+4989700100\"]}}");
        UcStandIn.await("alerting", () -> CallControl.getInstance().hasActiveCall()
                && "ALERTING".equals(CallControl.getInstance().getActiveCall().getState()));
    }
}
