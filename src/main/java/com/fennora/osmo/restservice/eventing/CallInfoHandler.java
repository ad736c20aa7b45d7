/*
 * Rebuilds the shared CallControl state from a complete CallInfo snapshot and then tells the rest
 * of the app about it, but only while eventing is enabled. manageEvent is the entry point and
 * handleCallInfo does the work: it clears all stored data first, stores the calls and conferences,
 * and marks the first active call. It then broadcasts CallControl's notification intent if
 * anything was stored, or a CALL_NOT_AVAILABLE action if both lists are empty.
 */
package com.fennora.osmo.restservice.eventing;

import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.itemdata.DataCall;
import com.fennora.osmo.restservice.itemdata.DataConference;
import com.fennora.osmo.restservice.servlet.CallControl;

import net.norrilio.webclient.protobuf.callcontrol.Call;
import net.norrilio.webclient.protobuf.callcontrol.CallInfo;
import net.norrilio.webclient.protobuf.callcontrol.Conference;

public class CallInfoHandler {

    static public void manageEvent(Context context, CallInfo callInfo) {
        if (RestConstants.isEventingEnabled()) {
            handleCallInfo(context, callInfo);
        }
    }

    private static void handleCallInfo(Context context, CallInfo callInfo) {
        // Clearing first makes each event a full replacement, so calls that are missing from this
        // snapshot do not linger in CallControl.
        CallControl.getInstance().clearAllData();
        CallControl.getInstance().setCallInfo(callInfo);
        // The permitted-service list is set only when it is non-empty, so an empty list leaves
        // CallControl as clearAllData left it.
        if (callInfo.getServicePermittedList() != null && !callInfo.getServicePermittedList().isEmpty()) {
            CallControl.getInstance().setServicePermittedList(callInfo.getServicePermittedList());
        }

        // A null list counts as zero, so the branch and loops below can rely on plain sizes.
        int callsSize = (callInfo.getCallsList() == null ? 0 : callInfo.getCallsList().size());
        int conferencesSize = (callInfo.getConferencesList() == null ? 0 : callInfo.getConferencesList().size());
        Intent intent;
        if (callsSize > 0 || conferencesSize > 0) {
            if (callsSize > 0) {
                boolean isAtLeastOneActiveFound = false;
                for (int i = 0; i < callsSize; i++) {
                    Call call = callInfo.getCallsList().get(i);
                    DataCall dataCall = new DataCall(call);
                    CallControl.getInstance().addCall(dataCall);

                    // Only the first active call in list order becomes activeCallId. For calls A
                    // held, B active, C active, it is B; if no call is active, the field is not
                    // set here.
                    if (dataCall.isActive() && !isAtLeastOneActiveFound) {
                        CallControl.getInstance().activeCallId = dataCall.getConnectionId();
                        isAtLeastOneActiveFound = true;
                    }
                }
            }
            if (conferencesSize > 0) {
                for (int j = 0; j < conferencesSize; j++) {
                    Conference conference = callInfo.getConferencesList().get(j);
                    DataConference dataConference = new DataConference(conference);
                    CallControl.getInstance().addConference(dataConference);
                }
            }
            intent = CallControl.getInstance().getCallControlNotification();
        } else {
            intent = new Intent("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        }
        // getCallControlNotification may return null, and then neither the broadcast nor the UI
        // system notification is sent.
        if (intent != null) {
            context.sendBroadcast(intent);
            CallControl.getInstance().sendUiSystemNotification();
        }
    }
}
