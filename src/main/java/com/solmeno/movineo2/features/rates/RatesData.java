package com.solmeno.movineo2.features.rates;

import java.util.ArrayList;

/**
 * Holds Rate items for countries and services; each list stays empty if the response lacks it.
 */
public final class RatesData
{
	ArrayList countryRates;
	
	ArrayList serviceRates;
	
	public RatesData()
	{
		this.countryRates = new ArrayList();
		this.serviceRates = new ArrayList();
	}

	public final ArrayList getCountryRates()
	{
		return this.countryRates;
	}

	public final ArrayList getServiceRates()
	{
		return this.serviceRates;
	}


}
