/*
 * Stores the chosen spinner position and that country's dialing code on the activity, then asks
 * the activity's rates fetcher for rates by that code. The first selection reported after setup is
 * skipped.
 */
package com.solmeno.movineo2.features.recharge;

import android.view.View;
import android.widget.AdapterView;

final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final RechargeActivity activity;
    
    CountrySelectedListener(final RechargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(final AdapterView<?> view, final View selectedView, int position, final long id) {
        activity.selectedIndex = position;
        
        String item = activity.countryAdapter.getItem(activity.selectedIndex).toString();
        // the dialing code sits between "(+" and ")"
        int codeStart = item.indexOf("(+") + 2;
        int codeEnd = item.indexOf(")",codeStart);
        // For "Poland (+48)", codeStart is 9 and codeEnd is 11, giving "48"; an item with no ')'
        // after the code makes substring throw.
        activity.selectedCountry = item.substring(codeStart, codeEnd);
       
        // The first callback, fired once the adapter is attached, only clears the flag; later
        // picks need ratesLoader, which onCreate creates only when billing connects.
        if (!activity.ignoreFirstSelection) {
            activity.ratesLoader.fetchRates(activity.selectedCountry);
        }
        else {
            activity.ignoreFirstSelection = false;
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> view) {
        activity.selectedCountry = "";
        activity.selectedIndex = 0;
    }
}
