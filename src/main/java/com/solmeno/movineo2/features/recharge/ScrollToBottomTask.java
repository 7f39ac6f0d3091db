/*
 * Scrolls the recharge screen's scroll view down by the display height minus 100 pixels; e.g. an
 * 800-pixel display gives 700, and the ScrollView stops at its end.
 */
package com.solmeno.movineo2.features.recharge;

import android.view.WindowManager;

final class ScrollToBottomTask implements Runnable {
    final RechargeActivity activity;
    
    ScrollToBottomTask(final RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WindowManager wm = activity.getWindow().getWindowManager();
        // how much can we scroll?
        int hBottom = wm.getDefaultDisplay().getHeight() - 100;
        // scroll till the bottom
        activity.scrollView.scrollBy(0, hBottom);
    }
}
