/*
 * Moves the page switcher to page 2 while a code is awaited, after step one code 201 or a restored
 * 201.
 */
package com.solmeno.movineo2.registration;

final class VerifyPromptRunnable implements Runnable
    {
    final RegistrationUiListener owner;
	
	VerifyPromptRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		 owner.activity.pageSwitcher.showPage(2);
	    }
    }
