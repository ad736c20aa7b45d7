/*
 * A Volley request that sends a UTF-8 JSON body with caller-supplied headers and turns the reply
 * into a RestResponse. On success, parseNetworkResponse decodes the bytes, captures the auth
 * cookie after a login, parses the JSON into responseClassType and fills the shared RestResponse,
 * which Volley then hands to the listener. On failure, parseNetworkError wraps the error and may
 * start a fresh login. The RestResponse passed in is changed in place and is the same object
 * delivered to the listener.
 */
package com.fennora.osmo.restservice.connection;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.JsonParser;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.connection.error.RestError;
import com.fennora.osmo.restservice.connection.error.RestNoConnectError;

import io.protostuff.Schema;

import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Makes a HTTP Request and returns a RestResponse.
 */
public class GsonRequest<T extends Schema<T>>
        extends Request<RestResponse> {

    /**
     * Charset for request.
     */
    protected static final String PROTOCOL_CHARSET = "UTF-8";
    private static final String JSON_CONTENT_TYPE = String
            .format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<RestResponse> listener;
    private final String body;
    private RestResponse responseData;
    public Class<T> responseClassType;
    /**
     * Defaults to IMMEDIATE, Volley's highest priority, so these requests are taken ahead of
     * lower-priority ones in the queue.
     */
    private Priority priority = Priority.IMMEDIATE;

    /**
     * Returned as-is by getHeaders. The public constructor also adds Content-Length into it, so it
     * must be mutable.
     */
    private Map<String, String> headers;

    /**
     * @param method
     *            - POST, GET, ..
     * @param url
     *            String to make the resource request to
     * @param body
     *            The JSON body to accompany the request
     * @param listener
     *            callback for when the response is received
     * @param errorListener
     *            callback for when an error occurs
     */
    private GsonRequest(int method, String url, String body,
            Response.Listener<RestResponse> listener,
            Response.ErrorListener errorListener) {
        // Volley's error listener is set here; the public constructor passes the same listener
        // object for both roles.
        super(method, url, errorListener);

        this.listener = listener;
        this.body = body;
    }

    public GsonRequest(int method, String url, String body,
            RestResponse responseData,
            Class<T> responseClassType, Map<String, String> headers,
            RestResponse.RestResponseListener listener) {
        // responseData and headers must be non-null here, because the URL is written into
        // responseData and Content-Length into headers.
        this(method, url, body, listener, listener);
        this.responseData = responseData;
        this.responseClassType = responseClassType;
        this.headers = headers;
        this.responseData.setUrl(url);

        // Add body size to request headers(Content-Length)
        byte[] bodyByteArray = getBody();
        // getBody reads the body field, which the chained constructor has already set. A null body
        // adds no Content-Length, and an empty body adds "0".
        if (bodyByteArray != null) {
            this.headers.put("Content-Length", String.valueOf(bodyByteArray.length));
        }
    }

    public RestResponse getResponseData() {
        return responseData;
    }

    @Override
    protected void deliverResponse(RestResponse responseData) {
        listener.onResponse(responseData);
    }

    /**
     * @return content type definition, JSON
     */
    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means no request body. UTF-8 is a standard charset, so the catch is not
            // expected to run.
            return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Take the data from the server to create a Response
     * 
     * @param response
     *            A HTTP response from the Server
     */
    @Override
    protected Response<RestResponse> parseNetworkResponse(NetworkResponse response) {
        Response<RestResponse> rcResponse;
        try {
            // HttpHeaderParser takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when none is given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers)
            );
            // Login is the one method whose cookies are copied out, into RestService.authCookie.
            if (responseData.getMethodId() == RestConstants.MethodId.UC_MethodId_Login) {
                Log.i("[RestService]: GsonRequest", "Auth-Cookie updated");
                storeAuthCookie();
            }
            // A parse failure throws JSONException, which is caught below and delivered as a
            // RestError. A null class or an "undefined" body gives a null result that still counts
            // as success.
            T result = JsonParser.parseJson(responseClassType, json);

            responseData.setResponseContent(result);
            responseData.setHttpResponseCode(response.statusCode);

            // A null cache entry keeps the response out of Volley's cache.
            rcResponse = Response.success(
                    responseData,
                    null
            );
        } catch (UnsupportedEncodingException e) {
            rcResponse = Response.error(new RestError(response, responseData.getMethodId(), e));
        } catch (JSONException e) {
            e.printStackTrace();
            rcResponse = Response.error(new RestError(response, responseData.getMethodId(), e));
        }
        return rcResponse;
    }

    private void storeAuthCookie() {
        CookieStore cookieStore = OsmoCookieManager.getInstance().getCookieStore();
        List<HttpCookie> cookies = cookieStore.getCookies();
        if (cookies != null && cookies.size() > 0) {
            // All stored cookies are joined with ";" in their HttpCookie string form. An empty
            // store leaves the previous authCookie unchanged.
            RestService.authCookie = TextUtils.join(";", cookies);
        } else {
            Log.e("[RestService]: GsonRequest", "No cookie found!");
        }
    }

    @Override
    public String toString() {
        // Request details follow the response log string; an absent response gives an empty
        // string.
        return responseData == null ? "" : responseData.logString() + super.toString();
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        Log.v("[RestService]: GsonRequest", "parseNetworkError: " + error);
        if (error.networkResponse != null) {
            // A refused login itself is not answered with another login.
            if (error.networkResponse.statusCode == 401
                    && responseData.getMethodId() != RestConstants.MethodId.UC_MethodId_Logoff
                    && responseData.getMethodId() != RestConstants.MethodId.UC_MethodId_Login) {
                Log.i("[RestService]: GsonRequest", "Authorization issue [401] attempt to reconnect to UC...");
                RestService.authCookie = null; // new Login call will reset the cookie
                RestService.getInstance().login(); // attempt to reconnect
            }
            // Every error with an HTTP response becomes a RestError carrying the method id,
            // whether or not a re-login was started.
            error = new RestError(error.networkResponse, responseData.getMethodId(), error);
        } else if (error instanceof NoConnectionError) {
            // A missing connection is reported as RestNoConnectError only when a data path exists;
            // otherwise the original NoConnectionError is returned.
            if (Wifi.isDataPathAvailable(GetApplicationContext.getOSMOAppContext())) {
                error = new RestNoConnectError(this);
            }
        }
        return error;
    }
}
