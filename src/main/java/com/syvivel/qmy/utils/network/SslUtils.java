/*
 * Builds the SSLSocketFactory and X509TrustManager pair an OkHttp client needs. The trust side
 * uses either the given server certificates in a fresh key store or the platform defaults, and the
 * key side can load a BKS client store. Both feed one TLS SSLContext, whose socket factory is
 * returned together with the same trust manager. Any security or IO failure becomes an
 * IllegalStateException, so no partial config is ever returned.
 */
package com.syvivel.qmy.utils.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https配置：信任的证书和客户端证书
 */
public class SslUtils {

    /**
     * OkHttpClient.Builder.sslSocketFactory(sslSocketFactory, trustManager)所需的一对
     */
    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates 信任的服务器证书，为null时用系统信任的证书
     * @param bksFile      客户端证书(BKS)，为null时不带客户端证书
     * @param password     客户端证书的密码
     */
    public static SslConfig createSslConfig(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = null;
            if (certificates != null) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty store, which must be initialised before
                // entries are added.
                trustStore.load(null, null);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = certificateFactory.generateCertificate(certificates[i]);
                    // Aliases cert0, cert1 and so on follow array order, so each certificate gets
                    // its own entry.
                    trustStore.setCertificateEntry("cert" + i, certificate);
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store means the platform's trusted certificates.
            trustFactory.init(trustStore);
            // The first trust manager is taken and cast. The same object goes into the SSLContext
            // and into the result, so OkHttp checks with the one the socket uses.
            X509TrustManager trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // password both opens the store and unlocks its keys, so it must match for both
                // steps.
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(clientStore, password.toCharArray());
                keyManagers = keyFactory.getKeyManagers();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SslConfig config = new SslConfig();
            config.sslSocketFactory = sslContext.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
