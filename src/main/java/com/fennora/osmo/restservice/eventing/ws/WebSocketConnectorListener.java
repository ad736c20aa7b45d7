/*
 * Callbacks through which socket clients report opening, closing, text messages and errors.
 */
package com.fennora.osmo.restservice.eventing.ws;

public interface WebSocketConnectorListener {

    void onSocketOpen();

    void onSocketClosed(boolean isError);

    void onMessage(String message);

    void onError(Throwable error);
}
