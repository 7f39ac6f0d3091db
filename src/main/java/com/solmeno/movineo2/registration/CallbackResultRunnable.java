/*
 * Reacts to a state check result on the UI thread. True moves the page switcher to page 2, and
 * false resets the activity's UI.
 */
package com.solmeno.movineo2.registration;

final class CallbackResultRunnable implements Runnable
    {
    final RegistrationUiListener owner;
    final Boolean result;

	CallbackResultRunnable(final RegistrationUiListener registrationUiListener, final Boolean isValidated)
	    {
		this.owner = registrationUiListener;
		this.result = isValidated;
	    }
	
	@Override
	public final void run()
	    {
		 // result is a Boolean, so a null value throws here when it is unboxed.
		 if(result)
			 {
			 owner.activity.pageSwitcher.showPage(2);
			 }
		 else
			 {
			 owner.activity.resetUi();
			  }
	    }
    }
