/*
 * Lazily builds one process-wide Volley request queue, backed by a proxy-aware HTTP stack that
 * uses the socket factory from Security. An image loader runs over that queue with a small
 * in-memory bitmap cache. getInstance creates the object on first use and keeps the context of
 * that first call.
 */
package com.fennora.osmo.restservice.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fennora.osmo.restservice.connection.proxy.ProxyHurlStack;
import com.fennora.osmo.restservice.connection.security.Security;
import com.fennora.osmo.settings.DefaultPrefs;

import javax.net.ssl.SSLSocketFactory;

/**
 * Helper class that is a singleton to always get the same request queue for the
 * application.
 * 
 */
public class ConnectionClient {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static ConnectionClient instance;
    private static Context context;

    private ConnectionClient(Context context) {
        // Runs before the queue is built, because getRequestQueue fetches the socket factory from
        // Security at that point.
        Security.setAllowInvalidSSL(DefaultPrefs.getAllowInvalidSSLCertificates(context));
        // Must be set before getRequestQueue, which reads this static context to create the queue.
        ConnectionClient.context = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Without a sizeOf override each bitmap counts as one, so the cache holds at most 20
            // images and evicts the least recently used.
            private final LruCache<String, Bitmap>
                    lruCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String userId) {
                return lruCache.get(userId);
            }

            @Override
            public void putBitmap(String userId, Bitmap bitmap) {
                lruCache.put(userId, bitmap);
            }
        });
    }

    public static synchronized ConnectionClient getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionClient(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            SSLSocketFactory socketFactory = Security.getSecureSocketFactory();
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new ProxyHurlStack(socketFactory));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
