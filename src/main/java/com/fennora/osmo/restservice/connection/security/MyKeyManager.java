/*
 * Wraps an X509KeyManager and passes every call through unchanged, except that the client alias
 * chosen during a TLS handshake is also recorded. The alias lives in a static field, so it is
 * shared by all instances and holds whatever the most recent chooseClientAlias call on any of them
 * returned.
 */
package com.fennora.osmo.restservice.connection.security;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class MyKeyManager implements X509KeyManager{

    private X509KeyManager delegate;
    public static String selectedClientAlias;

    public MyKeyManager(X509KeyManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {

        String result =  delegate.chooseClientAlias(keyType, issuers, socket);
        // The result is stored even when it is null, so a handshake where no client alias was
        // chosen clears the previously recorded alias.
        selectedClientAlias = result;
        return result;
    }

    @Override
    public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
        return delegate.chooseServerAlias(s, principals, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String s) {
        return delegate.getCertificateChain(s);
    }

    @Override
    public String[] getClientAliases(String s, Principal[] principals) {
        return delegate.getClientAliases(s, principals);
    }

    @Override
    public PrivateKey getPrivateKey(String s) {
        return delegate.getPrivateKey(s);
    }

    @Override
    public String[] getServerAliases(String s, Principal[] principals) {
        return delegate.getServerAliases(s, principals);
    }

    /**
     * Reads the shared static field, so the value may come from another instance's handshake.
     */
    public String getSelectedClientAlias()
    {
        return selectedClientAlias;
    }
}
