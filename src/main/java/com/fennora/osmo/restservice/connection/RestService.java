/*
 * Keeps one REST session with the server and routes every request result back into app state.
 * login() builds a key from the stored credentials and either reuses the current session or sends
 * a general-info request followed by a logon request. onResponse and onErrorResponse dispatch on
 * the request's method id, updating the shared static fields (auth cookie, login key, server info,
 * event socket) and handing payloads to RestUser, InstantMessaging, Contacts, CallControl or local
 * broadcasts. A 200 logon response leads to a user-information request, and its User response
 * triggers connectSocket, which opens the event socket with the cookie. getInstance(Context) must
 * run before the static helpers that read appContext, such as serverBaseUrl().
 */
package com.fennora.osmo.restservice.connection;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogUtil;
import com.fennora.osmo.restservice.connection.error.RestError;
import com.fennora.osmo.restservice.connection.error.RestNoConnectError;
import com.fennora.osmo.restservice.eventing.CallInfoHandler;
import com.fennora.osmo.restservice.eventing.EventSocket;
import com.fennora.osmo.restservice.itemdata.SearchResult;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.restservice.servlet.Contacts;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.TransferMoveActivity;

import io.protostuff.Schema;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import net.norrilio.webclient.protobuf.callcontrol.CallInfo;
import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.general.GeneralInformation;
import net.norrilio.webclient.protobuf.im.ChatHistoryContentsResponse;
import net.norrilio.webclient.protobuf.im.ChatHistoryListResponse;
import net.norrilio.webclient.protobuf.user.LogonRequest;
import net.norrilio.webclient.protobuf.user.LogoutRequest;
import net.norrilio.webclient.protobuf.user.User;

/**
 * The singleton registers itself as listener on each request it builds, so every logon, logout and
 * general-info result comes back to onResponse or onErrorResponse here.
 */
public class RestService implements RestResponse.RestResponseListener {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still yield a
     * single instance.
     */
    private static RestService instance;

    /**
     * At most one socket is held; connectSocket replaces it and disconnectSocket nulls it, while
     * logout only disconnects it and leaves the reference set.
     */
    private static EventSocket eventSocket = null;
    /**
     * A normalized copy built in storeGeneralInformation; it stays null until a general-info
     * response arrives, and until then isUcVersionSupported returns false.
     */
    private static GeneralInformation generalInformation = null;

    /**
     * The session flag: isLoggedIn is true exactly when this is non-empty. It is cleared on a
     * completed logoff and on a 401 answer to a logout.
     */
    public static String authCookie = null;
    /**
     * Holds "subscriberId|password" for the credentials last sent; login compares against it to
     * avoid a second logon with unchanged credentials.
     */
    private static String loginKey = null;
    /**
     * Read from preferences once and then cached, so a later change of the proxy preference is not
     * seen by serverBaseUrl().
     */
    private static String serverBaseUrl = null;
    private static String userAgent = null;

    /**
     * Static and written by the constructor, so the static helpers work only after the first
     * getInstance(Context) call.
     */
    private static Context appContext = null;

    private RestService(Context context) {
        appContext = context;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized RestService getInstance(Context context){
        if(instance == null){
            instance = new RestService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Falls back to the app-wide context from GetApplicationContext, so callers without a Context
     * get the same singleton.
     */
    public static synchronized RestService getInstance(){
        return getInstance(GetApplicationContext.getOSMOAppContext());
    }

    public void login() {
        final String ucSubscriberId = SecurePrefs.getUcSubscriberId(appContext);
        final String ucPassword = SecurePrefs.getUcPassword(appContext);
        // This local shadows the static field, which is why the comparison below names
        // RestService.loginKey explicitly.
        String loginKey = buildLoginKey(ucSubscriberId, ucPassword);
        // A new logon is skipped only when a cookie exists and the credentials match the last ones
        // sent; for example "100|a" against a stored "100|b" sends a new logon.
        if (isLoggedIn() && loginKey.equals(RestService.loginKey)) {
            Log.i("[RestService]", "Skip login process, user " + ucSubscriberId +
                    " is already logged in");
            // Nothing is sent to the server here; the socket is only reopened if it is not
            // currently open.
            refreshConnectivity();
        } else {
            // The key is stored before the server answers. A 2xx logon response other than 200
            // and a completed logoff clear it; a refused logon leaves no cookie, so a later
            // login() with the same credentials is not skipped.
            RestService.loginKey = loginKey;
            sendLogonRequest(appContext, ucSubscriberId, ucPassword);
        }
    }

    private String buildLoginKey(String ucSubscriberId, String ucPassword) {
        // For example, id "100" and password "secret" give the key "100|secret".
        return String.format("%s|%s", ucSubscriberId, ucPassword);
    }

    public void logout() {
        // Without a cookie, nothing is sent and no local state is touched.
        if (isLoggedIn()) {
            Log.i("[RestService]", "REST logout request.");
            if (eventSocket != null) {
                // The socket is closed before the logout request goes out, so no events arrive
                // while the session is being ended.
                eventSocket.disconnect();
            }
            LogoutRequest logoutRequest = new LogoutRequest(SecurePrefs.getUcSubscriberId(appContext));
            RestRequest restRequest = new RestRequest<>();
            // Its success is handled in onResponse case 11, and a 401 answer is handled in
            // onErrorResponse case 11.
            restRequest.setMethodId(11);
            restRequest.setMessageData(logoutRequest);
            restRequest.setRestResponseListener(this);
            restRequest.execute();
        }
    }

    public static boolean isLoggedIn() {
        // Null and empty both count as logged out.
        return !TextUtils.isEmpty(authCookie);
    }

    private void sendLogonRequest(Context context, String ucSubscriberId, String ucPassword) {
        // Issued just before the logon request; its result is stored on its own in onResponse case
        // 0 whenever it arrives.
        requestGeneralInfo(context);

        String encodedUcPassword = null;
        try {
            // The password is sent as Base64 of its UTF-8 bytes, and NO_WRAP keeps it on one line;
            // for example "abc" becomes "YWJj".
            encodedUcPassword = Base64.encodeToString(ucPassword.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("[RestService]", "REST login request.");
        LogonRequest logonRequest = new LogonRequest();
        logonRequest.setUserId(ucSubscriberId);
        logonRequest.setPassword(encodedUcPassword);
        RestRequest restRequest = new RestRequest<>();
        // Its answer is handled in onResponse case 10, which then falls through to the User
        // handling.
        restRequest.setMethodId(10);
        restRequest.setMessageData(logonRequest);
        restRequest.setRestResponseListener(this);
        restRequest.execute();
    }

    private void requestGeneralInfo(Context context) {
        Log.i("[RestService]", "REST general info request.");
        RestRequest restRequest = new RestRequest<GeneralInformation>();
        restRequest.setMethodId(0);
        // GET with no body, and the reply is parsed into GeneralInformation through
        // setResponseClassType.
        restRequest.setHttpMethod(Request.Method.GET);
        restRequest.setMessageData(null);
        restRequest.setResponseClassType(GeneralInformation.class);
        // getInstance(context) returns this same singleton, so the reply reaches onResponse case
        // 0.
        restRequest.setRestResponseListener(getInstance(context));
        restRequest.execute();
    }

    public static String userAgent() {
        if (userAgent == null) {
            // Built once from the application version name and cached for all later requests.
            userAgent = "AndroidOsmo/" + OsmoService.getApplicationVersionName();
        }
        return userAgent;
    }

    public static String serverBaseUrl() {
        if (serverBaseUrl == null) {
            // Needs appContext, so it returns whatever DefaultPrefs yields for a null context if
            // called before getInstance(Context).
            serverBaseUrl = DefaultPrefs.getProxyAddress(appContext);
        }
        return serverBaseUrl;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.e("[RestService]", "onErrorResponse\n" + (volleyError == null ? "null volleyError" : volleyError), volleyError);
        if (volleyError == null) {
            Log.d("[RestService]", "VolleyError is null, early return.");
            return;
        }
        // Stays true unless a case below recognizes the error as expected or handled; when true,
        // the error is only logged.
        boolean reportToUser = true;

        if (volleyError instanceof RestError) {
            RestError restError = (RestError) volleyError;
            switch (restError.methodId) {
                case 11:
                    // A 401 on logout counts as a completed logout: the cookie is dropped and the
                    // instant messaging data is cleared.
                    if (restError.httpConnectionCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Log.i("[RestService]", "Logout successfully!");
                        authCookie = null;
                        InstantMessaging.getInstance().clearAllData();
                        reportToUser = false;
                    }
                    break;
                case 30:
                case 31:
                    // For ids 30 and 31 a 409 conflict is accepted silently; any other status is
                    // still reported.
                    if (restError.httpConnectionCode == HttpURLConnection.HTTP_CONFLICT) {
                        Log.i("[RestService]", "Chat already exists! No error!");
                        reportToUser = false;
                    }
                    break;
                case 32:
                    // For ids 32 and 33 every error status is forwarded to listeners via the
                    // IM_ERROR broadcast instead of being reported.
                    Log.i("[RestService]", "Rest error!: " + restError.getMessage());
                    broadcastImError(restError.getMessage());
                    reportToUser = false;
                    break;
                case 33:
                    Log.i("[RestService]", "Rest error!: " + restError.getMessage());
                    broadcastImError(restError.getMessage());
                    reportToUser = false;
                    break;
                default:
                    break;
            }
        }
        else if (volleyError instanceof RestNoConnectError) {
            final   GsonRequest gsonRequest =
                    ((RestNoConnectError) volleyError).gsonRequest;
            // A request is retried only if no response was delivered, response data exists and its
            // HTTP code is still 0, meaning no status was received.
            if (!gsonRequest.hasHadResponseDelivered() &&
                    gsonRequest.getResponseData() != null &&
                    gsonRequest.getResponseData().getHttpResponseCode() == 0) {
                try {
                    Log.e("[RestService]", "NoConnection: Retry policy for lost responce.");
                    // RetryPolicy.retry throws once the policy's attempts are used up, which leads
                    // to the toast below instead of a re-queue.
                    gsonRequest.getRetryPolicy().retry(new NoConnectionError());
                    Log.i("[RestService]", "Retry request: " + gsonRequest);
                    // Re-adds the same request to the shared queue, so its listener receives the
                    // eventual result.
                    ConnectionClient.getInstance(appContext).getRequestQueue().add(gsonRequest);
                    reportToUser = false;
                } catch (VolleyError ex) {
                    Log.e("[RestService]", "Retry Failure");
                    ex.printStackTrace();
                    Toast.makeText(appContext,
                            R.string.Error_Unknown, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (reportToUser) {
            // Only logs the network response and stack; no further recovery happens for these
            // errors.
            Log.e("[RestService]", "ERROR: " + LogUtil.stringOf(volleyError.networkResponse) +
                    "\nStack: " + LogUtil.stringOf(volleyError));
        }
    }

    @Override
    public void onResponse(RestResponse response) {
        // A null response is logged and ignored, with no state change.
        if (response == null) {
            Log.d("[RestService]", "onResponse: Response is null, early return.");
            return;
        }
        Log.v("[RestService]", "onResponse: " + response);

        final int methodId = response.getMethodId();
        final Schema responseContent = response.getResponseContent();
        final int httpResponseCode = response.getHttpResponseCode();
        switch (methodId) {
            case 10:
                // Only a 200 triggers the user-information request; any other status clears
                // loginKey, and the next case then skips because it also needs a 200.
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    Log.i("[RestService]", "Login complete!");
                    RestUser.getInstance().userInformation();
                } else {
                    // allow retry
                    loginKey = null;
                }
                // falls through to the user handling
            case 50:
                // The logon reply reaches this only if its content is a User; a 200 User answer
                // updates RestUser and then opens the event socket.
                if (httpResponseCode == HttpURLConnection.HTTP_OK &&
                        responseContent instanceof User) {
                    RestUser.getInstance().updateUser((User)responseContent);
                    connectSocket();
                }
                break;
            case 11:
                // Cookie and key are cleared only if a cookie was present, but the three logoff
                // calls below run for every response to the logout.
                if (!TextUtils.isEmpty(authCookie)) {
                    authCookie = null;
                    loginKey = null;
                    Log.i("[RestService]",  "Log-off complete: Auth-cookie released.");
                }

                CallControl.getInstance().logoff();
                InstantMessaging.getInstance().logoff();
                RestUser.getInstance().logoff();
                break;
            case 0:
                // Stored whenever the content type matches, whatever the HTTP status.
                if (responseContent instanceof GeneralInformation) {
                    storeGeneralInformation((GeneralInformation)responseContent);
                }
                break;
            case 20:
                // CallInfo content and the completion broadcast are checked separately, so a 200
                // without CallInfo still sends the completion broadcast.
                if (responseContent instanceof CallInfo) {
                    handleCallInfo((CallInfo)responseContent);
                }
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    TransferMoveActivity.deliverCompletionBroadcast(appContext);
                }
                break;
            case 30:
                if (httpResponseCode == HttpURLConnection.HTTP_CREATED) {
                    Log.i("[RestService]", "Chat successfully created!");
                }
                break;
            case 32:
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    Log.i("[RestService]", "Chat history successfully retrieved!");
                    if (responseContent instanceof ChatHistoryListResponse) {
                        handleChatHistoryList((ChatHistoryListResponse) responseContent);
                    }
                }
                break;
            case 33:
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    Log.i("[RestService]", "Chat history successfully retrieved!");
                    if (responseContent instanceof ChatHistoryContentsResponse) {
                        handleChatHistoryContents((ChatHistoryContentsResponse) responseContent, response.getRestRequest());
                    }
                }
                break;
            case 31:
                // Responses to id 31 are only logged; no state changes.
                switch (httpResponseCode) {
                    case HttpURLConnection.HTTP_OK:
                        Log.i("[RestService]", "Basic Request successfully send!");
                        break;
                    case HttpURLConnection.HTTP_CONFLICT:
                        Log.i("[RestService]", "Chat already exists");
                        break;
                    default:
                        break;
                }
                break;
            case 42:
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    Log.i("[RestService]", "Contact found!");
                    // Only the first search hit is used; an empty result sends no broadcast.
                    if (responseContent instanceof SearchResult &&
                            ((SearchResult) responseContent).size() > 0) {
                        Contact contact = ((SearchResult) responseContent).get(0);
                        Contacts.getInstance().addResult(contact);
                        InstantMessaging.getInstance().resolveContact(contact);

                        Intent intent = new Intent("com.fennora.osmo.action.CONTACT_RESOLVED");
                        // Sent through LocalBroadcastManager, so only receivers inside this app
                        // see that a contact was resolved.
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    }
                }
                break;
            default:
                // Any id without a case, including ones added elsewhere later, is only logged.
                Log.e("[RestService]",
                        "ERROR. there is no handling for " + methodId + " responses.");
                break;
        }
    }

    private void handleCallInfo(CallInfo callInfo) {
        CallInfoHandler.manageEvent(appContext, callInfo);
    }

    private void storeGeneralInformation(GeneralInformation generalInformation) {
        // Null or empty fields become "", so the stored copy never holds null values.
        String version = TextUtils.isEmpty(generalInformation.getVersion()) ? "" :
                generalInformation.getVersion();

        String buildTime = TextUtils.isEmpty(generalInformation.getBuildTime()) ? "" :
                generalInformation.getBuildTime();

        RestService.generalInformation = new GeneralInformation();
        RestService.generalInformation.setVersion(version);
        RestService.generalInformation.setBuildTime(buildTime);

        Log.i("[RestService]", "UC Server Info: v. " + version
                + ", build. " + buildTime
                + " (eventing " + (isUcVersionSupported() ? "" : "not ") + "supported)");
    }

    /**
     * Any existing socket is closed before deciding, so at most one EventSocket is kept. A socket is
     * built only when both the REST cookie and the user id are present. If only the user is known,
     * the session is re-established by logging in again. Otherwise user information is requested
     * first.
     */
    private void connectSocket() {
        if (eventSocket != null) {
            eventSocket.disconnect();
            eventSocket = null;
        }

        final boolean isRestLoggedIn = isLoggedIn();
        // The user counts as known whenever RestUser holds a non-empty id.
        final boolean isUserLoggedIn = !TextUtils.isEmpty(RestUser.getInstance().getUserId());
        Log.i("[RestService]", "connectSocket - Rest API " +
                (isRestLoggedIn ? "" : "not ") +
                "authenticated, init socket connection");
        if (isRestLoggedIn && isUserLoggedIn)
        {
            eventSocket = new EventSocket(appContext);
            // The socket authenticates with the same cookie that the REST calls use.
            eventSocket.init(authCookie);
        } else if (isUserLoggedIn) {
            // Here the cookie is missing, so login() cannot take its skip path and always sends a
            // new logon request.
            login();
        } else {
            // Its User reply arrives in onResponse case 50, which calls connectSocket again.
            RestUser.getInstance().userInformation();
        }
    }

    public static boolean isUcVersionSupported() {
        // Case-insensitive prefix test: "v9.2" passes as "V9.2", while "V10.0" and "9.2" fail.
        return generalInformation != null && generalInformation.getVersion() != null &&
                generalInformation.getVersion().toUpperCase().startsWith("V9");
    }

    public static String getGeneralInformationText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (generalInformation != null) {
            if (generalInformation.getVersion() != null) {
                stringBuilder.append(generalInformation.getVersion());
            }

            if (generalInformation.getBuildTime() != null) {
                stringBuilder.append(" (");
                stringBuilder.append(generalInformation.getBuildTime());
                stringBuilder.append(")");
            }
        }
        // trim drops the leading space when the version is empty; for example version "" and build
        // "b" give "(b)", while version "V9" and build "" give "V9 ()".
        return stringBuilder.toString().trim();
    }

    public void disconnectSocket() {
        // Only the socket is released; the cookie stays, so isLoggedIn remains true.
        if (eventSocket != null) {
            Log.i("[RestService]", "Initiate socket disconnection");
            eventSocket.disconnect();
            eventSocket = null;
        }
    }

    public boolean isSocketConnected() {
        // A held but closed socket counts as disconnected, so refreshConnectivity rebuilds it.
        return eventSocket != null && eventSocket.isOpen();
    }

    public void refreshConnectivity() {
        // Called from login's skip path; an open socket is left untouched.
        if (!isSocketConnected()) {
            Log.i("[RestService]", "Refreshing socket connectivity!");
            connectSocket();
        }
    }

    private void handleChatHistoryList(ChatHistoryListResponse response) {
        InstantMessaging.getInstance().setChatHistory(response);
    }

    private void handleChatHistoryContents(ChatHistoryContentsResponse response, GsonRequest request) {
        // The originating request is passed along with the contents to InstantMessaging.
        InstantMessaging.getInstance().setChatHistoryContents(response, request);
    }

    private void broadcastImError(String errorReason) {
        Intent intent = new Intent("com.fennora.osmo.action.IM_ERROR");
        // The message comes from the RestError handled in onErrorResponse cases 32 and 33.
        intent.putExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE", errorReason);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}
