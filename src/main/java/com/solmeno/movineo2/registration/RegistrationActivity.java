package com.solmeno.movineo2.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.VippieActivity;

/**
 * Registration screen. Page 1 takes the country and the number and registers it, or asks for a
 * callback; page 2 takes the code that the SMS brings.
 */
public final class RegistrationActivity extends VippieActivity
    {
    /** Runs the UI work that the registration threads post. */
    final Handler uiHandler = new Handler();
    Context context;
    PageSwitcher pageSwitcher;

    private RegistrationHandler registrationHandler;
    private RegistrationUiListener uiListener;
    private Spinner countrySpinner;
    private EditText numberField;
    private EditText codeField;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		context = this;
		pageSwitcher = new PageSwitcher(findViewById(R.id.registration_page1), findViewById(R.id.registration_page2));
		uiListener = new RegistrationUiListener(this);
		registrationHandler = new RegistrationHandler(this, uiListener);
		registrationHandler.open(getUdid());

		countrySpinner = (Spinner) findViewById(R.id.registration_country);
		countrySpinner.setAdapter(new RegistrationSpinnerAdapter(this));
		numberField = (EditText) findViewById(R.id.registration_number);
		codeField = (EditText) findViewById(R.id.registration_code);

		findViewById(R.id.registration_register).setOnClickListener(new View.OnClickListener()
		    {
			public void onClick(final View v)
			    {
				registrationHandler.startRegistration(getNumber(), getCountryCode(), "-2");
			    }
		    });
		findViewById(R.id.registration_callback).setOnClickListener(new View.OnClickListener()
		    {
			public void onClick(final View v)
			    {
				new FeedbackSendThread(registrationHandler, getCountryCode() + getNumber(), getUdid()).start();
			    }
		    });
		findViewById(R.id.registration_verify).setOnClickListener(new View.OnClickListener()
		    {
			public void onClick(final View v)
			    {
				final String code = codeField.getText().toString();
				if (CodeValidator.isValidCode(code))
					new StepTwoThread(registrationHandler, getCountryCode(), getNumber(), code).start();
				else
					uiListener.onWrongAuthorisationCode();
			    }
		    });
	    }

	/** Commits the saved state and drops the pending SMS state checks. */
	@Override
	protected void onDestroy()
	    {
		registrationHandler.commitAndReset();
		super.onDestroy();
	    }

	private String getUdid()
	    {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	    }

	private String getNumber()
	    {
		return numberField.getText().toString().trim();
	    }

	/** The dialing code of the chosen item, between "(+" and ")": "Poland (+48)" gives "48". */
	private String getCountryCode()
	    {
		final String item = (String) countrySpinner.getSelectedItem();
		final int start = item.indexOf("(+") + 2;
		return item.substring(start, item.indexOf(")", start));
	    }

	/** Back to page 1 with an empty code field. */
	final void resetUi()
	    {
		codeField.setText("");
		pageSwitcher.showPage(1);
	    }

	/** A callback brings the code by voice, so its page is the code page. */
	final void showCallbackPage()
	    {
		pageSwitcher.showPage(2);
	    }

	final void showCallbackMessage()
	    {
		Toast.makeText(this, getText(R.string.registration_callback_started), Toast.LENGTH_LONG).show();
	    }

	/** Shows one page of the screen: 1 the number, 2 the code. */
	static final class PageSwitcher
	    {
	    private final View[] pages;

		PageSwitcher(final View... pages)
		    {
			this.pages = pages;
		    }

		void showPage(final int page)
		    {
			for (int i = 0; i < pages.length; i++)
				pages[i].setVisibility(i == page - 1 ? View.VISIBLE : View.GONE);
		    }
	    }
    }
