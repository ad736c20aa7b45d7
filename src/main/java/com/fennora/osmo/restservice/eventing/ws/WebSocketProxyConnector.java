/*
 * Opens the backend event WebSocket with nv-websocket-client, applying the app's SSL context and,
 * when AppProxy returns one, a proxy server, and relays connection events and text messages to one
 * WebSocketConnectorListener. The constructor creates the socket with its upgrade headers, and
 * connect() performs the blocking handshake, reporting failures through the listener instead of
 * throwing. The socket is held in a static field, so constructing another instance replaces the
 * socket that every instance uses. userTriggeredClose is set by close() and cleared on each
 * successful connection, which lets onDisconnected tell requested closures from unexpected ones.
 */
package com.fennora.osmo.restservice.eventing.ws;

import android.content.Context;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.ProxySettings;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogUtil;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.connection.proxy.AppProxy;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.restservice.eventing.EventHandler;
import com.fennora.osmo.restservice.eventing.EventSocket;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * nv-websocket-client based WebSocket client, used when connecting through a proxy.
 */

public class WebSocketProxyConnector extends WebSocketAdapter implements EventHandler.SocketClient{

    /**
     * Left unchanged when createSocket throws, so it is null only if no construction has
     * succeeded.
     */
    private static WebSocket socket = null;
    private WebSocketConnectorListener listener;
    private boolean userTriggeredClose = false;

	public WebSocketProxyConnector(Context context, String socketBaseUrl, String userId) {
        Log.d("[WebSocketProxyConnector]", "WebSocketProxyConnector");
        Log.d("[WebSocketProxyConnector]", "SeverURI: " + socketBaseUrl + ", userId: " + userId);

        WebSocketFactory factory = new WebSocketFactory();
        // Ten minutes, converted to 600000 ms, as the connection timeout.
        factory.setConnectionTimeout((int) TimeUnit.MINUTES.toMillis(10));
        SSLContext sslContext = null;
        try {
            // If the app's SSL context cannot be built it stays null: setSSLContext receives null
            // and no custom socket factory is set.
            sslContext = Security.getSslContext();
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            Log.e("[WebSocketProxyConnector]", "Construct", e);
        }
        factory.setSSLContext(sslContext);
        if (sslContext != null) {
            factory.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        ProxySettings proxySettings = factory.getProxySettings();
        String proxyUrl = AppProxy.getProxyUrl(RestService.serverBaseUrl());
        if (proxyUrl != null) {
            Log.d("[WebSocketProxyConnector]", "proxy exists --> " + proxyUrl);
            proxySettings.setServer(proxyUrl);
        }
        try {
            socket = factory.createSocket(socketBaseUrl);
            socket.addHeader("Connection", "Upgrade");
            socket.addHeader("Upgrade", "websocket");
            // Here this header is sent only in the proxy case, whereas the Tyrus connector always
            // sends it.
            if (proxyUrl != null)
                socket.addHeader("X-Atmosphere-WebSocket-Proxy","true");
            // The cookie is read once here, so a cookie that changes later is not sent by this
            // socket.
            socket.addHeader("Cookie", EventSocket.getCookie());
            socket.addHeader("OSC_USERID", userId);
            socket.addHeader("X-Heartbeat-Server", "30");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        Log.d("[WebSocketProxyConnector]", "close()");
        if (socket != null) {
            userTriggeredClose = true;
            // 1000 is the normal-closure status code defined by the WebSocket protocol.
            socket.disconnect(1000, "App manually disconnection");
        }
    }

    @Override
    public boolean isOpen() {
        return (socket != null && socket.isOpen());
    }

	@Override
	public void addListener(WebSocketConnectorListener listener) {
		this.listener = listener;
	}

	@Override
	public void sendPing(String data) {
		// Requires that a constructor has created a socket.
		socket.sendPing(data);
    }

    @Override
    public void connect() {
        try {
            Log.d("[WebSocketProxyConnector]", "connect()");
            // Registers this adapter so its overrides below receive the socket's events.
            socket.addListener(this);
            socket.connect();
            Log.d("[WebSocketProxyConnector]", "Connect to server completed.");
        } catch (OpeningHandshakeException e) {
            // A violation against the WebSocket protocol was detected
            // during the opening handshake.
            Log.d("[WebSocketProxyConnector]", "OpeningHandshakeException");

            // Status line.
            StatusLine sl = e.getStatusLine();
            // OpeningHandshakeException extends WebSocketException, so it must be caught first;
            // its status line and response headers are logged before the error is forwarded.
            Log.d("[WebSocketProxyConnector]", "HTTP Version  " + sl.getHttpVersion());
            Log.d("[WebSocketProxyConnector]", "Status Code " + sl.getStatusCode());
            Log.d("[WebSocketProxyConnector]", "Reason Phrase = " + sl.getReasonPhrase());

            // HTTP headers.
            Map<String, List<String>> headers = e.getHeaders();
            for (Map.Entry<String, List<String>> entry : headers.entrySet())
            {
                // Header name.
                String name = entry.getKey();

                // Values of the header.
                List<String> values = entry.getValue();

                // A header with a null or empty value list is logged by name only.
                if (values == null || values.size() == 0)
                {
                    // Print the name only.
                    Log.d("[WebSocketProxyConnector]", "OpeningHandshakeException " + name);
                    continue;
                }

                for (String value : values)
                {
                    // Print the name and the value.
                    Log.d("[WebSocketProxyConnector]", "OpeningHandshakeException name: " + name + "value: " + value);
                }
            }
            listener.onError(e);

        } catch (WebSocketException e) {
            // Failed to establish a WebSocket connection.
            Log.d("[WebSocketProxyConnector]", "WebSocketException: " + e.getMessage());
            // connect() itself never throws; each failure reaches the listener instead.
            listener.onError(e);
        }
    }

	@Override
	public void onTextMessage(WebSocket websocket, String text) {
		listener.onMessage(text);
	}

	@Override
	public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
		listener.onSocketOpen();
        // Cleared on each new connection so an earlier close() does not mark a later, unexpected
        // disconnect as user-triggered.
        userTriggeredClose = false;
	}

	@Override
	public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
		String msg = "server frame: " + LogUtil.stringOf(serverCloseFrame) + "\n"
				+ "client frame: " + LogUtil.stringOf(clientCloseFrame) + "\n"
				+ "closed by server: " + closedByServer;
        Log.d("[WebSocketProxyConnector]", "onDisconnected -> " + msg + " userTriggered: " + userTriggeredClose);
        // a close the user did not trigger is reported as an error
        listener.onSocketClosed(!userTriggeredClose);
	}

    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
        // Called when one of this adapter's own callbacks throws; after the default handling the
        // listener receives the exception.
        super.handleCallbackError(websocket, cause);
        listener.onError(cause);
    }

    /**
     * Pong replies to sendPing are received and ignored.
     */
    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) {
    }
}
