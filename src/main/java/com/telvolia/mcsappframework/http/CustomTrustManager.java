/*
 * Builds a TLS socket factory whose only trust anchor is the one X.509 certificate read from the
 * given stream. The certificate is placed in an empty in-memory key store, a trust manager factory
 * using the default algorithm is initialised from that store, and a TLS context is built from its
 * trust managers.
 */
package com.telvolia.mcsappframework.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CustomTrustManager {
    public static SSLSocketFactory getSocketFactory(InputStream certStream) {
        try {
            CertificateFactory ca = CertificateFactory.getInstance("X.509");
            Certificate certificate = ca.generateCertificate(certStream);
            KeyStore keystore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with a null stream creates an empty store, which must happen before an entry
            // can be set.
            keystore.load(null, null);
            keystore.setCertificateEntry("ca", certificate);
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keystore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);

            return context.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as an unreadable certificate, comes back unchecked, so callers get
            // no partial factory.
            throw new RuntimeException(e);
        }
    }

}
