/*
 * Moves the page switcher to page 2 for every step two reply shorter than seven characters, posted
 * through onStepTwoResponse.
 */
package com.solmeno.movineo2.registration;

final class CodeEntryRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	CodeEntryRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }
	
	@Override
	public final void run()
	    {
		owner.activity.pageSwitcher.showPage(2);
	    }
    }
