/*
 * Immutable rate result handed to listeners; built only from inside this package.
 */
package com.solmeno.movineo2.features.ratecheck;

public final class RateCheckResult
{
	public final String description;
	
	public final String rate;
	
	public final String detail;
	
	public final String number;
	
	public final String errorCode;
	
	RateCheckResult(final String description, final String rate, final String detail, final String number)
	{
		this.description = description;
		this.rate = rate;
		this.detail = null;
		this.number = number;
		// Every result built by this constructor carries "-1" as its error code.
		this.errorCode = "-1";
	}
}
