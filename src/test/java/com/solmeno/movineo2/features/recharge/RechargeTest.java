/*
 * Opens RechargeActivity under Robolectric and checks its views. It covers the balance line, the
 * call and SMS rate lists that follow the country spinner, and the dialogs shown when no account
 * is saved or the billing service cannot be bound. Data comes from the server started before each
 * test by Screens.startStandIn and appears after background work, so the tests wait with
 * Screens.waitFor. A rates section is shown only while its list has rows.
 */
package com.solmeno.movineo2.features.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.Screens;
import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.payment.BillingSession;
import com.solmeno.movineo2.settings.SettingsEditor;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The recharge screen with its balance, country rates and billing dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	@Before
	public void startStandIn() {
		Screens.startStandIn();
	}

	private static void saveAccount(String login) {
		SettingsEditor editor = VippieApplication.getSettings().getEditor();
		editor.getEntry("account_host").setValue(login);
		editor.save();
	}

	/**
	 * Reads a rates list as "name rate" strings; each row must be a ViewGroup whose first two
	 * children are TextViews, or the casts fail.
	 */
	private static List<String> texts(View list) {
		java.util.ArrayList<String> texts = new java.util.ArrayList<String>();
		android.view.ViewGroup group = (android.view.ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.ViewGroup row = (android.view.ViewGroup) group.getChildAt(i);
			texts.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return texts;
	}

	private static boolean shown(RechargeActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Waiting for the expected first row ensures the new country's rates have replaced the old
	 * ones before the caller checks the lists.
	 */
	private static void pick(final RechargeActivity activity, int country, final String firstRow) throws Exception {
		((Spinner) activity.findViewById(R.id.rates_country_spiner)).setSelection(country);
		Screens.waitFor(() -> texts(activity.findViewById(R.id.rates_cr)).contains(firstRow));
	}

	@Test
	public void registeredUserSeesBalanceAndRatesOfEachCountry() throws Exception {
		saveAccount("alice");
		final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		final TextView balance = activity.findViewById(R.id.recharge_balance);
		// For alice the balance reads "$12.50".
		Screens.waitFor(() -> "$12.50".equals(balance.getText().toString()));
		assertEquals("Your Movineo balance and the rates of calls and SMS per country.",
				((TextView) activity.findViewById(R.id.recharge_desc)).getText().toString());
		// The initial spinner selection fetches nothing, so both rate sections are still hidden.
		assertTrue(!shown(activity, R.id.rates_call_rates) && !shown(activity, R.id.rates_sms_rates));

		// Germany, at index 1, has two call rates and one SMS rate, so both sections show.
		pick(activity, 1, "Germany 0.015");
		assertEquals(Arrays.asList("Germany 0.015", "Germany Mobile 0.080"), texts(activity.findViewById(R.id.rates_cr)));
		assertEquals(Arrays.asList("Germany SMS 0.060"), texts(activity.findViewById(R.id.rates_sr)));
		assertTrue(shown(activity, R.id.rates_call_rates) && shown(activity, R.id.rates_sms_rates));

		// The United Kingdom, at index 2, has call rates only, so the SMS section hides again.
		pick(activity, 2, "United Kingdom 0.018");
		assertEquals(Arrays.asList("United Kingdom 0.018"), texts(activity.findViewById(R.id.rates_cr)));
		assertTrue(shown(activity, R.id.rates_call_rates) && !shown(activity, R.id.rates_sms_rates));
		Screens.print("Recharge", activity);
	}

	@Test
	public void firstSelectionFetchesNothingAndUnknownCountryHasNoRates() throws Exception {
		saveAccount("alice");
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// Right after setup the selected code is Poland's 48 and ignoreFirstSelection is already
		// cleared, so the next selection fetches.
		assertEquals("48", activity.selectedCountry);
		assertTrue(!activity.ignoreFirstSelection);
		pick(activity, 1, "Germany 0.015");
		((Spinner) activity.findViewById(R.id.rates_country_spiner)).setSelection(3);
		Screens.waitFor(() -> texts(activity.findViewById(R.id.rates_cr)).isEmpty());
		assertEquals("1", activity.selectedCountry);
		assertTrue(texts(activity.findViewById(R.id.rates_cr)).isEmpty());
		assertTrue(!shown(activity, R.id.rates_call_rates) && !shown(activity, R.id.rates_sms_rates));
	}

	/**
	 * Takes the most recent dialog and requires it to be showing.
	 */
	private static AlertDialog shownDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void notRegisteredShowsDialog3AndOkCloses() {
		// With no account saved, the screen shows the default registration error; its positive
		// button finishes the activity once the main looper runs.
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		AlertDialog dialog = shownDialog();
		assertEquals(activity.getString(R.string.regstate_default_error), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedBillingBindShowsDialog1() {
		saveAccount("alice");
		// Declaring the billing action unbindable makes the bind fail, so the screen shows the
		// cannot-connect dialog with "Movineo" as the name.
		shadowOf(VippieApplication.getInstance()).declareActionUnbindable(BillingSession.BILLING_ACTION);
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		AlertDialog dialog = shownDialog();
		assertEquals("Movineo cannot connect", shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.billing_cannot_connect_message, "Movineo"), shadowOf(dialog).getMessage());
	}
}
