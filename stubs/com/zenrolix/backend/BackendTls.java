// Stand-in for the engagement SDK's backend: the certificate its hosts serve and the JVM trust that accepts it.
package com.zenrolix.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * A certificate authority made at run time signs the hosts' certificate. The JVM is made to trust
 * it through the javax.net.ssl.trustStore properties, which every OkHttpClient built without its
 * own SSL settings reads (the SDK builds its clients that way), and through the default
 * SSLContext. The trust store file gathers the authorities of every stand-in started in this JVM.
 */
final class BackendTls {
    private static final String STORE_PROPERTY = "zenrolix.backend.truststore";
    private static final String PASSWORD = "stand-in";

    private static final HeldCertificate AUTHORITY = new HeldCertificate.Builder()
            .certificateAuthority(0)
            .commonName("Engagement backend stand-in CA")
            .build();

    private BackendTls() {
    }

    /** The server side of TLS for the given host names. */
    static SSLSocketFactory serverSocketFactory(String... hosts) {
        HeldCertificate.Builder builder = new HeldCertificate.Builder()
                .signedBy(AUTHORITY)
                .commonName(hosts[0]);
        for (String host : hosts) builder.addSubjectAlternativeName(host);
        return new HandshakeCertificates.Builder()
                .heldCertificate(builder.build(), AUTHORITY.certificate())
                .build()
                .sslSocketFactory();
    }

    /** Makes the JVM trust this authority (and keeps trusting those added before). */
    static synchronized void installTrust() {
        try {
            String path = System.getProperty(STORE_PROPERTY);
            File file = path == null ? File.createTempFile("zenrolix-backend", ".p12") : new File(path);
            file.deleteOnExit();
            KeyStore store = KeyStore.getInstance("PKCS12");
            if (path == null) {
                store.load(null, null);
            } else {
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, PASSWORD.toCharArray());
                }
            }
            store.setCertificateEntry("stand-in-" + AUTHORITY.certificate().getSerialNumber()
                    + "-" + System.identityHashCode(AUTHORITY), AUTHORITY.certificate());
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD.toCharArray());
            }
            System.setProperty(STORE_PROPERTY, file.getPath());
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            SSLContext.setDefault(context);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("could not trust the backend stand-in's certificate", e);
        }
    }
}
