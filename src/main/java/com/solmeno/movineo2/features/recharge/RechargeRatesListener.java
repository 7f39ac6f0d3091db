/*
 * Passes loaded rates to the activity's handler, so a RatesUpdateTask updates the adapters on that
 * handler's thread rather than on the thread that reports the load.
 */
package com.solmeno.movineo2.features.recharge;

import com.solmeno.movineo2.features.rates.RatesData;
import com.solmeno.movineo2.features.rates.RatesListener;

final class RechargeRatesListener implements RatesListener {
    final RechargeActivity activity;
    
    RechargeRatesListener(final RechargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onRatesLoaded(final RatesData data) {
        activity.handler.post(new RatesUpdateTask(this, data));
    }
}
