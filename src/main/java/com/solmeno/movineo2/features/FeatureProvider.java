/*
 * Hands out a new PaymentFeature on each call; nothing is cached.
 */
package com.solmeno.movineo2.features;

public final class FeatureProvider {
	public static PaymentFeature getPaymentFeature() {
		return new PaymentFeature();
	}
}
