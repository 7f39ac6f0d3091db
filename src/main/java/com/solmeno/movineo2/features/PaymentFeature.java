package com.solmeno.movineo2.features;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.payment.BillingSession;

/**
 * In-app payments through the platform's billing service.
 */
public final class PaymentFeature {
	public BillingSession getBillingSession() {
		return new BillingSession(VippieApplication.getContext());
	}
}
