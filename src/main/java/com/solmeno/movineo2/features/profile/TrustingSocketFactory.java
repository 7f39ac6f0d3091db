/*
 * Supplies the Apache HTTP client with SSL sockets from its own TLS SSLContext. That context is
 * set up with a single ProfileTrustManager, which is given this factory. Both socket-creating
 * overrides delegate to that context's socket factory instead of the superclass, so that trust
 * manager makes the trust decisions for these connections.
 */
package com.solmeno.movineo2.features.profile;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustingSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustingSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(keyStore);
		TrustManager trustManager = new ProfileTrustManager(this);
		// No key managers are given, and the platform's default source of randomness is used.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}
	
	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
	
	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
