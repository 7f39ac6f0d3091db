/*
 * Resets the activity's UI on the UI thread. It is posted when a wrong code, state 422, is
 * reported.
 */
package com.solmeno.movineo2.registration;

final class ResetUiRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	ResetUiRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		 owner.activity.resetUi();
	    }
    }
