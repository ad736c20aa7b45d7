package com.fennora.osmo.restservice.connection.security;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * This class can be used to generate SSLContexts that trust any certificate.
 */

public class NaiveSSLContext {

    private NaiveSSLContext() {
    }

    /**
     * This method uses the appropriate provider for the given protocol.
     *
     * @param protocol The standard name of the requested protocol.
     * @return The new SSLContext
     * @throws java.security.NoSuchAlgorithmException if the protocol is not available in any provider
     */
    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol);

        return initAllTrusting(context);
    }

    /**
     * This method uses the supplied provider.
     *
     * @param protocol The standard name of the requested protocol.
     * @param provider The name of the provider.
     * @return The new SSLContext
     * @throws java.security.NoSuchAlgorithmException       if the protocol is not available in any provider
     * @throws java.security.NoSuchProviderException if the provider does not exist.
     */
    public static SSLContext getInstance(String protocol, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        SSLContext context = SSLContext.getInstance(protocol, provider);

        return initAllTrusting(context);
    }

    /**
     * This method uses the supplied provider.
     *
     * @param protocol The standard name of the requested protocol.
     * @param provider The provider.
     * @return The new SSLContext
     * @throws java.security.NoSuchAlgorithmException if the protocol is not available in any provider
     */
    public static SSLContext getInstance(String protocol, Provider provider) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol, provider);

        return initAllTrusting(context);
    }

    private static SSLContext initAllTrusting(SSLContext context) {
        try {
            context.init(null, new TrustManager[]{new AllTrustManager()}, null);
        } catch (KeyManagementException e) {
            throw new RuntimeException("Failed to initialize an SSLContext.", e);
        }
        return context;
    }

}
