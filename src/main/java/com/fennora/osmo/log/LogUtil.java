/*
 * Turns Volley network responses, exception stack traces, WebSocket close frames and Intent extras
 * into readable text for log output. Each public stringOf overload builds a new StringBuilder and
 * returns it, so callers can append more text or call toString themselves. The network response
 * overload hands header formatting to formatHeaders.
 */
package com.fennora.osmo.log;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class LogUtil {

    public static StringBuilder stringOf (NetworkResponse networkResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("NetworkResponse: ");
        if (networkResponse != null) {
            sb.append("\n");
            sb.append("[").append(networkResponse.statusCode).append("]").append("\n");
            sb.append("headers:").append("\n");
            sb.append(formatHeaders(networkResponse.headers)).append("\n");
            sb.append("data:").append("\n");
            // The body is printed as a list of signed byte values, not as decoded text; for
            // example, the bytes of "Hi" appear as [72, 105].
            sb.append(Arrays.toString(networkResponse.data)).append("\n");
        } else {
            sb.append("NULL");
        }
        return sb;
    }

    /**
     * Writes one "key: value" line per header, so once the caller adds its own newline the header
     * block ends with a blank line.
     */
    private static StringBuilder formatHeaders(Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        for (String key : headers.keySet()) {
            sb.append(key).append(": ").append(headers.get(key)).append("\n");
        }
        return sb;
    }

    /**
     * Only the stack frames are written, one per line between brackets; the exception's type and
     * message are left out.
     */
    public static StringBuilder stringOf (Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for(StackTraceElement s : e.getStackTrace()) {
            sb.append("\n").append(s);
        }
        sb.append("\n").append("]");
        return sb;
    }

    public static StringBuilder stringOf (WebSocketFrame webSocketFrame) {
        StringBuilder sb = new StringBuilder();
        if (webSocketFrame != null) {
            sb.append("[").append(webSocketFrame.getCloseCode());
            sb.append("] ").append(webSocketFrame.getCloseReason());
        } else {
            sb.append("null");
        }
        return sb;
    }

    public static StringBuilder stringOf (Intent intent) {
        StringBuilder sb = new StringBuilder();
        Bundle extras = intent.getExtras();
        // An Intent with no extras gives an empty builder instead of the dump header.
        if (extras != null) {
            Set<String> keys = extras.keySet();
            sb.append("IntentDump\n");
            sb.append("-------------------------------------------------------------\n");
            for (String key : keys) {
                Object value = extras.get(key);
                sb.append(key).append("=").append(value == null ? "null" : value.toString()).append("\n");
            }
            sb.append("-------------------------------------------------------------\n");
        }
        return sb;
    }
}
