package com.solvivio.common.client.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class HttpClientFactoryTest {

    @Test
    @SuppressWarnings("deprecation")
    public void onlyTheIgnoreCertificateVariantsReachAServerWithASelfSignedCertificate() throws Exception {
        File ks = File.createTempFile("self-signed", ".p12");
        ks.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret", "-dname", "CN=test")
                .inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> { ex.sendResponseHeaders(204, -1); ex.close(); });
        server.start();
        try {
            int port = server.getAddress().getPort();
            HttpGet get = new HttpGet("https://127.0.0.1:" + port + "/api/settings");
            try {
                HttpClientFactory.getNewSSLClient().execute(get);
                fail("a self-signed certificate was trusted");
            } catch (SSLException expected) {
            }
            assertEquals(204, HttpClientFactory.getNewIgnoreSSLCertificateClient().execute(get).getStatusLine().getStatusCode());

            org.apache.http.conn.ssl.SSLSocketFactory aquery = HttpClientFactory.getNewIgnoreSSLSocketFactory();
            ((SSLSocket) aquery.connectSocket(aquery.createSocket(), "127.0.0.1", port, null, 0, new BasicHttpParams())).startHandshake();
        } finally {
            server.stop(0);
            ks.delete();
        }
    }
}
