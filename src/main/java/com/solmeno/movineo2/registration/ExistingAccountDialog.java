/*
 * Shows an alert saying an account already exists for the number, with a single OK button that
 * passes the login, password, country code and phone number to an ExistingAccountClickListener.
 * RegistrationUiListener posts it when step one returns a JSON login and password.
 */
package com.solmeno.movineo2.registration;

import android.app.AlertDialog;

import com.solmeno.movineo2.R;

final class ExistingAccountDialog implements Runnable
    {
    final RegistrationUiListener owner;
    final String login;
    final String password;
    final String countryCode;
    final String phoneNumber;

	ExistingAccountDialog(final RegistrationUiListener registrationUiListener, final String login,
	        final String password, final String countryCode, final String phoneNumber)
	    {
		this.owner = registrationUiListener;
		this.login = login;
		this.password = password;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
	    }
	
	@Override
	public final void run()
	    {
		RegistrationActivity activity = owner.activity;
	// The alert is built only while the activity is not finishing. Otherwise the event is dropped.
	if(!activity.isFinishing())
		{
		    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    final String message = activity.getText(R.string.registration_existing_account).toString();
		    builder.setTitle(R.string.app_name)
		    	   .setMessage(message)
		           .setPositiveButton(R.string.button_ok, new ExistingAccountClickListener(activity, login, password, countryCode, phoneNumber));

		    AlertDialog alert = builder.create();
		    alert.show();
	    	}
	    }
    }
