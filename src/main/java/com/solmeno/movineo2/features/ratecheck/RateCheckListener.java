/*
 * Callback that receives the rate parsed from a successful CheckRate server response.
 */
package com.solmeno.movineo2.features.ratecheck;

public interface RateCheckListener
{
	public void onRateChecked(RateCheckResult rate);
}
