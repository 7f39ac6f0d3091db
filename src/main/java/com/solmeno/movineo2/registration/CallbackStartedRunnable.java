/*
 * Shows a long toast saying the callback has started, then moves the page switcher to page 2. That
 * is the same page shown while a code is awaited.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class CallbackStartedRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	CallbackStartedRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_callback_started), Toast.LENGTH_LONG).show();
		owner.activity.pageSwitcher.showPage(2);
	    }
    }
