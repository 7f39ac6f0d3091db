/*
 * Tests RegistrationActivity as a user would, by setting its spinner and text fields and clicking
 * its buttons under Robolectric, with StandInServer answering the requests. Each test then checks
 * the visible page, toasts, dialogs and the settings VippieApplication holds. Replies arrive
 * asynchronously, so every helper that looks for a result polls with Screens.waitFor. A dialog's
 * OK is clicked and then the main looper is idled, so its handler has run before anything is
 * asserted.
 */
package com.solmeno.movineo2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.Screens;
import com.solmeno.movineo2.VippieApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The registration screen as a user drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private ActivityController<RegistrationActivity> controller;
	private RegistrationActivity activity;

	@Before
	public void open() {
		Screens.startStandIn();
		// A new ANDROID_ID is set before the activity is built, so each test runs under a device
		// id no earlier test used.
		android.provider.Settings.Secure.putString(VippieApplication.getContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
		controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * country is a spinner position. In these tests, positions 0, 1 and 2 go with numbers under
	 * 48, 49 and 44.
	 */
	private void enterNumber(int country, String number) {
		((Spinner) activity.findViewById(R.id.registration_country)).setSelection(country);
		((EditText) activity.findViewById(R.id.registration_number)).setText(number);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Page 2 counts only when page 1 is GONE, not merely hidden.
	 */
	private boolean onPage2() {
		return activity.findViewById(R.id.registration_page2).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.registration_page1).getVisibility() == View.GONE;
	}

	private void waitForToast(int text) throws InterruptedException {
		final String expected = activity.getString(text);
		Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private AlertDialog waitForDialog(int message) throws InterruptedException {
		final String expected = activity.getString(message);
		// Matching the message, not just any dialog, keeps an older dialog from satisfying the
		// wait.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& expected.equals(org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void pressOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void verify(String code) {
		((EditText) activity.findViewById(R.id.registration_code)).setText(code);
		click(R.id.registration_verify);
	}

	@Test
	public void newNumberGetsCodeActivatesAndClosingDropsChecks() throws Exception {
		enterNumber(1, "1701234567");
		click(R.id.registration_register);
		Screens.waitFor(this::onPage2);
		Screens.print("Registration, page 2", activity);
		// The outbox is keyed by the full number, country code first.
		String sms = StandInServer.lastSms("491701234567");
		assertNotNull(sms);

		// This code is sure to differ from the one sent, so the wrong-code toast must appear and
		// the activity must stay on page 2.
		verify(sms.equals("9999") ? "9998" : "9999");
		waitForToast(R.string.registration_wrong_authorisation_code);
		assertTrue(onPage2());

		verify(sms);
		AlertDialog activated = waitForDialog(R.string.registration_activated_account);
		// The account is not yet registered while the dialog is open; only pressing OK registers
		// it and saves login, country code and number.
		assertFalse(VippieApplication.getRegistration().isRegistered());
		pressOk(activated);
		assertTrue(VippieApplication.getRegistration().isRegistered());
		assertEquals("u491701234567", VippieApplication.getSettings().getLogin());
		assertEquals("49", VippieApplication.getSettings().getCountryCode());
		assertEquals("1701234567", VippieApplication.getSettings().getPhoneNumber());
		assertTrue(activity.isFinishing());

		// Activation leaves a task at least a second out. Destroying the activity must drop it, so
		// the last scheduled time moves earlier.
		Duration nextCheck = shadowMainLooper().getLastScheduledTaskTime();
		assertTrue(nextCheck.toMillis() >= SystemClock.uptimeMillis() + 1000);
		controller.pause().stop().destroy();
		assertTrue(shadowMainLooper().getLastScheduledTaskTime().compareTo(nextCheck) < 0);
	}

	@Test
	public void numberWithAccountShowsExistingAccount() throws Exception {
		// 48600100200 already has an account in StandInServer, so step one returns it without
		// sending a code.
		enterNumber(0, "600100200");
		click(R.id.registration_register);
		pressOk(waitForDialog(R.string.registration_existing_account));
		assertEquals("alice", VippieApplication.getSettings().getLogin());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callbackBringsCodeAndRegisteringAgainFollowsSavedState() throws Exception {
		enterNumber(2, "7700900123");
		// nc.ashx records the number. The next step one for it "calls" the code and answers 202
		// instead of 201.
		click(R.id.registration_callback);
		waitForToast(R.string.registration_we_will_get);

		click(R.id.registration_register);
		waitForToast(R.string.registration_callback_started);
		Screens.waitFor(this::onPage2);

		// Clears the earlier toast with the same text, so the check below sees a new one.
		ShadowToast.reset();
		activity.resetUi();
		click(R.id.registration_register);
		// Checked without waiting, so the toast must come from the click itself, answered by the
		// saved callback state.
		assertEquals(activity.getString(R.string.registration_callback_started), ShadowToast.getTextOfLatestToast());
		assertTrue(onPage2());

		verify(StandInServer.lastSms("447700900123"));
		pressOk(waitForDialog(R.string.registration_activated_account));
		assertEquals("u447700900123", VippieApplication.getSettings().getLogin());
	}

	@Test
	public void shortNumberIsWrongAndNotSentAgain() throws Exception {
		// 4812345 has 7 digits, one short of 2 + 6, so the server answers 421.
		enterNumber(0, "12345");
		click(R.id.registration_register);
		waitForToast(R.string.registration_wrong_number);

		ShadowToast.reset();
		click(R.id.registration_register);
		// The pause and the idle give a late reply time to show, so a count of zero means the
		// second click sent nothing.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());

		// nc.ashx needs 3 + 6 digits, and 4812345 has 7, so the callback request fails as well.
		click(R.id.registration_callback);
		waitForToast(R.string.registration_we_will_get_error);
	}
}
