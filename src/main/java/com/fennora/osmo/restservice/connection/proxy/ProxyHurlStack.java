package com.fennora.osmo.restservice.connection.proxy;

import com.android.volley.toolbox.HurlStack;
import com.fennora.osmo.restservice.connection.security.Security;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ProxyHurlStack extends HurlStack {


    /**
     * Bietet Proxybehandlung für die Volley Requests.
     * Where a user uses a proxy, this stack establishes
     * connections via a proxy host (or falling back to a direct connection).
     *
     * @param sslSocketFactory socket factory for HTTPS connections
     */
    public ProxyHurlStack(SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection;

        Proxy proxy = AppProxy.getProxyForUrl(url);
        if (proxy == null) {
            // normal connection (no proxy)
            connection = (HttpURLConnection) url.openConnection();
        } else {
            // proxy connection
            connection = (HttpURLConnection) url.openConnection(proxy);
        }

        if ("https".equalsIgnoreCase(url.getProtocol()) && Security.isAllowInvalidSsl() &&
                (connection instanceof HttpsURLConnection)) {
            ((HttpsURLConnection) connection).setHostnameVerifier(Security.getAllowAllHostnameVerifier());
        }
        return connection;
    }
}
