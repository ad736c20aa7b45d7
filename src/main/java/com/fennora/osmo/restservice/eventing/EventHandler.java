/*
 * Wraps one WebSocket client behind the SocketClient interface and runs its connect and close on
 * OsmoService's shared webSocketExecutor. Either init or initSecureProxy must run first: each
 * builds a direct or proxy connector and attaches the listener given to the constructor. connect,
 * close and sendPing all use that client. Connect failures are not thrown; they are logged and
 * shown to the user as a login-error toast.
 */
package com.fennora.osmo.restservice.eventing;

import android.content.Context;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.eventing.ws.WebSocketConnector;
import com.fennora.osmo.restservice.eventing.ws.WebSocketConnectorListener;
import com.fennora.osmo.restservice.eventing.ws.WebSocketProxyConnector;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import javax.websocket.DeploymentException;

public class EventHandler {

    /**
     * Common surface of the direct and proxy connectors, so the rest of the class does not depend
     * on which one was built.
     */
    public interface SocketClient {

        void connect() throws IOException, InterruptedException, javax.websocket.DeploymentException;

        void close();

        boolean isOpen();

        void addListener(WebSocketConnectorListener listener);

        void sendPing(final String ping);
    }

    private final WebSocketConnectorListener listener;
    private SocketClient socketClient;

    public EventHandler(WebSocketConnectorListener listener) {
        this.listener = listener;
    }

    /**
     * The token is "Y" run through URLEncoder with UTF-8. It stays "" only if that encoding
     * throws, and the ping is still sent.
     */
    public void sendPing() {
        String token = "";
        try {
            token = URLEncoder.encode("Y", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        socketClient.sendPing(token);
    }

    /**
     * Replaces socketClient without closing any previous client, so the caller must close an old
     * connection first.
     */
    public void initSecureProxy(final Context context, final String wsUrl, final String user) {
        socketClient = new WebSocketProxyConnector(context, wsUrl, user);
        socketClient.addListener(listener);
    }

    public void init(final Context context, final String wsUrl, final String user, final boolean clientAuth) {
        socketClient = new WebSocketConnector(context, URI.create(wsUrl), user, clientAuth);
        socketClient.addListener(listener);
    }

    public boolean isOpen() {
        return socketClient != null && socketClient.isOpen();
    }

    /**
     * Returns at once and the connect runs on the executor; its outcome arrives through the
     * listener or the error toast. If the executor is missing or stopped, the call is only logged.
     */
    public void connect(final Context context) {
        if (isExecutorUnavailable()) {
            Log.e("EventHandler", "Executor for WebSocket is unavailable");
            return;
        }
        OsmoService.webSocketExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    socketClient.connect();
                } catch (DeploymentException | InterruptedException | IOException e) {
                    Log.e("EventHandler", e.getMessage());
                    e.printStackTrace();
                    MessageBox.instance().showToast(context, context.getString(R.string.cc_login_error), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Like connect, the close runs asynchronously and is skipped with a log entry when the
     * executor cannot take tasks.
     */
    public void close() {
        if (isExecutorUnavailable()) {
            Log.e("EventHandler", "Executor for WebSocket is unavailable");
            return;
        }
        OsmoService.webSocketExecutor.execute(new Runnable() {

            @Override
            public void run() {
                socketClient.close();
            }
        });
    }

	/**
	 * True when the executor is null, shut down or terminated, which are the states where execute
	 * cannot be used.
	 */
	private boolean isExecutorUnavailable() {
		return OsmoService.webSocketExecutor == null || 
			   OsmoService.webSocketExecutor.isTerminated() || 
			   OsmoService.webSocketExecutor.isShutdown(); 
	}
}
