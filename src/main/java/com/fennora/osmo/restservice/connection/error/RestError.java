/*
 * A Volley error that also carries a REST method id and an HTTP status code, so a failure can be
 * reported per method. The status is either passed in directly or read from the network response,
 * and toString joins the method text, the status and Volley's own text.
 */
package com.fennora.osmo.restservice.connection.error;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fennora.osmo.restservice.RestConstants;

public class RestError extends VolleyError {

    /**
     * Das Volley Error um den Rest einen Methodencode zu ermöglichen
     */


    public final int methodId;
    public final int httpConnectionCode;

    public RestError(int httpConnectionCode, int methodId) {
        super();
        this.methodId = methodId;
        this.httpConnectionCode = httpConnectionCode;
    }

    public RestError(NetworkResponse networkResponse, int methodId, Throwable t) {
        super(networkResponse);
        if (t != null) {
            this.initCause(t);
        }
        this.methodId = methodId;
        if (networkResponse != null) {
            httpConnectionCode = networkResponse.statusCode;
        } else {
            // Without a network response there is no status code, so -1 is stored.
            httpConnectionCode = -1;
        }
    }

    @Override
    public String toString()
    {
        // For a method text M and status 404, this yields "M [HTTP_404] " followed by Volley's
        // description.
        return RestConstants.getMethodTextForMethodID(methodId) + " [HTTP_" + httpConnectionCode + "] " + super.toString();
    }


}
