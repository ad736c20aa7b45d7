/*
 * Opens a Tyrus WebSocket client session to the backend event stream and forwards its lifecycle
 * events and text messages to one WebSocketConnectorListener. The constructor builds the
 * ClientManager, an optional TLS engine configuration, optional proxy properties and an endpoint
 * configuration that rewrites the upgrade request headers. connect() and close() each block for up
 * to five seconds on static latches that onOpen and onClose count down, so a new connect or
 * disconnect is skipped while one is still pending. A listener must be set with addListener before
 * connect, because every callback calls it directly.
 */
package com.fennora.osmo.restservice.eventing.ws;

import android.content.Context;
import android.os.Build;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.restservice.connection.proxy.AppProxy;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.restservice.eventing.EventHandler;
import com.fennora.osmo.restservice.eventing.EventSocket;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.DeploymentException;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.glassfish.grizzly.ssl.SSLUtils;
import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.SslContextConfigurator;
import org.glassfish.tyrus.client.SslEngineConfigurator;

/**
 * Tyrus based WebSocket client used to stream events from the backend.
 */
public class WebSocketConnector extends Endpoint implements EventHandler.SocketClient, MessageHandler.Whole<String> {

    // only one socket connect request should be processed at a time
    private static CountDownLatch connectLatch;

    // only one disconnect request should be processed at a time
    private static CountDownLatch disconnectLatch;

    /**
     * Set in onOpen and cleared in onClose; isOpen, sendPing and closeSession all read it.
     */
    private Session session;
    private ClientManager clientManager;
    private WebSocketConnectorListener listener;
    /**
     * True from close() until the next onOpen; onClose reports the closure as an error only while
     * this is false.
     */
    private boolean closedByUser = false;
  	private ClientEndpointConfig endpointConfig;
    private URI serverUri;
	private Context context;


    /**
     * userId is captured by the header configurator and sent on each upgrade request; secure
     * switches on the TLS setup, while the proxy setup depends only on AppProxy returning a URL.
     */
    public WebSocketConnector(Context context, URI serverUri, final String userId, boolean secure) {
        Log.d("[WebSocketConnector]", "WebSocketConnector");
        Log.d("[WebSocketConnector]", "SeverURI: " + serverUri + ", userId: " + userId + " secure: " + secure);
		this.context = context;

        clientManager = ClientManager.createClient();

        // TLS runs in client mode with host verification, without client-certificate negotiation,
        // and only with the three listed protocol versions.
        if (secure) {
			SslContextConfigurator sslContextConfigurator = new SslContextConfigurator();
			SslEngineConfigurator sslEngineConfigurator = new SslEngineConfigurator(sslContextConfigurator);
			sslEngineConfigurator.setNeedClientAuth(false);
			sslEngineConfigurator.setWantClientAuth(false);
			sslEngineConfigurator.setClientMode(true);
			sslEngineConfigurator.setHostVerificationEnabled(true);
			sslEngineConfigurator.setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
            sslEngineConfigurator.setProtocolConfigured(true);
			// The provider update is requested only on API level 21 and above; older devices skip
			// it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Log.d("[WebSocketConnector]", "Update provider just for lolipop devices.");
				Security.playStoreSecureProviderUpdate(this.context);
			}
			// The configurator's SSL context is initialised with the app's key and trust managers;
			// any failure is only printed, so construction still completes.
			try {
                SSLContext sslContext = sslEngineConfigurator.getSslContext();
                KeyManager[] keyManagers = Security.getSecureKeyManagers();
                TrustManager[] trustManagers = Security.getTrustManagers();
                sslContext.init(keyManagers, trustManagers, new SecureRandom());
            } catch (KeyManagementException
                    | IOException
                    | CertificateException
                    | NoSuchAlgorithmException
                    | UnrecoverableKeyException
                    | KeyStoreException e) {

                e.printStackTrace();
            }

            // Force Grizzly's Android SSL workaround on through reflection.
            Class<?> sslUtils= SSLUtils.class;
            // Reads the private static flag through reflection, sets it to true and reads it
            // again, logging both values; any exception is logged and construction continues.
            try {
                Field android_workaround_needed_field = sslUtils.getDeclaredField("ANDROID_WORKAROUND_NEEDED");
                android_workaround_needed_field.setAccessible(true);
                Object value = android_workaround_needed_field.get(null);
                Log.d("[WebSocketConnector]","ANDROID_WORKAROUND_NEEDED ==> value:"+value);
                android_workaround_needed_field.setBoolean(null, true);
                value = android_workaround_needed_field.get(null); //check if the value really changed.
                Log.d("[WebSocketConnector]","ANDROID_WORKAROUND_NEEDED =====> value:"+value);
            } catch (Exception ex) {
                Log.d("[WebSocketConnector]", "ANDROID_WORKAROUND_NEEDED ========> Exception");
                ex.printStackTrace();
            }

            // Registering the engine configurator under this property key makes Tyrus use it for
            // the TLS handshake.
            clientManager.getProperties().put("org.glassfish.tyrus.client.sslEngineConfigurator", sslEngineConfigurator);
        }
        // When no proxy URL is returned, none of the proxy, upgrade logging or container timeout
        // properties are set.
        String proxy = AppProxy.getProxyUrl(RestService.serverBaseUrl());
        if (proxy != null) {
            Log.d("[WebSocketConnector]", "proxy exists --> " + proxy);
            clientManager.getProperties().put("org.glassfish.tyrus.client.proxy", proxy);

            // Log the HTTP upgrade request and response headers.
            clientManager.getProperties().put("org.glassfish.tyrus.client.http.logUpgrade", true);

            clientManager.getProperties().put("org.glassfish.tyrus.client.ClientManager.ContainerTimeout", 10000);
        }

		// beforeRequest runs when Tyrus builds the HTTP upgrade request, so the cookie is read
		// from EventSocket at connect time rather than at construction.
		endpointConfig = ClientEndpointConfig.Builder.create().configurator(new ClientEndpointConfig.Configurator() {
			@Override
			public void beforeRequest(Map<String, List<String>> headers) {
				super.beforeRequest(headers);

				if (headers == null) {
					headers = new HashMap<>();
				}

				setHeader(headers, "Cookie", EventSocket.getCookie());
				setHeader(headers, "OSC_USERID", userId);
				setHeader(headers, "Connection", "Upgrade");
				setHeader(headers, "Upgrade", "websocket");
				setHeader(headers, "X-Atmosphere-WebSocket-Proxy", "true");
				setHeader(headers, "X-Heartbeat-Server", "30");
			}

		}).build();

        this.serverUri = serverUri;
        // Both latches are static, so creating any connector resets them to zero for every
        // instance, and a pending connect or disconnect no longer blocks a new one.
        connectLatch = new CountDownLatch(0);
        disconnectLatch = new CountDownLatch(0);
    }

	/**
	 * Replaces any existing values for the key with a single-element list, so a header already set
	 * by the default configurator is not sent twice.
	 */
	private void setHeader(Map<String, List<String>> headers, String headerKey, String headerValue) {
		headers.remove(headerKey);
		headers.put(headerKey, Collections.singletonList(headerValue));
	}

    @Override
    public void connect() throws IOException, InterruptedException, DeploymentException {
        // Proceeds only when no session is open and neither latch has a pending count; for
        // example, a second call while the first still waits sees a count of 1 and returns without
        // doing anything.
        if (!isOpen() && connectLatch.getCount() == 0 && disconnectLatch.getCount() == 0) {
            connectLatch = new CountDownLatch(1);
            Log.d("[WebSocketConnector]", "Connect to server.");
            try {
                // This instance is passed as the endpoint, so onOpen, onClose and onError below
                // receive its callbacks.
                clientManager.connectToServer(this, endpointConfig, serverUri);
                // Waits up to 5 seconds for onOpen to count down; a timeout is not reported to the
                // caller.
                connectLatch.await(5, TimeUnit.SECONDS);
            } finally {
                // Counting down in finally returns the count to zero even after a timeout or
                // exception, so later connect and close calls are not blocked.
                connectLatch.countDown();
            }
        }
    }

    @Override
    public void close() {
        try {
            // Set before closing so onClose reports a normal closure rather than an error.
            closedByUser = true;
            closeSession(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, "stop"));
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOpen() {
        return session != null && session.isOpen();
    }

	@Override
	public void addListener(WebSocketConnectorListener listener) {
		this.listener = listener;
	}

	@Override
	public void sendPing(String data) {
		try {
			// Requires an open session, since session is null before onOpen and after onClose; the
			// text is encoded with the platform default charset.
			session.getBasicRemote().sendPing(ByteBuffer.wrap(data.getBytes()));
		} catch (IOException e) {
			Log.e("[WebSocketConnector]", "sendPing: ", e);
            e.printStackTrace();
		}
    }

    private void closeSession(CloseReason closeReason) throws InterruptedException, IOException {
        // The null checks cover latches that no constructor has created yet; the close is skipped
        // while not open or while a connect or disconnect is pending.
        if (isOpen() && connectLatch != null && connectLatch.getCount() == 0 && disconnectLatch != null && disconnectLatch.getCount() == 0) {
            disconnectLatch = new CountDownLatch(1);
            Log.d("[WebSocketConnector]", "Disconnect. Close session.");
            session.close(closeReason);
            // Waits up to 5 seconds for onClose; if it does not arrive the count stays at 1, which
            // blocks later connect and close calls until onClose or a new connector resets it.
            disconnectLatch.await(5, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onOpen(Session session, EndpointConfig endpointConfig) {
        Log.d("[WebSocketConnector]", "onOpen session:" + session.getId());
        this.session = session;
        // Registers this instance as the whole-text handler, which routes each text message to
        // onMessage.
        this.session.addMessageHandler(this);
        // Releases the wait in connect().
        connectLatch.countDown();
        closedByUser = false;
        listener.onSocketOpen();
    }

    @Override
    public void onClose(Session session, CloseReason closeReason) {
        Log.d("[WebSocketConnector]", "onClose session:" + session.getId() + " closeReason:" + closeReason);
        // Clearing session makes isOpen false before the listener hears of the closure.
        this.session = null;
        // Releases the wait in closeSession().
        disconnectLatch.countDown();
        listener.onSocketClosed(!closedByUser); //if the user has not triggered -- > error.
    }

    @Override
    public void onError(Session session, Throwable thr) {
        Log.d("[WebSocketConnector]", "onError session:" + session.getId() + " error:" + thr.getClass().getSimpleName() + " message:" + thr.getMessage());
        // Errors are only forwarded; the session and latches are left unchanged here.
        listener.onError(thr);
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

}
