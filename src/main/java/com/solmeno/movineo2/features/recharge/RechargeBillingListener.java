/*
 * Billing observer that RechargeActivity registers with its billing session; it holds only the
 * activity reference.
 */
package com.solmeno.movineo2.features.recharge;

import com.solmeno.movineo2.payment.BillingObserver;

final class RechargeBillingListener implements BillingObserver {
    final RechargeActivity activity;
    
    RechargeBillingListener(final RechargeActivity activity) {
        this.activity = activity;
    }

}
