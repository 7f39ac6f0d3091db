/*
 * Shows a long toast about a callback request, with one message when the request succeeded and
 * another when it failed. RegistrationUiListener posts it for FeedbackSendThread's result.
 */
package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class CallbackRequestedToastRunnable implements Runnable
    {
    final RegistrationUiListener owner;
    final boolean success;

	CallbackRequestedToastRunnable(final RegistrationUiListener registrationUiListener, final boolean isOk)
	    {
		this.owner = registrationUiListener;
		this.success = isOk;
	    }
	
	@Override
	public final void run()
	    {
		// success is true only when the callback request got an exact "200" reply.
		Toast toast = success ? 
				Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_we_will_get), Toast.LENGTH_LONG) :
				Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_we_will_get_error), Toast.LENGTH_LONG);
		toast.show();
	    }
    }
