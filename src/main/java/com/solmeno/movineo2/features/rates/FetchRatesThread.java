/*
 * Background thread that fetches rates for one country code and turns the JSON reply into a
 * RatesData, then hands it to the fetcher's listener. The "cr" array fills the country rates and
 * the "sr" array fills the service rates. A null reply also posts a no-connection toast through
 * the fetcher's handler. The listener is called on this thread in every case.
 */
package com.solmeno.movineo2.features.rates;

import com.jalvatra.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchRatesThread extends Thread
{
	final RatesFetcher fetcher;
	final String countryCode;
	
	FetchRatesThread(final RatesFetcher fetcher, final String countryCode)
	{
		this.fetcher = fetcher;
		this.countryCode = countryCode;
	}

	@Override
	public final void run()
	{
		// Blocking network call; a null result means the request failed.
		String wsResponseString = fetcher.requestRates(this.countryCode);
		Logger.debug("RatesActivity: ws response: " + wsResponseString);

		// Created before parsing so the listener always gets an object, with empty lists when the
		// request or parsing fails.
		RatesData ratesData = new RatesData();

		if (wsResponseString != null)
		{
			try
			{
				JSONObject json = new JSONObject(wsResponseString);
				if (json.has("cr"))
				{
					JSONArray countryrates = json.getJSONArray("cr");
					for (int i = 0; i < countryrates.length(); i++)
					{
						JSONObject item = countryrates.getJSONObject(i);
						// Each item must have string fields "d" and "r". A missing one throws
						// JSONException, which stops parsing but keeps the items already added.
						ratesData.getCountryRates().add(new Rate(item.getString("d"), item.getString("r")));
					}
				}
				if (json.has("sr"))
				{
					JSONArray servicerates = json.getJSONArray("sr");
					for (int i = 0; i < servicerates.length(); i++)
					{
						JSONObject item = servicerates.getJSONObject(i);
						ratesData.getServiceRates().add(new Rate(item.getString("d"), item.getString("r")));
					}
				}
			}
			catch (JSONException e)
			{
				Logger.error("RatesActivity: error parsing json from response" + e);
			}
		}
		else
		{
			// Posting to the handler shows the toast on the thread that created the fetcher, not
			// on this worker thread.
			fetcher.handler.post( new NoInternetToast(fetcher) );
		}

		// Runs on this background thread, so a listener touching views must switch threads.
		// setListener must have been called first, or this throws a NullPointerException.
		fetcher.listener.onRatesLoaded(ratesData);
	}
}
