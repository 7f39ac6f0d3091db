/*
 * Starts SplashActivity with the package's launcher intent, advances two seconds of main-looper
 * time, and reads the next activity the splash started. Whether that is registration or recharge
 * depends on whether an account_host value is saved. Screens.startStandIn runs before each test,
 * and the recharge case waits for a balance of $12.50 to appear.
 */
package com.solmeno.movineo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmeno.movineo2.features.recharge.RechargeActivity;
import com.solmeno.movineo2.features.splash.SplashActivity;
import com.solmeno.movineo2.registration.RegistrationActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app starts from its launcher, shows the splash, then the screen for its state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@org.junit.Before
	public void startStandIn() {
		Screens.startStandIn();
	}

	private Intent startFromLauncher() {
		// The intent comes from the package manager, so the splash starts exactly as the launcher
		// would start it.
		Intent launch = VippieApplication.getContext().getPackageManager()
				.getLaunchIntentForPackage(VippieApplication.getContext().getPackageName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Screens.print("Splash", splash.get());
		assertTrue(Screens.visibleText(splash.get()).contains("Movineo"));
		// Advancing the paused main looper by two seconds lets the splash's delayed step run,
		// after which the splash is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.get().isFinishing());
		// This is the intent the splash started, or null if it started none.
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void backOnSplashOpensNothing() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Pressing back and destroying the splash before its delay ends must leave no activity
		// started, even after the two seconds pass.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void newUserReachesRegistration() {
		// With no saved account the splash opens RegistrationActivity. Its screen lists the
		// countries with Poland selected, the phone field's hint, and both buttons.
		Intent next = startFromLauncher();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
		Screens.print("Registration", registration);
		assertTrue(Screens.visibleText(registration).containsAll(
				java.util.Arrays.asList("[x] Poland (+48)", "[ ] Germany (+49)", "Phone number", "Register", "Call me back")));
	}

	@Test
	public void registeredUserReachesRecharge() throws Exception {
		com.solmeno.movineo2.settings.SettingsEditor editor = VippieApplication.getSettings().getEditor();
		// Saving any account_host value makes the splash choose RechargeActivity instead.
		editor.getEntry("account_host").setValue("alice");
		editor.save();
		Intent next = startFromLauncher();
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
		// The balance appears only after background work, so waitFor runs the main looper until
		// "$12.50" shows, or fails after ten seconds.
		Screens.waitFor(() -> Screens.visibleText(recharge).contains("$12.50"));
		Screens.print("Recharge", recharge);
	}
}
