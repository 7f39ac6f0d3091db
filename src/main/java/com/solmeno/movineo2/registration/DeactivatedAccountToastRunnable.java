/*
 * Shows a long toast with a fixed English text, not a string resource. It appears when a step
 * reply's login or password is empty.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

final class DeactivatedAccountToastRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	DeactivatedAccountToastRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		Toast.makeText(owner.activity.context, "Badly deactivated account error", Toast.LENGTH_LONG).show();
	    }
    }
