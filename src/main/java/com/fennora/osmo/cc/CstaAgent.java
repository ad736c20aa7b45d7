/*
 * Connects a native CSTA call-control agent to the Android app. Commands and data go down through
 * the `native` methods, while the static `on*` callbacks turn agent events into broadcast intents,
 * toasts, alerts and saved preferences. Every callback reaches the application context through the
 * single instance, so `instance(Context)` must have run before any callback is invoked. Call
 * details are shared through public static fields: `getCallAvailableIntent` calls the native
 * `getIntentData` and then reads them. Flags such as `configDataFromUC`, `transferRecall` and
 * `blockNextRecallToast` carry state from one callback to the next.
 */
package com.fennora.osmo.cc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.DeviceHandler;
import com.fennora.osmo.ui.DeviceSwitchActivity;
import com.fennora.osmo.ui.DeviceSwitchBaseView.Position;
import com.fennora.osmo.ui.InCallFeatures;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoWidget;
import com.fennora.osmo.ui.VoiceMailPreferences;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Interface to native CSTA agent.
 */
public class CstaAgent {
    private static final String LOG_TAG = "[CstaAgent]";

    /**
     * Integers are mapped to this enum with `values()[n]`, so a constant's ordinal is its wire
     * value. Reordering or inserting constants changes which state a given integer selects.
     */
    public enum CstaConnectionState {
        UNKNOWN, INITIATED, ALERTING, CONNECTED, HOLD, QUEUED, FAIL, NULL;

        @Override
        public String toString() {
            // Capitalises only the first letter, so `HOLD` becomes "Hold". That text is what goes
            // into the `LOCALSTATE` intent extra.
            String name = super.toString();
            return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.US);
        }
    }

    /**
     * Values of the `localOsmoCall` argument of `onCallAvailable`. Only `LOCAL` counts as a local
     * call there, while `LOCAL_DIFFNET` instead starts a seamless handover.
     */
    public interface LocalOsmoCall {
        int LocalOsmoCall_OTHER = 0;
        int LocalOsmoCall_LOCAL = 1;
        int LocalOsmoCall_LOCAL_DIFFNET = 2;
    }

    /**
     * Reset to true on every `processMoveAllowed` call. It is false only while the last reported
     * server version contained the marker checked there.
     */
    public static boolean OSVMoveAllowed = true;

    /**
     * Shared by every static callback, which dereferences it to get the application context.
     */
    private static CstaAgent instance = null;

    /**
     * Starts true and is afterwards only changed by `onDeskRegistrationStatus`.
     */
    public static boolean deskRegistered = true;
    /**
     * `getCallAvailableIntent` copies these call flags into its intent after `getIntentData`
     * refreshes them. `onCallAvailable` writes only `huntedCall` among them.
     */
    public static boolean deflectable;
    public static boolean silentHandoverable;
    public static boolean transferable;
    public static boolean seamlessHandoverable;
    public static boolean huntedCall;
    /**
     * Holds an ordinal of `CstaConnectionState`, and must stay in range for the `values()` lookup.
     */
    public static int localState;
    public static boolean localOsmoCall;
    /**
     * Holds an ordinal of `Position`. `UNKNOWN` means there is no current call, and
     * `getCallAvailableIntent` then returns null.
     */
    public static int position;
    public static String displayName;
    public static String displayNumber;
    public static String sipUri;
    /**
     * Set by `onTransferFailed` so that the next `onTransferRecall` skips its toast. It is cleared
     * by that recall or by `onCallNotAvailable`.
     */
    public static boolean blockNextRecallToast = false;
    /**
     * These support flags are copied into preferences by `onConfigData`.
     * `supportSIPOverDataConnection` also decides there whether Wi-Fi-only mode is forced.
     */
    public static boolean supportCallForwarding = false;
    public static boolean supportTransferOnHold = false;
    public static boolean supportSIPOverDataConnection = false;
    public static boolean noDeskPhone = false;
    /**
     * Once set by a recall cause other than `recallNoAnswer`, it stays true until
     * `onCallNotAvailable`.
     */
    public static boolean transferRecall = false;
    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an activity alive.
     */
    private Context applicationContext;

    /**
     * True between `sendConfigData` and the next `onConfigData`. Only while it is set does
     * `onConfigData` store the SIP credentials and start the SIP user agent.
     */
    private static boolean configDataFromUC;

    /**
     * Resets the shared static call fields, so constructing another agent would also clear the
     * state seen through the singleton.
     */
    public CstaAgent(Context context) {
        applicationContext = context.getApplicationContext();
        position = Position.UNKNOWN.ordinal();
        displayName = "";
        displayNumber = "";
        configDataFromUC = false;
        localState = CstaConnectionState.UNKNOWN.ordinal();
    }

    /**
     * Returns the application-wide instance of the CSTA Agent.
     *
     * @param context
     * @return
     */
    public static CstaAgent instance(Context context) {
        // The first call creates the agent. Later calls return the same object and ignore the
        // context they pass.
        if (instance == null) {
            instance = new CstaAgent(context);
        }
        return instance;
    }

    /**
     * Passes the device's cell number to the native agent.
     */
    public void initialize() {
        // Passes on whatever number `DeviceHandler` reports for this device.
        setCellNumber(DeviceHandler.getCellNumberGNF(applicationContext));
    }

    public void sendConfigData(String intent) {
        Log.d(LOG_TAG, "sendConfigData()");
        // The flag is raised before parsing, so that a later `onConfigData` treats the data as
        // UC-supplied and performs the SIP setup.
        configDataFromUC = true;
        final Context context = applicationContext;
        // Passes a localised no-connection message to the native parser together with the raw
        // data.
        String noConnectionAvailable = context.getString(R.string.fail_no_conn);
        parseConfigData(intent, noConnectionAvailable);
    }

    public native void parseConfigData(String sendConfigData, String noConnectionAvailable);

    /**
     * Fills the static call fields with the current call data of the native agent.
     */
    public native void getIntentData();

    /**
     * Returns the current call available intent to be broadcasted to the UI.
     *
     * @return The intent; <code>null</code> if there is no current call.
     */
    public Intent getCallAvailableIntent() {
        Intent intent = null;

        // Must run first, because it refreshes the static fields read below.
        getIntentData();

        // `position` must be a valid `Position` ordinal, or the array lookup throws.
        Position pos = Position.values()[CstaAgent.position];
        if (pos != Position.UNKNOWN) {
            CstaConnectionState cState = CstaConnectionState.values()[localState];
            Log.d(LOG_TAG, "getCallAvailableIntent() - found call available (" + pos + "), (" + CstaAgent.displayName + "), ("
                    + CstaAgent.displayNumber + "), (" + cState + "), (" + CstaAgent.sipUri + "), (deskRegistered:" + deskRegistered
                    + "), (huntedCall:" + huntedCall + ")...");
            intent = new Intent("com.fennora.osmo.action.CALL_AVAILABLE");
            intent.putExtra("com.fennora.osmo.extra.TYPE", String.valueOf(pos));
            // The anonymous label is used only when both name and number are empty. For example,
            // name "" with number "123" sends an empty `NAME` extra.
            if (TextUtils.isEmpty(CstaAgent.displayName) && TextUtils.isEmpty(CstaAgent.displayNumber)) {
                intent.putExtra("com.fennora.osmo.extra.NAME", applicationContext.getString(R.string.anonymous));
            } else {
                intent.putExtra("com.fennora.osmo.extra.NAME", CstaAgent.displayName);
            }
            intent.putExtra("com.fennora.osmo.extra.NUMBER", CstaAgent.displayNumber);
            intent.putExtra("com.fennora.osmo.extra.DEFLECTABLE", deflectable);
            intent.putExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", silentHandoverable);
            intent.putExtra("com.fennora.osmo.extra.TRANSFERABLE", transferable);
            intent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", seamlessHandoverable);
            intent.putExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", localOsmoCall);
            intent.putExtra("com.fennora.osmo.extra.LOCALSTATE", String.valueOf(cState));
            intent.putExtra("com.fennora.osmo.extra.SIPURI", sipUri);
            intent.putExtra("com.fennora.osmo.extra.HUNTEDCALL", huntedCall);
        } else {
            intent = null;
        }

        return intent;
    }

    /**
     * Returns the string corresponding to integer status value received in a failure CSTA message.
     *
     * @param statusInt
     * @param statusString
     * @param defaultValueId
     * @param action
     * @return
     */
    private static String getCstaMsgString(int statusInt, String statusString, int defaultValueId, int action) {
        // Starts empty; any path that leaves it empty falls back to `defaultValueId` at the end.
        String ret = "";

        try {
            int ndx = -1;
            // A null `statusString` throws here; the generic catch logs it and the default text is
            // returned.
            if (statusString.equals("invalidCstaMessage")) {
                ndx = 0;
            } else if (statusString.equals("invalidDeviceID")) {
                ndx = 1;
            }
            switch (ndx) {
                case 0: {
                    // `invalidCstaMessage` is shown only for action 2. For example,
                    // `onFailedEvent` passes action 0, gets "", and falls back to its default
                    // text.
                    if (action == 2) {
                        ret = instance.applicationContext.getString(R.string.invalidCstaMessage);
                    } else {
                        ret = "";
                    }
                }
                break;

                case 1: {
                    // `invalidDeviceID` is shown only for action 0, which covers `onFailedEvent`,
                    // `onTransferRecall` and `onTransferFailed`.
                    if (action == 0) {
                        ret = instance.applicationContext.getString(R.string.invalidDeviceID);
                    } else {
                        ret = "";
                    }
                }
                break;

                default:
                    // Any other status is looked up by reflection as a string resource field of
                    // exactly that name. For example, a status of "callCancelled" resolves only if
                    // the resource class has a field `callCancelled`.
                    Field infoField = Class.forName("com.fennora.osmo.R$string").getField(statusString);
                    int id = infoField.getInt(null);
                    ret = instance.applicationContext.getString(id);
                    break;
            }

        } catch (NoSuchFieldException e) {
            // An unknown status is only logged, leaving `ret` empty so the default text is used.
            Log.w(LOG_TAG, "getCstaMsgString() - CSTA resource not found for (" + statusString + "), value (" + statusInt + ")");
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // Returns the default string for unknown statuses, for the two special statuses with a
        // non-matching action, and for any failure above.
        if (TextUtils.isEmpty(ret)) {
            ret = instance.applicationContext.getString(defaultValueId);
        }

        return ret;
    }

    private static void processMoveAllowed(String gcsVersion) {
        // Resets first, so a server change away from the marker re-enables moves.
        OSVMoveAllowed = true;

        if (TextUtils.isEmpty(gcsVersion)) {
            Log.d(LOG_TAG, "processMoveAllowed - NO Server Version data !");
        } else {
            Log.d(LOG_TAG, "processMoveAllowed - Server Version: " + gcsVersion);
            // Upper-casing makes the marker check case-insensitive.
            gcsVersion = gcsVersion.toUpperCase(Locale.ENGLISH);

            if (gcsVersion.contains("HP4K")) {
                OSVMoveAllowed = false;
                Log.d(LOG_TAG, "processMoveAllowed - OSVMoveAllowed = false");
            }
        }
    }

    /**
     * The `native` methods below are implemented by the native agent library; this class only
     * declares them.
     */
    public native void shutdown();

    /**
     * Initializes the CSTA agent.
     */
    public static native boolean initCstaAgent();

    /**
     * Method called when deskphone or cellphone is connected.
     */
    public native void processCellConnect();

    /**
     * Method called when deskphone or cellphone is disconnected.
     */
    public native void processCellDisconnect();

    /**
     * Sets the cell number.
     *
     * @param cellNum - the cell number
     */
    public native void setCellNumber(String cellNum);

    public native void handleWifiDown();

    public native void handleFailedMsgResponse();

    /**
     * Requests the forwarding data.
     */
    public native void getForwardingData();

    /**
     * Fetches the current Osmo Number
     *
     * @return - Current Osmo Number
     */
    public native String getOND();

    /*
     * #########################################################
     *         Broadcastable UC Events
     * #########################################################
     */

    /**
     * Called from JNI when there is an OSMO device available.
     *
     * @param position
     * @param name
     * @param number
     * @param sipUri
     * @param localOsmoCall
     * @param deflectable
     * @param silentHandoverable
     * @param transferable
     * @param seamlessHandoverable
     * @param cstaConnectionState
     * @param huntedCall
     */
    public static void onCallAvailable(int position, String name, String number, String sipUri, int localOsmoCall,
                                          boolean deflectable, boolean silentHandoverable, boolean transferable, boolean seamlessHandoverable, int cstaConnectionState, boolean huntedCall) {

        // `position` must be a valid `Position` ordinal. An `UNKNOWN` position makes the whole
        // callback a no-op.
        Position pos = Position.values()[position];
        if (pos != Position.UNKNOWN) {

            Log.d(LOG_TAG, "onCallAvailable() - localOsmoCallId " + localOsmoCall);

            // Only value 1 (`LOCAL`) gives true. `LOCAL_DIFFNET` (2) sends false here but triggers
            // the handover at the end.
            boolean isLocalCall = localOsmoCall == LocalOsmoCall.LocalOsmoCall_LOCAL ? true : false;

            // A desk phone call is not announced while the cellular phone is ringing or off-hook.
            // A missing TelephonyManager is treated as idle.
            if (pos == Position.DESKPHONE) {
                TelephonyManager tm = (TelephonyManager) instance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);

                int callstate = (tm != null) ? tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;

                if (callstate != TelephonyManager.CALL_STATE_IDLE) {
                    Log.d(LOG_TAG, "onCallAvailable() - Cell is non-csta call; don't send Call Available.");
                    return;
                }
            }

            // `cstaConnectionState` must be a valid ordinal. Unlike `getCallAvailableIntent`, this
            // path updates only `huntedCall` among the static call fields.
            CstaConnectionState cState = CstaConnectionState.values()[cstaConnectionState];
            CstaAgent.huntedCall = huntedCall;
            Log.d(LOG_TAG, "onCallAvailable() - sending CALL AVAILABLE intent (" + pos + "), (" + cState + "), (" + name + "), (" + number + "), (" + sipUri
                    + "), localcall=" + isLocalCall + " hunted=" + CstaAgent.huntedCall);
            Intent intent = new Intent("com.fennora.osmo.action.CALL_AVAILABLE");
            intent.putExtra("com.fennora.osmo.extra.TYPE", String.valueOf(pos));
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(number)) {
                intent.putExtra("com.fennora.osmo.extra.NAME", instance.applicationContext.getString(R.string.anonymous));
            } else {
                intent.putExtra("com.fennora.osmo.extra.NAME", name);
            }
            // The literal "In Conference" from the agent, compared ignoring case, is replaced by
            // its localised text.
            if (number.equalsIgnoreCase("In Conference")) {
                intent.putExtra("com.fennora.osmo.extra.NUMBER", instance.applicationContext.getString(R.string.in_conference));
            } else {
                intent.putExtra("com.fennora.osmo.extra.NUMBER", number);
            }

            intent.putExtra("com.fennora.osmo.extra.DEFLECTABLE", deflectable);
            intent.putExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", silentHandoverable);
            intent.putExtra("com.fennora.osmo.extra.TRANSFERABLE", transferable);
            intent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", seamlessHandoverable);
            intent.putExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", isLocalCall);
            intent.putExtra("com.fennora.osmo.extra.LOCALSTATE", String.valueOf(cState));
            intent.putExtra("com.fennora.osmo.extra.SIPURI", sipUri);
            intent.putExtra("com.fennora.osmo.extra.HUNTEDCALL", huntedCall);
            // The broadcast goes out before the hold alert and the handover below.
            instance.applicationContext.sendBroadcast(intent);

            // A one-shot check after SIP initialisation: the flag is cleared on the first
            // available call whatever its state. The alert appears only if that call is on hold.
            if (OsmoService.sip.newInitialization) {
                OsmoService.sip.newInitialization = false;
                if (cState == CstaConnectionState.HOLD) {
                    MessageBox.instance().showAlert(instance.applicationContext, instance.applicationContext.getString(R.string.existing_call_on_hold_retrieve),
                            instance.applicationContext.getString(R.string.existing_call_on_hold_title));
                }
            }

            // A local call on another network triggers `seamlessHandover(1)` after the UI has been
            // told about the call.
            if (localOsmoCall == LocalOsmoCall.LocalOsmoCall_LOCAL_DIFFNET) {
                Log.i(LOG_TAG, "onCallAvailable() - localOsmoCall in this device other network");
                OsmoService.sip.seamlessHandover(1);
            }
        }
    }

    /**
     * Called when there are no OSMO devices available any more.
     */
    public static void onCallNotAvailable() {
        // Clears the recall flags so the next call starts without a pending recall or suppressed
        // toast.
        transferRecall = false;
        blockNextRecallToast = false;
        Log.d(LOG_TAG, "onCallNotAvailable() - sending CALL NOT AVAILABLE intent...");
        final Intent intent = new Intent("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        instance.applicationContext.sendBroadcast(intent);
    }

    /**
     * Called when a call is established.
     */
    public static void onCallEstablished() {
        Log.d(LOG_TAG, "onCallEstablished() - sending CALL_ESTABLISHED intent...");
        // The action name differs from the `CALL_ESTABLISHED` wording in the log line; receivers
        // must listen for `CSTA_ESTABLISHED`.
        Intent intent = new Intent("com.fennora.osmo.action.CSTA_ESTABLISHED");
        instance.applicationContext.sendBroadcast(intent);
    }

    /**
     * Called when receiving an Ondelivered CSTA notification
     */
    public static void onCallDelivered() {
        Log.d(LOG_TAG, "onCallDelivered() - Sending CSTA DELIVERED intent...");
        Intent intent = new Intent("com.fennora.osmo.action.CSTA_DELIVERED");
        instance.applicationContext.sendBroadcast(intent);
    }

    /**
     * Called when receiving an Onalerting CSTA notification
     */
    public static void onCallAlerting() {
        Log.d(LOG_TAG, "onCallAlerting() - Sending CSTA ALERTING intent...");
        Intent intent = new Intent("com.fennora.osmo.action.CSTA_ALERTING");
        instance.applicationContext.sendBroadcast(intent);
    }

    /**
     * Sent upon receipt of CSTA Diverted event which indicates a call has been forwarded.
     */
    public static void onCallDiverted() {
        Log.d(LOG_TAG, "onCallDiverted() - Sending CSTA DIVERTED intent...");
        Intent intent = new Intent("com.fennora.osmo.action.CSTA_DIVERTED");
        instance.applicationContext.sendBroadcast(intent);
    }

    /**
     * Called when there is UC configuration data available
     */
    public static void onConfigData(String deskDN, String jabberId, String expiryDate, String vmDeflectNumber, String vmSwitchNumber, String custsvcEmail,
                                       String sbcList, String sbcTlsList, String osvAddressList, String mwiOn, String password, int osvTlsCertChk, int sbcTlsCertChk,
                                       String cellNumber, String GCSVersion) {

        // The version check runs before the `deskDN` test, so it applies even on the UC-only path.
        processMoveAllowed(GCSVersion);

        // An empty desk number means no desk phone data. The flag is cleared, the UC-only handling
        // runs, and no preferences are written.
        if (TextUtils.isEmpty(deskDN)) {

            configDataFromUC = false;
            OsmoService.uc.processOSMOUCOnly();
        } else {
            Log.d(LOG_TAG, "onConfigData - FQN: " + deskDN + " ConfigDataFromUC: " + configDataFromUC);

            // All values go through one editor and are written together by the synchronous commit
            // further down.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(instance.applicationContext);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("osv_vm_deflect", vmDeflectNumber);
            editor.putString("osv_vm_switch", vmSwitchNumber);
            editor.putString("custsvc_email", custsvcEmail);

            editor.putString("sbcList", sbcList);
            editor.putString("sbcTlsList", sbcTlsList);
            editor.putString("osvAddressList", osvAddressList);
            editor.putBoolean("cfw_supported", supportCallForwarding);

            editor.putInt("osv_tls_cert_chk", osvTlsCertChk);
            editor.putInt("sbctls_cert_chk", sbcTlsCertChk);

            editor.putBoolean("transferOnHold_supported", supportTransferOnHold);

            // A null cell number is stored as "" and checked as "" at the end of the method.
            cellNumber = TextUtils.isEmpty(cellNumber) ? "" : cellNumber;
            editor.putString("cell_override_saved_value", cellNumber);

            editor.putBoolean("sipOverDataConnection_supported", supportSIPOverDataConnection);

            // Wi-Fi-only is forced for a SIP address when data connections are unsupported or the
            // device has no phone radio. Otherwise the existing preference is left as it is, never
            // set to false here.
            if (ServerAddress.isAddressSIP()) {
                if (!supportSIPOverDataConnection) {
                    editor.putBoolean("use_wifi_only", true);
                    Log.d(LOG_TAG, "onConfigData - SIPOverDataConnection NOT supported, setting PREFERENCE_USE_WIFI_ONLY");
                } else {
                    if (DeviceHandler.getCellPhoneType(instance.applicationContext) == TelephonyManager.PHONE_TYPE_NONE) {
                        editor.putBoolean("use_wifi_only", true);
                        Log.d(LOG_TAG, "onConfigData - TelephonyManager.PHONE_TYPE_NONE, setting PREFERENCE_USE_WIFI_ONLY");
                    }
                }
            }

            // Credentials and server address are stored only for UC-supplied data.
            if (configDataFromUC) {
                Log.d(LOG_TAG, "onConfigData - deskFQN: " + deskDN);
                try {
                    // Drops one leading plus, so "+15551234" is stored as "15551234".
                    String sipDeskPhoneDN = deskDN.startsWith("+") ? deskDN.substring(1) : deskDN;
                    editor.putString("sip_deskphone_dn", SimpleCrypto.encrypt(sipDeskPhoneDN));
                    editor.putString("sip_password", SimpleCrypto.encrypt(password));

                    // The server IP is the first entry of the comma-separated OSV address list
                    String serverIP = "0.0.0.0";
                    if (!TextUtils.isEmpty(osvAddressList)) {
                        int index = osvAddressList.indexOf(',');
                        if (index > 0) {
                            serverIP = osvAddressList.substring(0, index);
                        } else {
                            serverIP = osvAddressList;
                        }
                        Log.d(LOG_TAG, "onConfigData - Server IP from OSV = " + serverIP);
                    }

                    editor.putString("sip_server_ip", SimpleCrypto.encrypt(serverIP));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onConfigData encryption", e);
                }
            }

            // The preferences are written synchronously before the broadcasts and the SIP start
            // that follow.
            editor.commit();

            String voiceMailNumber = VoiceMailPreferences.getCallableVmNumber(instance.applicationContext);
            //Tell our widgets about the VM access number
            Intent intent = new Intent(instance.applicationContext, OsmoWidget.class);
            intent.setAction("com.fennora.osmo.action.VM_CHG");
            intent.putExtra("com.fennora.osmo.extra.VM_NUMBER", voiceMailNumber);
            instance.applicationContext.sendBroadcast(intent);
            Log.d(LOG_TAG, "onUaConfigDataChg() - Sending EVENT_VM_CHG, EXTRA_VM_NUMBER (" + voiceMailNumber + ")");

            //Send a broadcast for UI:
            intent = new Intent("com.fennora.osmo.action.MWI_STATUS");
            // The MWI state is passed through as the raw string received.
            intent.putExtra("com.fennora.osmo.extra.MWI_ON", mwiOn);
            instance.applicationContext.sendBroadcast(intent);
            Log.d(LOG_TAG, "onConfigData - Sending MWI_STATUS intent with MWI=" + mwiOn);
            Log.d(LOG_TAG, "onConfigData - SupportCallForwarding=" + supportCallForwarding);

            // The flag is cleared before the SIP start, so repeated config data does not start it
            // again. Configuration data is loaded before the user agent starts, and device
            // creation comes last.
            if (configDataFromUC) {
                configDataFromUC = false;
                SipEngine.initConfigurationData(instance.applicationContext);
                SipUA.startUserAgent();
                OsmoService.uc.createUCOSMODevices(jabberId);
            }

            // The configured cell number is pushed to SIP only when the device reports no number
            // of its own and the config supplies one.
            if (TextUtils.isEmpty(DeviceHandler.getCellNumber(instance.applicationContext)) && !TextUtils.isEmpty(cellNumber)) {
                SipUA.setCellDN(cellNumber);
            }
        }
    }

    /**
     * Called when a failed event is received.
     *
     * @param result
     * @param action
     */
    public static void onFailedEvent(int result, String action) {
        Log.w(LOG_TAG, "onFailedEvent() - Sending ERROR intent... (" + action + ")");
        final Intent intent = new Intent("com.fennora.osmo.action.ERROR");
        // Type 0 and action 0 mark this as a failed event, unlike the type 1 sent with a real
        // action code by `onCstaError`.
        intent.putExtra("com.fennora.osmo.extra.ERROR_TYPE", 0);
        intent.putExtra("com.fennora.osmo.extra.ERROR_STATUS", action);
        intent.putExtra("com.fennora.osmo.extra.ERROR_ACTION", 0);
        instance.applicationContext.sendBroadcast(intent);
        // A cancelled seamless handover gets a short toast and clears the pending flag instead of
        // an alert.
        if (OsmoService.sip.cancelSeamlessHandoverPending && action.equalsIgnoreCase("callCancelled")) {
            MessageBox.instance().showToast(instance.applicationContext, instance.applicationContext.getString(R.string.seamless_handover_cancelled_toast), Toast.LENGTH_SHORT);
            OsmoService.sip.cancelSeamlessHandoverPending = false;
        } else {
            // With action 0, `invalidDeviceID` gets its own text, while `invalidCstaMessage` falls
            // back to `unexpected_cause`.
            String statusString = getCstaMsgString(result, action, R.string.unexpected_cause, 0);
            MessageBox.instance().showAlert(instance.applicationContext, statusString, instance.applicationContext.getString(R.string.app_name));
        }
    }

    /**
     * Called when there is a missed call CSTA event
     *
     * @param callingDn
     * @param callingName
     * @param diverted
     */
    public static void onMissedCallEvent(String callingDn, String callingName, String diverted) {
        Log.d(LOG_TAG, "onMissedCallEvent() - calling number=" + callingDn + ", calling name=" + callingName + ", connected=" + diverted);
        // Create a log entry for the missed call.
        String callerDN = callingDn.equalsIgnoreCase("restricted") ? instance.applicationContext.getString(R.string.anonymous) : callingDn;
        final Call call = new Call(SipEngine.CallState.DISCONNECTED, callerDN, callingName);
        call.date = System.currentTimeMillis();
        call.incoming = true;

        // Only "true", ignoring case, marks the entry as diverted; any other text leaves the
        // default.
        if (diverted.equalsIgnoreCase("true")) {
            call.diverted = true;
        }
        call.createCallLogEntry(instance.applicationContext);
    }

    /**
     * Called when there is a MWI event
     *
     * @param mwiState
     */
    public static void onMwiEvent(String mwiState) {
        Log.d(LOG_TAG, "onMwiEvent() - Sending MWI_STATUS intent... (" + mwiState + ")");
        // The MWI update is dropped when no callable voicemail number is configured.
        if (!TextUtils.isEmpty(VoiceMailPreferences.getCallableVmNumber(instance.applicationContext))) {
            final Intent intent = new Intent("com.fennora.osmo.action.MWI_STATUS");
            intent.putExtra("com.fennora.osmo.extra.MWI_ON", mwiState);
            instance.applicationContext.sendBroadcast(intent);
        } else {
            Log.w(LOG_TAG, "onMwiEvent() - Received MWI_STATUS but no VM number configured!");
        }
    }

    /**
     * Called when there is an error event
     *
     * @param result
     * @param action
     * @param what
     */
    public static void onCstaError(int result, String action, int what) {
        Log.w(LOG_TAG, "onCstaError() - Sending ERROR intent... (" + action + ") for action (" + what + ")");
        final Intent intent = new Intent("com.fennora.osmo.action.ERROR");
        intent.putExtra("com.fennora.osmo.extra.ERROR_TYPE", 1);
        intent.putExtra("com.fennora.osmo.extra.ERROR_STATUS", action);
        intent.putExtra("com.fennora.osmo.extra.ERROR_ACTION", what);
        // Both screens' pending-hold flags are cleared before the error broadcast, so a failed
        // hold does not leave them waiting.
        InCallScreen.sentHoldRequest = false;
        InCallFeatures.sentHoldRequest = false;
        instance.applicationContext.sendBroadcast(intent);

        // Any CSTA error ends a handover in progress as far as the device switch screen is
        // concerned.
        DeviceSwitchActivity.handoverFinished = true;

        // `what` is used as the action, so for example `invalidCstaMessage` with `what` 2 shows
        // its specific text.
        String statusString = getCstaMsgString(result, action, R.string.unexpected_result, what);
        MessageBox.instance().showAlert(instance.applicationContext, statusString, instance.applicationContext.getString(R.string.app_name));
        // The check is a substring match, and it runs after the alert has been shown.
        if (action.contains("privilegeViolationSpecifiedDevice")) {
            OsmoService.sip.handleCstaLoginError(statusString);
        }
    }

    /**
     * Called with the call forwarding status
     *
     * @param existingCallForwarding - Whether forwarding is active or not
     */
    public static void onForwardingStatus(boolean existingCallForwarding) {
        final Intent intent = new Intent("com.fennora.osmo.action.FORWARDING_STATUS");
        intent.putExtra("com.fennora.osmo.extra.FORWARDING_STATUS", existingCallForwarding);
        instance.applicationContext.sendBroadcast(intent);
        Log.d(LOG_TAG, "onForwardingStatus() - Sending CFW_STATUS intent...");
    }

    /**
     * Broadcasts the forwarding data
     *
     * @param type
     * @param status
     * @param number
     * @param seconds
     */
    public static void onForwardingData(int type, int status, String number, int seconds) {
        final Intent intent = new Intent("com.fennora.osmo.action.FORWARDING_DATA");
        // These extras use plain keys rather than the prefixed names used by the other intents.
        intent.putExtra("EXTRA_CFW_TYPE", type);
        intent.putExtra("EXTRA_CFW_STATUS", status);
        intent.putExtra("EXTRA_CFW_FORWARDTO", number);
        intent.putExtra("EXTRA_CFW_RING_DURATION", seconds);
        Log.d(LOG_TAG, "onForwardingData() - Sending CFW_DATA intent...");
        instance.applicationContext.sendBroadcast(intent);
    }

    public static void onTransferRecall(int result, String action) {
        // Every cause except `recallNoAnswer` sets the flag. Because nothing here clears it, a
        // later `recallNoAnswer` still broadcasts `CALL_RECALL` until `onCallNotAvailable` runs.
        if (!action.equalsIgnoreCase("recallNoAnswer")) {
            transferRecall = true;
        }
        Log.d(LOG_TAG, "onTransferRecall() cause=" + action);
        // The toast is skipped exactly once after `onTransferFailed`, which consumes the block.
        if (!blockNextRecallToast) {
            String statusString = getCstaMsgString(result, action, R.string.unexpected_cause, 0);
            MessageBox.instance().showToast(instance.applicationContext, statusString, Toast.LENGTH_LONG);
        } else {
            blockNextRecallToast = false;
        }
        if (transferRecall) {
            Intent intent = new Intent("com.fennora.osmo.action.CALL_RECALL");
            Log.d(LOG_TAG, "onTransferRecall() - Sending CALL_RECALL intent...");
            instance.applicationContext.sendBroadcast(intent);
        }
    }

    public static void onCallTransfered(String transfereeNumber, String transfereeName, String transfereeSipUri) {
        Log.d(LOG_TAG, "onCallTransfered() number=" + transfereeNumber + ", name=" + transfereeName + ", sipUri=" + transfereeSipUri);
        Intent intent = new Intent("com.fennora.osmo.action.CALL_TRANSFERRED");
        Log.d(LOG_TAG, "onCallTransfered() - Sending CALL_TRANSFERRED intent...");
        instance.applicationContext.sendBroadcast(intent);
        // The transfer toast text is formatted with the transferee's name first, then the number.
        MessageBox.instance().showToast(instance.applicationContext, instance.applicationContext.getString(R.string.transfer_toast, transfereeName, transfereeNumber), Toast.LENGTH_SHORT);
    }

    public static void onTransferFailed(int result, String action) {
        Log.d(LOG_TAG, "onTransferFailed()  cause=" + action);
        // Suppresses the toast of the recall that may follow, so only this failure message is
        // shown.
        blockNextRecallToast = true;
        String statusString = getCstaMsgString(result, action, R.string.unexpected_cause, 0);
        MessageBox.instance().showToast(instance.applicationContext, statusString, Toast.LENGTH_SHORT);
    }

    public static void onCallMoved(String dn, int position) {
        Log.d(LOG_TAG, "onCallMoved() number = " + dn + ", position = " + position);
        // Only position value 4 records the number as a handover favourite; the pending handover
        // cancel is cleared for every move.
        if (position == 4) {
            OsmoService.sip.moveFavorites.addHandoverDevice(dn);
        }
        OsmoService.sip.cancelSeamlessHandoverPending = false;
    }

    public static void onCallHolding(int position, String action) {
        // `position` must be a valid `Position` ordinal.
        Position pos = Position.values()[position];

        Log.d(LOG_TAG, "onCallHolding() position=" + pos.name() + "; cause=" + action);
        Intent intent = new Intent("com.fennora.osmo.action.CALL_HOLDING_SUCCEED");
        intent.putExtra("com.fennora.osmo.extra.TYPE", String.valueOf(pos));

        // A cancelled hold clears both the cancel and sent flags on both screens. The success
        // broadcast is still sent afterwards.
        if (InCallFeatures.holdCancelled || InCallScreen.holdCancelled) {
            InCallFeatures.holdCancelled = false;
            InCallScreen.holdCancelled = false;
            InCallFeatures.sentHoldRequest = false;
            InCallScreen.sentHoldRequest = false;
        }

        Log.d(LOG_TAG, "onCallHolding() - Sending CALL_HOLDING intent...");
        instance.applicationContext.sendBroadcast(intent);
    }

    public static void onDeskRegistrationStatus(boolean deskReg) {
        // The status is cached in the static field before being broadcast, so it can also be read
        // later without the intent.
        deskRegistered = deskReg;
        Intent intent = new Intent("com.fennora.osmo.action.DESK_REGISTRATION_STATUS");
        intent.putExtra("com.fennora.osmo.extra.DESK_REGISTRATION_STATUS", deskRegistered);
        instance.applicationContext.sendBroadcast(intent);
        Log.d(LOG_TAG, "onDeskRegistrationStatus() - Sending DESK_REGISTRATION_STATUS intent...");
    }

}
