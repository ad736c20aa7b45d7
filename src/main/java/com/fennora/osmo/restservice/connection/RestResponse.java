/*
 * Holds one request's result: the method id, parsed content, HTTP status and URL, plus a link back
 * to its GsonRequest. GsonRequest fills it while parsing and hands the same object to the
 * listener, and the two string methods format it for logs.
 */
package com.fennora.osmo.restservice.connection;

import com.android.volley.Response;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.JsonParser;
import com.fennora.osmo.restservice.RestConstants;

import io.protostuff.Schema;

import org.json.JSONException;

public class RestResponse<T extends Schema<T>> {
    /**
     * Set by RestRequest after the GsonRequest is created, so it is null until then.
     */
    private GsonRequest restRequest;

    public GsonRequest getRestRequest() {
        return restRequest;
    }

    public void setRestRequest(GsonRequest restRequest) {
        this.restRequest = restRequest;
    }

    private int methodId;
    private T responseContent;
    /**
     * Stays 0 until a response is parsed, so error paths that never reach parsing log [0].
     */
    private int httpResponseCode;
    private String url;

    public RestResponse(@RestConstants.MethodId int id) {
        methodId = id;
    }

    public void setMethodId(@RestConstants.MethodId int id) {
        methodId = id;
    }

    @RestConstants.MethodId
    public int getMethodId() {
        return methodId;
    }

    public void setResponseContent(T responseContent) {
        this.responseContent = responseContent;
    }

    public T getResponseContent() {
        return responseContent;
    }

    public void setHttpResponseCode(int code) {
        httpResponseCode = code;

    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        String methodText = RestConstants.getMethodTextForMethodID(methodId);
        String result = contentDescription();
        return methodText + " [" + httpResponseCode + "] \n(" + url + ")\n" + result;
    }

    private String contentDescription() {
        String result;
        if (responseContent == null) {
            result = "empty content";
        } else if (Log.log_state > 0) {
            result = contentAsJsonString();
        } else
            result = responseContent.toString();
        return result;
    }

    private String contentAsJsonString() {
        String json;
        try {
            json = JsonParser.createJson(responseContent);
        } catch (JSONException e) {
            json = responseContent.toString();
        }
        return json;
    }

    public String logString() {
        return RestConstants.getMethodTextForMethodID(methodId)
                + "[" + httpResponseCode + "]"
                + " " + contentDescription();
    }

    /**
     * Combines both Volley callbacks so one object serves as both success and error listener, as
     * GsonRequest's constructor requires.
     */
    public interface RestResponseListener extends Response.ErrorListener, Response.Listener<RestResponse> {

    }
}
