/*
 * Runs on the activity's handler thread. It loads the fetched call and SMS rates into their
 * adapters, updates the headings' visibility, and then queues a scroll to the bottom.
 */
package com.solmeno.movineo2.features.recharge;

import com.solmeno.movineo2.features.rates.RatesData;

final class RatesUpdateTask implements Runnable {
    final RechargeRatesListener listener;
    final RatesData ratesData;
    
    RatesUpdateTask(final RechargeRatesListener listener, final RatesData ratesData) {
        this.listener = listener;
        this.ratesData = ratesData;
    }
    
    @Override
    public final void run() {
        final RechargeActivity activity = listener.activity;
        
        activity.callRatesAdapter.setRates(ratesData.getCountryRates());
        activity.callRatesAdapter.notifyDataSetChanged();
        activity.smsRatesAdapter.setRates(ratesData.getServiceRates());
        activity.smsRatesAdapter.notifyDataSetChanged();
        activity.updateRatesVisibility();
        
        // Posted rather than run directly, so the scroll happens on a later turn of the message
        // loop, after this task returns.
        activity.handler.post(new ScrollToBottomTask(activity));
    }
}
