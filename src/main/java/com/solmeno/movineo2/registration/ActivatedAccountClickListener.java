package com.solmeno.movineo2.registration;

import android.app.Activity;

/**
 * OK of the activated-account dialog: saves the new account and closes the screen, as for an
 * existing account.
 */
final class ActivatedAccountClickListener extends ExistingAccountClickListener
    {
	ActivatedAccountClickListener(final Activity activity, final String login, final String password,
	        final String countryCode, final String phoneNumber)
	    {
		super(activity, login, password, countryCode, phoneNumber);
	    }
    }
