/*
 * Runs for step one code 403. A long toast reports too many SMS requests from the same device,
 * then the activity's UI is reset.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class TooManySmsRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	TooManySmsRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		 Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_too_many_sms_request_from_the_same_device), Toast.LENGTH_LONG).show();
		 owner.activity.resetUi();
	    }
    }
