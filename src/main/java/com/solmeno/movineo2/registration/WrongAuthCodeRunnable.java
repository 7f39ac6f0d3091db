/*
 * Shows a long toast for step two code 405. The page switch comes separately, from
 * onStepTwoResponse.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class WrongAuthCodeRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	WrongAuthCodeRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_wrong_authorisation_code), Toast.LENGTH_LONG).show();
	    }
    }
