/*
 * Contract for starting rate checks and registering the listeners that receive their results.
 */
package com.solmeno.movineo2.features.ratecheck;

public interface RateCheckService
{
	public void checkRate(String userId, String number);
	public void addListener(RateCheckListener listener);
	public void removeListener(RateCheckListener listener);
}
