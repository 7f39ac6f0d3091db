/*
 * Closes the recharge activity when any button of its warning dialogs is pressed.
 */
package com.solmeno.movineo2.features.recharge;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;

    FinishClickListener(final RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
