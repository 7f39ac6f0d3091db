/*
 * Shows each reported balance in the activity's balance text as dollars with two decimals.
 */
package com.solmeno.movineo2.features.recharge;

import com.solmeno.movineo2.features.balance.BalanceObserver;
import com.jalvatra.util.Logger;

final class RechargeBalanceListener implements BalanceObserver {
    final RechargeActivity activity;

    RechargeBalanceListener(final RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBalanceChanged(final String balance) {
        double balanceValue = 0.0;
        try {
            balanceValue = Double.parseDouble(balance);
        }
        catch (final NumberFormatException e) {
            // Text that is not a number is logged and shown as $0.00; a null balance throws
            // NullPointerException, which this catch does not handle.
            Logger.warn("Cannot parse balance:" + balance);
        }
        activity.balanceText.setText(RechargeActivity.currencyFormat.format(balanceValue));
    }
}
