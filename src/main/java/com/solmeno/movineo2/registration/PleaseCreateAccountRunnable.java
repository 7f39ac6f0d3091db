/*
 * Runs for code 427 from step one or step two. A long toast asks the user to create an account,
 * and the page switcher moves back to page 1.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class PleaseCreateAccountRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	PleaseCreateAccountRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		 Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_please_create_account), Toast.LENGTH_LONG).show();
		 owner.activity.pageSwitcher.showPage(1);
	    }
    }
