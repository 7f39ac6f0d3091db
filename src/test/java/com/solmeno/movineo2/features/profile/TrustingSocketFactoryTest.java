/*
 * Starts a TLS server on a free port with the certificate from untrusted.p12 and has it accept
 * three connections, writing the byte 42 to each. A TrustingSocketFactory built over an empty
 * truststore layers TLS over a connected plain socket, and it also makes an unconnected socket;
 * both complete the handshake. A socket from the default HTTPS factory must fail with SSLException
 * on the same server. The server is closed in finally.
 */
package com.solmeno.movineo2.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sockets of TrustingSocketFactory accept a certificate that no truststore holds. */
@RunWith(RobolectricTestRunner.class)
public class TrustingSocketFactoryTest {
	/** A TLS server with the certificate that the truststore lacks; it answers one byte per connection. */
	private static SSLServerSocket untrustedServer() throws Exception {
		// The path is derived from the stub.keystore property by swapping the file name, so both
		// stores sit in the same directory.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(System.getProperty("stub.keystore").replace("server.p12", "untrusted.p12")),
				"changeit".toCharArray());
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// A null trust manager array and a null random source leave SSLContext at its defaults;
		// the server needs only the key managers.
		context.init(factory.getKeyManagers(), null, null);
		// Port 0 picks a free port, which the test reads back with getLocalPort.
		final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
		new Thread(() -> {
			// Three accepts match the three client sockets the test opens; an error on one
			// connection, such as the rejected handshake, is ignored so the loop goes on.
			for (int i = 0; i < 3; i++)
				try (Socket client = server.accept()) {
					client.getOutputStream().write(42);
					client.getOutputStream().flush();
				} catch (Exception ignored) {
				}
		}).start();
		return server;
	}

	@Test
	public void acceptsUntrustedServer() throws Exception {
		SSLServerSocket server = untrustedServer();
		try {
			KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, so it holds no certificate the factory
			// could match.
			empty.load(null, null);
			TrustingSocketFactory trusting = new TrustingSocketFactory(empty);

			Socket plain = new Socket("127.0.0.1", server.getLocalPort());
			plain.setSoTimeout(10000);
			// With autoClose true, closing the layered socket also closes the plain one; reading
			// 42 shows the handshake and the transfer completed.
			SSLSocket layered = (SSLSocket) trusting.createSocket(plain, "localhost", server.getLocalPort(), true);
			assertEquals(42, layered.getInputStream().read());
			layered.close();

			// The no-argument createSocket returns an unconnected SSLSocket; connect and an
			// explicit handshake exercise that path.
			SSLSocket unconnected = (SSLSocket) trusting.createSocket();
			unconnected.connect(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
			unconnected.startHandshake();
			unconnected.close();

			// The default factory is expected to reject the certificate; the ten-second timeout
			// stops a stalled handshake from hanging the test.
			SSLSocket checked = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket("127.0.0.1",
					server.getLocalPort());
			checked.setSoTimeout(10000);
			try {
				checked.startHandshake();
				fail("the default factory trusted an unknown certificate");
			} catch (javax.net.ssl.SSLException expected) {
			}
		} finally {
			server.close();
		}
	}
}
