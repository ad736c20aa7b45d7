package com.fennora.osmo.restservice.connection.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class Security {

    private static HostnameVerifier allowAllHostnameVerifier;
    private static boolean allowInvalidSsl = false;


    /**
     * Play Store ProviderInstaller
     * <p/>
     * Installs an up-to-date security provider through Google Play services, if needed.
     *
     * @param context Der Context der App
     */
    public static void playStoreSecureProviderUpdate(Context context) {
        try {
            Log.i("Security","playStoreSecureProviderUpdate()");
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled,
            // etc.
            Log.i("Security","Google Play Services is out of date, disabled etc.");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.i("Security","non-recoverable error; the ProviderInstaller is not able to install an up-to-date Provider");
            // the ProviderInstaller is not able to install an up-to-date
            // Provider.
        }
    }


    /**
     * Gibt die Trust Manager zurück: bei erlaubtem ungültigem SSL einen, der alles akzeptiert,
     * sonst die Standard Trust Manager.
     *
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     */
    public static TrustManager[] getTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {

        TrustManager[] managers;

        if (allowInvalidSsl) {
            managers = allTrustManagers;

        } else {
            managers = getDefaultTrustManagers();
        }
        return managers;
    }


    /**
     * Get default trust managers.
     *
     * @return a array of X509TrustManager. Each trust manager is a instance of {@link SavingTrustManager}.
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     */
    private static TrustManager[] getDefaultTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {

        // Using null here initialises the TMF with the default trust store.
        TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmFactory.init((KeyStore) null);

        // Get hold of the default trust manager
        TrustManager tms[] = tmFactory.getTrustManagers();
        for (int i = 0; i < tms.length; i++) {
            TrustManager tm = tms[i];
            if (tm instanceof X509TrustManager) {
                tms[i] = new SavingTrustManager((X509TrustManager) tm);
            }
        }

        return tms;
    }

    private static SSLContext createSslContext(KeyManager[] keyManagers)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {

        playStoreSecureProviderUpdate(GetApplicationContext.getOSMOAppContext());

        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(keyManagers, getTrustManagers(), new SecureRandom());

        return context;
    }


    /**
     * Get the hostname verifier to accept all hostnames.
     *
     * Should be used during debugging, or with a safe server.
     *
     * @return the hostname verifier to accept all hostnames.
     */
    @SuppressLint("BadHostnameVerifier")
    public static HostnameVerifier getAllowAllHostnameVerifier() {
        if (allowAllHostnameVerifier == null) {
            allowAllHostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return true;
                }
            };
        }
        return allowAllHostnameVerifier;
    }

    public static void setAllowInvalidSSL(boolean allowInvalidSSL) {
        allowInvalidSsl = allowInvalidSSL;
    }

    public static boolean isAllowInvalidSsl() {
        return allowInvalidSsl;
    }

    /**
     * Trust manager not validating certificates.
     */
    @SuppressLint("TrustAllX509TrustManager")
    private static TrustManager[] allTrustManagers = new TrustManager[]{new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
    }};


    /**
     * Gets switchable key managers.
     * @throws java.io.IOException
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.cert.CertificateException
     * @throws java.security.UnrecoverableKeyException
     */
    public static KeyManager[] getSecureKeyManagers() throws IOException,
            KeyStoreException,
            NoSuchAlgorithmException,
            CertificateException,
            UnrecoverableKeyException {
        KeyStore keyStoreBks = KeyStore.getInstance("bks");
        File lp = new File(GetApplicationContext.getOSMOAppContext().getFilesDir(), "mykeystore"+".bks");
        KeyManager[] keyManagers = null;

        URL keyUrl= fileToUrl(lp);
        FileInputStream keyStoreIn = (lp!=null && lp.exists()) ? new FileInputStream(lp) : null;
        try {
            keyStoreBks.load(keyStoreIn, "changeit".toCharArray());
        } finally {
            if (keyStoreIn != null) {
                keyStoreIn.close();
            }
        }

        if(keyUrl!=null) {
               keyManagers = createKeyManagers(keyStoreBks, "changeit"); }


        return keyManagers;
    }

    private static URL fileToUrl(File f) {
        URL u = null;
        try {
            u = f.toURI().toURL();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return u;
    }


    /**
     * Create key managers from the provided keystore and password. Each
     * key manager is a instance of {@link MyKeyManager} class.
     *
     * @param keyStore use this keystore to load a key manager
     * @param password used to check the integrity of the KeyStore
     * @return array of X509KeyManager
     */
    private static KeyManager[] createKeyManagers(KeyStore keyStore, String password)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

        if (keyStore == null) {
            throw new IllegalArgumentException("Keystore is null");
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, ((password == null) ? null : password.toCharArray()));
        KeyManager keyManagers[] = keyManagerFactory.getKeyManagers();
        for (int i = 0; i < keyManagers.length; i++) {
            KeyManager manager = keyManagers[i];
            if (manager instanceof X509KeyManager) {
                keyManagers[i] = new MyKeyManager((X509KeyManager) manager);
            }
        }
        return keyManagers;
    }


    public static SSLContext getSslContext() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        KeyManager[] keyManagers = null;
        // always using secure key managers. If no keystore available, they act as defaults managers.
        try {
            keyManagers = Security.getSecureKeyManagers();
        } catch (KeyStoreException | NoSuchAlgorithmException | Resources.NotFoundException | CertificateException | IOException | UnrecoverableKeyException e) {
            Log.e("Security","Trust/Key exception",e);
        }

        return Security.createSslContext(keyManagers);
    }

    public static SSLSocketFactory getSecureSocketFactory()
    {
        SSLSocketFactory sslSocketFactory = null;
        try
        {
            SSLContext sslContext = getSslContext();
            if (sslContext!=null) {
                sslSocketFactory = sslContext.getSocketFactory();
            }
        } catch (Exception e) {
            Log.e("Security","SSLContext",e);
        }
        return sslSocketFactory;
    }
}
