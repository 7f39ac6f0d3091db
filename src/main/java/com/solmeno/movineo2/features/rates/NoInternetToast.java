/*
 * Runnable that shows a long toast with the connection-problem string through the fetcher's
 * context, posted to the fetcher's handler.
 */
package com.solmeno.movineo2.features.rates;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class NoInternetToast implements Runnable
{
	final RatesFetcher fetcher;
	
	NoInternetToast(final RatesFetcher fetcher)
	{
		this.fetcher = fetcher;
	}
	
	public final void run()
	{
		Toast toast = Toast.makeText( fetcher.context, fetcher.context.getText ( R.string.registration_problem_with_internet_connection) , Toast.LENGTH_LONG);
		toast.show();
	}
}
