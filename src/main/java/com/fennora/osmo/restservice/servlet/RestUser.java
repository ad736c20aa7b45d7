/*
 * Holds the current user's profile as last stored through updateUser, requests it with
 * userInformation, and drops it on logoff. The getters read from the stored User and return null
 * or false while none is stored, so they are usable before any user has been set.
 */
package com.fennora.osmo.restservice.servlet;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.connection.RestRequest;
import com.fennora.osmo.restservice.connection.RestService;

import net.norrilio.webclient.protobuf.user.User;

public class RestUser {

    public static final String OSC_USERID = "OSC_USERID";
    private static RestUser instance = null;
    private User user = null;

    public static RestUser getInstance() {
        if (instance == null) {
            instance = new RestUser();
        }
        return instance;
    }

    public void logoff() {
        synchronized (this) {
            user = null;
        }
    }

    public void updateUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return this.user != null ? user.getUserId() : null;
    }

    /**
     * Chat history counts as available only when a user is stored, its profile list is non-null,
     * and that list contains the PERM-CHAT_HISTORY entry.
     */
    public boolean isChatHistoryAvailable() {
        return user != null && user.getProfilesList() != null ? user.getProfilesList().contains(
                "PERM-CHAT_HISTORY") : false;
    }

    public String getUserIMAddress() {
        return this.user != null ? this.user.getImAddress() : null;
    }

    /**
     * Sends the request only while the REST service is logged in. The User response goes to the
     * RestService listener, since this object is not attached to the request.
     */
    public void userInformation() {
        synchronized (this) {
            if (!RestService.isLoggedIn()) {
                Log.e("RestUser","RestUser info aborted. REST-UC is "
                        + (RestService.isLoggedIn() ? "logged-in" : "logged-out"));
                return;
            }

            RestRequest restRequest = new RestRequest<>();
            restRequest.setHttpMethod(0);
            restRequest.setMethodId(50);
            restRequest.setRestResponseListener(RestService.getInstance());
            restRequest.setResponseClassType(User.class);
            restRequest.execute();
        }
    }
}
