/*
 * A Volley error that keeps the request which could not connect, so callers can tell which request
 * failed.
 */
package com.fennora.osmo.restservice.connection.error;

import com.android.volley.VolleyError;
import com.fennora.osmo.restservice.connection.GsonRequest;

public class RestNoConnectError  extends VolleyError {

    public final GsonRequest gsonRequest;

    public RestNoConnectError(GsonRequest gsonRequest) {
        this.gsonRequest = gsonRequest;
    }

}
