package com.solmeno.movineo2.registration;

import android.app.AlertDialog;

import com.solmeno.movineo2.R;

final class ActivatedAccountDialog implements Runnable
    {
    final RegistrationUiListener owner;
    final String phoneNumber;
    final String countryCode;
    final String verificationCode;
    final String pendingCode;

	ActivatedAccountDialog(final RegistrationUiListener registrationUiListener, final String normalizedPhone,
	        final String countryCode, final String verificationCode, final String pendingCode)
	    {
		this.owner = registrationUiListener;
		this.phoneNumber = normalizedPhone;
		this.countryCode = countryCode;
		this.verificationCode = verificationCode;
		this.pendingCode = pendingCode;
	    }
	
	@Override
	public final void run()
	    {
		RegistrationActivity activity = owner.activity;
		// These hold the values in constructor order and are passed to the click listener in that
		// same order.
		final String p = phoneNumber;
		final String l = countryCode;
		final String l1 = verificationCode;
		final String p1 = pendingCode;
				
		// No dialog is built once the activity is finishing, so the click listener never gets
		// these values then.
		if(!activity.isFinishing())
			{
			    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    final String message = activity.getText(R.string.registration_activated_account).toString();
			    builder.setTitle(R.string.app_name)
			    	   .setMessage(message)
			           .setPositiveButton(R.string.button_ok, new ActivatedAccountClickListener(activity, p, l, l1, p1));

			    AlertDialog alert = builder.create();
			    alert.show();
		    	}
	    }
    }
