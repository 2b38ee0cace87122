package com.solvivio.common.client.http;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Creates the HTTP clients used to reach the platform. The "ignore SSL" variants trust every
 * certificate and accept every host name, so they are only meant for test servers.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {}

    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * A client with the default certificate and host name checks.
     */
    public static HttpClient getNewSSLClient() {
        return HttpClientBuilder.create().build();
    }

    public static HttpClient getNewIgnoreSSLCertificateClient() {
        return HttpClientBuilder.create()
                .setSSLContext(newIgnoreSSLContext())
                .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                .build();
    }

    /**
     * Socket factory of the older scheme API, as AQuery takes it.
     */
    @SuppressWarnings("deprecation")
    public static SSLSocketFactory getNewIgnoreSSLSocketFactory() {
        return new SSLSocketFactory(newIgnoreSSLContext(), SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
    }

    private static SSLContext newIgnoreSSLContext() {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { TRUST_ALL }, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
