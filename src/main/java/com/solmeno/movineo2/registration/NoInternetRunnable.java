/*
 * Shows a long toast about the internet connection. It is posted for reply code 1, which step one
 * and step two reach when a request fails or returns an empty body: "001" parses to 1.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class NoInternetRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	NoInternetRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_problem_with_internet_connection), Toast.LENGTH_LONG).show();
	    }
    }
