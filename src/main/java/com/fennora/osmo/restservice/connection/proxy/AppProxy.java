package com.fennora.osmo.restservice.connection.proxy;

import com.fennora.osmo.log.Log;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class AppProxy {

    /**
     * Wenn ein Proxy vorhanden ist wird dieser zurückgegeben sonst null
     */
    public static Proxy getProxyForUrl(URL urlString)
    {
        Proxy result;
        try {
            result = getProxyForUrl(urlString.toURI());
        } catch (URISyntaxException e) {
            Log.e("AppProxy","URISyntaxException: "+urlString);
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static Proxy getProxyForUrl(URI uri)
    {
        Proxy result;
        try
        {
            if(ProxySelector.getDefault()!=null)
            {
                List<Proxy> proxyList = ProxySelector.getDefault().select(uri);
                // Only the first entry of the selector's list is used. An empty list throws here,
                // and the catch below turns that into null.
                result = proxyList.get(0);
            }else{
                result = null;
            }
        }catch(Exception exc)
        {
            Log.e("AppProxy",exc.getMessage());
            exc.printStackTrace();
            result = null;
        }

        // NO_PROXY is what the selector returns for a direct connection. Turning it into null lets
        // callers open a plain connection instead.
        if(Proxy.NO_PROXY.equals(result))
        {
            result = null;
        }
        return result;
    }

    public static String getProxyUrl(String urlString)
    {
        String result;
        try {
            result = getProxyUrl(new URL(urlString));
        } catch (MalformedURLException e) {
            Log.e("AppProxy", "MalformedURLException: " + urlString);
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    public static String getProxyUrl(URL urlString)
    {
        String result = null;
        Proxy proxy =  getProxyForUrl(urlString);
        if (proxy != null)
        {
            SocketAddress socketAddress = proxy.address();
            if (socketAddress != null && proxy.type() == Proxy.Type.HTTP)
            {
                result = "http://" + socketAddress.toString();
            }
        }
        return result;
    }

}
