/*
 * Wraps an X509TrustManager so that certificate checking can be switched off per instance. When
 * enabled, each check goes to the wrapped manager, which throws CertificateException on rejection.
 * When disabled, the checks return without throwing and no accepted issuers are reported.
 */
package com.fennora.osmo.restservice.connection.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Delegate to the default trust manager, or accept everything when disabled.
 */
public class SavingTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    private final boolean enabled;

    /**
     * The one-argument form always keeps checking on.
     */
    public SavingTrustManager(X509TrustManager tm) {
        this.delegate = tm;
        this.enabled = true;
    }

    public SavingTrustManager(X509TrustManager tm, boolean enabled) {
        this.delegate = tm;
        this.enabled = enabled;
    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns null rather than an empty array when checking is disabled.
        return enabled ? delegate.getAcceptedIssuers() : null;
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (enabled) {
            delegate.checkClientTrusted(chain, authType);
        }
    }


    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (enabled) {
            delegate.checkServerTrusted(chain, authType);
        }
    }

}
