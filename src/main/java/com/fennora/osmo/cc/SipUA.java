/*
 * Declares the native entry points for configuring, starting and driving a SIP user agent, and
 * routes the agent's events back to Java. Java code calls the native methods, and the native side
 * calls the private static methods near the end, which forward each event to one SipUaListener.
 * The listener sits in a static field that only the constructor sets, and the constructor runs
 * once, from the first instance() call, so every callback goes to that first listener. The class
 * also holds the integer codes shared with the native layer, and getStatusString, which turns an
 * action and status pair into a localized message.
 */
package com.fennora.osmo.cc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;

public class SipUA {

    /**
     * Integer booleans for the native boundary. The incoming-call callback tests its flags with ==
     * 1, so any value other than TRUE counts as false there.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    
    /**
     * Status codes passed to onStatus and decoded by getStatusString. The three-digit values from
     * 401 to 606 mirror SIP response codes. The 9xx values and -1, 0 and 1 lie outside the SIP
     * response range and are codes of this agent.
     */
    public static final int SIP_STATUS_UNDEFINED_ERROR = -1;
    public static final int SIP_STATUS_SUCCESS = 0;
    public static final int SIP_STATUS_UA_FAILURE = 1;
    public static final int SIP_STATUS_ERROR_401 = 401;
    public static final int SIP_STATUS_ERROR_402 = 402;
    public static final int SIP_STATUS_ERROR_403 = 403;
    public static final int SIP_STATUS_ERROR_404 = 404;
    public static final int SIP_STATUS_ERROR_408 = 408;
    public static final int SIP_STATUS_ERROR_414 = 414;
    public static final int SIP_STATUS_ERROR_415 = 415;
    public static final int SIP_STATUS_ERROR_480 = 480;
    public static final int SIP_STATUS_ERROR_484 = 484;
    public static final int SIP_STATUS_ERROR_486 = 486;
    public static final int SIP_STATUS_ERROR_487 = 487;
    public static final int SIP_STATUS_ERROR_488 = 488;
    public static final int SIP_STATUS_ERROR_500 = 500;
    public static final int SIP_STATUS_ERROR_501 = 501;
    public static final int SIP_STATUS_ERROR_502 = 502;
    public static final int SIP_STATUS_ERROR_503 = 503;
    public static final int SIP_STATUS_ERROR_504 = 504;
    public static final int SIP_STATUS_ERROR_505 = 505;
    public static final int SIP_STATUS_ERROR_603 = 603;
    public static final int SIP_STATUS_ERROR_606 = 606;
    /**
     * 906 has no case in getStatusString, so it gets the generic formatted message rather than a
     * success text.
     */
    public static final int SIP_STATUS_SUCCESS_ENABLE_MDA = 906;
    public static final int SIP_STATUS_COULD_NOT_SEND_REQUEST = 901;
    public static final int SIP_STATUS_NOT_IN_CALL = 902;
    public static final int SIP_STATUS_CALL_ALREADY_HELD = 903;
    public static final int SIP_STATUS_UA_NOT_STARTED = 904;
    public static final int SIP_STATUS_FAILED_MDA = 907;
    public static final int SIP_STATUS_FAILED_MDA_NO_AUTH_INFO = 908;
    public static final int SIP_STATUS_TLS_FAILED = 909;
    public static final int SIP_STATUS_CSTA_PARSE_ERROR = 910;
    public static final int SIP_STATUS_CONTENT_TYPE_DOES_NOT_EXIST = 911;
    public static final int SIP_STATUS_CSTA_BODY_MISSING = 912;
    public static final int SIP_STATUS_CSTA_IS_IN_FAILED_STATE = 913;
    public static final int SIP_STATUS_STACK_FAILURE = 920;
    public static final int SIP_STATUS_COULD_NOT_ENABLE_TRACE = 921;
    public static final int SIP_STATUS_TIMEOUT = 922;
    public static final int SIP_STATUS_REQUEST_ERROR = 923;
    public static final int SIP_STATUS_SEVERE_COMMN_ERROR = 950;
    public static final int SIP_STATUS_FAILED_INV_CERT = 960;

    /**
     * Action codes sent alongside a status to say which operation it belongs to. getStatusString
     * uses them to pick per-operation wording, for example CALL (7) versus REGISTRATION (3) for
     * the same 401.
     */
    public static final int SIP_ACTION_NOT_SPECIFIED = 0;
    public static final int SIP_ACTION_STARTUP = 1;
    public static final int SIP_ACTION_INITIALIZATION = 2;
    public static final int SIP_ACTION_REGISTRATION = 3;
    public static final int SIP_ACTION_SHUTDOWN = 4;
    public static final int SIP_ACTION_HANDOVER = 5;
    public static final int SIP_ACTION_TOGGLE_HOLD = 6;
    public static final int SIP_ACTION_CALL = 7;
    public static final int SIP_ACTION_SNAPSHOT = 8;
    public static final int SIP_ACTION_SENDDTMF = 9;
    public static final int SIP_ACTION_NETWORK = 10;
    public static final int SIP_ACTION_MEDIA_CONFIG = 11;
    public static final int SIP_ACTION_CHANGE_CONFIG_3G = 12;
    public static final int SIP_ACTION_MAKE_CALL_3G = 13;
    
    /**
     * Each destination value is also the index of its label in MOVE_DESTINATION_STRINGS, for
     * example MOVE_TO_VM_GNF (4) maps to "Voice Mail GNF".
     */
    public static final int MOVE_TO_DESK = 0;
    public static final int MOVE_TO_OSMO = 1;
    public static final int MOVE_TO_CELL = 2;
    public static final int MOVE_TO_VM_DIALABLE = 3;
    public static final int MOVE_TO_VM_GNF = 4;
    public static final int MOVE_TO_NONE = 5;
    public static final int MOVE_TO_DN = 6;

    /**
     * Seven labels in the same order as MOVE_TO_DESK through MOVE_TO_DN (0 to 6). A new
     * destination constant needs a label appended here, or indexing with it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String MOVE_DESTINATION_STRINGS[] = {"Desk", "OSMO", "Cell", "Voice Mail", "Voice Mail GNF", "None", "DN"};
    
    public static final int HOLD_STATUS_ACTIVE = 0;
    public static final int HOLD_STATUS_ON_HOLD = 1;
    public static final int HOLD_STATUS_HELD = 2;

    /**
     * SEND_RECEIVE (3) equals RECEIVE_ONLY (1) | SEND_ONLY (2) numerically.
     */
    public static final int SIP_VIDEO_MODE_NONE = 0;
    public static final int SIP_VIDEO_MODE_RECEIVE_ONLY = 1;
    public static final int SIP_VIDEO_MODE_SEND_ONLY = 2;
    public static final int SIP_VIDEO_MODE_SEND_RECEIVE = 3;

    public static final int SIP_VIDEO_CAMERA_FRONT = 1;
    public static final int SIP_VIDEO_CAMERA_REAR = 2;
    
    public static final int SIP_VIDEO_QUALITY_LOW			= 1;
    public static final int SIP_VIDEO_QUALITY_MEDIUM		= 2;
    public static final int SIP_VIDEO_QUALITY_HIGH			= 3;
    public static final int SIP_VIDEO_QUALITY_VERYHIGH		= 4;

    public static final int SIPUA_MEDIA_STREAM_NORMAL 	= 0;
    public static final int SIPUA_MEDIA_STREAM_POOR 	= 1;
    public static final int SIPUA_MEDIA_STREAM_BAD 		= 2;
    
    // Constants for call feature
    public static final int CALL_CONTENT_AUDIO_ONLY = 0;
    public static final int CALL_CONTENT_AUDIO_AND_VIDEO = 1;

    /**
     * Equal to SIP_STATUS_ERROR_486 and SIP_STATUS_ERROR_603 respectively.
     */
    public static final int DECLINE_CALL_BUSY = 486;
    public static final int DECLINE_CALL_DEFAULT = 603;

    /**
     * Lazily created singleton. Only instance() writes it, and it does so while holding the class
     * lock.
     */
    private static SipUA mInstance = null;
    /**
     * Static so the static JNI callbacks can reach it without an object. Only the constructor
     * writes it, so it stays null until instance() first runs. Every callback except onStatus
     * dereferences it without a check, so instance() must have been called before the native side
     * raises any other event.
     */
    private static SipUaListener mListener = null;
	
    /**
     * Returns the single SipUA and creates it on the first call. The listener argument matters
     * only on that first call: instance(a) followed by instance(b) returns the same object, and
     * callbacks still go to a. Because the method is synchronized, two concurrent first calls
     * cannot build two objects and overwrite mListener.
     */
    public static synchronized SipUA instance(SipUaListener listener) {
        if (mInstance == null) {
            mInstance = new SipUA(listener);
        }
        
        return mInstance;
    }

    /**
     * Private, so instance() is the only way to get an object. It stores the listener in the
     * static field that all callbacks share.
     */
    private SipUA(SipUaListener listener) {
        mListener = listener;
    }

    /**
     * Maps an action and a status code to user-facing text from the app resources. It starts with
     * the sip_default_error format filled with the action and error numbers. Each case overwrites
     * that text only when it has a specific message. Three kinds of input keep the generic text:
     * cases whose action tests all fail, codes without a case (such as 486, 487, 505 and 906), and
     * UA_NOT_STARTED. Example: error 404 with action SHUTDOWN (4) matches none of CALL,
     * REGISTRATION or INITIALIZATION, so the method returns the formatted default.
     */
    public static String getStatusString(Context context, int action, int error) {
        // default string showing action and error code
        String description = String.format(context.getString(R.string.sip_default_error),action,error);

        // pick the message matching the error code (and action)
        switch (error) {
            case SIP_STATUS_SUCCESS:
                description = context.getString(R.string.sip_success);
                break;

            case SIP_STATUS_UNDEFINED_ERROR:
                description = context.getString(R.string.sip_stack_undefined_failure);
                break;

            // A TIMEOUT (922) during CALL uses the call_without_wifi text. INITIALIZATION and
            // STARTUP have their own timeout texts, and every other action gets the default
            // timeout text.
            case SIP_STATUS_TIMEOUT:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.call_without_wifi);
                } else if (action == SIP_ACTION_INITIALIZATION) {
                    description = context.getString(R.string.sip_timeout_initialization);
                } else if (action == SIP_ACTION_STARTUP) {
                    description = context.getString(R.string.sip_timeout_startup);
                } else {
                    description = context.getString(R.string.sip_timeout_default);
                }
                break;

            case SIP_STATUS_ERROR_401:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_401_Call);
                } else if (action == SIP_ACTION_REGISTRATION) {
                    description = context.getString(R.string.sip_401_registration);
                } else if (action == SIP_ACTION_INITIALIZATION) {
                    description = context.getString(R.string.sip_401_initialization);
                } else {
                    // The 401 and 403 fallbacks are format strings too, filled with the action and
                    // error numbers just like the generic default.
                    description = String.format(context.getString(R.string.sip_401_default),action,error);
                }
                break;
                
            // 402 always uses the initialization text, whatever the action.
            case SIP_STATUS_ERROR_402:
                description = context.getString(R.string.sip_402_initialization);
                break;
                
            case SIP_STATUS_ERROR_403:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_403_Call);
                } else if (action == SIP_ACTION_REGISTRATION) {
                    description = context.getString(R.string.sip_403_registration);
                } else if (action == SIP_ACTION_INITIALIZATION) {
                    description = context.getString(R.string.sip_403_initialization);
                } else {
                    description = String.format(context.getString(R.string.sip_403_default),action,error);
                }
                break;

            case SIP_STATUS_ERROR_404:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_404_Call);
                } else if (action == SIP_ACTION_REGISTRATION) {
                    description = context.getString(R.string.sip_404_registration);
                } else if (action == SIP_ACTION_INITIALIZATION) {
                    description = context.getString(R.string.sip_404_initialization);
                }
                break;
                
            // 408 always replaces the generic text: CALL gets its own wording, and every other
            // action gets sip_408_default.
            case SIP_STATUS_ERROR_408:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_408_call);
                } else {
                    description = context.getString(R.string.sip_408_default);
                }
                break;

            // From here on, many codes have wording only for CALL. Any other action leaves the
            // generic formatted text in place.
            case SIP_STATUS_ERROR_414:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_414_call);
                }
                break;
                
            case SIP_STATUS_ERROR_415:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_415_call);
                }
                break;
                
            case SIP_STATUS_ERROR_480:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_480_call);
                }
                break;
                
            case SIP_STATUS_ERROR_484:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_484_call);
                }
                break;
                
            case SIP_STATUS_ERROR_488:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_488_call);
                }
                break;
                
            // 500 during an action not listed here, such as REGISTRATION, keeps the generic text.
            // SNAPSHOT and NETWORK share sip_500_default.
            case SIP_STATUS_ERROR_500:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_500_call);
                } else if (action == SIP_ACTION_INITIALIZATION) {
                    description = context.getString(R.string.sip_500_initialization);
                 } else if (action == SIP_ACTION_SNAPSHOT || action == SIP_ACTION_NETWORK) {
                    description = context.getString(R.string.sip_500_default);
                }
                break;

            case SIP_STATUS_ERROR_501:
                description = context.getString(R.string.sip_501_default);
                break;

            case SIP_STATUS_ERROR_502:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_502_call);
                }
                break;
                
            case SIP_STATUS_ERROR_503:
                description = context.getString(R.string.sip_503_default);
                break;
                
            case SIP_STATUS_ERROR_504:
                description = context.getString(R.string.sip_504_default);
                break;
                
            case SIP_STATUS_ERROR_603:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_603_call);
                }
                break;
                
            case SIP_STATUS_ERROR_606:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_606_call);
                }
                break;
                
            case SIP_STATUS_COULD_NOT_SEND_REQUEST:
                description = context.getString(R.string.sip_could_not_send_req);
                break;

            case SIP_STATUS_NOT_IN_CALL:
                description = context.getString(R.string.sip_hold_call_not_active);
                break;

            case SIP_STATUS_CALL_ALREADY_HELD:
                description = context.getString(R.string.sip_call_already_held);
                break;
                
            // UA_FAILURE (1) has wording only for CALL and SENDDTMF. Every other action falls back
            // to the generic text.
            case SIP_STATUS_UA_FAILURE:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_ua_failure_call);
                } else if (action == SIP_ACTION_SENDDTMF) {
                    description = context.getString(R.string.sip_ua_failure_senddtmf);
                }
                break;
                
            case SIP_STATUS_FAILED_MDA:
                description = context.getString(R.string.sip_server_auth_error);
                break;
                
            case SIP_STATUS_FAILED_MDA_NO_AUTH_INFO:
                description = context.getString(R.string.disable_mutual_da);
                break;

            case SIP_STATUS_TLS_FAILED:
                description = context.getString(R.string.secure_conn_failed);
                break;

            case SIP_STATUS_CSTA_PARSE_ERROR:
                description = context.getString(R.string.sip_csta_parse_error);
                break;

            case SIP_STATUS_CONTENT_TYPE_DOES_NOT_EXIST:
                description = context.getString(R.string.sip_csta_content_error);
                break;

            case SIP_STATUS_CSTA_BODY_MISSING:
                description = context.getString(R.string.sip_csta_body_missing);
                break;

            case SIP_STATUS_CSTA_IS_IN_FAILED_STATE:
                description = context.getString(R.string.sip_csta_in_failed_state);
                break;

            case SIP_STATUS_STACK_FAILURE:
                description = context.getString(R.string.sip_stack_failure);
                break;
                
            case SIP_STATUS_COULD_NOT_ENABLE_TRACE:
                description = context.getString(R.string.sip_trace_failure);
                break;
                
            // A rejected certificate (960) gets its own text, separate from the general TLS
            // failure (909).
            case SIP_STATUS_FAILED_INV_CERT:
                description = context.getString(R.string.invalid_certificate);
                break;
                
            case SIP_STATUS_REQUEST_ERROR:
                if (action == SIP_ACTION_CALL) {
                    description = context.getString(R.string.sip_request_error);
                }
                break;
                
            // UA_NOT_STARTED has no text of its own. Like any code without a case, it returns the
            // generic message built at the top.
            case SIP_STATUS_UA_NOT_STARTED:
            default:
                break;
        }

        // Turns an empty resource string, or a null one, into "" so callers never receive null.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        
        return description;
    }

    // Native Functions
    public static native int initUserAgent(Context Context, String userAOR, String domain, boolean ssl, int sipPort);
    /**
     * The static natives (initUserAgent, setConfigParams, startUserAgent, setCellDN,
     * setTraceLevel, setRtpBasePort) can be called without an object. The rest need the SipUA that
     * only instance() returns. Calling any native method before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native int setConfigParams(String user, String displayName, String userAOR, String domain, boolean useProxy, String proxy, String outboundProxy, String transport, boolean useSrtp, int localPort, int remotePort, String stunServer, String turnServer, String iceServer, boolean useStun, boolean useDtls);
    public native int setAudioCodecs(String codecs);
    public native int setVideoCodecs(String codecs);
    public native int setCustomVideoConfiguration(int videoInWidth, String videoInFPS, int videoOutWidth, int videoOutHeight, int videoBitRate, String videoSendFec);
    public native int setVideoQuality(int quality);
    public native int setMediaConfigParams(boolean echoCancel, boolean gainCtrl, boolean autoGainCtrl, boolean vad);
    public static native int startUserAgent();
    public native int stopUserAgent();
    /**
     * call, callUpdateVideo, ring and answer each take the local and remote SurfaceView, in that
     * order, and hand both to the native side.
     */
    public native int call(String number, SurfaceView localView, SurfaceView remoteView);
    public native int callUpdateVideo(int videoMode, SurfaceView localView, SurfaceView remoteView);
    public native int ring(SurfaceView localView, SurfaceView remoteView);
    public native int answer(SurfaceView localView, SurfaceView remoteView);
    public native int decline(int statusCode);
    public native int hangup();
    public native int hold();
    public native int resume();
    public native int transfer(String uri);
    public native int updateNetworkStatus(int operationState, String ip, String gateway, String dns);
    public native int senddtmf(String dtmfString);
    public native int mute(int mute);
    public native int clearConnection();
    public native int setForwarding(int mode, boolean isOn, String forwarding, int rnaTime);
    public native int getForwarding();
    public native int cstaHoldCall();
    public native int cstaRetrieveCall();
    public static native int setCellDN(String cellDN);
    public native int seamlessHandoverToDn(String cellDN);
    public native int handoverToDn(String cellDN);
    public native int seamlessHandover(int destination);
    public native int cancelSeamlessHandover();
    public native int handover(int destination, int status);
    public native int setVideoEnable(boolean enable);
    public native int setVideoCaptureCamera(int camera);
    public static native int setTraceLevel(int level);
    public static native void setRtpBasePort(int rtpbaseport);
    public native void SetCellState(int state);
    public native int makeCall3G(String number);

    // Methods called from JNI
    private static int onValidateServer(String sslMsg) {
        // Returns the listener's int verdict on the server's SSL message straight back to the
        // native caller.
        return mListener.onUaValidateServer(sslMsg);
    }

    /**
     * The only callback that tolerates a missing listener. Statuses raised before instance() has
     * run are dropped here instead of throwing NullPointerException.
     */
    private static void onStatus(int action, int errorCode) {
        if (mListener != null) {
            mListener.onUaStatus(action, errorCode);
        }
    }

    /**
     * Turns isVideo, isSecured and isConference into booleans by comparing each with 1, so any
     * other value is false. isVoiceMailCall passes through as an int. The native argument order is
     * uri then displayName, but the listener receives displayName first.
     */
    private static void onIncomingCall(String uri, String displayName, int isVideo, int isVoiceMailCall, int isSecured, int isConference) {
        mListener.onUaIncomingCall(displayName, uri, isVideo == 1, isVoiceMailCall, isSecured == 1, isConference == 1);
    }

    private static void onIncomingCallRinging() {
        mListener.onUaIncomingCallRinging();
    }

    private static void onCallRinging() {
        mListener.onUaCallRinging();
    }

    private static void onCallAccepted(int isVideo) {
        mListener.onUaCallAccepted(isVideo);
    }
    
    private static void onCallEstablished() {
        mListener.onUaCallEstablished();
    }
    
    /**
     * Always passes 0 as the listener's isVoiceMailCall argument, because the native callback
     * carries no value for it.
     */
    private static void onCallRejected() {
        mListener.onUaCallRejected(0);
    }

    private static void onCallEnded() {
    	mListener.onUaCallEnded();
    }
       
    private static void onCallHold(int holdStatus) {
    	mListener.onUaCallHold(holdStatus);
    }

    /**
     * hasVideo stays an int while onHold already arrives as a boolean, and both pass through
     * unchanged.
     */
    private static void onCallVideoModeUpdate(int hasVideo, boolean onHold) {
        mListener.onUACallVideoModeUpdate(hasVideo, onHold);
    }

    private static void onStopRingBackTone() {
        mListener.onUaStopRingBackTone();
    }
    
    private static void onDisplayUpdate(String displayName, String uri) {
        mListener.onUaDisplayUpdate(displayName, uri);
    }
    
    /**
     * Reports whether the cellular side is idle, using TelephonyManager.getCallState() on the
     * application context. If the telephony service is unavailable, it returns true and treats the
     * cell as idle.
     */
    private static boolean isCellStateIdle() {
    	TelephonyManager phone = (TelephonyManager)GetApplicationContext.getOSMOAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    	if(phone != null){	
    		return phone.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    	}else{
    		return true;
    	}
    }
    
    private static void onCallSecuredStatus(int isSecured) {
        mListener.onUaCallSecuredStatus(isSecured);
    }
    
    /**
     * The audio and video codec callbacks forward the list string as received. Its format is set
     * by the native side and is not parsed here.
     */
    private static void onAvailableCodecs(String codecList) {
    	mListener.onUaAvailableCodecs(codecList);
    }
    
    private static void onAvailableVideoCodecs(String codecList) {
    	mListener.onUaAvailableVideoCodecs(codecList);
    }
    
    /**
     * The stream status is passed through as an int without range checks.
     */
    private static void onCallMediaStreamStatus(int streamStatus) {
    	mListener.onUaCallMediaStreamStatus(streamStatus);
    }
}
