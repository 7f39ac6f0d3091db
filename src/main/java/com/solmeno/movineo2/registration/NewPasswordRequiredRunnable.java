package com.solmeno.movineo2.registration;

import android.widget.Toast;

import com.solmeno.movineo2.R;

final class NewPasswordRequiredRunnable implements Runnable
    {
    final RegistrationUiListener owner;

	NewPasswordRequiredRunnable(final RegistrationUiListener registrationUiListener)
	    {
		this.owner = registrationUiListener;
	    }

	@Override
	public final void run()
	    {
		// Step two reply 412: the account needs a new password, so the code alone cannot finish.
		Toast.makeText(owner.activity.context, owner.activity.getText(R.string.registration_new_password_required), Toast.LENGTH_LONG).show();
	    }
    }
