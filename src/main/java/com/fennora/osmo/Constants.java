/*
 * Groups the app's shared values into static nested classes that callers reach by qualified name,
 * as AutoStart does with Constants.Extras.MANUAL_SVC_START. Actions holds intent action strings,
 * Extras holds intent extra keys, and the other classes hold small sets of int codes, plain string
 * values, call-feature strings and Wi-Fi thresholds. There is no state or logic; every field is
 * static final, and all but the two Wi-Fi arrays are compile-time constants that Java copies into
 * each class reading them, so changing a value needs those classes recompiled.
 */
package com.fennora.osmo;

/**
 * Constants
 */
public class Constants {

  public static class ActivityCodes {
    public static final int FINISH_ACTIVITY_CODE = 101;
  }

  /**
   * Intent actions are matched by whole-string equality, so a sender and a receiver agree only
   * when both use the same constant; a string differing by one character is a different action.
   */
  public static class Actions {
    /**
     * The app's actions share the com.fennora.osmo.action prefix, which keeps them apart from other
     * packages' actions.
     */
    public static final String SVC_ON = "com.fennora.osmo.action.SVC_ON";
    
    public static final String SVC_OFF = "com.fennora.osmo.action.SVC_OFF";
    public static final String SVC_OFF_DELAY = "com.fennora.osmo.action.SVC_OFF_DELAY";

    public static final String SIP_REGISTERED = "com.fennora.osmo.action.SIP_REGISTERED";
    
    public static final String NEW_CALL = "com.fennora.osmo.action.NEW_CALL";

    public static final String HANDOVER = "com.fennora.osmo.action.HANDOVER";

    public static final String MWI_STATUS = "com.fennora.osmo.action.MWI_STATUS";
    public static final String VM_CHG = "com.fennora.osmo.action.VM_CHG";

    public static final String CONNECTIVITY_CHG = "com.fennora.osmo.action.CONNECTIVITY_CHG";
    public static final String CELL_CHG = "com.fennora.osmo.action.CELL_CHG";

    public static final String DIRECT_MODE_CHANGED = "com.fennora.osmo.action.DIRECT_MODE_CHANGED";

    public static final String CALL_TRANSFERRED = "com.fennora.osmo.action.CALL_TRANSFERRED";

    public static final String DESK_REGISTRATION_STATUS =
            "com.fennora.osmo.action.DESK_REGISTRATION_STATUS";

    public static final String CONTACT_RESOLVED = "com.fennora.osmo.action.CONTACT_RESOLVED";
    public static final String SWITCH_TABS = "com.fennora.osmo.action.SWITCH_TABS";
    public static final String RELEASE_TRANSFER_UI = "com.fennora.osmo.action.RELEASE_TRANSFER_UI";
    public static final String TRANSFER_REQ_SENT = "com.fennora.osmo.action.TRANSFER_REQ_SENT";

    /**
     * The field names start with CFW but the strings end in FORWARDING_STATUS and FORWARDING_DATA,
     * so search logs for the string value rather than the field name.
     */
    public static final String CFW_STATUS = "com.fennora.osmo.action.FORWARDING_STATUS";
    public static final String CFW_DATA = "com.fennora.osmo.action.FORWARDING_DATA";

    public static final String ERROR = "com.fennora.osmo.action.ERROR";

    public static final String SHOW_DIALER = "com.fennora.osmo.action.SHOW_DIALER";

    public static final String ADD_VIDEO_VIEWS = "com.fennora.osmo.action.ADD_VIDEO_VIEWS";

    public static final String TABS_AT_CALL_END = "com.fennora.osmo.action.TABS_AT_CALL_END";

    public static final String TABS_ENABLE_ALL_TABS = "com.fennora.osmo.action.TABS_ENABLE_ALL_TABS";
    public static final String TABS_DISABLE_ALL_TABS = "com.fennora.osmo.action.TABS_DISABLE_ALL_TABS";

    public static final String TABLET_HANDOVER = "com.fennora.osmo.action.TABLET_HANDOVER";

    public static final String CSTA_DELIVERED = "com.fennora.osmo.action.CSTA_DELIVERED";
    public static final String CSTA_ESTABLISHED = "com.fennora.osmo.action.CSTA_ESTABLISHED";
    public static final String CSTA_ALERTING = "com.fennora.osmo.action.CSTA_ALERTING";
    public static final String CSTA_DIVERTED = "com.fennora.osmo.action.CSTA_DIVERTED";

    public static final String CALL_HOLDING_SUCCEED = "com.fennora.osmo.action.CALL_HOLDING_SUCCEED";

    public static final String IM_CONTENT_UPDATE = "com.fennora.osmo.action.IM_CONTENT_UPDATE";
    public static final String IM_CHAT_LEFT = "com.fennora.osmo.action.IM_CHAT_LEFT";
    public static final String IM_TAB_UPDATE = "com.fennora.osmo.action.IM_TAB_UPDATE";
    public static final String IM_ERROR = "com.fennora.osmo.action.IM_ERROR";
    public static final String IM_TYPING = "com.fennora.osmo.action.IM_TYPING";
    public static final String IM_NEW_MESSAGE = "com.fennora.osmo.action.IM_NEW_MESSAGE";

    public static final String CHAT_SESSION_CREATE = "com.fennora.osmo.action.CHAT_SEESION_CREATE";

    public static final String CHAT_REMOVE_NOTIFICATION =
            "com.fennora.osmo.action.CHAT_REMOVE_NOTIFICATION";
    public static final String USER_GET_PERMISSIONS = "com.fennora.osmo.action.USER_GET_PERMISSIONS";
    public static final String USER_LOGGED_IN = "com.fennora.osmo.action.USER_LOGGED_IN";
    public static final String USER_LOGGED_OUT = "com.fennora.osmo.action.USER_LOGGED_OUT";

    public static final String PHONE_STATE_CHANGED = "com.fennora.osmo.action.PHONE_STATE_CHANGED";
    public static final String CALL_AVAILABLE = "com.fennora.osmo.action.CALL_AVAILABLE";
    public static final String CALL_NOT_AVAILABLE = "com.fennora.osmo.action.CALL_NOT_AVAILABLE";
    public static final String CALL_CLEAR = "com.fennora.osmo.action.CALL_CLEAR";
    public static final String CALL_RECALL = "com.fennora.osmo.action.CALL_RECALL";

    /**
     * These two use the platform music service command names rather than the com.fennora.osmo prefix
     * used elsewhere.
     */
    public static final String PAUSE = "com.android.music.musicservicecommand.pause";
    public static final String TOGGLEPAUSE = "com.android.music.musicservicecommand.togglepause";

    public static final String WIDGET_UPDATE = "com.fennora.osmo.action.WIDGET_UPDATE";
  }

  /**
   * Most keys carry the com.fennora.osmo.extra prefix, but NEW_CALL_ADDRESS is the bare "Address"
   * and the two EXTRA_ keys use the android.phone.extra prefix; extras are looked up by exact key,
   * so each must match the one used by whoever puts the value.
   */
  public static class Extras {
    /**
     * The string ends in OSMO rather than SIP_STATE_CHG, and CONN_STATE below ends in
     * CONNECTIVITY_STATE, so the field name is not a reliable search term.
     */
    public static final String SIP_STATE_CHG = "com.fennora.osmo.extra.OSMO";
    public static final String OSMO_DN = "com.fennora.osmo.extra.OSMO_DN";
    public static final String CELL_NUMBER = "com.fennora.osmo.extra.CELL_NUMBER";
    public static final String CONN_STATE = "com.fennora.osmo.extra.CONNECTIVITY_STATE";
    public static final String OSMO_DN_CHG = "com.fennora.osmo.extra.OSMO_DN_CHG";
    public static final String MWI_ON = "com.fennora.osmo.extra.MWI_ON";
    public static final String VM_NUMBER = "com.fennora.osmo.extra.VM_NUMBER";
    public static final String MOVE_CALL = "com.fennora.osmo.extra.MOVE_CALL";

    public static final String CC_OUTGOING_ACTION = "com.fennora.osmo.extra.CC_OUTGOING_ACTION";
    public static final String KEYPAD_CALL = "com.fennora.osmo.extra.KEYPAD_CALL";

    public static final String LOG_STATE = "com.fennora.osmo.extra.LOG_STATE";

    public static final String NEW_CALL_ADDRESS = "Address";

    public static final String IM_ADDRESS = "com.fennora.osmo.extra.IM_ADDRESS";
    public static final String IM_IGNORE_NOTIFICATION =
        "com.fennora.osmo.extra.IM_IGNORE_NOTIFICATION";

    /**
     * CFW_STATUS and DESK_REGISTRATION_STATUS also exist in Actions; the .extra. segment makes
     * these strings differ from the .action. ones, so one intent can use the action and the extra
     * of the same field name without the two clashing.
     */
    public static final String CFW_STATUS = "com.fennora.osmo.extra.FORWARDING_STATUS";
    public static final String DESK_REGISTRATION_STATUS =
        "com.fennora.osmo.extra.DESK_REGISTRATION_STATUS";

    public static final String CHAT_ID = "com.fennora.osmo.extra.CHAT_ID";
    public static final String CHAT_PARTICIPANTS = "com.fennora.osmo.extra.CHAT_PARTICIPANTS";
    public static final String CHAT_TITLE = "com.fennora.osmo.extra.CHAT_TITLE";
    public static final String CHAT_ADD_PARTICIPANT = "com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT";
    public static final String CHAT_ERROR_MESSAGE = "com.fennora.osmo.extra.CHAT_ERROR_MESSAGE";
    public static final String INITIAL_CHAT_MSG = "com.fennora.osmo.extra.INITIAL_CHAT_MSG";
    public static final String TYPING_MESSAGE = "com.fennora.osmo.extra.TYPING_MESSAGE";
    public static final String EXTRA_ALREADY_CALLED = "android.phone.extra.ALREADY_CALLED";
    public static final String EXTRA_ORIGINAL_URI = "android.phone.extra.ORIGINAL_URI";

    public static final String UC_CALL_UPDATE = "com.fennora.osmo.extra.UC_CALL_UPDATE";
    public static final String UC_PRESENCE_UPDATE = "com.fennora.osmo.extra.UC_PRESENCE_UPDATE";

    /**
     * The CALL_AVAILABLE_ strings drop that part of the name, so CALL_AVAILABLE_NUMBER is just
     * extra.NUMBER and shares one flat namespace with every other extra key.
     */
    public static final String CALL_AVAILABLE_NUMBER = "com.fennora.osmo.extra.NUMBER";
    public static final String CALL_AVAILABLE_NAME = "com.fennora.osmo.extra.NAME";
    public static final String CALL_AVAILABLE_WEBSOCKET = "com.fennora.osmo.extra.WEBSOCKET";
    public static final String CALL_AVAILABLE_DEFLECTABLE = "com.fennora.osmo.extra.DEFLECTABLE";
    public static final String CALL_AVAILABLE_TRANSFERABLE = "com.fennora.osmo.extra.TRANSFERABLE";
    public static final String CALL_AVAILABLE_TYPE = "com.fennora.osmo.extra.TYPE";
    public static final String CALL_AVAILABLE_SEAMLESSHANDOVERABLE =
            "com.fennora.osmo.extra.SEAMLESSHANDOVERABLE";
    public static final String CALL_AVAILABLE_SILENTHANDOVERABLE =
            "com.fennora.osmo.extra.SILENTHANDOVERABLE";
    public static final String CALL_AVAILABLE_HUNTEDCALL = "com.fennora.osmo.extra.HUNTEDCALL";
    public static final String CALL_AVAILABLE_LOCALSTATE = "com.fennora.osmo.extra.LOCALSTATE";
    public static final String CALL_AVAILABLE_SIPURI = "com.fennora.osmo.extra.SIPURI";

    public static final String CALL_ID = "com.fennora.osmo.extra.CALL_ID";
    /**
     * AutoStart puts true under this key on the intent its delayed task sends to OsmoService.
     */
    public static final String MANUAL_SVC_START = "com.fennora.osmo.extra.MANUAL_SVC_START";

    public static final String REQUEST_FROM_DIALPAD = "com.fennora.osmo.extra.REQUEST_FROM_DIALPAD";
    public static final String CURRENT_TAB = "com.fennora.osmo.extra.CURRENT_TAB";
    public static final String SAVE_CURRENT_TAB = "com.fennora.osmo.extra.SAVE_CURRENT_TAB";
    public static final String SHOW_PROGRESS_DLG_ON_START =
            "com.fennora.osmo.extra.SHOW_PROGRESS_DLG_ON_START";
    public static final String ONLY_GRAPHICALLY = "com.fennora.osmo.extra.ONLY_GRAPHICALLY";

    public static final String LOCAL_OSMO_CALL = "com.fennora.osmo.extra.LOCAL_OSMO_CALL";

    public static final String ERROR_STATUS = "com.fennora.osmo.extra.ERROR_STATUS";
    public static final String ERROR_TYPE = "com.fennora.osmo.extra.ERROR_TYPE";
    public static final String ERROR_ACTION = "com.fennora.osmo.extra.ERROR_ACTION";

    public static final String INITIAL_SVC_START = "com.fennora.osmo.extra.INITIAL_SVC_START";
    
    public static final String INCOMING_CALL_TABLET ="com.fennora.osmo.extra.INCOMING_CALL_TABLET";
  }

  /**
   * These are plain values with no package prefix; the first two are lower case while conference
   * is "In Conference" with a space and capitals, so any equality check against them must keep
   * that exact spelling and case.
   */
  public static class CallNumberType {
    public static final String anonymous = "anonymous";
    public static final String restricted = "restricted";
    public static final String conference = "In Conference";
  }

  /**
   * Three distinct ints, 0 to 2, told apart only by number, so a new type needs a value not
   * already used here.
   */
  public static class ErrorType {
    public final static int CSTA_FAILED_EVENT = 0;
    public final static int CSTA_ERROR = 1;
    public final static int SIP = 2;
  }

  /**
   * The four codes cover each pairing of certificate validity with the policy, numbered so that
   * the value is 2 for invalid plus 1 for disallow: 0 valid and allow all, 1 valid and disallow
   * invalid, 2 invalid and allow all, 3 invalid and disallow invalid.
   */
  public static class CertificateValidatonResult {
    public static final int CERT_VALID_ALLOW_ALL = 0;
    public static final int CERT_VALID_DISALLOW_INVALID = 1;
    public static final int CERT_INVALID_ALLOW_ALL = 2;
    public static final int CERT_INVALID_DISALLOW_INVALID = 3;
  }

  /**
   * Mixes string tags and one int: the two PREFERENCE_ strings are plain lower-case keys without a
   * package prefix, and OSV_REQUEST_TIMEOUT is 8000 with no unit stated here.
   */
  public static class CallFeatures {
    public final static String TRANSFER_INTERNAL_FAILURE =
        "tranfer_internal_failure";

    public final static String PREFERENCE_TRANSFERONHOLD_SUPPORTED =
            "transferOnHold_supported";
    public final static String PREFERENCE_SIPOVERDATACONNECTION_SUPPORTED =
            "sipOverDataConnection_supported";
    public final static int OSV_REQUEST_TIMEOUT = 8000;
  }

  /**
   * The real modes are 0 to 2, and -1 lies outside that range, so the invalid marker cannot be
   * mistaken for any of them.
   */
  public static class NorriLioDeploymentMode {
    public final static int Siemens_NorriLio = 0;
    public final static int IBM_Sametime = 1;
    public final static int Microsoft_OCS = 2;
    public final static int invalid_deployment = -1;
  }

  /**
   * CURRENT_WIFI_ codes rise as the named quality falls: 0 good, 1 low, 2 very low. WIFI_LEVEL_1
   * at -80 is greater than WIFI_LEVEL_2 at -90, so level 1 is the less negative of the two
   * thresholds.
   */
  public static class Wifi {
    public static final int CURRENT_WIFI_GOOD = 0;
    public static final int CURRENT_WIFI_LOW  = 1;
    public static final int CURRENT_WIFI_VERY_LOW = 2;
    /**
     * pattern2 starts with pattern1's two entries, 30 and 30, then adds 200 and 30, giving four
     * entries against two.
     */
    public static final long pattern1[] = {30, 30};
    public static final long pattern2[] = {30, 30, 200, 30};
    public static final int NUMBER_OF_INITIAL_SHAKES = 3;
    public static final int WIFI_LEVEL_1 = -80;
    public static final int WIFI_LEVEL_2 = -90;
    public static final int SPACE_BETWEEN_SHAKES = 4;
    public static final int WIFI_CHECK_INTERVAL = 5000;
  }
}
