/*
 * Collects the message constants and small static helpers that the REST layer shares. Method ids
 * are mapped to URL suffixes, log and tag texts and an auth flag, and RestRequest combines these
 * into each request. Other helpers build the eventing topic query, encode parameters, decide from
 * login and server state whether eventing and instant messaging are on, and inspect the active SIP
 * call. Apart from the topic list, nothing here holds changing state.
 */
package com.fennora.osmo.restservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.telderen.osmc.LocalUser;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.DeviceSwitchBaseView;
import com.fennora.osmo.ui.OsmoService;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Osmo Message constants
 */

public class RestConstants {

    public static final int ChatHistoryPageSize = 10;
    /**
     * Read by getTopicQueryString in list order. Arrays.asList gives a fixed-size list, so add or
     * remove on it throws, though the field itself can be reassigned.
     */
    public static List<String> SUBSCRIBED_TOPICS = Arrays.asList(
            Topic.CallControl,
            Topic.CallControlMsg,
            Topic.InstantMessaging
    );

    public static class HTTP {
        public static final int STATUS_200_OK = 200;
        public static final int STATUS_201_CREATED = 201;
        public static final int STATUS_409_Conflict = 409;
        public static final int STATUS_401_Unauthorized = 401;
    }

    public static boolean isEventingEnabled() {
        // Eventing needs all four: a logged-in local user, a REST login, a supported server
        // version and a connected socket. The checks short-circuit from left to right.
        return LocalUser.getLoggedInUser() != null && RestService.isLoggedIn() && RestService.isUcVersionSupported() && RestService.getInstance().isSocketConnected();
    }

    public static boolean isIMEnabled(Context context) {
        boolean imSetting = DefaultPrefs.getImEnabled(context);
        // True when no user is logged in, so the user's messaging permission only narrows the
        // result once a user exists; the setting and the server version must still both be true.
        boolean pid = LocalUser.getLoggedInUser() == null || (LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().getPID_InstantMessaging());
        boolean ucVersionSupported = RestService.isUcVersionSupported();
        boolean enabled = (imSetting && pid && ucVersionSupported);
        return enabled;
    }

    /**
     * SOURCE retention means the annotation only marks int parameters for lint checks; the values
     * themselves are plain int constants used in the switches below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MethodId {
        int UC_MethodId_GeneralInformation = 0;
        int UC_MethodId_Login = 10;
        int UC_MethodId_Logoff = 11;
        int UC_MethodId_CallControl_Control = 20;
        int UC_MethodId_InstantMessaging_CreateChat = 30;
        int UC_MethodId_InstantMessaging_BasicChatRequest = 31;
        int UC_MethodId_InstantMessaging_GetChatHistory = 32;
        int UC_MethodId_InstantMessaging_GetChatHistoryContents = 33;
        int UC_MethodId_Contacts_FindContact = 42;
        int UC_MethodId_User = 50;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Topic {
        String CallControl = "CallControl";
        String CallControlMsg = "CallControlMsg";
        String Conferences = "Conferences";
        String DeviceControl = "DeviceControl";
        String User = "User";
        String Contacts = "Contacts";
        String Voicemail = "Voicemail";
        String InstantMessaging = "InstantMessaging";
        String WebConference = "WebConference";
        String TellMeWhen = "TellMeWhen";
        String ActiveSpeaker = "ActiveSpeaker";
        String CallControlMgmt = "CallControlMgmt";
        String TeamControl = "TeamControl";
        String Journal = "Journal";
        String Rules = "Rules";
    }

	/**
	 * Gives the request URL for the given method and parameter.
	 */
	public static String getRequestUrlForMethod(@MethodId int methodId, String baseUrl) {
        // Example: UC_MethodId_Login with base B gives B + "/login". An id without a case adds an
        // empty suffix, so the URL is the bare base.
        return baseUrl + getUrlSuffixForMethod(methodId);
    }

    private static String getUrlSuffixForMethod(@MethodId int methodId) {
        String result = "";
        switch (methodId) {
            case MethodId.UC_MethodId_GeneralInformation:
                result = "/";
                break;

            case MethodId.UC_MethodId_Login:
                result = "/login";
                break;

            case MethodId.UC_MethodId_Logoff:
                result = "/logoff";
                break;

            case MethodId.UC_MethodId_CallControl_Control:
                result = "/callcontrol/control";
                break;

            case MethodId.UC_MethodId_InstantMessaging_CreateChat:
                result = "/imchat";
                break;

            case MethodId.UC_MethodId_InstantMessaging_BasicChatRequest:
                // The trailing slash lets a dynamic part appended by RestRequest follow directly.
                result = "/imchat/id/";
                break;

            case MethodId.UC_MethodId_InstantMessaging_GetChatHistory:
                result = "/imchat/chatList";
                break;

            case MethodId.UC_MethodId_InstantMessaging_GetChatHistoryContents:
                result = "/imchat/chatContents";
                break;

            case MethodId.UC_MethodId_Contacts_FindContact:
                result = "/contacts/search";
                break;

            case MethodId.UC_MethodId_User:
                result = "/user";
                break;
        }
        return result;
    }
	
	/**
	 * Converts the MethodId to String: 10 -> login; 11 -> logoff
	 */
	public static String getMethodTextForMethodID(@MethodId int methodId) {
		String result = null;
		
		// Unknown ids fall back to "Method with id [n]", e.g. 99 gives "Method with id [99]", so
		// the result is never null. It is used as the request tag and in log strings.
		switch (methodId) {
            case MethodId.UC_MethodId_GeneralInformation:
                result = "api-version";
                break;

            case MethodId.UC_MethodId_Login:
                result = "login";
                break;

            case MethodId.UC_MethodId_Logoff:
                result = "logoff";
                break;

            case MethodId.UC_MethodId_CallControl_Control:
                result = "callcontrol-control";
                break;

            case MethodId.UC_MethodId_InstantMessaging_CreateChat:
                result = "im-create";
                break;

            case MethodId.UC_MethodId_InstantMessaging_BasicChatRequest:
                result = "im-basic";
                break;

            case MethodId.UC_MethodId_InstantMessaging_GetChatHistory:
                result = "im-chatHistory";
                break;

            case MethodId.UC_MethodId_InstantMessaging_GetChatHistoryContents:
                result = "im-chatHistoryContents";
                break;

            case MethodId.UC_MethodId_Contacts_FindContact:
                result = "contacts";
                break;

            case MethodId.UC_MethodId_User:
                result = "user";
                break;
            default:
                result = "Method with id [" + methodId + "]";
        }
		
		return result;
	}

    /**
     * Check if communication need user id on header
     */
    @SuppressLint("SwitchIntDef")
    public static boolean isAuthRequiredForMethodID(@MethodId int methodId) {
        boolean result = true;

        // Only general information and login return false. Every other id, including ones with no
        // case, defaults to true and gets the OSC_USERID header in RestRequest.
        switch (methodId) {
            case MethodId.UC_MethodId_GeneralInformation:
            case MethodId.UC_MethodId_Login:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Encode the URL Parameter
     */
    public static String encodeParameter(String param) {
        String encodedParam = "";

        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, the empty string would be returned.
            encodedParam = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // URLEncoder does form encoding, turning spaces into "+". This swaps them for "%20", so "a
        // b" becomes "a%20b", while a literal plus was already encoded as "%2B" and is untouched.
        return encodedParam.replaceAll("\\+", "%20");
    }

    public static String getTopicQueryString() {
        StringBuilder topicsStringBuilder = new StringBuilder();
        for (String topic : SUBSCRIBED_TOPICS) {
            // The first topic opens the query with "?" and later ones join with "&". The default
            // list gives "?topic=CallControl&topic=CallControlMsg&topic=InstantMessaging"; an
            // empty list yields an empty string.
            if (topicsStringBuilder.length() > 0) {
                topicsStringBuilder.append("&topic=");
            } else {
                topicsStringBuilder.append("?topic=");
            }
            topicsStringBuilder.append(topic);
        }
        return topicsStringBuilder.toString();
    }

    public static String getSipActiveCallNumber() {
        String sipNumber = null;
        // Returns null unless the SIP stack exists, is registered and has a call carrying contact
        // data. Each level is null-checked before the next is read.
        if (OsmoService.sip != null && OsmoService.sip.isRegistered()) {
            if (OsmoService.sip.call != null && OsmoService.sip.call.contactData != null) {
                sipNumber = OsmoService.sip.call.contactData.phoneNumber;
            }
        }
        return sipNumber;
    }

    /**
     * A call number ending with the active Osmo call number means it's a local call
     */
    public static boolean isLocalOsmoCall(String amNumber) {
        boolean isAttendantCall = false;
        String sipNumber = getSipActiveCallNumber();
        // A suffix match lets a number with extra leading digits count, e.g. "0049891234" ends
        // with "891234" and is local. Empty or null on either side gives false.
        if (!TextUtils.isEmpty(amNumber) && !TextUtils.isEmpty(sipNumber)) {
            isAttendantCall = amNumber.endsWith(sipNumber);
        }
        return isAttendantCall;
    }

    public static DeviceSwitchBaseView.Position devicePositionFacade(String devicename) {
        // The first two names are fixed texts compared ignoring case. A name matching neither of
        // them nor the stored decrypted device name falls through to RECENT.
        if (devicename.equalsIgnoreCase("NorriLio Mobile Cellular")) {
            return DeviceSwitchBaseView.Position.CELL;
        } else if (devicename.equalsIgnoreCase("NorriLio Mobile Wi-Fi")) {
            return DeviceSwitchBaseView.Position.MOBILE;
        } else if (devicename.equalsIgnoreCase(SecurePrefs.getDecryptedDN(GetApplicationContext.getOSMOAppContext()))) {
            return DeviceSwitchBaseView.Position.DESKPHONE;
        }
        return DeviceSwitchBaseView.Position.RECENT;
    }

    public static String permittedServiceString(List<String> permittedService) {
        String s;
        if (permittedService == null) {
            s = "[null]";
        } else {
            StringBuilder sBuilder = new StringBuilder();
            for (String service : permittedService) {
                sBuilder.append(service);
                sBuilder.append(", ");
            }
            // Every entry is followed by ", ", so the last separator is cut off: ["IM", "Voice"]
            // gives "IM, Voice". An empty list skips this and gives "", and a null list gives
            // "[null]".
            if (sBuilder.length() > 0) {
                sBuilder.delete(sBuilder.lastIndexOf(", "), sBuilder.length());
            }
            s = sBuilder.toString();
        }
        return s;
    }
}
