/*
 * Holder for the two rate lists that the fetch thread fills: country rates and service rates. The
 * getters return the live lists, and FetchRatesThread adds to them directly.
 */
package com.solmeno.movineo2.features.rates;

import java.util.ArrayList;

public final class RatesData
{
	ArrayList<Rate> countryRates;
	
	ArrayList<Rate> serviceRates;
	
	public RatesData()
	{
		this.countryRates = new ArrayList<Rate>();
		this.serviceRates = new ArrayList<Rate>();
	}

	public final ArrayList<Rate> getCountryRates()
	{
		return this.countryRates;
	}

	public final ArrayList<Rate> getServiceRates()
	{
		return this.serviceRates;
	}


}
