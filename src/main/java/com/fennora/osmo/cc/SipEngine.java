/*
 * Connects the native SIP user agent (SipUA) to the Android side of the app. Public methods pass
 * user actions such as dialing, answering, hold, handover and transfer to sipUa, and most of them
 * turn a non-zero return status into an ERROR broadcast plus a toast or alert. The SipUaListener
 * callbacks pack each user-agent event into a Message for EngineHandler, which dispatches on
 * msg.what and moves a single Call object through its CallState values. Those transitions also
 * send phone-state broadcasts and write call log entries. Connection progress lives in
 * connectionState, and setting it wakes threads blocked in checkStartupStatus or
 * checkShutdownStatus. Some disconnects are held for five seconds by DelayedDisconnect before they
 * are applied.
 */
package com.fennora.osmo.cc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.fennora.osmo.Constants;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.DeviceSwitchBaseView;
import com.fennora.osmo.ui.FailureDetail;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.MoveFavoritesManager;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.util.Compatibility;

import java.io.StringBufferInputStream;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import briveren.devices.video.VideoRenderer;

/**
 * Only one instance exists, created lazily by instance(). It registers itself as the SipUA
 * listener in its constructor, so every user-agent callback below lands on this object.
 */
public class SipEngine implements SipUaListener {

    /**
     * INCOMING and OUTGOING messages create a new Call, and the other states only change an
     * existing one. IDLE is never stored in a Call; getCallState reports it when call is null.
     * States travel through Bundles as their ordinal under the key "CS" and are rebuilt with
     * CallState.values().
     */
    public enum CallState {
        IDLE, ACTIVE, HOLDING, OUTGOING, ALERTING, INCOMING, RINGING, DISCONNECTED
    }

    /**
     * Stored only when sipUa.hold() or sipUa.resume() returns 0, so a failed request leaves the
     * previous type in place.
     */
    public enum HoldRequestType {
        NONE, USER, AUTO
    }

    /**
     * The values are ordered so that isRegistered can test with >=. The -1 value makes shutdown()
     * and updateNwStatus ignore repeated or competing shutdown work.
     */
    public static final int CONN_STATE_SHUTDOWN_STARTED = -1;
    public static final int CONN_STATE_NO_CONNECTION = 0;
    public static final int CONN_STATE_STARTUP_COMPLETE = 1;
    public static final int CONN_STATE_INITIALIZED = 2;
    public static final int CONN_STATE_REGISTERED = 3;

    /**
     * Sent to SipUA.setConfigParams in place of a cell number when the device reports none and no
     * erase was requested.
     */
    public static final String DO_NOT_CHANGE_CELL_NUMBER = "NOCHANGE";

    /**
     * Reaches the engine through a WeakReference and dispatches on msg.what. The values are 1 call
     * state, 2 contact data, 3 hold, 4 action status, 5 stop ringback, 6 secure status, 7 video
     * mode and 8 network quality, matching the senders in this class. Other values only produce
     * the log line.
     */
    private static class EngineHandler extends Handler {
        final WeakReference<SipEngine> engineRef;

        EngineHandler(SipEngine engine) {
            engineRef = new WeakReference<SipEngine>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            SipEngine engine = engineRef.get();
            Context context = engine.context;
            Log.d("[SipEngine]", "handleMessage - Msg Type: " + msg.what);
            // check if this message's for processing a call state change
            if (msg.what == 1) {
                engine.handleCallStateMessage(msg);
            }
            // check if this message is for updating the local contact data
            else if (msg.what == 2) {
                engine.handleContactDataMessage(msg);
            }
            // check if this message's for processing a hold event
            else if (msg.what == 3) {
                // The HOLD value comes from onUaCallHold. A value of 0 clears the remote-hold flag
                // and re-queues ACTIVE. A value of 1 re-queues HOLDING, so the state itself
                // changes on a later pass through the handler. A value of 2 only marks the call as
                // remotely held and refreshes the UI, leaving the state unchanged.
                int hold = msg.getData().getInt("HOLD", 0);
                if (hold == 0) {
                    if (engine.getCallState() != CallState.IDLE) {
                        engine.call.isRemotelyHeld = false;
                        engine.processCallState(CallState.ACTIVE, "", "", false);
                    }
                } else if (hold == 1) {
                    engine.processCallState(CallState.HOLDING, "", "", false);
                } else if (hold == 2) {
                    if (engine.getCallState() != CallState.IDLE) {
                        // we are being put on hold
                        engine.call.isRemotelyHeld = true;
                        engine.call.updateUI();
                    }
                }
            } else if (msg.what == 4) {
                // onUaStatus posts type 4 only for actions 7 and 5 with a failing status. For
                // action 7 the status is stored on the call, and handleCallStateMessage then holds
                // back the next DISCONNECTED for five seconds whenever call.status is non-zero.
                Bundle b = msg.getData();
                int action = b.getInt("ACTION", 0);
                int status = b.getInt("STATUS", 0);
                if (action == 7) {
                    if (engine.getCallState() != CallState.IDLE) {
                        engine.call.status = status;
                        engine.call.updateUI();
                    }
                } else if (action == 5) {
                    // A failed action 5 clears both handover flags, so a later disconnect is
                    // logged normally and an incoming call is no longer treated as a handover from
                    // cell.
                    if (status != 0) {// handover operation failure
                        engine.handoverFromCellToOsmoInProgress = false;
                        if (engine.getCallState() != CallState.IDLE) {
                            OsmoService.sip.call.handoverInProgress = false;
                        }
                    }
                }
            } else if (msg.what == 6) {
                // SECURE equal to 1 means secure, and any other value means not secure. The first
                // report on a call also turns on secureCallingEnabled. The insecure sound and the
                // UI refresh happen only when the value differs from call.isSecure, so repeated
                // identical reports do nothing.
                int enc = msg.getData().getInt("SECURE", 0);
                boolean bSecure = false;
                if (enc == 1) {
                    bSecure = true;
                }
                if (engine.call != null) {
                    if (engine.call.secureCallingEnabled == false)
                        engine.call.secureCallingEnabled = true;
                }
                if (engine.call != null) {
                    if (bSecure != engine.call.isSecure) {
                        if (!bSecure) {
                            OsmoService.getSoundManager().playSoundOnce(
                                    R.raw.insecure);
                        }
                        engine.call.isSecure = bSecure;
                        engine.call.updateUI();
                    }
                }
            } else if (msg.what == 5) {
                // Sent by onUaStopRingBackTone. After stopping tones it stores
                // ringback_tone_already_playing = true in the default preferences, where other
                // code can read it, and then logs the stored value read back through the
                // application context.
                OsmoService.dh.stopTones();

                // Save a value in shared preference to indicate if ringback
                // tone
                // is already played during early media.
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit();
                editor.putBoolean(
                        "ringback_tone_already_playing",
                        true);
                editor.commit();
                Log.d("[SipEngine]", "isRingbackToneAlreadyPlaying = "
                        + PreferenceManager
                        .getDefaultSharedPreferences(
                                context.getApplicationContext())
                        .getBoolean(
                                "ringback_tone_already_playing",
                                false));
            } else if (msg.what == 7) {
                engine.handleVideoModeMessage(msg);
            } else if (msg.what == 8) {
                // qualityStatus 2 builds a red toast and 1 builds a yellow one; any other value
                // shows nothing. Alpha 250 of 255 leaves the background almost opaque.
                int qualityStatus = msg.getData().getInt("NETWORKQUALITY", 0);
                if (qualityStatus == 2) {
                    // Bad Network
                    Toast toast = Toast.makeText(
                            context,
                            R.string.network_quality_bad,
                            Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setBackgroundColor(Color.RED);
                    view.getBackground().setAlpha(250);
                    // The vibration and the low-wifi tone run only while the call's bad counter is
                    // still 0, that is on the first bad report for this Call. The tone plays only
                    // in ACTIVE. The counter is then incremented, so later reports show only the
                    // toast.
                    if (OsmoService.sip.call.badNetworkQualityCounter.intValue() == 0) {
                        // vibrate only once to notify that network quality
                        // remains bad after that
                        ((Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE))
                                .vibrate(Constants.Wifi.pattern2, -1);

                        if (OsmoService.sip.getCallState() == CallState.ACTIVE)
                            OsmoService.getSoundManager().playSoundOnce(
                                    R.raw.lowwifitone03s);
                    }
                    OsmoService.sip.call.badNetworkQualityCounter++;
                    toast.setGravity(Gravity.TOP, 0, 0);
                    // The preference is checked again here because it can change between posting
                    // and handling. Even when toasts are disabled, the counter and vibration above
                    // still run.
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("disable_call_quality_warnings", false)) {
                        // if user set up disable quality warnings we don't show
                        // them pop ups
                        Log.d("[SipEngine]",
                                "Not updating user as disable quality preference is turned on.");
                    } else {
                        toast.show();
                    }

                } else if (qualityStatus == 1) {
                    // Poor Network
                    Toast toast = Toast.makeText(
                            context,
                            R.string.network_quality_poor,
                            Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setBackgroundColor(Color.YELLOW);
                    view.getBackground().setAlpha(250);

                    toast.setGravity(Gravity.TOP, 0, 0);
                    // Same first-report rule as the bad case, but with its own counter and
                    // vibration pattern. Bad and poor reports are counted separately, so each
                    // triggers its vibration once.
                    if (OsmoService.sip.call.poorNetworkQualityCounter.intValue() == 0) {
                        // vibrate only once to notify that network quality
                        // remains poor after that
                        ((Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE))
                                .vibrate(Constants.Wifi.pattern1, -1);

                        if (OsmoService.sip.getCallState() == CallState.ACTIVE)
                            OsmoService.getSoundManager().playSoundOnce(
                                    R.raw.lowwifitone03s);
                    }
                    OsmoService.sip.call.poorNetworkQualityCounter++;
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("disable_call_quality_warnings", false)) {
                        // if user set up disable quality warnings we don't show
                        // them pop ups
                        Log.d("[SipEngine]",
                                "Not updating user as disable quality preference is turned on.");
                    } else {
                        toast.show();
                    }

                }
            }
        }
    }

    /**
     * A Runnable posted on the engine handler with a prebuilt type-1 message. When it runs, the
     * call-state change it carries is applied five seconds late unless cancel() or hangup()
     * flushes it first.
     */
    class DelayedDisconnect implements Runnable {
        public Message pendingMessage = Message.obtain();

        /**
         * Builds a DISCONNECTED message with an empty number and name. handleCallStateMessage
         * replaces the empty number with the localized anonymous string.
         */
        public DelayedDisconnect() {
            Bundle b = new Bundle();
            b.putInt("CS", CallState.DISCONNECTED.ordinal());
            b.putString("NUMBER", "");
            b.putString("NAME", "");
            b.putBoolean("AUTO", false);
            pendingMessage.setData(b);
            pendingMessage.what = 1;
        }

        /**
         * Copies CS, NUMBER, NAME and AUTO into a fresh Bundle and a fresh Message, so the pending
         * message does not depend on the original Message once its dispatch ends.
         */
        public DelayedDisconnect(Message message) {
            Bundle b = new Bundle();
            b.putInt(
                    "CS",
                    CallState.values()[message.getData().getInt("CS")]
                            .ordinal());
            b.putString("NUMBER", message.getData().getString("NUMBER"));
            b.putString("NAME", message.getData().getString("NAME"));
            b.putBoolean("AUTO", message.getData().getBoolean("AUTO", false));
            pendingMessage.setData(b);

            pendingMessage.what = message.what;
        }

        public void schedule() {
            // 5000 ms, so the disconnect is applied five seconds after scheduling.
            handler.postDelayed(this, 5000L);
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            Log.w("[SipEngine]", "Delayed Disconnect execution...");
            // Cleared before dispatch, so the DISCONNECTED branch finds no pending entry to
            // cancel. Because call.status was reset to 0 before scheduling, this second pass goes
            // through to the call log instead of being delayed again.
            pendingDisconnect = null;
            handler.handleMessage(pendingMessage);
        }

    }

    /**
     * Filled by call() from splitCalledNumber. Element 0 is the dialed target and any further
     * elements are the digit groups that followed it, with spaces removed. It is cleared on
     * DISCONNECTED.
     */
    public String[] passcode = null;

    /**
     * Created lazily by initVideoRenderers and never reset in this class, so one surface pair
     * serves every call.
     */
    public SurfaceView localVideo;

    public SurfaceView remoteVideo;

    /**
     * The last EXTRA_STATE value broadcast. broadcastSipCallStateChange reuses it when passed a
     * null state.
     */
    public String previousSipState;
    public boolean transferCall = false;
    public boolean cancelSeamlessHandoverPending = false;
    public boolean newInitialization = false;
    public boolean bHuntCall = false;
    private PowerManager powerManager = null;

    /**
     * The single current call; null means IDLE. It is assigned on INCOMING and OUTGOING messages
     * and set back to null after a DISCONNECTED has been processed.
     */
    public Call call;

    private Context context;
    /**
     * These three static fields are filled only by initConfigurationData from SecurePrefs and are
     * checked by requiredParametersPresent. sipDn is also the default handover destination in the
     * logs.
     */
    private static String sipDn;
    private static String sipServerIp;
    private static String sipPassword;

    private static SipEngine sharedInstance = null;
    /**
     * Holds the status of the most recent sipUa call or onUaStatus event. Every wrapper overwrites
     * it, so it reflects only the latest operation.
     */
    private int lastStatus;
    /**
     * At most one delayed disconnect is pending. hangup() and a new INCOMING flush it immediately,
     * and a DISCONNECTED that is processed cancels it.
     */
    private DelayedDisconnect pendingDisconnect;
    private static SipUA sipUa;
    private int connectionState;
    public boolean handoverFromCellToOsmoInProgress;
    public boolean handoverToAnyDn;
    public boolean manuallyMuted;

    private HoldRequestType holdRequestType;
    public boolean connectionNotAuthenticated;
    public MoveFavoritesManager moveFavorites;
    /**
     * Created by the field initializer before the constructor body runs. The no-argument Handler
     * constructor binds it to the looper of the thread that first calls instance().
     */
    private final Handler handler = new EngineHandler(this);

    /**
     * call() sets 2 for a video dial, answer() sets 3 or 0, and the incoming and accepted
     * callbacks copy the user agent's value. updateVideo treats 0 as sending no surfaces.
     */
    public int currentVideoMode;

    /**
     * captureCamera only ever holds 1 or 2, and setCaptureCamera swaps it only when more than one
     * camera exists.
     */
    private int cameraCount;
    private int captureCamera;

    private SipEngine(Context context) {
        this.context = context;
        lastStatus = 0;
        pendingDisconnect = null;
        // The user agent is bound to this listener before any configuration, so callbacks can
        // arrive as soon as SipUA starts.
        sipUa = SipUA.instance(this);
        connectionState = CONN_STATE_NO_CONNECTION;
        handoverFromCellToOsmoInProgress = false;
        handoverToAnyDn = false;
        manuallyMuted = false;
        holdRequestType = HoldRequestType.NONE;
        connectionNotAuthenticated = false;
        moveFavorites = new MoveFavoritesManager(context);
        currentVideoMode = 0;
        cameraCount = 0;
        cameraCount = Compatibility.getNumberOfCameras(context);
        // With two or more cameras the start value is 1; with one camera, or none reported, it is
        // 2. The value is pushed to the user agent before configuration is sent.
        if ( cameraCount > 1 ) {
            captureCamera = 1;
        }
        else {
            captureCamera = 2;
        }
        sipUa.setVideoCaptureCamera(captureCamera);
        initConfigurationData(context);
        powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
    }

    /**
     * A static synchronized method, so it locks the class rather than the instance that
     * setConnectionState and the wait methods use. It reads the decrypted credentials and the
     * routing preferences, chooses what to send as the cell number, and hands everything to
     * SipUA.setConfigParams in one call.
     */
    public static synchronized void
    initConfigurationData(Context context) {

        Boolean unauthCell = false;

        // Prepare configuration data
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        sipDn = SecurePrefs.getDecryptedSipDN(context);
        sipServerIp = SecurePrefs.getDecryptedSipServerIP(context);
        sipPassword = SecurePrefs.getDecryptedSipPassword(context);

        boolean bCellRouting = prefs.getBoolean(
                "cell_routing", false);

        // Wi-Fi use is reported only when the service is on, Wi-Fi is connected, the engine's
        // connection state is 0 (NO_CONNECTION) and the Wi-Fi-only preference is off.
        boolean bIsUsingWifi = OsmoService.isOn()
                && OsmoService.dh.wifi.isConnected()
                && OsmoService.sip.getConnectionState() == 0
                && !DefaultPrefs.getUseWifiOnly(context);

        Log.d("[SipEngine]",
                "initConfigurationData() - initialized user configuration data.");
        String sCellNum;

        sCellNum = DeviceHandler.getCellNumber(context);
        // Configure Cell number.
        if ( DefaultPrefs.getCellNumberOverrideErase(context) ) {
            DefaultPrefs.setBooleanPreference(
                            context,
                            "cell_override_erase_value",
                            false);
            sCellNum = "";
        }
        else if ( !TextUtils.isEmpty(sCellNum) ) {
            sCellNum = DeviceHandler.getCellNumberGNF(context);
            if ( OsmoService.isTelephonyCapable(context) ) {
                unauthCell = true;
            }
        }
        else {
            sCellNum = SipEngine.DO_NOT_CHANGE_CELL_NUMBER;
        }

        // Arguments are positional and must follow SipUA.setConfigParams. The preference defaults
        // are empty address lists, use_mda false and certificate-check levels 0. onUaStatus sets
        // use_mda to true on status 906, so the next call here passes it on.
        SipUA.setConfigParams(sipDn, sipPassword, sipServerIp, sCellNum,
                bCellRouting, prefs.getString("sbcList", ""),
                prefs.getString("sbcTlsList", ""),
                prefs.getString("osvAddressList", ""),
                prefs.getBoolean(
                        "use_mda",
                        false),
                prefs.getInt(
                        "osv_tls_cert_chk",
                        0),
                prefs.getInt(
                        "sbctls_cert_chk",
                        0),
                DeviceHandler.getCellCarrier(context),
                DeviceHandler.getDeviceModel(), DeviceHandler.getDeviceOS(),
                bIsUsingWifi, unauthCell);
        Log.w("[SipEngine]", "force video checked = " +
                DefaultPrefs.getForceVideo(context));
    }

    /**
     * The application context is kept, so the context passed by later callers is ignored once the
     * instance exists.
     */
    public static synchronized SipEngine instance(Context context) {
        if ( sharedInstance == null ) {
            sharedInstance = new SipEngine(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public HoldRequestType getHoldReqType() {
        return holdRequestType;
    }

    public CallState getCallState() {
        return (call == null ? CallState.IDLE : call.state);
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Unlike setConnectionState, this resets the state without calling notifyAll, so threads
     * waiting in the check methods are not woken.
     */
    public void initializeMode() {
        connectionState = CONN_STATE_NO_CONNECTION;
    }

    // Begin Public Methods Invoked from Application to perform operations

    private synchronized void
    setConnectionState(int state) {
        connectionState = state;
        Log.d(
                "[SipEngine]",
                "setConnectionState() - set to (" +
                        connectionState + ")");
        notifyAll();
    }

    /**
     * The four echo and noise options default to true when the preferences are unset. A non-zero
     * status is reported as action 11.
     */
    public void updateMediaConfiguration() {
        try {

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            lastStatus = sipUa
                    .setMediaConfigParams(
                            prefs.getBoolean(
                                    "media_cfg_aecm",
                                    true),
                            prefs.getBoolean(
                                    "media_cfg_aecnlp",
                                    true),
                            prefs.getBoolean(
                                    "media_cfg_ns",
                                    true),
                            prefs.getBoolean(
                                    "media_cfg_agc",
                                    true));
            if ( lastStatus != 0 ) {
                processErrorStatus(11,
                        lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The codec list stored under media_cfg_wifi_codec is the one onUaAvailableCodecs wrote. An
     * unset preference sends an empty string.
     */
    public void updateWifiCodecs() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            lastStatus = sipUa.setAudioCodecs(prefs.getString(
                    "media_cfg_wifi_codec", ""));
            if ( lastStatus != 0 ) {
                processErrorStatus(11,
                        lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Sends the list stored under video_codec, which onUaAvailableVideoCodecs writes unless force
     * video is on.
     */
    public void updateVideoCodecs() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            lastStatus = sipUa.setVideoCodecs(prefs.getString(
                    "video_codec", ""));
            if ( lastStatus != 0 ) {
                processErrorStatus(11,
                        lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Custom mode is 1 only when pref_enable_qos is set. Level, H.264 bit rate and VP8 bit rate
     * are stored as strings and parsed with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException, which this method does not catch. The H.263 value is passed as a
     * string.
     */
    public void setCustomVideoConfiguration(Context context) {
        int enableCustomMode = 0;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        if ( prefs.getBoolean("pref_enable_qos", false) ) {
            enableCustomMode = 1;
        }

        String H264profile = prefs
                .getString(
                        "pref_h264_profile",
                        "BP");
        String H264level = prefs.getString(
                "pref_h264_level",
                "11");
        String H264maxbr = prefs.getString(
                "pref_h264_bps",
                "640000");
        String h263res = prefs.getString(
                "pref_h263",
                "11");
        String vp8maxbr = prefs.getString(
                "pref_vp8",
                "640000");

        Log.d("[SipEngine]",
                "setCustomVideoConfiguration() - customMode = " +
                        enableCustomMode + " H264profile = " + H264profile
                        + " H264level = " + H264level
                        + " H264maxbr = " + H264maxbr
                        + " h263res = " + h263res
                        + " vp8maxbr =" + vp8maxbr);

        lastStatus = sipUa.setCustomVideoConfiguration(enableCustomMode,
                H264profile, Integer.valueOf(H264level),
                Integer.valueOf(H264maxbr),
                Integer.valueOf(vp8maxbr), h263res);
    }

    /**
     * Returns early when the mode is unchanged and no acknowledgement is needed. For example, with
     * the current mode at 2, updateVideo(2, false) does nothing. Only when an acknowledgement is
     * needed is the user agent told: mode 0 sends null surfaces, and any other mode creates the
     * renderers first. Otherwise only the stored mode changes before the ADD_VIDEO_VIEWS
     * broadcast.
     */
    public void updateVideo(int videoMode, boolean userResponseNeeded) {
        Log.v("[SipEngine]", "updateVideo( " + videoMode + " ) - ackNeeded = "
                + userResponseNeeded);
        if ( (currentVideoMode == videoMode) && !userResponseNeeded ) {
            // No action
            return;
        }
        currentVideoMode = videoMode;
        if ( userResponseNeeded ) {
            if ( currentVideoMode == 0 ) {
                sipUa.callUpdateVideo(videoMode, null, null);
            }
            else {
                initVideoRenderers();
                sipUa.callUpdateVideo(videoMode, remoteVideo, localVideo);
                updateCameraAndQuality();
            }
        }
        Intent intent = new Intent("com.fennora.osmo.action.ADD_VIDEO_VIEWS");
        context.sendBroadcast(intent);
        if (call != null) {
            call.updateUI();
        }
    }

    public void setVideoQuality(int videoQuality) {
        Log.v("[SipEngine]", "setVideoQuality( " + videoQuality + " )");
        sipUa.setVideoQuality(videoQuality);
    }

    public void resetVideoFlags() {
        Log.d("[SipEngine]", "resetVideoFlags()");
        currentVideoMode = 0;

    }

    /**
     * Only acts while a call exists. A failure is reported as action 9.
     */
    public void senddtmf(String digit) {
        try {
            if (call != null) {
                lastStatus = sipUa.senddtmf(digit);
                if ( lastStatus != 0 ) {
                    processErrorStatus(9,
                            lastStatus, true);
                }
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Only an ACTIVE call is held, and the state does not change here. It becomes HOLDING only
     * when onUaCallHold later reports 1 and the handler re-queues the state.
     */
    public void hold(HoldRequestType reqType) {
        try {
            if (call != null && call.state == CallState.ACTIVE) {
                lastStatus = sipUa.hold();
                if ( lastStatus == 0 ) {
                    holdRequestType = reqType;
                }
                else {
                    processErrorStatus(6, lastStatus, true);
                }
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The mirror of hold(): it only acts on HOLDING, and the return to ACTIVE waits for
     * onUaCallHold to report 0.
     */
    public void resume(HoldRequestType reqType) {
        try {
            if (call != null && call.state == CallState.HOLDING) {
                lastStatus = sipUa.resume();
                if ( lastStatus == 0 ) {
                    holdRequestType = reqType;
                }
                else {
                    processErrorStatus(6, lastStatus, true);
                }
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The return value of sipUa.makeCall3G is not inspected. The result is true unless an
     * exception is thrown. The local Call only produces a call log entry and does not replace the
     * engine's call field.
     */
    public boolean makeCall3G(String number) {
        boolean isNoError = false;
        try {
            // Goes to UA's call function to make a call
            sipUa.makeCall3G(number);
            // Creates the Call object to perform the required operations on the
            // call
            Call call = new Call(CallState.OUTGOING, number, "");
            // Sets the current system time in the date field
            call.date = System.currentTimeMillis();
            // Enters the call in the call log
            call.createCallLogEntry(context);
            isNoError = true;
        }
        catch (Exception e) {
            reportException(e);
        }
        return isNoError;
    }

    /**
     * Returns true when a call was started, when an existing call screen was shown, or when the
     * user agent rejected the dial and the error was already reported. It returns false for a
     * number containing no digits, when not registered, or after an exception. An empty string
     * does not match \D+, and splitCalledNumber then returns null, so the resulting exception goes
     * to reportException.
     */
    public boolean
    call(String number, int videoMode) {
        boolean callUnderway = false;
        if (number.matches("\\D+"))
            MessageBox.instance().showToast(context,
                    context.getString(R.string.invalid_number),
                    Toast.LENGTH_SHORT);
        else {
            try {
                if (!isRegistered()) {
                    Log.w("[SipEngine]",
                            "call() - OSMO is not yet registered, connection state ("
                                    + connectionState
                                    + ")");
                    LogService
                            .writeLegibleLine("Outgoing call - OSMO is not registered");
                }
                else if (OsmoService.sip.getCallState() != CallState.IDLE) {
                    Log.d("[SipEngine]", "call() - call already in progress");
                    MessageBox.instance().showToast(context,
                            context.getString(R.string.only_one_out),
                            Toast.LENGTH_LONG);
                    Log.i("[SipEngine]", "normal call screen");
                    InCallScreen.show(context);
                    callUnderway = true;
                }
                else {
                    Log.d("[SipEngine]", "call() - calling (" + number + ")");
                    LogService.writeLegibleLine("Outgoing call to " + number);

                    // split the target number from the digits dialed after it
                    passcode = splitCalledNumber(number);
                    // For example, "12345w678" gives passcode {"12345","678"} and target "12345".
                    // The input "1 23;45" splits on ';' into {"1 23","45"} and dials "123".
                    String actualNumber = passcode[0].replaceAll(" ", "");
                    if ( passcode.length >= 2 ) {
                        // we are avoiding Index 0 here as it always corresponds
                        // to target number.
                        for (int value = 1; value < passcode.length; value++) {
                            passcode[value] =
                                    passcode[value].replaceAll(" ", "");
                        }
                    }
                    Log.d("[SipEngine]", "call() - Target Number is (" + actualNumber
                            + ")");
                    // videoMode 1 is the only video request. It records mode 2 and passes both
                    // surfaces; any other value dials with null surfaces.
                    if ( videoMode == 1 ) {
                        currentVideoMode = 2;
                        initVideoRenderers();
                        lastStatus = sipUa.call(actualNumber, remoteVideo,
                                                localVideo);
                    }
                    else {
                        lastStatus = sipUa.call(actualNumber, null, null);
                    }
                    // On success the OUTGOING message is handled synchronously rather than posted,
                    // so call is non-null, muted and broadcast as OFFHOOK before this method
                    // returns.
                    if ( lastStatus == 0 ) {
                        updateCameraAndQuality();
                        Message msg = Message.obtain();
                        Bundle b = new Bundle();
                        b.putInt("CS", CallState.OUTGOING.ordinal());
                        b.putString("NUMBER", actualNumber);
                        b.putString("NAME", "");
                        b.putBoolean("AUTO", false);
                        msg.setData(b);
                        msg.what = 1;
                        handler.handleMessage(msg);
                        callUnderway = true;
                    }
                    else {
                        // Action 7 makes processErrorStatus also write "Call Error" to the legible
                        // log.
                        processErrorStatus(7, lastStatus,
                                true);
                        callUnderway = true;
                    }
                }
            } catch (Exception e) {
                reportException(e);
            }
        }
        return callUnderway;
    }

    /**
     * Called from handleCallStateMessage right after the INCOMING Call is created. Renderers are
     * created even for audio calls, and auto is only logged.
     */
    public void ring(boolean auto) {
        Log.i("[SipEngine]", "autoanswer = " + auto + ", video mode = "
                        + currentVideoMode);
        try {
            initVideoRenderers();
            lastStatus = sipUa.ring(remoteVideo, localVideo);
            updateCameraAndQuality();
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }

        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The stored mode becomes 3 for video and 0 otherwise before answering. ADD_VIDEO_VIEWS is
     * broadcast only for video.
     */
    public void answer(boolean videoCall) {
        LogService.writeLegibleLine("Call answered");
        Log.i("[SipEngine]", "answer: video = " + videoCall
                                + ", video mode = " + currentVideoMode);
        try {
            initVideoRenderers();
            currentVideoMode = videoCall ? 3 :
                                0;
            lastStatus = sipUa.answer(remoteVideo, localVideo);
            updateCameraAndQuality();
            if ( videoCall ) {
                Intent intent = new Intent("com.fennora.osmo.action.ADD_VIDEO_VIEWS");
                context.sendBroadcast(intent);
            }
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The status code is passed straight to the user agent. handleCallStateMessage uses 486 to
     * turn away calls that arrive during a cellular call.
     */
    public void declineCall(int statusCode) {
        try {
            lastStatus = sipUa.decline(statusCode);
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * If a delayed disconnect is waiting, it is applied now and skipDelay is forced to true, so
     * only one is ever pending. Otherwise, unless skipDelay is set, a default DISCONNECTED is
     * scheduled five seconds out. If the user agent reports the end first, the DISCONNECTED branch
     * cancels it. The delay is scheduled even when the hangup status was an error.
     */
    public void hangup(boolean skipDelay) {
        if (pendingDisconnect != null) {
            pendingDisconnect.cancel();
            Message pendingMesg = pendingDisconnect.pendingMessage;
            pendingDisconnect = null;
            handler.handleMessage(pendingMesg);
            skipDelay = true;
        }

        try {

            lastStatus = sipUa.hangup();
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
            if (!skipDelay) {
                pendingDisconnect = new DelayedDisconnect();
                pendingDisconnect.schedule();
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * handoverInProgress is set before the request so that a DISCONNECTED caused by the move skips
     * the call log. On failure the flag, the cell handover flag and cell auto-answer are all
     * rolled back before the error is reported.
     */
    public void handoverToDn(String destinationDn) {
        try {
            if (getCallState() != CallState.IDLE) {
                call.handoverInProgress = true;
            }
            lastStatus = sipUa.handoverToDn(destinationDn);
            if ( lastStatus != 0 ) {
                if (getCallState() != CallState.IDLE) {
                    call.handoverInProgress = false;
                }
                handoverFromCellToOsmoInProgress =
                        false;
                DeviceHandler.setCellAutoAnswer(false);
                processErrorStatus(0, lastStatus,
                        true);
            }
            Log.d("[SipEngine]", "handoverToDn() - handoverFrom:(" +
                            DeviceSwitchBaseView.getPosition()
                            + "), toPosition ("
                            + DeviceSwitchBaseView.Position.RECENT
                            + "), toDn (" + destinationDn + "), seamless (false)");
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * movePosition indexes SipUA.MOVE_DESTINATION_STRINGS. Position 2 turns on cell auto-answer
     * and targets the GNF cell number. Position 1 logs MOBILE, and any other value logs DESKPHONE
     * with sipDn. The log line is written even after a failed request.
     */
    public void handover(int movePosition, boolean forceHandover) {
        LogService
                .writeLegibleLine("Call moved to " + SipUA.MOVE_DESTINATION_STRINGS[movePosition]);
        try {
            if (getCallState() != CallState.IDLE) {
                call.handoverInProgress = true;
            }

            DeviceHandler.setCellAutoAnswer(movePosition == 2);
            lastStatus = sipUa.handover(movePosition, forceHandover ? 1 : 0);
            if ( lastStatus != 0 ) {
                if (getCallState() != CallState.IDLE) {
                    call.handoverInProgress = false;
                }
                handoverFromCellToOsmoInProgress =
                        false;
                DeviceHandler.setCellAutoAnswer(false);
                processErrorStatus(0, lastStatus,
                        true);
            }
            String destinationDn = sipDn;
            DeviceSwitchBaseView.Position toPosition = DeviceSwitchBaseView.Position.DESKPHONE;
            if (movePosition == 2) {
                destinationDn = DeviceHandler.getCellNumberGNF(context);
                toPosition = DeviceSwitchBaseView.Position.CELL;
            }
            else if (movePosition == 1) {
                toPosition = DeviceSwitchBaseView.Position.MOBILE;
            }
            Log.d("[SipEngine]", "handover() - handoverFrom:(" +
                            DeviceSwitchBaseView.getPosition()
                            + "), toPosition ("
                            + toPosition
                            + "), toDn (" + destinationDn + "), seamless (false)");
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Follows the same flag and rollback sequence as handover(), but without the force flag and
     * through the user agent's seamless path.
     */
    public void seamlessHandover(int movePosition) {
        try {
            if (getCallState() != CallState.IDLE) {
                call.handoverInProgress = true;
            }
            DeviceHandler.setCellAutoAnswer(movePosition == 2);
            lastStatus = sipUa.seamlessHandover(movePosition);
            if ( lastStatus != 0 ) {
                if (getCallState() != CallState.IDLE) {
                    call.handoverInProgress = false;
                }
                handoverFromCellToOsmoInProgress =
                        false;
                DeviceHandler.setCellAutoAnswer(false);
                processErrorStatus(0, lastStatus,
                        true);
            }
            String destinationDn = sipDn;
            DeviceSwitchBaseView.Position toPosition = DeviceSwitchBaseView.Position.DESKPHONE;
            if (movePosition == 2) {
                destinationDn = DeviceHandler.getCellNumberGNF(context);
                toPosition = DeviceSwitchBaseView.Position.CELL;
            }
            else if (movePosition == 1) {
                toPosition = DeviceSwitchBaseView.Position.MOBILE;
            }
            Log.d("[SipEngine]", "seamlessHandover() - handoverFrom:(" +
                            DeviceSwitchBaseView.getPosition()
                            + "), toPosition ("
                            + toPosition
                            + "), toDn (" + destinationDn + "), seamless (true)");
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The seamless variant of handoverToDn, with the same flag setup and rollback on a non-zero
     * status.
     */
    public void seamlessHandoverToDn(String destinationDn) {
        try {
            if (getCallState() != CallState.IDLE) {
                call.handoverInProgress = true;
            }
            lastStatus = sipUa.seamlessHandoverToDn(destinationDn);
            if ( lastStatus != 0 ) {
                if (getCallState() != CallState.IDLE) {
                    call.handoverInProgress = false;
                }
                handoverFromCellToOsmoInProgress =
                        false;
                DeviceHandler.setCellAutoAnswer(false);
                processErrorStatus(0, lastStatus,
                        true);
            }
            Log.d("[SipEngine]", "seamlessHandoverToDn() - handoverFrom:(" +
                            DeviceSwitchBaseView.getPosition()
                            + "), toPosition ("
                            + DeviceSwitchBaseView.Position.RECENT
                            + "), toDn (" + destinationDn + "), seamless (true)");
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The pending flag is raised before the request and lowered here only on failure. On success
     * it stays set for other code to clear.
     */
    public void cancelSeamlessHandover() {
        try {
            cancelSeamlessHandoverPending = true;
            lastStatus = sipUa.cancelSeamlessHandover();
            if ( lastStatus != 0 ) {
                cancelSeamlessHandoverPending = false;
                processErrorStatus(0,
                        lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * On success the transfer target is written to the call log as a DISCONNECTED entry dated now.
     * The engine's call field is left for the user agent's end-of-call callback.
     */
    public void transfer(String number) {
        LogService.writeLegibleLine("Call transferred to " + number);
        try {
            lastStatus = sipUa.transfer(number);
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
            else {
                // creates the Call object to perform the required operations on
                // the call
                Call call = new Call(CallState.DISCONNECTED, number, "");
                // sets the current system time in the date field
                call.date = System.currentTimeMillis();
                // enters the call in the call log
                call.createCallLogEntry(context);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * handleCallStateMessage mutes on OUTGOING, unmutes on ACTIVE unless manuallyMuted is set, and
     * unmutes on DISCONNECTED.
     */
    public void mute(boolean muteOn) {
        try {
            lastStatus = sipUa.mute(muteOn ? 1 : 0);
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    // End Public Methods

    // Miscellaneous Public Methods
    // -------------------------------------------------------------------------------
    public boolean
    requiredParametersPresent() {
        boolean result = true;
        if (TextUtils.isEmpty(sipDn) || TextUtils.isEmpty(sipServerIp)
                || TextUtils.isEmpty(sipPassword)) {
            Log.d(
                    "[SipEngine]",
                    "requiredParametersPresent(): required parameters are not all present.");
            result = false;
        }
        return result;
    }

    /**
     * A second call while the state is -1 returns at once. hangup(false) may schedule a delayed
     * disconnect. The state is set to -1 before stopping the user agent, so updateNwStatus ignores
     * network loss during shutdown. onUaStatus action 4 with status 0 later sets NO_CONNECTION,
     * which wakes checkShutdownStatus.
     */
    public void shutdown() {
        try {
            if ( connectionState == CONN_STATE_SHUTDOWN_STARTED ) {
                Log.w("[SipEngine]",
                        "shutdown(): shutdown already in progress.");
                return;
            }
            hangup(false);
            setConnectionState(CONN_STATE_SHUTDOWN_STARTED);
            lastStatus = sipUa.stopUserAgent();
            if (lastStatus != 0) {
                processErrorStatus(0, lastStatus,
                        true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    public void
    updateNwStatus(
            int nwState, String ssId,
            String bssId) {

        try {
            Log.v("[SipEngine]", "updateNwStatus - NW State = "
                    + Wifi.networkStateText(nwState)
                    + " Connection State = "
                    + connectionState + "(" + connectionStateName()
                    + ")");
            // nwState 2 has three outcomes. During shutdown it only logs. With no connection it
            // only refreshes the notification. Otherwise the CSTA agent is told Wi-Fi is down and
            // the state drops to NO_CONNECTION, which wakes any waiters.
            if (nwState == 2) {
                if ( connectionState == CONN_STATE_SHUTDOWN_STARTED ) {
                    Log.d(
                            "[SipEngine]",
                            "updateNwStatus: shutdown already in progress.");
                }
                else if ( connectionState == CONN_STATE_NO_CONNECTION ) {
                    OsmoService.dh.setConnectionStateNotification(context);
                }
                else {
                    OsmoService.csta.handleWifiDown();
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                }
            }
            // A null or "0x" ssid and a null or all-zero bssid are both sent to the user agent as
            // empty strings.
            if (ssId == null || ssId.equalsIgnoreCase("0x")) {
                Log.d("[SipEngine]", "updateNwStatus():  changed ssid["
                        + (ssId == null ? "null" : ssId) + "] to empty.");
                ssId = "";
            }
            if (bssId == null || bssId.equalsIgnoreCase("00:00:00:00:00:00")) {
                Log.d("[SipEngine]",
                        "updateNwStatus():  changed bssid["
                                + (bssId == null ? "null" : bssId) + "] to empty.");
                bssId = "";
            }

            String strInterfaceName = "";
            // The scan keeps an interface that is up, not loopback and has addresses. Its name
            // must contain "wlan" when Wi-Fi is connected, or "rmnet" when only cell data is. A
            // later match overwrites an earlier one, and the name stays empty when nothing
            // matches.
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface
                            .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface current = interfaces.nextElement();
                if (current.isUp() && !current.isLoopback()
                        && current.getInterfaceAddresses().size() > 0) {
                    if (Wifi.isWifiConnected()) {
                        if (current.getName().contains("wlan")) {
                            strInterfaceName = current.getName();
                        }
                    }
                    else if (Wifi.isCellDataConnected()) {
                        if (current.getName().contains("rmnet")) {
                            strInterfaceName = current.getName();
                        }
                    }
                }
                Log.v("NetworkInterface: ", current.getDisplayName());
            }

            lastStatus = sipUa
                    .updateNetworkStatus(nwState, ssId, bssId,
                            strInterfaceName);
            if (lastStatus != 0) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            // Exceptions here are only logged, with no message box, unlike reportException.
            Log.e("[SipEngine]", e.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * A label used only in the log. A value outside the five constants prints as its number.
     */
    private String
    connectionStateName() {
        String result;
        switch (connectionState) {
            case CONN_STATE_SHUTDOWN_STARTED:
                result = "SHUTDOWN_OR_STARTED";
                break;
            case CONN_STATE_NO_CONNECTION:
                result = "NO_CONNECTION";
                break;
            case CONN_STATE_STARTUP_COMPLETE:
                result = "STARTUP_COMPLETE";
                break;
            case CONN_STATE_INITIALIZED:
                result = "INITIALIZED";
                break;
            case CONN_STATE_REGISTERED:
                result = "REGISTERED";
                break;
            default:
                result = String.valueOf(connectionState);
        }
        return result;
    }

    public boolean
    isRegistered() {
        return connectionState >= CONN_STATE_REGISTERED;
    }

    /**
     * Logs the exception and also shows it to the user through MessageBox. Most public wrappers
     * use it for their catch blocks.
     */
    private void
    reportException(Exception e) {
        Log.e("[SipEngine]", e.getClass().getSimpleName(), e);
        e.printStackTrace();
        MessageBox.instance().showException(context, e);
    }

    // End of Miscellaneous Methods

    // Internal Methods to Perform Operations with The Received Information
    // ------------------------------------------------------------
    private void
    handleCallStateMessage(Message msg) {
        Bundle b = msg.getData();
        CallState cs = CallState.values()[b.getInt("CS")];
        String sDisplayNumber = b.getString("NUMBER");
        String sDisplayName = b.getString("NAME");
        boolean auto = b.getBoolean("AUTO", false);

        // A missing or "anonymous" number is replaced with the localized anonymous text, including
        // the empty number of a default DelayedDisconnect.
        if ( TextUtils.isEmpty(sDisplayNumber)
                || sDisplayNumber.equalsIgnoreCase("anonymous") ) {
            sDisplayNumber = context.getString(
                    R.string.anonymous);
        }

        CallState currentCS = CallState.IDLE;
        if (cs == CallState.INCOMING) {
            // Decline the incoming call as busy while a cellular call is in
            // progress, unless it is a handover from cell or auto-answered
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager reports 0 for an idle cellular line. A busy line declines with 486
            // unless this is a handover from cell or an auto-answer call, and no Call is created.
            if (tm != null && tm.getCallState() != 0
                    && !handoverFromCellToOsmoInProgress && !auto) {
                declineCall(486);
                return;
            }
            // An incoming call first flushes the old delayed disconnect, then re-handles itself.
            // The second pass finds pendingDisconnect null and continues normally.
            if (pendingDisconnect != null) {
                Log.d(
                        "[SipEngine]",
                        "handleMessageCallState - process delayed disconnect before handling new call.");
                pendingDisconnect.cancel();
                Message pendingMesg = pendingDisconnect.pendingMessage;
                pendingDisconnect = null;
                handler.handleMessage(pendingMesg);
                handler.handleMessage(msg);
                return;
            }
            handoverFromCellToOsmoInProgress =
                    false;
            call = new Call(cs, sDisplayNumber, sDisplayName);
            ring(auto);
        }
        else if (cs == CallState.OUTGOING) {
            call = new Call(cs, sDisplayNumber, sDisplayName);
        }
        else if ( call == null ) {
            Log.i("[SipEngine]",
                    "handleMessageCallState - no call available for state (" +
                            cs + "), ignoring...");
            return;
        }
        else {
            currentCS = call.state;
        }
        Log.d("[SipEngine]", "handleMessageCallState - current state ("
                + currentCS + "), new state ("
                + cs
                + ")");
        if (currentCS != cs) {
            // Leaving OUTGOING with mode 3 re-broadcasts ADD_VIDEO_VIEWS so the video views are
            // added once the call moves on.
            if (currentCS.equals(CallState.OUTGOING) &&
                        (currentVideoMode == 3)) {
                Intent intent = new Intent("com.fennora.osmo.action.ADD_VIDEO_VIEWS");
                context.sendBroadcast(intent);
            }
            switch (cs) {
                case INCOMING:
                    Log.d("[SipEngine]", "--- NEW INCOMING CALL ---");
                    call.autoAnswer = auto;
                    call.incoming = true;
                    call.date = System.currentTimeMillis(); // Initializing call
                                                            // date
                    if (!Wifi.isEthernetConnected() &&
                                Wifi.isWifiConnected()) {
                        Wifi.monitorWifiPower(context);
                    }
                    break;
                case RINGING:
                    // An auto-answered call skips RINGING. It becomes ACTIVE at once, its timer
                    // base starts now and OFFHOOK is broadcast. Otherwise base 0 marks the timer
                    // as not started, and the caller's number goes out with RINGING.
                    if (call.autoAnswer) {
                        Log.d("[SipEngine]",
                                "autoAnswer == true.. changing call state to ACTIVE");
                        call.state = CallState.ACTIVE;
                        call.base = SystemClock.elapsedRealtime();
                        broadcastSipCallStateChange("OFFHOOK", null);
                    }
                    else {
                        Log.d("[SipEngine]", "--- INCOMING CALL ACCEPTED." +
                                    " PROVIDE RINGING ---");
                        call.base = 0;
                        call.state = CallState.RINGING;
                        broadcastSipCallStateChange("RINGING", sDisplayNumber);
                    }
                    break;
                case OUTGOING:
                    Log.d("[SipEngine]", "--- NEW OUTGOING CALL ---");
                    // The call starts muted. The ACTIVE case unmutes it unless the user muted it
                    // by hand.
                    mute(true); // outgoing call - muted by default
                    call.autoAnswer = auto;
                    call.incoming = false;
                    call.date = System.currentTimeMillis(); // Initializing call
                                                            // date
                    call.base = 0;
                    broadcastSipCallStateChange("OFFHOOK", sDisplayNumber);
                    if (!Wifi.isEthernetConnected() &&
                                Wifi.isWifiConnected()) {
                        Wifi.monitorWifiPower(context);
                    }
                    break;
                case ALERTING:
                    call.state = CallState.ALERTING;
                    call.updateUI();
                    break;
                case DISCONNECTED:
                    // reset muted status when call is disconnected
                    passcode = null;
                    mute(false);

                    if (pendingDisconnect != null) {
                        pendingDisconnect.cancel();
                        pendingDisconnect = null;
                    }

                    // Wait for few second (2 sec) to stop the playing the sound
                    Handler stopConnecting = new Handler();
                    stopConnecting.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OsmoService.getSoundManager().stop();
                        }
                    }, 2 * 1000);
                    // A non-zero status, stored by a type-4 message for action 7, defers this
                    // disconnect. For example, a status of 486 is reset to 0 and the message is
                    // replayed five seconds later, when the zero status lets it reach the call
                    // log.
                    if (call.status != 0) {
                        call.status = 0;
                        pendingDisconnect = new DelayedDisconnect(msg);
                        pendingDisconnect.schedule();
                        Log.d("[SipEngine]",
                                "handleMessage() - enqueued disconnect for later processing.");
                        return;
                    }
                    Log.d("[SipEngine]",
                            "handleMessageCallState() - Check before creating Call Log: " +
                                    "CallState  = " + currentCS
                                    + ", Diverted = " +
                                    call.diverted
                                    + ", Handover in Progress = "
                                    + call.handoverInProgress);
                    // Only calls that reached ACTIVE, ALERTING, OUTGOING or HOLDING are logged
                    // here, and never while a handover is in progress. An incoming call that ends
                    // while still ringing is not logged by this branch.
                    if (currentCS == CallState.ACTIVE
                            || currentCS == CallState.ALERTING ||
                            currentCS == CallState.OUTGOING
                            || currentCS == CallState.HOLDING) {
                        if ( !call.handoverInProgress ) {
                            // calls ended by a handover are not captured as
                            // a part of Recent Calls history
                            call.createCallLogEntry(context);
                        }
                    }
                    call.state = CallState.DISCONNECTED;
                    broadcastSipCallStateChange("IDLE", null);
                    break;
                case ACTIVE:
                    if (!manuallyMuted) {
                        mute(false);
                    }
                    // The timer base is set only the first time ACTIVE is reached. Later ACTIVE
                    // transitions, such as after a resume from HOLDING, keep the original start.
                    if (call.base == 0) {
                        call.base = SystemClock.elapsedRealtime();
                    }
                    call.state = CallState.ACTIVE;
                    broadcastSipCallStateChange("OFFHOOK", null);
                    call.updateUI();
                    break;
                case HOLDING:
                    call.state = CallState.HOLDING;
                    break;
                default:
                    break;
            }
            // The state change is passed on while call still holds the ended Call. Only afterwards
            // is call set to null, so getCallState reports IDLE from then on.
            OsmoService.dh.processSipStateChange(context, call);
            if ( cs == CallState.DISCONNECTED ) {
                call = null;
            }
        }
        else {
            // A repeated ACTIVE or HOLDING only refreshes the UI. A repeat of any other state is
            // ignored.
            switch (currentCS) {
                case HOLDING:
                case ACTIVE:
                    // Calling updateUI again in case Active comes while
                    // already in Active State
                    call.updateUI();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignored when no call exists. An empty or anonymous number, and an empty name, overwrite the
     * shown values only in ACTIVE or HOLDING. In other states the existing contact data is kept.
     */
    private void
    handleContactDataMessage(Message msg) {
        Log.d("[SipEngine]", "handleMessageContactData() - Call State = " +
                    getCallState());
        if (getCallState() != CallState.IDLE) { // Call State is not idle
            Bundle b = msg.getData();
            String number = b.getString("NUMBER");
            String name = b.getString("NAME");
            // For an empty or anonymous number
            if ( TextUtils.isEmpty(number) ||
                        number.equalsIgnoreCase("anonymous") ) {
                // Setting ANONYMOUS name
                if ( (call.state == CallState.ACTIVE)
                        || (call.state == CallState.HOLDING) ) {
                    call.contactData.phoneNumber =
                            context.getString(R.string.anonymous);
                }
            }
            // Number is a valid number (so not null, empty or matches
            // ANONYMOUS)
            else {
                call.contactData.phoneNumber = number;
            }
            
            if ( TextUtils.isEmpty(name) ) {
                if (call.state == CallState.ACTIVE
                        || call.state == CallState.HOLDING) {
                    call.contactData.displayName = "";
                }
            }
            else {
                call.contactData.displayName = name;
            }
            call.updateUI();
        }
    }

    /**
     * Nothing happens unless OsmoService.videoSupport is true. A request that needs the user's
     * answer while the call is audio-only opens the video options box with 10000 and the accept
     * title. Every other case goes straight to updateVideo.
     */
    private void handleVideoModeMessage(Message msg) {
        Bundle b = msg.getData();
        int videoMode = b.getInt("VIDEO_MODE", 0);
        boolean userResponseNeeded = b.getBoolean("VIDEO_MODE_ACK", false);
        Log.d("[SipEngine]", "handleMessage() videoMode = " + videoMode +
                    " - Video is supported = " + OsmoService.videoSupport);
        Log.d("[SipEngine]", "currentVideoMode = " + currentVideoMode +
                    " getCallState() = " + getCallState());
        // Video mode changes are only handled when video is supported
        if ( OsmoService.videoSupport ) {
            if (userResponseNeeded && (currentVideoMode == 0)) {
                MessageBox.instance().showVideoModeOptions(context, 10000, 
                        context.getString(R.string.accept_video_title));
            } else {
                updateVideo(videoMode, userResponseNeeded);
            } 
        }
    }

    /**
     * The state change is posted to the handler instead of being applied directly, so callbacks
     * are processed one at a time on the handler's looper in the order they were posted.
     */
    private
    void processCallState(CallState cs, String strValue1, String strValue2,
                                        boolean auto) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("CS", cs.ordinal());
        b.putString("NUMBER", strValue1);
        b.putString("NAME", strValue2);
        b.putBoolean("AUTO", auto);
        msg.setData(b);
        msg.what = 1;
        Log.d("[SipEngine]",
                "processCallState() - Send " + cs +
                    " to handler");
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    public void broadcastSipCallStateChange(String state, String incomingNumber)
    {
        // A null state repeats the previous one, so the ACTIVE path can rebroadcast OFFHOOK.
        if (state == null) {
            state = previousSipState;
        }
        // Broadcast the SIP Events
        final String ACTION_PHONE_STATE_CHANGED =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        "com.fennora.osmo.action.PHONE_STATE_CHANGED" :
                        TelephonyManager.ACTION_PHONE_STATE_CHANGED;
        Intent intent = new Intent(ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        if ( incomingNumber != null ) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
        }
        intent.putExtra("com.fennora.osmo.extra.OSMO", true);
        if ( powerManager != null ) {
            InCallScreen.isScreenOn = powerManager.isScreenOn();
        }
        context.sendBroadcast(intent, Manifest.permission.READ_PHONE_STATE);
        previousSipState = state;
    }

    /**
     * Returns null for a null or empty number. It splits on 'w' only when the number contains a
     * 'w' and neither "@" nor "%40"; otherwise it splits on ';'. String.split drops trailing empty
     * pieces, so "123w" gives {"123"}, and "user@host;x" splits on ';' into {"user@host","x"}.
     */
    private static
    String[] splitCalledNumber(String numberToSplit) {
        String[] splitTheNumber = null;
        if (numberToSplit != null && !numberToSplit.equalsIgnoreCase("")) {
            // Split on 'w' unless the number contains an at sign (@) or its
            // encoded form (%40)
            if (numberToSplit.contains("w") &&
                      !numberToSplit.contains("@")
                          && !numberToSplit.contains("%40")) {
                splitTheNumber = numberToSplit.split("w");
            }
            else {
                splitTheNumber = numberToSplit.split(";");
            }
            Log.d("[SipEngine]",
                    "splitTheCalledNumber() - Split Array length is (" +
                            splitTheNumber.length + ")");
        }
        return splitTheNumber;
    }

    /**
     * The ERROR broadcast, error type 2 with action and status as strings, is always sent. The UI
     * is shown only when showBox is true and status is not 920. In UC mode a toast is used, except
     * for status 908, which like non-UC mode gets an alert titled with the app name.
     */
    private void processErrorStatus(int action, int status, boolean showBox) {
        Log.w("[SipEngine]",
                "processErrorStatus() - Sending ERROR intent... action (" + action
                + "), status (" + status + "), showMessageBox (" + showBox + ")");
        if (action == 7) {
            LogService.writeLegibleLine("Call Error");
        }
        Intent intent = new Intent("com.fennora.osmo.action.ERROR");
        intent.putExtra("com.fennora.osmo.extra.ERROR_TYPE", 2);
        intent.putExtra("com.fennora.osmo.extra.ERROR_ACTION", String.valueOf(action));
        intent.putExtra("com.fennora.osmo.extra.ERROR_STATUS", String.valueOf(status));
        context.sendBroadcast(intent);

        if (showBox && status != 920) {
            if ( OsmoService.isUCMode() &&
                        status != 908 ) {
                MessageBox.instance().showToast(context,
                        SipUA.getStatusString(context, action, status),
                        Toast.LENGTH_LONG);
            }
            else {
                MessageBox.instance().showAlert(context,
                        SipUA.getStatusString(context, action, status),
                        context.getString(R.string.app_name));
            }
        }
    }

    // End of Internal Methods

    // Methods to Manage Connection State
    // -----------------------------------------------------------------------------
    public synchronized void checkStartupStatus() {
        if ( connectionState != CONN_STATE_STARTUP_COMPLETE ) {
            try {
                Log.d("[SipEngine]",
                        "checkStartupStatus() - wait...");
                wait(3000);
                Log.d("[SipEngine]",
                        "checkStartupStatus() - end wait, state (" +
                                connectionState + ")");
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * The same single bounded wait as checkStartupStatus, but skipped when the state is already
     * NO_CONNECTION.
     */
    public synchronized void checkShutdownStatus() {
        if ( connectionState != CONN_STATE_NO_CONNECTION ) {
            try {
                Log.d("[SipEngine]",
                        "checkShutdownStatus() - wait...");
                wait(3000);
                Log.d("[SipEngine]",
                        "checkShutdownStatus() - end wait, state (" +
                                connectionState + ")");
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * A CSTA login failure drops the connection state only when SIP is not registered, and shows
     * the error text in the notification.
     */
    public
    void handleCstaLoginError(String errorText) {
        if ( getConnectionState() != CONN_STATE_REGISTERED ) {
            setConnectionState(CONN_STATE_NO_CONNECTION);
            OsmoService.dh.setConnectionStateNotification(context, errorText, null);
        }
    }

    // End of Monitor Methods

    // Callback Methods from SipUA
    // ------------------------------------------------------------
    @Override
    public void onUaStatus(int action, int status) {
        Log.i("[SipEngine]",
                "onUaStatus() - action (" + action + "), event (" +
                status + "), autoStart(" + OsmoService.autoStartSipUA + ")");
        // Stored before the switch, so the reporting block at the end tests the same status that
        // each case saw.
        lastStatus = status;
        boolean showSipUAAlert = true;

        switch (action) {
            // Success for action 1 moves the state to STARTUP_COMPLETE and re-sends the camera and
            // quality settings. Failure diagnoses the error, shuts down the CSTA agent and
            // broadcasts CALL_NOT_AVAILABLE.
            case 1:
                if (lastStatus == 0) {
                    setConnectionState(CONN_STATE_STARTUP_COMPLETE);
                    OsmoService.dh.setConnectionStateNotification(context,
                                                context.getString(R.string.initializing), null);
                    try {
                        updateCameraAndQuality();
                    }
                    catch ( Exception e ) {
                        reportException(e);
                    }
                }
                else {
                    FailureDetail.diagnoseOsmo(context, action, status);
                    OsmoService.dh.setConnectionStateNotification(context);
                    CstaAgent.instance(context).shutdown();
                    Intent intent = new Intent("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
                    context.sendBroadcast(intent);
                }
                break;
            // Success for action 2 moves to INITIALIZED and breaks before the diagnosis. Status
            // 908 drops to NO_CONNECTION with an alert, and 907 does the same silently. Status 904
            // while already disconnected stops without diagnosis. Every other status, including
            // 904 in other states, is diagnosed and the notification updated.
            case 2:
                if (lastStatus == 0) {
                    setConnectionState(CONN_STATE_INITIALIZED);
                    newInitialization = true;
                    OsmoService.dh.setConnectionStateNotification(context,
                            context.getString(R.string.registering), null);
                    break;
                }
                else if (lastStatus == 908) {
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                }
                else if (lastStatus == 907) {
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                    showSipUAAlert = false;
                }
                else if (lastStatus == 904 &&
                            getConnectionState() == CONN_STATE_NO_CONNECTION) {
                    Log.i("[SipEngine]",
                            "onUaStatus() - Init error while in Not-Connected state !");
                    showSipUAAlert = false;
                    break;
                }
                FailureDetail.diagnoseOsmo(context, action, status);
                OsmoService.dh.setConnectionStateNotification(context);
                break;
            case 3:
                // Status 0 and 906 both count as registered. Statuses 403, 402 and 908 disconnect
                // with an alert, and 907 disconnects silently. Any other failure falls back to
                // INITIALIZED without an alert. The widget update at the end is sent for every
                // status.
                if (lastStatus == 0 ||
                            lastStatus == 906) {
                    setConnectionState(CONN_STATE_REGISTERED);
                    OsmoService.dh.setConnectionStateNotification(context);
                    connectionNotAuthenticated =
                                    DefaultPrefs.getAllowInvalidSSLCertificates(
                                            context);
                    context.sendBroadcast(new Intent("com.fennora.osmo.action.SIP_REGISTERED"));
                }
                else if (lastStatus == 403 ||
                            lastStatus == 402 ||
                            lastStatus == 908) {
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                    showSipUAAlert = true; 
                    FailureDetail.diagnoseOsmo(context, action, status);
                    OsmoService.dh.setConnectionStateNotification(context);                    
                }
                else if (lastStatus == 907) {
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                    showSipUAAlert = false;
                    FailureDetail.diagnoseOsmo(context, action, status);
                    OsmoService.dh.setConnectionStateNotification(context);
                }
                else {
                    setConnectionState(CONN_STATE_INITIALIZED);
                    showSipUAAlert = false;                    
                    FailureDetail.diagnoseOsmo(context, action, status);
                    OsmoService.dh.setConnectionStateNotification(context);
                }
                // Status 906 also stores use_mda = true, which the next initConfigurationData
                // passes to the user agent.
                if ( status == 906 ) {
                    Log.i("[SipEngine]",
                            "onUaStatus() - enabling mutual digest authentication");
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(
                                    context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("use_mda", true);
                    editor.commit();
                }
                // Update the widget with the latest information.
                Intent intentWidget = new Intent();
                intentWidget.setAction("com.fennora.osmo.action.WIDGET_UPDATE");
                intentWidget.putExtra("com.fennora.osmo.extra.OSMO_DN_CHG", true);
                intentWidget.putExtra("com.fennora.osmo.extra.OSMO_DN",
                            OsmoService.getAccountString(context));
                intentWidget.putExtra("com.fennora.osmo.extra.UC_PRESENCE_UPDATE", true);
                context.sendBroadcast(intentWidget);
                break;
            case 4:
                // Only status 0 for action 4 is handled. It sets NO_CONNECTION, waking
                // checkShutdownStatus. When OsmoService.uc reports state 0, the outcome depends on
                // whether the service is on and not shutting down: if so, the failure is diagnosed
                // and CALL_NOT_AVAILABLE broadcast; otherwise notification 4 is cancelled.
                if (lastStatus == 0) {
                    setConnectionState(CONN_STATE_NO_CONNECTION);
                    if ( (OsmoService.uc.getConnectionState() ==
                                    0) ) {
                        // Show the no connection notification only when not
                        // shutting down, otherwise cancel it
                        if ( OsmoService.isOn()
                                && !OsmoService.isShuttingDown() ) {
                            FailureDetail.diagnoseOsmo(context, action,
                                    status);
                            OsmoService.dh.setConnectionStateNotification(context);
                            Intent i =
                                    new Intent(
                                            "com.fennora.osmo.action.CALL_NOT_AVAILABLE");
                            context.sendBroadcast(i);
                        }
                        else {
                            NotificationHandler.cancelNotification(context,
                                    4);
                        }

                        Log.w("[SipEngine]", "onUaStatus() - shutdown took too long.");
                    }
                    else {
                        OsmoService.dh.setConnectionStateNotification(context);
                    }
                }
                break;
            case 10:
                // Status 950 resets Wi-Fi without an alert. Status 901 diagnoses the failure,
                // refreshes the connection notification, cancels notification 3 and, while the
                // service runs normally, broadcasts CALL_NOT_AVAILABLE.
                if (lastStatus == 950) {
                    Log.w("[SipEngine]",
                            "onUaStatus() - Invoking Wifi reset");
                    Wifi.instance().reset();
                    showSipUAAlert = false;
                }
                else if (lastStatus == 901) {
                    Log.w("[SipEngine]",
                            "onUaStatus() - Removing call and registration indications");
                    FailureDetail.diagnoseOsmo(context, action, status);
                    OsmoService.dh.setConnectionStateNotification(context);
                    // This should remove the call notification if exists
                    NotificationHandler.cancelNotification(context,
                            3);

                    if ( OsmoService.isOn()
                            && !OsmoService.isShuttingDown() ) {
                        Intent intent_osv_down =
                                new Intent(
                                        "com.fennora.osmo.action.CALL_NOT_AVAILABLE");
                        context.sendBroadcast(intent_osv_down);
                    }
                }
                break;
            // Actions 12 and 13 are only logged and never raise an alert, though a non-zero status
            // still reaches processErrorStatus below.
            case 12:
            case 13:
                if ( status == 0 ) {
                    Log.i("[SipEngine]",
                            "onUaStatus() - 3G Call Success status");
                }
                else {
                    Log.w("[SipEngine]",
                            "onUaStatus() - 3G Call Error");
                }
                showSipUAAlert = false;
                break;
            default:
                break;
        }

        // Report the failure to the handler and the error broadcast receiver

        if ( (lastStatus != 0)
                && (lastStatus != 904)
                && (lastStatus != 906) ) {

            if (action == 7) {
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle b = new Bundle();
                b.putInt("ACTION", action);
                b.putInt("STATUS", status);
                msg.setData(b);
                msg.setTarget(handler);
                msg.sendToTarget();

                if (status != 480 &&
                            status != 486 &&
                            status != 487 &&
                            status != 603) {
                    OsmoService.dh.playErrorTone(context);
                }
                showSipUAAlert = false;
            }
            else if (action == 5) {
                // A failed action 5 is posted as type 4 so the handler can clear the handover
                // flags on the handler's thread.
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle b = new Bundle();
                b.putInt("ACTION", action);
                b.putInt("STATUS", status);
                msg.setData(b);
                msg.setTarget(handler);
                msg.sendToTarget();
            }
            // No alert for the automatic start of the user agent
            if (OsmoService.autoStartSipUA) {
                OsmoService.autoStartSipUA = false;
                showSipUAAlert = false;
            }
            processErrorStatus(action, lastStatus, showSipUAAlert);
        }
    }

    @Override
    public void onUaIncomingCall(String displayName, String displayNumber,
                                    boolean autoAnswer, int videoMode,
                                    boolean isDeskPhoneOutOfService,
                                    boolean isHuntCall) {
        Log.i("[SipEngine]",
                "onIncomingCall() - Incoming call received, number (" +
                    displayNumber + "), displayName (" + displayName
                    + "),Video Mode = " + videoMode
                    + ", deskOutOfService (" + isDeskPhoneOutOfService + ")"
                    + ", huntCall (" + isHuntCall + ")");
        LogService.writeLegibleLine("Incoming call from " + displayNumber);
        // The video mode and hunt flag are recorded before INCOMING is posted, so ring() and
        // answer() later see the caller's video mode.
        currentVideoMode = videoMode;
        bHuntCall = isHuntCall;
        if ( isDeskPhoneOutOfService ) {
            CstaAgent.deskRegistered = false;
        }
        processCallState(SipEngine.CallState.INCOMING, displayNumber,
                displayName, autoAnswer);
    }

    @Override
    public void onUaIncomingCallRinging() {
        // The local phone ringing for an incoming call maps to RINGING. onUaCallRinging, the far
        // end ringing, maps to ALERTING.
        processCallState(SipEngine.CallState.RINGING, "", "", false);
    }

    @Override
    public void onUaCallRinging() {
        processCallState(SipEngine.CallState.ALERTING, "", "", false);
    }

    @Override
    public void onUaCallAccepted(int videoMode) {
        Log.d("[SipEngine]", "onUaCallAccepted - videoMode = " + videoMode);
        LogService.writeLegibleLine("Outgoing Call answered");
        // The accepted mode replaces currentVideoMode before ACTIVE is queued. onUaCallEstablished
        // queues ACTIVE without touching the mode.
        currentVideoMode = videoMode;
        processCallState(SipEngine.CallState.ACTIVE, "", "", false);
    }

    @Override
    public void onUaCallEstablished() {
        LogService.writeLegibleLine("Call established");
        processCallState(SipEngine.CallState.ACTIVE, "", "", false);
    }

    @Override
    public void onUaCallRejected(int rejectCode) {
        LogService.writeLegibleLine("Outgoing Call rejected");
        // A rejection is queued as a plain DISCONNECTED with no number or name.
        processCallState(SipEngine.CallState.DISCONNECTED, "", "", false);
    }

    /**
     * Splits the chain on "~" and parses each piece as an X.509 certificate. Every
     * X509TrustManager from a factory initialised with a null KeyStore, which selects the default
     * trust store, must accept it with auth type "RSA". A trusted chain returns 1, or 0 when
     * invalid certificates are allowed. An untrusted or unparsable chain returns 3, or 2 when
     * allowed. The other caught exceptions leave the initial 3.
     */
    @Override
    public int onUaValidateServer(String certs) {
        int status = 3;
        Log.i(
                "[SipEngine]",
                "onValidateServer() - Received certificate chain for validation");

        String[] certStringArray = certs.split("~");
        java.security.cert.X509Certificate[] certsArray =
                new java.security.cert.X509Certificate[certStringArray.length];
        // whether invalid certificates are allowed
        boolean valCert = DefaultPrefs.getAllowInvalidSSLCertificates(context);
        try {
            CertificateFactory cFactory = CertificateFactory.getInstance("X.509");
            // Initializing certsArray with certificates
            int loopIndex = 0;
            for (String certString : certStringArray) {
                certsArray[loopIndex++] =(java.security.cert.X509Certificate)
                            cFactory.generateCertificate(new StringBufferInputStream(certString));
            }

            TrustManagerFactory tmf = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            for (int index = 0;index < trustManagers.length;index++) {
                if (trustManagers[index] instanceof X509TrustManager) {
                    X509TrustManager trustManager =
                            (X509TrustManager) trustManagers[index];
                    trustManager.checkServerTrusted(certsArray, "RSA");
                }
            }
            // Chain is trusted: 0 if invalid certificates are allowed,
            // otherwise 1

            status = valCert ? 0 : 1;
        }
        catch (KeyStoreException e) {
            Log.i("[SipEngine]", "onValidateServer() - KeyStoreException");
        }
        catch (NoSuchAlgorithmException e) {
            Log.i("[SipEngine]",
                    "onValidateServer() - NoSuchAlgorithmException");
        }
        catch (CertificateException e) {
            // Chain is not trusted: 2 if invalid certificates are allowed,
            // otherwise 3
            status = valCert ? 2 : 3;
            Log.i("[SipEngine]",
                    "onValidateServer() - CertificateException");
        }
        catch (Resources.NotFoundException e) {
            Log.i("[SipEngine]",
                    "onValidateServer() - NotFoundException");
        }
        return status;
    }

    @Override
    public void onUaCallEnded() {
        // The empty second line separates calls in the legible log.
        LogService.writeLegibleLine("Call ended");
        LogService.writeLegibleLine("");
        processCallState(SipEngine.CallState.DISCONNECTED, "", "", false);
    }

    @Override
    public void onUaStopRingBackTone() {
        Log.d(
                "[SipEngine]",
                "SipEngine::onUaStopRingBackTone - sending msg MSG_PROCESS_STOP_RINGBACK_TONE 5");
        // The stop-ringback work runs on the handler's thread as message type 5.
        Message msg = Message.obtain();
        msg.what = 5;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    @Override
    public void onUaCallSecuredStatus(int status) {
        // 1 = secure, anything else = not secure
        Log.d("[SipEngine]",
                "SipEngine:onUaCallSecuredStatus ::" + status);
        // Passes the raw status through; the handler compares it against 1 to decide whether the
        // call is secure.
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("SECURE", status);
        msg.setData(b);
        msg.what = 6;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    @Override
    public void onUaCallMediaStreamStatus(int status) {
        Log.d("[SipEngine]",
                "SipEngine:onUaCallMediaStreamStatus ::" + status);
        // Every status is written to the legible log, but a message goes to the handler only when
        // warnings are enabled. The handler acts only on values 1 and 2.
        if ( status == 2 ) {
            // Bad Network
            LogService
                    .writeLegibleLine("Network: Media Streaming quality is bad");
        }
        else if ( status == 1 ) {
            // Poor Network
            LogService
                    .writeLegibleLine("Network: Media Streaming quality is poor");
        }
        else {
            LogService
                    .writeLegibleLine("Network: Media Streaming quality is good");
        }
        if ( PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("disable_call_quality_warnings", false) ) {
            // if user set up disable quality warnings we don't show them pop
            // ups
            Log.d("[SipEngine]", "Network:Not updating user as disable quality preference is turned on. networkquality ::"
                    + status);
        }
        else {
            Log.d("[SipEngine]", "Network:Updating user with networkquality ::"
                    + status);
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.putInt("NETWORKQUALITY", status);
            msg.setData(b);
            msg.what = 8;
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUaCallHold(int hold) {
        Log.d("[SipEngine]", "onUaCallHold - Status = " + hold);
        // The raw hold value, 0, 1 or 2 as read by the handler, is forwarded unchanged.
        Message msg = Message.obtain();
        msg.what = 3;
        Bundle b = new Bundle();
        b.putInt("HOLD", hold);
        msg.setData(b);
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    @Override
    public void onUaDisplayUpdate(String number, String name) {
        Log.d("[SipEngine]", "onUaDisplayUpdate() number = " + number +
                    "name = " + name);
        // Becomes message type 2 and is applied by handleContactDataMessage, which ignores it when
        // no call exists.
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString("NUMBER", number);
        b.putString("NAME", name);
        msg.setData(b);
        msg.what = 2;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    @Override
    public void onUaAvailableCodecs(String codecs) {
        Log.d("[SipEngine]",
                "SipEngine:onUaAvailableCodecs ::" + codecs);
        // Stores the offered audio codec list where updateWifiCodecs reads it back.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("media_cfg_wifi_codec", codecs);
        editor.commit();
    }

    @Override
    public void onUACallVideoModeUpdate(int videoMode,
                                    boolean userResponseNeeded) {
        Log.d(
                "[SipEngine]",
                "onUACallVideoModeUpdate() videoMode = " + videoMode +
                        " ackNeeded: "
                        + userResponseNeeded);
        // Update video mode
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_MODE", videoMode);
        bundle.putBoolean("VIDEO_MODE_ACK", userResponseNeeded);
        Message msg = Message.obtain();
        msg.what = 7;
        msg.setData(bundle);
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    // End of Methods that are called by SipUA
    public void getForwarding() {
        try {
            lastStatus = sipUa.getForwarding();
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    public void setForwarding(int type, boolean enabled,
                                    String number, int timeout) {
        try {
            lastStatus = sipUa.setForwarding(type, enabled, number, timeout);
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    public void clearConnection() {
        try {
            lastStatus = sipUa.clearConnection();
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * The status is stored in lastStatus without going through processErrorStatus, unlike
     * cstaRetrieveCall.
     */
    public void cstaHoldCall() {
        try {
            lastStatus = sipUa.cstaHoldCall();
        } catch (Exception e) {
            reportException(e);
        }
    }

    public void cstaRetrieveCall() {
        try {
            lastStatus = sipUa.cstaRetrieveCall();
            if ( lastStatus != 0 ) {
                processErrorStatus(0, lastStatus, true);
            }
        } catch (Exception e) {
            reportException(e);
        }
    }

    public void showProgressDialog() {
        MessageBox.instance().showProgressDialog(context);
    }

    public void dismissProgressDialog() {
        MessageBox.instance().dismissProgressDialog(context);
    }

    /**
     * With toggle true and more than one camera, the value flips between 1 and 2 and is sent; with
     * one camera only the count is logged. With toggle false the current camera is sent again
     * unchanged.
     */
    public void setCaptureCamera(boolean toggle) {
        if ( toggle ) {
            if ( cameraCount > 1 ) {
                if ( captureCamera == 2 ) {
                    captureCamera = 1;
                }
                else {
                    captureCamera = 2;
                }
                sipUa.setVideoCaptureCamera(captureCamera);
            }
            Log.d("[SipEngine]", "number of cameras = " + cameraCount);
        }
        else {
            sipUa.setVideoCaptureCamera(captureCamera);
        }
    }

    @Override
    public void onUaAvailableVideoCodecs(String videoCodecs) {
        Log.d("[SipEngine]", "SipEngine:onUaAvailableVideoCodecs ::" + videoCodecs);
        // When force video is on, the whole update is skipped and the stored codec list and
        // support flag stay as they are. Otherwise an empty list turns video support off. A
        // non-empty list turns it on only if the device supports video, and leaves it unchanged if
        // not.
        if ( !DefaultPrefs.getForceVideo(context) ) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_codec", videoCodecs);
            editor.commit();
            if ( TextUtils.isEmpty(videoCodecs) ) {
                OsmoService.videoSupport = false;
            }
            else if ( OsmoService.deviceSupportsVideo() ) {
                OsmoService.videoSupport = true;
            }
            setVideoEnabled();
        }
    }

    public void setVideoEnabled() {
        sipUa.setVideoEnable(OsmoService.videoSupport);
    }

    public void SetCellState(int cellAvailability) {
        try {
            Log.d("[SipEngine]", "SipEngine:SetCellState:" + cellAvailability);
            sipUa.SetCellState(cellAvailability);
        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Each surface is created once and reused. If the renderer returns null, creation is tried
     * again on the next call. The local preview is placed above the remote surface with
     * setZOrderMediaOverlay.
     */
    private void initVideoRenderers() {
        if ( remoteVideo == null ) {
            Log.v("[SipEngine]", "Video: init remote surface");
            remoteVideo = VideoRenderer.CreateRenderer(context);
        }
        if ( localVideo == null ) {
            Log.v("[SipEngine]", "Video: init local surface");
            localVideo = VideoRenderer.CreateRenderer(context);
            if ( localVideo != null ) {
                localVideo.setZOrderMediaOverlay(true);
            }
        }
    }

    /**
     * Re-sends the selected camera and the preferred video quality. It is called after dialing,
     * ringing, answering and a successful startup, so a camera toggled between calls takes effect
     * on the next one.
     */
    private void updateCameraAndQuality() {
        Log.v("[SipEngine]",
                "Video: Update camera and quality");
        sipUa.setVideoCaptureCamera(captureCamera);
        sipUa.setVideoQuality(DefaultPrefs.getVideoQuality(context));
    }

}
