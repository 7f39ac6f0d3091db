/*
 * Immutable pair of a label and a rate string; the parser stores the JSON "d" value as the label,
 * for service rates too.
 */
package com.solmeno.movineo2.features.rates;

public final class Rate
{
	private String country;
	private String rate;

	public Rate( final String country, final String rate )
	{
		this.country = country;
		this.rate = rate;
	}
	
	public final String getCountry()
	{
		return this.country;
	}

	public final String getRate()
	{
		return this.rate;
	}
}
