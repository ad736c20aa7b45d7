package com.fennora.osmo.restservice.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.connection.RestRequest;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.itemdata.DataCall;
import com.fennora.osmo.restservice.itemdata.DataConference;
import com.fennora.osmo.settings.SecurePrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.norrilio.webclient.protobuf.callcontrol.Action;
import net.norrilio.webclient.protobuf.callcontrol.Call;
import net.norrilio.webclient.protobuf.callcontrol.CallInfo;
import net.norrilio.webclient.protobuf.callcontrol.DropCall;
import net.norrilio.webclient.protobuf.callcontrol.HandoverCall;
import net.norrilio.webclient.protobuf.callcontrol.HoldCall;
import net.norrilio.webclient.protobuf.callcontrol.MakeCall;
import net.norrilio.webclient.protobuf.callcontrol.MergeCalls;
import net.norrilio.webclient.protobuf.callcontrol.RetrieveCall;
import net.norrilio.webclient.protobuf.callcontrol.SnapshotCallInfo;
import net.norrilio.webclient.protobuf.callcontrol.TransferCall;

/**
 * This singular instance hosts the in/out going calls and conferences. It is responsible for
 * keeping the state of the current operations and sends the call control requests to the
 * REST service.
 */

public class CallControl {

    private static CallControl instance = null;
    public HashSet<String> permittedServiceHashSet;
    public HashMap<String, DataCall> calls;
    public ArrayList<DataConference> conferences;
    public int outgoingAction = 0;
    public String activeCallId;
    private CallInfo callInfo;
    /**
     * This is the Android Vibrator pattern of alternating off and on durations in milliseconds,
     * starting with the initial delay.
     */
    public static final long[] vibratePattern = {0, 1000, 1000};

    /**
     * This will restore the state in which CallControl will enable a new action request.
     */
    public void resetOutGoingAction() {
        // Setting the value back to EMPTY makes every isOnProgress check return false.
        outgoingAction = 0;
    }

    /**
     * This will disable further Call Control action request.
     *
     * @param action the outgoing action you want to reserve for
     */
    public void setOutGoingAction(@CallControl.OutgoingAction int action) {
        // This overwrites whatever action is already reserved without checking it. Callers must
        // test isOnProgressCallControlRequest first if a running action should block a new one.
        outgoingAction = action;
    }

    /**
     * Returns the currently reserved outgoing action.
     *
     * @return the outgoing action
     */
    public int getOutGoingAction() {
        return outgoingAction;
    }

    /**
     * Returns the stored call info, used when alternating calls.
     */
    public CallInfo getCallInfo() {
        return callInfo;
    }

    /**
     * Stores the call info, used when alternating calls.
     */
    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * Constant that reserve outgoing action in different states. While waiting for the completion
     * of the one action, do not concur with other.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OutgoingAction {
        /**
         * Codes for the held connection are the matching active codes plus 10, for example SST 2
         * becomes 12. The isOnProgress checks compare these exact values, so a new pair must keep
         * them distinct.
         */
        final int EMPTY = 0;
        final int CC_MOVE_CALL = 1; // user moves a call
        final int CC_ACTIVE_SST_REQUEST = 2; // user transfer the active call to *
        final int CC_ACTIVE_DEFLECT_REQUEST = 3; // user deflect the active call to *
        final int CC_ACTIVE_CONSULTATION_REQUEST = 4; // user consult transfer the active call to *
        final int CC_HELD_SST_REQUEST = 12; // user single step transfer the held call to *
        final int CC_HELD_CONSULTATION_REQUEST = 14; // user consult transfer the held call to *
    }

    /**
     * In the private constructor create holder lists.
     */
    private CallControl() {
        permittedServiceHashSet = new HashSet<>(1);
        calls = new HashMap<>(1);
        conferences = new ArrayList<>(1);
    }

    /**
     * Get or create a new Call-Control call.
     *
     * @return Singular Call-Control instance.
     */
    public static CallControl getInstance() {
        // Creation is lazy and has no lock, so the instance should first be requested from a
        // single thread.
        if (instance == null) {
            instance = new CallControl();
        }

        return instance;
    }

    private Context getContext() {
        // This returns the application context, so using it for system services and resources does
        // not hold any activity.
        return GetApplicationContext.getOSMOAppContext();
    }

    /**
     * Clears leftover calls from history
     */
    private void clearCalls() {
        synchronized (this) {
            Log.d("[CallControl]", "All calls cleared - no active calls");
            if (calls != null) {
                calls.clear();
            }

            // This is reset to "" rather than null, which hasActiveCall treats as no active call.
            activeCallId = "";
        }
    }

    /**
     * Clears leftover conferences from history
     */
    private void clearConferences() {
        synchronized (this) {
            Log.d("[CallControl]", "All conferences cleared");

            if (conferences != null) {
                conferences.clear();
            }
        }
    }

    /**
     * Clear all data associated with calls, conferences
     */
    public void clearAllData() {
        // The monitor is reentrant, so the nested synchronized blocks in clearCalls and
        // clearConferences take the same lock again without blocking.
        synchronized (this) {
            Log.d("[CallControl]", "Clear all call-conference connections.");

            if (permittedServiceHashSet != null) {
                permittedServiceHashSet.clear();
            }

            clearCalls();

            clearConferences();
        }
    }

    /**
     * Called on logoff. Clear all data.
     */
    public void logoff() {
        synchronized (this) {
            Log.i("[CallControl]", "Clear everything due to logoff.");

            clearAllData();
        }
    }

    /**
     * Get availablity state of CallControl.
     *
     * @return true if CallControl has set a different action other than EMPTY.
     */
    public boolean isOnProgressCallControlRequest() {
        // Any value other than 0 counts as in progress, even one missing from OutgoingAction,
        // because the annotation is kept only in source and the field is a plain int.
        return ((outgoingAction != CallControl.OutgoingAction.EMPTY));
    }

    /**
     * Check if Call-Control is flagged that the subscription for single step transfer is send out.
     *
     * @return true if flagged
     */
    public boolean isOnProgressSSTRequest() {
        return outgoingAction == CallControl.OutgoingAction.CC_ACTIVE_SST_REQUEST ||
                outgoingAction == CallControl.OutgoingAction.CC_HELD_SST_REQUEST;
    }

    /**
     * Check if Call-Control is flagged that the subscription for deflecting is send out.
     *
     * @return true if flagged
     */
    public boolean isOnProgressDeflectRequest() {
        return outgoingAction == CallControl.OutgoingAction.CC_ACTIVE_DEFLECT_REQUEST;
    }

    /**
     * Check if Call-Control is flagged that the subscription for consultation transfer is send out.
     *
     * @return true if flagged
     */
    public boolean isOnProgressConsultRequest() {
        return outgoingAction == CallControl.OutgoingAction.CC_ACTIVE_CONSULTATION_REQUEST ||
                outgoingAction == CallControl.OutgoingAction.CC_HELD_CONSULTATION_REQUEST;
    }


    /**
     * Check if Call-Control is flagged that the subscription for an action is send out for held connection
     *
     * @return true if flagged
     */
    public boolean isOnProgressHeldAction() {
        return outgoingAction == CallControl.OutgoingAction.CC_HELD_SST_REQUEST ||
                outgoingAction == CallControl.OutgoingAction.CC_HELD_CONSULTATION_REQUEST;
    }


    /**
     * Check if Call-Control is flagged that the subscription for moving a call is send out.
     *
     * @return true if flagged
     */
    public boolean isOnProgressMoveRequest() {
        return outgoingAction == CallControl.OutgoingAction.CC_MOVE_CALL;
    }

    // *****************************************************************************************************

    /**
     * Accumulate the services that do not depend on a call.
     *
     * @param servicePermittedList the permitted services
     */
    public void setServicePermittedList(@NonNull List<String> servicePermittedList) {
        // This replaces the previous device-wide services rather than adding to them. An empty
        // list leaves the set empty.
        synchronized (this) {

            if (permittedServiceHashSet != null) {
                permittedServiceHashSet.clear();
            } else {
                permittedServiceHashSet = new HashSet<>();
            }
            permittedServiceHashSet.addAll(servicePermittedList);
        }
    }

    /**
     * Adds a call to the existing list of current calls in the system associated to this device.
     *
     * @param call the new call to add
     */
    public void addCall(@NonNull DataCall call) {
        synchronized (this) {
            if (calls == null) {
                calls = new HashMap<>(2);
            }
            // Calls are keyed by connection id, so adding a call with an existing id replaces the
            // earlier entry.
            calls.put(call.getConnectionId(), call);
            Log.d("[CallControl]", "Call (" + call + ") added, sum " + calls.size());
        }
    }

    /**
     * Adds a conference to the existing list of current conferences in the system associated with the registered client.
     *
     * @param conference the new conference to add
     */
    public void addConference(@NonNull DataConference conference) {
        synchronized (this) {
            if (conferences == null) {
                conferences = new ArrayList<>(1);
            }
            // The list does not check for duplicates, so adding the same conference twice stores
            // it twice.
            conferences.add(conference);
            Log.d("[CallControl]", "Conference (" + conference + ") added, sum " + conferences.size());
        }

    }

    /**
     * Compact way to format the id, title, action of the available call information for App UI
     * consumption like calling activity and event handling.
     *
     * @return the available information about the current call or conference
     */
    @Nullable
    public Intent getCallControlNotification() {
        // Returns null only when eventing is off. Otherwise an intent is always produced, with
        // CALL_AVAILABLE only if a call or conference exists.
        synchronized (this) {
            if (!RestConstants.isEventingEnabled()) {
                return null;
            }

            String number = null;
            Bundle options = new Bundle();
            String action = "com.fennora.osmo.action.CALL_NOT_AVAILABLE";
            DataCall activeCall = getActiveCall();
            DataConference conference = getExistingConference();

            if (activeCall != null) {
                action = "com.fennora.osmo.action.CALL_AVAILABLE";
                HashSet<String> permittedServices = getActiveCallPermittedServices();
                List<String> listPermittedServices = activeCall.getPermittedServices();
                // Silent and seamless handover are both derived from the same HANDOVER flag, so
                // they are always equal.
                boolean hasHandoverService = permittedServices.contains("HANDOVER");
                options.putString("com.fennora.osmo.extra.TYPE", activeCall.getDevicePositionFacade());
                options.putString("com.fennora.osmo.extra.NAME", activeCall.getDisplayName());
                if (!TextUtils.isEmpty(activeCall.getIntDevB())) {
                    number = activeCall.getIntDevB();
                    options.putString("com.fennora.osmo.extra.NUMBER", number);
                }
                options.putBoolean("com.fennora.osmo.extra.SILENTHANDOVERABLE", hasHandoverService);
                options.putBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", hasHandoverService);
                // TRANSFERABLE reads only the active call's own list. A TRANSFER permitted
                // device-wide does not count here, while HANDOVER and DEFLECT use the merged set.
                options.putBoolean("com.fennora.osmo.extra.TRANSFERABLE", listPermittedServices.contains("TRANSFER"));
                options.putBoolean("com.fennora.osmo.extra.DEFLECTABLE", permittedServices.contains("DEFLECT"));
            } else if (conference != null) {
                action = "com.fennora.osmo.action.CALL_AVAILABLE";
                HashSet<String> permittedServices = getPermittedServicesForConference(conference);
                boolean hasHandoverService = permittedServices.contains("HANDOVER");
                if (!TextUtils.isEmpty(conference.getTitle())) {
                    number = conference.getTitle();
                    options.putString("com.fennora.osmo.extra.NAME", number);
                    options.putString("com.fennora.osmo.extra.NUMBER", number);
                }
                options.putBoolean("com.fennora.osmo.extra.SILENTHANDOVERABLE", hasHandoverService);
                options.putBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", hasHandoverService);
                options.putBoolean("com.fennora.osmo.extra.TRANSFERABLE", permittedServices.contains("TRANSFER"));
                options.putBoolean("com.fennora.osmo.extra.DEFLECTABLE", permittedServices.contains("DEFLECT"));
            }

            // This may be null when there is neither an active call nor a conference. In that case
            // the intent carries the CALL_NOT_AVAILABLE action.
            options.putString("com.fennora.osmo.extra.CALL_ID", getActiveConnectionId());
            options.putBoolean("com.fennora.osmo.extra.WEBSOCKET", true);
            // A missing number, such as a conference without a title, always gives false.
            boolean isOsmoCall = !TextUtils.isEmpty(number) && RestConstants.isLocalOsmoCall(number);
            options.putBoolean("com.fennora.osmo.extra.LOCAL_OSMO_CALL", isOsmoCall);
            options.putBoolean("com.fennora.osmo.extra.HUNTEDCALL", false);

            Intent intent = new Intent(action);
            intent.putExtras(options);

            return intent;
        }
    }

    /**
     * Returns the first of the current conferences.
     *
     * @return the first conference or null
     */
    @Nullable
    public DataConference getExistingConference() {

        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                if (hasConferences()) {

                    if (conferences.size() > 1) {
                        Log.i("[CallControl]", "More than one conference, we will return the first.");
                    }
                    // Conferences are appended in addConference, so index 0 is the earliest one
                    // still held.
                    return conferences.get(0);

                }
            }
        }
        return null;
    }

    /**
     * Returns the permitted services
     *
     * @return a set of permitted services
     */
    @NonNull
    public HashSet<String> getPermittedServices() {
        synchronized (this) {
            if (permittedServiceHashSet == null) {
                permittedServiceHashSet = new HashSet<>(1);
            }
            // This returns the field itself, not a copy. Whatever a caller adds or removes changes
            // the device-wide services used by every later union.
            return permittedServiceHashSet;
        }
    }

    /**
     * Returns the permitted services for the active call
     *
     * @return a set of permitted services for the active call
     */
    @NonNull
    private HashSet<String> getActiveCallPermittedServices() {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                // If activeCallId has no entry in the map, a null call is passed on to
                // getPermittedServicesForCall.
                return getPermittedServicesForCall(calls.get(activeCallId));
            }
        }
        return new HashSet<>(1);
    }

    /**
     * Returns the permitted services for a particular call
     *
     * @param call the call for which the permitted services are requested
     * @return a set of permitted services for the requested call
     */
    @NonNull
    public HashSet<String> getPermittedServicesForCall(@NonNull DataCall call) {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {

                if (permittedServiceHashSet == null) {
                    permittedServiceHashSet = new HashSet<>(1);
                }

                // The result is a new set holding the call's services plus the device-wide ones.
                // For example, a call with {HOLD, TRANSFER} and device-wide {TRANSFER, MAKECALL}
                // gives three entries. Changing the result does not alter either source.
                List<String> callServices = call.getPermittedServices();

                HashSet<String> result = new HashSet<>(callServices.size() + permittedServiceHashSet.size());
                result.addAll(callServices);
                result.addAll(permittedServiceHashSet);
                return result;
            }
        }
        return new HashSet<>(1);
    }

    /**
     * Returns the permitted services for a particular conference
     *
     * @param conference the conference for which the permitted services are requested
     * @return a set of permitted services for the requested conference
     */
    @NonNull
    public HashSet<String> getPermittedServicesForConference(@NonNull DataConference conference) {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {

                if (permittedServiceHashSet == null) {
                    permittedServiceHashSet = new HashSet<>(1);
                }

                // This builds the same kind of union as getPermittedServicesForCall, using the
                // conference's own set in place of the call's list.
                HashSet<String> conferenceServices = conference.getServicePermittedList();

                HashSet<String> result = new HashSet<>(conferenceServices.size() + permittedServiceHashSet.size());
                result.addAll(conferenceServices);
                result.addAll(permittedServiceHashSet);
                return result;
            }
        }
        return new HashSet<>(1);
    }

    /**
     * Returns true if there is at least one conference active
     *
     * @return true if there is at least one conference active
     */
    public boolean hasConferences() {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                return conferences != null && conferences.size() > 0;
            }
        }
        return false;
    }

    /**
     * Returns true if there is at least an active call
     *
     * @return true if there is at least an active call
     */
    public boolean hasActiveCall() {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                // An active call needs both a non-empty map and a non-empty activeCallId.
                // clearCalls sets the id to "" rather than null, so the empty check covers both
                // cases.
                return calls != null && calls.size() > 0 && !TextUtils.isEmpty(activeCallId);
            }
        }
        return false;
    }

    /**
     * Returns true if at least 2 calls or 1 call and a conference are present
     *
     * @return true if at least 2 calls or 1 call and a conference are present
     */
    public boolean hasMultipleConnections() {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                int nrCalls = calls != null ? calls.size() : 0;
                int nrConferences = conferences != null ? conferences.size() : 0;
                // All calls count whatever their state. For example, one call plus one conference
                // gives 2, which is more than 1, so the result is true.
                return nrCalls + nrConferences > 1;
            }
        }
        return false;
    }

    /**
     * Returns true if there's at least one connections registered active
     *
     * @return true if there's at least one connections registered active
     */
    public boolean hasActiveConnection() {
        if (RestConstants.isEventingEnabled()) {
            synchronized (this) {
                return hasActiveCall() || hasConferences();
            }
        }
        return false;
    }

    /**
     * Returns the call currently active
     *
     * @return the call currently active or null
     */
    @Nullable
    public DataCall getActiveCall() {
        // Returns null if activeCallId names no entry in the map, even when hasActiveCall is true.
        return hasActiveCall() ? calls.get(activeCallId) : null;
    }

    /**
     * Returns the next non active or held call.
     *
     * @return null or a call, which is not active or on hold.
     */
    @Nullable
    public DataCall getNotActiveCall() {

        if (calls != null && calls.size() > 0) {
            // HashMap iteration order is unspecified, so with several candidates the call returned
            // is not tied to when it was added. The match is either the first inactive call or an
            // active call whose state is HOLD, compared case-insensitively.
            for (DataCall call : calls.values()) {
                if (call != null) {
                    if (call.isActive()) {
                        if ("HOLD".equalsIgnoreCase(call.getState())) {
                            return call;
                        }
                    } else {
                        return call;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Return the id of the call or conference id present
     *
     * @return the id of the call or conference id present
     */
    @Nullable
    public String getActiveConnectionId() {
        if (RestConstants.isEventingEnabled()) {
            // An active call wins over a conference. The conference id is returned only when there
            // is no active call id.
            DataConference conference = getExistingConference();
            if (hasActiveCall()) {
                return activeCallId;
            } else if (hasConferences() && conference != null) {
                return conference.getConnectionId();
            }
        }
        return null;
    }

    /**
     * Return the id of the call or conference which is put on hold
     *
     * @return the id of the call or conference put on hold
     */
    @Nullable
    public String getHeldConnectionId() {
        // A held call takes precedence over a held conference. A conference counts only when its
        // state is HOLD.
        DataCall call = getNotActiveCall();
        if (call != null) {
            return call.getConnectionId();
        }
        DataConference conference = getExistingConference();
        if (conference == null) {
            return null;
        }
        if ("HOLD".equalsIgnoreCase(conference.getState())) {
            return conference.getConnectionId();
        }
        return null;
    }

    /**
     * Resolve the call or conference name
     *
     * @param connectionId the id of the call or conference
     * @return the name of the call
     */
    @Nullable
    public String getDisplayNameFor(String connectionId) {
        // This throws if calls is null. Any id not found in the map falls back to the conference
        // title, whether or not the id belongs to that conference.
        DataCall info = calls.get(connectionId);
        if (info != null) {
            return info.getDisplayName();
        }
        DataConference conference = getExistingConference();
        return conference != null ? conference.getTitle() : null;
    }

    /**
     * Retrieve the number / conference title associated with the call
     *
     * @param connectionId the id of the call or conference
     * @return the number of the call
     */
    @Nullable
    public String getNumberFor(String connectionId) {
        // Unknown ids fall back to the conference title, so the result can be a title instead of a
        // number.
        DataCall info = calls.get(connectionId);
        if (info != null) {
            return info.getIntDevB();
        }
        DataConference conference = getExistingConference();
        return conference != null ? conference.getTitle() : null;
    }

    /**
     * Returns true if the call or conference is a conference
     *
     * @param connectionId the id of the call or conference
     * @return true if the call or conference is a conference
     */
    public boolean isConnectionIdConference(String connectionId) {
        DataConference conference = getExistingConference();
        // An id present in the calls map is never reported as a conference. The conference id is
        // compared case-insensitively.
        return !calls.containsKey(connectionId) && conference != null && connectionId.equalsIgnoreCase(conference.getConnectionId());
    }

    /**
     * Returns true if the conference is on hold
     *
     * @return true if the conference is on hold
     */
    public boolean isConferenceHeld() {
        DataConference conference = getExistingConference();
        return conference != null && "HOLD".equalsIgnoreCase(conference.getState());
    }

    /**
     * Vibrates for an incoming alerting call or alerting conference, otherwise cancels the vibration.
     */
    public void sendUiSystemNotification() {
        DataCall call = getActiveCall();
        DataConference conference = getExistingConference();

        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibration starts only for an incoming, active call that is alerting, or for an
            // alerting conference. Every other state cancels any vibration that is running.
            if ((call != null && call.isActive() && "ALERTING".equalsIgnoreCase(call.getState()) && "IN".equalsIgnoreCase(call.getDirection()))
                    || (conference != null && "ALERTING".equalsIgnoreCase(conference.getState()))) {

                // The pattern waits 0 ms, vibrates for 1000 ms and then pauses for 1000 ms. A
                // repeat index of 0 loops it until the vibration is cancelled.
                vibrator.vibrate(vibratePattern, 0);
            } else {
                vibrator.cancel();
            }
        }
    }

    /**
     * This will send a snapshot request to the server if permitted. The result will allow to retrieve
     * the list of all pending calls of the device.
     */
    public void snapshotCallInfo() {
        synchronized (this) {
            // Every request method in this class does nothing when not logged in. No error is
            // reported to the caller, and the result arrives later through RestService as a
            // CallInfo.
            if (RestService.isLoggedIn()) {
                Log.i("[CallControl]", "Request for a snapshot state!");

                SnapshotCallInfo snapshotCallInfo = new SnapshotCallInfo();

                Action action = new Action();
                action.setSnapshotCallInfo(snapshotCallInfo);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send a clear call request to the server if permitted.
     *
     * @param connectionId connection or conference id of the connection to get cleared
     */
    public void clearConnection(@Nullable String connectionId) {
        synchronized (this) {
            // An empty or null id sends nothing.
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId)) {
                Log.d("[CallControl]", "Clear the active call with id " + connectionId);

                DropCall dropCall = new DropCall();
                dropCall.setCallId(connectionId);

                Action action = new Action();
                action.setDropCall(dropCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send a handover call request to the server if permitted.
     *
     * @param connectionId the connection id of the call to perform a handover for
     * @param target       the target to perform the handover
     */
    public void handoverTo(@Nullable String connectionId, String target) {
        synchronized (this) {
            // Both the id and the target must be non-empty, or no request is sent.
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId) && !TextUtils.isEmpty(target)) {
                Log.d("[CallControl]", "Handover " + connectionId + " to " + target);

                HandoverCall handoverCall = new HandoverCall();
                handoverCall.setCallId(connectionId);
                handoverCall.setHandOverTo(target);

                Action action = new Action();
                action.setHandoverCall(handoverCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send a single-step transfer call request to the server if permitted.
     *
     * @param connectionId the connection id of the call to perform a single step transfer for
     * @param target       the target to perform the single step transfer
     */
    public void singleStepTransferCall(@Nullable String connectionId, String target) {
        synchronized (this) {
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId) && !TextUtils.isEmpty(target)) {
                Log.d("[CallControl]", "Transfer (SST) " + connectionId + " to " + target);

                TransferCall transferCall = new TransferCall();
                transferCall.setCallId(connectionId);
                transferCall.setTransferTo(target);
                // An empty CallInfo is attached here, unlike transferAsDeflectTo, which attaches a
                // built call description.
                transferCall.setCall(new CallInfo());

                Action action = new Action();
                action.setTransferCall(transferCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will pass the Transfer call request as a deflect service
     *
     * @param connectionId the connection id of the call to perform a single step transfer for
     * @param target       the target to perform the single step transfer
     */
    public void transferAsDeflectTo(@Nullable String connectionId, String target) {
        synchronized (this) {
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId) && !TextUtils.isEmpty(target)) {
                Log.d("[CallControl]", "Transfer " + connectionId + " as deflect to " + target);

                // create fake data
                Context context = getContext();
                String myDevice = SecurePrefs.getUcSubscriberId(context);
                // This call description is not taken from the calls map. It presents the
                // connection to the server as an active, visible, incoming call that is alerting
                // on this subscriber's device and permits only DEFLECT. That makes the transfer
                // travel as a deflect.
                Call call = new Call();
                call.setConnectionId(connectionId);
                call.setState("ALERTING");
                call.setDirection("IN");
                call.setDevice(myDevice);
                call.setActive(true);
                call.setVisible(true);
                call.setServicePermittedList(Collections.singletonList("DEFLECT"));

                CallInfo callInfo = new CallInfo();
                callInfo.setCallsList(Collections.singletonList(call));

                // create real data
                TransferCall transferCall = new TransferCall();
                transferCall.setCallId(connectionId);
                transferCall.setTransferTo(target);
                // Attaching the built description is what sets this request apart from
                // singleStepTransferCall, which attaches an empty CallInfo.
                transferCall.setCall(callInfo);

                Action action = new Action();
                action.setTransferCall(transferCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send a hold call request asking the server to perform
     * the operation with the given connection id if permitted.
     *
     * @param connectionId the connection id of the call to perform a hold for
     */
    public void holdCall(@Nullable String connectionId) {
        synchronized (this) {
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId)) {
                Log.d("[CallControl]", "Hold the call with id " + connectionId);

                HoldCall holdCall = new HoldCall();
                holdCall.setCallId(connectionId);

                Action action = new Action();
                action.setHoldCall(holdCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send a retrieve call request asking the server to perform
     * the operation with the given connection id if permitted.
     *
     * @param connectionId the connection id of the call to perform a retrieve for
     */
    public void retrieveCall(@Nullable String connectionId) {
        synchronized (this) {
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(connectionId)) {
                Log.d("[CallControl]", "Retrieve the call with id " + connectionId);

                RetrieveCall retrieveCall = new RetrieveCall();
                retrieveCall.setCallId(connectionId);

                Action action = new Action();
                action.setRetrieveCall(retrieveCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            }
        }
    }

    /**
     * This will send an alternate call request for the active and held calls asking the server to perform
     * the operation if permitted.
     */
    public void alternateCall() {
        synchronized (this) {
            String activeConnectionId = getActiveConnectionId();
            String heldConnectionId = getHeldConnectionId();
            // Nothing is sent until setCallInfo has stored a CallInfo. If it has not, the method
            // returns without sending or logging anything.
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(activeConnectionId) && !TextUtils.isEmpty(heldConnectionId) && callInfo != null) {
                Log.d("[CallControl]", "Alternate calls, activeConnectionId=" + activeConnectionId + ", heldConnectionId=" + heldConnectionId);

                RetrieveCall retrieveCall = new RetrieveCall();
                // Alternating is expressed as a retrieve of the held connection, carrying the
                // stored call info. No explicit hold request is sent for the active one.
                retrieveCall.setCallId(heldConnectionId);
                retrieveCall.setCall(callInfo);

                Action action = new Action();
                action.setRetrieveCall(retrieveCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                request.execute();
            }
        }
    }

    /**
     * This will send an make call request asking the server to perform make call operation.
     *
     * @param target the target of the make call
     */
    public void makeCall(String target) {
        synchronized (this) {
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(target)) {
                Log.d("[CallControl]", "Make call to " + target);

                // Passing a null participant list selects the single-target branch of
                // createMakeCallRequest.
                RestRequest request = createMakeCallRequest(target, null);
                request.execute();
            } else {
                Log.e("[CallControl]", "Make call aborted. REST-UC is " + (RestService.isLoggedIn() ? "logged-in" : "logged-out") + ", target " + ((target == null) ? "null" : "empty"));
            }
        }
    }

    /**
     * This will send an make call request asking the server to perform make call operation.
     *
     * @param participants the list of target of the make call
     */
    public void makeCall(List participants) {
        synchronized (this) {
            if (RestService.isLoggedIn() && participants != null && participants.size() != 0) {
                Log.d("[CallControl]", "Make call to " + TextUtils.join(", ", participants.toArray()));
                // Passing a null target selects the conference branch, which uses the participant
                // list.
                RestRequest request = createMakeCallRequest(null, participants);
                request.execute();
            } else {
                Log.e("[CallControl]", "Make call aborted. REST-UC is " + (RestService.isLoggedIn() ? "logged-in" : "logged-out") + ", target " + ((participants == null) ? "null" : "empty"));
            }
        }
    }

    @NonNull
    private RestRequest createMakeCallRequest(@Nullable String target, @Nullable List<String> participants) {
        // The request is only built here. The caller decides when to execute it.
        MakeCall makeCall = new MakeCall();
        if (target != null) {
            makeCall.setCalledNumbersList(Collections.singletonList(target));
        } else {
            makeCall.setCalledNumbersList(participants);
            makeCall.setAddLineOut(false);
            makeCall.setTitle(getContext().getString(R.string.DefaultAdhocConferenceTitle));
        }

        Action action = new Action();
        action.setMakeCall(makeCall);

        RestRequest request = new RestRequest<>();
        request.setMethodId(20);
        request.addParameterUserId(getContext());
        request.setMessageData(action);
        request.setResponseClassType(CallInfo.class);
        request.setRestResponseListener(RestService.getInstance());
        return request;
    }

    /**
     * This will send a merge two calls request for the current active and held call asking the server to perform
     * the operation if permitted.
     */
    public void mergeCalls() {
        synchronized (this) {
            String activeConnectionId = getActiveConnectionId();
            String heldConnectionId = getHeldConnectionId();
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(activeConnectionId) && !TextUtils.isEmpty(heldConnectionId)) {
                Log.d("[CallControl]", "Merge connection ids (" + activeConnectionId + ", " + heldConnectionId + ")");

                Context context = getContext();
                String myDevice = SecurePrefs.getUcSubscriberId(context);
                // This describes the held side as an active, visible, incoming call in HOLD state
                // on this device, permitting only DEFLECT. It is built fresh on every merge.
                Call call = new Call();
                call.setConnectionId(heldConnectionId);
                call.setState("HOLD");
                call.setDirection("IN");
                call.setDevice(myDevice);
                call.setActive(true);
                call.setVisible(true);
                call.setServicePermittedList(Collections.singletonList("DEFLECT"));

                // This local variable hides the callInfo field, so the call info stored for
                // alternating is neither read nor changed here.
                CallInfo callInfo = new CallInfo();
                callInfo.setCallsList(Collections.singletonList(call));

                MergeCalls mergeCalls = new MergeCalls();
                mergeCalls.setActiveCallId(activeConnectionId);
                mergeCalls.setHeldCallId(heldConnectionId);
                mergeCalls.setCall(callInfo);

                Action action = new Action();
                action.setMergeCalls(mergeCalls);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            } else {
                Log.e("[CallControl]", "Merge call aborted. REST-UC is " + (RestService.isLoggedIn() ? "logged-in" : "logged-out") + ", active connection id " + ((activeConnectionId == null) ? "null" : "empty") + " held connection id " + ((heldConnectionId == null) ? "null" : "empty"));
            }
        }
    }

    /**
     * This will send a transfer while consult transfer request for the current active and held call asking the server to perform
     * the operation if permitted.
     */
    public void transferWhileConsultTransfer() {
        synchronized (this) {
            String activeConnectionId = getActiveConnectionId();
            String heldConnectionId = getHeldConnectionId();
            // The held id is read again here instead of using heldConnectionId, so the check and
            // the logged and sent value come from separate lookups of the same state.
            if (RestService.isLoggedIn() && !TextUtils.isEmpty(activeConnectionId) && !TextUtils.isEmpty(getHeldConnectionId())) {
                Log.d("[CallControl]", "Transfer " + heldConnectionId + " while consult call with id " + activeConnectionId);

                TransferCall transferCall = new TransferCall();
                // The active connection is the transferred call and the held connection id is its
                // target. This is the reverse of singleStepTransferCall, where the target is a
                // dialled number.
                transferCall.setCallId(activeConnectionId);
                transferCall.setTransferTo(heldConnectionId);

                Action action = new Action();
                action.setTransferCall(transferCall);

                RestRequest request = new RestRequest<>();
                request.setMethodId(20);
                request.addParameterUserId(getContext());
                request.setMessageData(action);
                request.setResponseClassType(CallInfo.class);
                request.setRestResponseListener(RestService.getInstance());
                // execute
                request.execute();
            } else {
                Log.e("[CallControl]", "Consultation transfer aborted. REST-UC is " + (RestService.isLoggedIn() ? "logged-in" : "logged-out") + ", active connection id " + ((activeConnectionId == null) ? "null" : "empty") + " held connection id " + ((heldConnectionId == null) ? "null" : "empty"));
            }
        }

    }

}
