/*
 * Both check methods have empty bodies and never throw, which is how every chain passes.
 * getAcceptedIssuers returns a fresh empty array, so no issuers are named.
 */
package com.solmeno.movineo2.features.profile;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain, for the sockets of TrustingSocketFactory.
 */
final class ProfileTrustManager implements X509TrustManager {
	final TrustingSocketFactory factory;

	ProfileTrustManager(TrustingSocketFactory factory) {
		this.factory = factory;
	}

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
}
