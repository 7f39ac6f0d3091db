/*
 * Handler kept by the fetcher. It adds no message handling, so it only runs posted Runnables such
 * as the no-connection toast.
 */
package com.solmeno.movineo2.features.rates;

import android.os.Handler;

final class RatesHandler extends Handler
{
	final RatesFetcher fetcher;

	RatesHandler(final RatesFetcher fetcher)
	{
		this.fetcher = fetcher;
	}
}
