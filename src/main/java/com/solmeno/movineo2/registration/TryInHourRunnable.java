/*
 * Shows a long toast asking the user to try in an hour. It runs for code 414 from step one or for
 * a saved 414 that restoreState finds.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class TryInHourRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	TryInHourRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		Toast.makeText(owner.activity.context, R.string.registration_try_in_hour, Toast.LENGTH_LONG).show();
	    }
    }
