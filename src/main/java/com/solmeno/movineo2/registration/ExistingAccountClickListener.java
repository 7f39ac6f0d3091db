/*
 * Captures the account values when the dialog is built. On a click it writes them to four settings
 * entries, saves them and finishes the activity.
 */
package com.solmeno.movineo2.registration;

import android.app.Activity;
import android.content.DialogInterface;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.SettingsEditor;

/**
 * OK of the account dialogs: saves the account in the settings, which makes it registered, and
 * closes the registration screen.
 */
class ExistingAccountClickListener implements DialogInterface.OnClickListener
    {
    final Activity activity;
    final String login;
    final String password;
    final String countryCode;
    final String phoneNumber;

	ExistingAccountClickListener(final Activity activity, final String login, final String password,
	        final String countryCode, final String phoneNumber)
	    {
		this.activity = activity;
		this.login = login;
		this.password = password;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
	    }

	/**
	 * Ignores which, so every button this listener is attached to saves the account.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	    {
		final SettingsEditor editor = VippieApplication.getSettings().getEditor();
		// The login is stored under the "account_host" key.
		editor.getEntry("account_host").setValue(login);
		editor.getEntry("account_password").setValue(password);
		editor.getEntry("country_code").setValue(countryCode);
		editor.getEntry("phone_number").setValue(phoneNumber);
		// save() runs before finish(), so the entries are stored before the screen closes.
		editor.save();
		activity.finish();
	    }
    }
