/*
 * Collects the pieces of one REST call: method id, body object, HTTP method, dynamic URL part,
 * query parameters, response class and listener. On execute it builds a GsonRequest and adds it to
 * the shared queue. The URL is made of the server base, the method's suffix, the dynamic part and
 * the encoded query, in that order. The built request is kept, so setter calls made after the
 * first execute do not change it.
 */
package com.fennora.osmo.restservice.connection;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.restservice.JsonParser;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.settings.SecurePrefs;

import io.protostuff.Schema;

import java.net.CookieHandler;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RestRequest<T extends Schema<T>> {

    private int methodId;
    private T messageData;
    public Class<?> responseClassType;

    private RestResponse.RestResponseListener restResponseListener;
    private GsonRequest gsonRequest;

    private String dynamicUrlPart;
    private HashMap<String, String> parameters = new HashMap<String, String>();

    /**
     * POST unless setHttpMethod is called before execute.
     */
    private int httpMethod = Request.Method.POST;

    public RestRequest() {

    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getDynamicURLPart() {
        return dynamicUrlPart;
    }

    public void setDynamicURLPart(String dynamicPart) {
        this.dynamicUrlPart = dynamicPart;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setMessageData(T messageData) {
        this.messageData = messageData;
    }

    public void setRestResponseListener(RestResponse.RestResponseListener restResponseListener) {
        this.restResponseListener = restResponseListener;
    }

    public void setResponseClassType(Class<?> responseClassType) {
        this.responseClassType = responseClassType;
    }

    public void setParameterKeyValue(HashMap<String, String> parameter) {
        this.parameters = parameter;
    }

    public void execute() {
        Context ctx = GetApplicationContext.getOSMOAppContext();
        ConnectionClient client = ConnectionClient.getInstance(ctx);
        client.addToRequestQueue(buildRequest(ctx));
    }

    private Request buildRequest(Context ctx) {
        // Calling execute again re-adds this same request object instead of building a new one.
        if (gsonRequest != null) {
            return gsonRequest;
        }

        int method = getHttpMethod();
        String url = RestConstants.getRequestUrlForMethod(methodId, RestService.serverBaseUrl());
        if (dynamicUrlPart != null) {
            // Example: BasicChatRequest with dynamic part "42" gives base + "/imchat/id/42",
            // before any query string is added.
            url += dynamicUrlPart;
        }

        url = appendParameters(url, parameters);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", RestService.userAgent());
        headers.put("Proxy-Connection", "keep-alive");
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept", "*/*");

        if (RestConstants.isAuthRequiredForMethodID(methodId)) {
            String userId = RestUser.getInstance().getUserId();
            headers.put("OSC_USERID", userId);
        } else if (methodId == RestConstants.MethodId.UC_MethodId_Login) {
            CookieHandler.setDefault(OsmoCookieManager.getInstance());
        }

        RestResponse responseData = new RestResponse<T>(methodId);

        String messageData = null;

        try {
            // A null message object serializes to "", so the body becomes zero bytes with
            // Content-Length 0. Only a serialization failure leaves it null and drops the header.
            messageData = JsonParser.createJson(this.messageData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gsonRequest = new GsonRequest(method, url, messageData, responseData,
                responseClassType, headers, restResponseListener);

        // set the tag of the request to the method text
        gsonRequest.setTag(RestConstants.getMethodTextForMethodID(methodId));
        // Zero initial timeout and no retries, so a failed request reaches the error listener
        // after its first attempt.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
        responseData.setRestRequest(gsonRequest);
        return gsonRequest;
    }

    private String appendParameters(String url, HashMap<String, String> parameters) {
        StringBuilder urlBuilder = new StringBuilder(url);
        int i = 0;
        // HashMap order is unspecified, so parameter order in the URL can vary. Keys go in raw
        // while values are encoded, e.g. q="a b" gives "?q=a%20b".
        for (String key : parameters.keySet()) {
            if (i == 0) {
                urlBuilder.append("?");
            } else {
                urlBuilder.append("&");
            }
            String value = parameters.get(key);
            value = RestConstants.encodeParameter(value);
            urlBuilder.append(key).append("=").append(value);
            i++;
        }

        return urlBuilder.toString();
    }

    public void addParameterUserId(Context ctx) {
        String id = SecurePrefs.getUcSubscriberId(ctx);
        // Writes into the current map, so call this after setParameterKeyValue, which replaces the
        // map; otherwise the id is lost.
        parameters.put("userId", id);
    }
}
