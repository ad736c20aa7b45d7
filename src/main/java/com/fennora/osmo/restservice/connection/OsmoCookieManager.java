/*
 * A single shared CookieManager that accepts every cookie and, because null is passed as the
 * store, uses the default in-memory store; GsonRequest reads that store after login.
 */
package com.fennora.osmo.restservice.connection;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class OsmoCookieManager extends CookieManager {
    private static OsmoCookieManager instance = null;
    private CookieManager cookieManager = null;

    private OsmoCookieManager() {
        super(null, CookiePolicy.ACCEPT_ALL);
    }

    public static synchronized OsmoCookieManager getInstance() {
        if (instance == null) {
            instance = new OsmoCookieManager();
        }
        return instance;
    }
}
