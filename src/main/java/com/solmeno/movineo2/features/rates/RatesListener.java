/*
 * Callback that receives parsed rates, on the fetch thread, with empty lists when fetching fails.
 */
package com.solmeno.movineo2.features.rates;

public interface RatesListener
{
	public void onRatesLoaded(final RatesData ratesData);
}
