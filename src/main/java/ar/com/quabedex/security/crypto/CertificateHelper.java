/*
 * Reads one X.509 certificate from a file, a classpath resource or a stream and makes it the only
 * trust anchor of the default SSL socket factory used by HttpsURLConnection. Both path variants
 * only open the stream and delegate to loadCertificate. Checked failures are rethrown as
 * RuntimeException.
 */
package ar.com.quabedex.security.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loads an X.509 certificate and installs it as the trusted certificate for default HTTPS connections.
 */
public class CertificateHelper {

    private CertificateHelper() { }

    public static void loadCertificateFromFile(@Nonnull final String path) {
        Objects.requireNonNull(path);
        try (final InputStream certificateStream = new FileInputStream(path)) {
            loadCertificate(certificateStream);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void loadCertificateFromClasspath(@Nonnull final String path) {
        Objects.requireNonNull(path);
        // getResourceAsStream returns null for a missing resource, which then fails the null check
        // in loadCertificate with a NullPointerException.
        try (final InputStream certificateStream = CertificateHelper.class.getClassLoader().getResourceAsStream(path)) {
            loadCertificate(certificateStream);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void loadCertificate(@Nonnull final InputStream certificateStream) {
        try {
            Objects.requireNonNull(certificateStream);
            final Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certificateStream);
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty key store; setCertificateEntry throws
            // KeyStoreException on an uninitialised one.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", certificate);
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept only server chains that verify against the
            // single entry added above.
            trustManagerFactory.init(keyStore);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            // This affects HttpsURLConnection instances created afterwards, and a later call
            // replaces the factory again.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (final CertificateException | KeyStoreException | KeyManagementException | IOException | NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }    
    
}
