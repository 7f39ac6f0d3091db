/*
 * Shows a long toast about a wrong number. It runs for code 421 from step one or a saved state,
 * and for state check codes 9, 11 and 15.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class WrongNumberRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	WrongNumberRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		 Toast.makeText(owner.activity.context, R.string.registration_wrong_number, Toast.LENGTH_LONG).show();
	    }
    }
