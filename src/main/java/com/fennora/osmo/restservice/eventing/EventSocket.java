/*
 * Keeps the app's event WebSocket and routes the events it receives. init stores the session
 * cookie and connects. connectWebSocket turns the proxy-address setting into a ws or wss URL,
 * picks a proxy or direct connector, and starts an EventHandler that reports back here as the
 * listener. Each incoming frame is split at its first '|', and the first event of its JSON array
 * goes to the call-control or instant-messaging handler according to eventType. Errors, and closes
 * flagged for retry, trigger at most three reconnects; a successful open resets the count.
 */
package com.fennora.osmo.restservice.eventing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.restservice.JsonParser;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.connection.proxy.AppProxy;
import com.fennora.osmo.restservice.eventing.ws.WebSocketConnectorListener;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.MessageBox;

import net.norrilio.webclient.protobuf.callcontrol.CallInfo;
import net.norrilio.webclient.protobuf.im.IMEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSocket implements WebSocketConnectorListener {

    private Context context;

    private EventHandler eventHandler;

    /**
     * Both fields are static, so the cookie and the retry count are shared by every instance, and
     * getCookie exposes the cookie to other classes.
     */
    private static String cookie = null;
    private static int retryCount = 0;

    public static final String HEARTBEAT_HEADER = "X-Heartbeat-Server";
    public static final String HEARTBEAT_PERIOD = "30";


    public EventSocket(Context context) {
        this.context = context;
    }

    public static String getCookie() {
        return cookie;
    }

    public void init(String cookie) {
        // Only the cookie's length is logged, so its value never reaches the log.
        final int cookie_length = TextUtils.isEmpty(cookie) ? 0 : cookie.length();
        Log.d("[EventSocket]", "init with cookie " + cookie_length);
        EventSocket.cookie = cookie;
        this.connectWebSocket();
    }

    private void connectWebSocket() {
        // Without a cookie there is no connection. disconnect and a logged-out retry set it to
        // null, which stops later reconnects here.
        if (TextUtils.isEmpty(cookie)) {
            Log.e("[EventSocket]", "Early return, cannot continue to connection cookie is empty");
            return;
        }
        // Only an open handler is closed; a handler that is still connecting is just replaced
        // below.
        if (eventHandler != null && eventHandler.isOpen()) {
            eventHandler.close();
            eventHandler = null;
        }
        final String queryString = RestConstants.getTopicQueryString();
        final String user = RestUser.getInstance().getUserId();
        final String proxyAddress = DefaultPrefs.getProxyAddress(context);

        final String wsUrl;
        final boolean clientAuth;
        if (proxyAddress.startsWith("https://")) {
            wsUrl = proxyAddress.replaceFirst("^https", "wss") + "/ws" + queryString;
            clientAuth = true;
        } else if (proxyAddress.startsWith("http://")) {
            wsUrl = proxyAddress.replaceFirst("^http", "ws") + "/ws" + queryString;
            clientAuth = false;
        } else {
            Log.e("[EventSocket]", "connectWebSocket - Not valid url for WebSocket '" + proxyAddress + "'");
            return;
        }
        Log.d("[EventSocket]", "connectWebSocket - URL: " + wsUrl);
        // wsUrl cannot be empty at this point, so in practice this check fails only on a missing
        // user id.
        if (TextUtils.isEmpty(wsUrl) || TextUtils.isEmpty(user)) {
            MessageBox.instance().showToast(context, context.getString(R.string.cc_login_error), Toast.LENGTH_LONG);
            Log.e("[EventSocket]", "connectWebSocket - " + String.format("Socket URL: %s, User: %s", wsUrl, user));
            return;
        }
        final String proxyUrl = AppProxy.getProxyUrl(proxyAddress);
        eventHandler = new EventHandler(this);
        // The proxy connector is used only for wss when AppProxy returns a proxy URL; every other
        // case uses the direct connector with the clientAuth flag.
        if (proxyUrl != null && clientAuth) {
            eventHandler.initSecureProxy(context, wsUrl, user);
        } else {
            eventHandler.init(context, wsUrl, user, clientAuth);
        }
        eventHandler.connect(context);
    }

    public void disconnect() {
        Log.d("[EventSocket]", "close - initiated");
        // If the cookie is already null while a handler exists, the method returns without closing
        // it.
        if (cookie == null && eventHandler != null) return;
        if (eventHandler != null) {
            eventHandler.close();
            retryCount = 0;
        }
        cookie = null;
    }

    private void retryConnection() {
        // Attempts are allowed while the count is 0, 1 or 2. The count still rises when the user
        // is logged out; in that case the cookie is cleared instead of reconnecting.
        if (retryCount < 3) {
            if (RestService.isLoggedIn()) {
                Log.i("[EventSocket]", "socket retry " + retryCount);
                connectWebSocket();
            } else {
                cookie = null;
            }
            retryCount++;
        }
    }

    public boolean isOpen() {
        return eventHandler != null && eventHandler.isOpen();
    }

    @Override
    public void onSocketOpen() {
        retryCount = 0;
        Log.i("[EventSocket]", "onSocketOpen");
        LogService.writeLegibleLine("WebSocket connection OPENED");
        CallControl.getInstance().snapshotCallInfo();
    }

    private boolean isIgnorableMessage(final String string) {
        return TextUtils.isEmpty(string) || string.equalsIgnoreCase("1|X");
    }

    @Override
    public void onMessage(String message) {
        Log.d("[EventSocket]", "onMessage '" + message + "'");
        // Frames look like "n|[{"eventType":"CallControl","content":{...}}]". Only the first array
        // element is read, and its content object is turned back into a JSON string for parsing.
        // With no '|' after the first character, content stays empty, eventType stays empty, and
        // the frame is rejected below.
        if (isIgnorableMessage(message)) return;
        try {
            String content = "";
            int idx = message.indexOf("|");
            if (idx > 0) {
                content = message.substring(idx + 1);
            }
            String eventType = "";
            if (content.startsWith("[") && content.endsWith("]")) {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() > 0) {
                    JSONObject event = jsonArray.getJSONObject(0);
                    eventType = event.getString("eventType");
                    content = event.getJSONObject("content").toString();

                }
            }
            // Types outside SUBSCRIBED_TOPICS are dropped. "CallControlMsg" passes this check but
            // is then only logged as a warning and never dispatched.
            if (TextUtils.isEmpty(eventType) || !RestConstants.SUBSCRIBED_TOPICS.contains(eventType)) {
                Log.e("[EventSocket]", "onMessage: not expected type '" + eventType + "'");
                return;
            }

            if (eventType.equalsIgnoreCase("CallControlMsg")) {
                Log.w("[EventSocket]", "Possible error: [CallControlMsg] " + message);
                return;
            }
            // The handlers receive the application context, not the context this socket was built
            // with.
            Context currentContext = GetApplicationContext.getOSMOAppContext();
            switch (eventType) {
                case "CallControl": {
                    final CallInfo callInfo = JsonParser.parseJson(CallInfo.class, content);
                    // A null parse result is skipped without any log entry.
                    if (callInfo != null) {
                        Log.i("[EventSocket]", "CallInfo message received and parsed.");
                        CallInfoHandler.manageEvent(currentContext, callInfo);
                    }
                }
                break;
                case "InstantMessaging": {
                    final IMEvent imEvent = JsonParser.parseJson(IMEvent.class, content);
                    if (imEvent != null) {
                        Log.i("[EventSocket]", "InstantMessaging event received and parsed.");
                        InstantMessagingHandler.manageEvent(currentContext, imEvent);
                    }
                }
                break;

                default:
                    break;
            }

        } catch (JSONException e) {
            // A missing eventType or content key, or malformed JSON, throws here and drops the
            // whole frame.
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketClosed(boolean retry) {
        Log.i("[EventSocket]", "onSocketClosed");
        LogService.writeLegibleLine("WebSocket connection CLOSED");
        // A reconnect happens only when the connector asks for one, but CALL_NOT_AVAILABLE is
        // broadcast on every close, so the UI treats calls as gone until new call data arrives.
        if (retry) {
            retryConnection();
        }
        Intent intent = new Intent("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        context.sendBroadcast(intent);
    }

    @Override
    public void onError(Throwable error) {
        Log.e("[EventSocket]", "onError: " + error.getClass().getSimpleName() + " message: " + error.getMessage());
        // Each error counts toward the retry limit and shows the login-error toast, even after the
        // retries have run out.
        retryConnection();
        MessageBox.instance().showToast(context, context.getString(R.string.cc_login_error), Toast.LENGTH_LONG);
    }

}
