/*
 * Tests RegistrationHandler directly, with a dynamic proxy that records each RegistrationCallbacks
 * call as a string, and checks which callback each saved registration state and each server reply
 * leads to. Saved states live in the SharedPreferences file "registration_prefs_vippie", keyed by
 * country code plus number. The next state check is read from the main Looper's schedule through
 * Robolectric. StepOneThread and StepTwoThread talk to StandInServer, whose static maps (accounts,
 * pending codes, per-device request counts) last for the whole process, not for one test.
 */
package com.solmeno.movineo2.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solmeno.movineo2.Screens;
import com.solmeno.movineo2.VippieApplication;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The rules under registration: saved states, the polling back-off, state codes and reply codes. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {
	/**
	 * Synchronized because waitForCalls polls the size while callbacks may still be arriving. Each
	 * entry is the method name followed by Arrays.toString of its arguments, for example
	 * "onStateCheckResult[true]", or the bare name when there are no arguments.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private RegistrationHandler handler;

	@Before
	public void setUp() {
		Screens.startStandIn();
		// The handler returns null for every method, which only suits void callbacks: a method
		// with a primitive result would fail when unboxing null.
		RegistrationCallbacks recorder = (RegistrationCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RegistrationCallbacks.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
		handler = new RegistrationHandler(VippieApplication.getContext(), recorder);
		// System.nanoTime makes the name different in each test, so no test opens under a name
		// used before.
		handler.open("rules-" + System.nanoTime());
	}

	/**
	 * commit writes synchronously, so the handler sees the seeded state on the very next call.
	 */
	private void saved(String key, String state) {
		VippieApplication.getContext().getSharedPreferences("registration_prefs_vippie", Context.MODE_PRIVATE).edit()
				.putString(key, state).commit();
	}

	/**
	 * "-1" is returned when nothing is saved under the key.
	 */
	private String savedState(String key) {
		return VippieApplication.getContext().getSharedPreferences("registration_prefs_vippie", Context.MODE_PRIVATE)
				.getString(key, "-1");
	}

	private void waitForCalls(int count) throws InterruptedException {
		Screens.waitFor(() -> calls.size() >= count);
	}

	/** Time until the next scheduled state check, zero when none is scheduled. */
	private Duration nextCheck() {
		Duration at = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		// getNextScheduledTaskTime is an uptime, or zero when nothing is queued. Subtracting the
		// current uptime gives the delay: a task at 102000 ms with the clock at 100000 ms reads as
		// 2000 ms.
		return at.isZero() ? at : at.minusMillis(android.os.SystemClock.uptimeMillis());
	}

	@Test
	public void savedStatesWithoutCode() {
		// Saved 202 with no code gives onCallbackAlreadyStarted. Saved 421 gives no callback at
		// all, which the one-item list proves.
		saved("48500111222", "202");
		handler.startRegistration("500111222", "48", "-2");
		saved("48500111333", "421");
		handler.startRegistration("500111333", "48", "-2");
		assertEquals(Arrays.asList("onCallbackAlreadyStarted"), calls);
	}

	@Test
	public void savedStatesWithCode() {
		saved("48500222111", "414");
		handler.startRegistration("500222111", "48", "1234");
		saved("48500222222", "421");
		handler.startRegistration("500222222", "48", "1234");
		saved("48500222333", "422");
		handler.startRegistration("500222333", "48", "1234");
		saved("48500222444", "201");
		handler.startRegistration("500222444", "48", "1234");
		// 414, 421, 422 and 201 map in order to the four callbacks. The last one, 201, leaves a
		// state check due in 2000 ms.
		assertEquals(Arrays.asList("onTryInHour", "onWrongNumber", "onWrongCode", "onAwaitingCode"), calls);
		assertEquals(Duration.ofMillis(2000), nextCheck());
	}

	@Test
	public void pollingBacksOffAndStopsWhenVerified() throws Exception {
		// Nothing is saved for this number, so a real step one runs. StandInServer answers 201 and
		// keeps the code in its outbox, and the handler saves 201 under "49601234567".
		handler.startRegistration("601234567", "49", "-2");
		waitForCalls(1);
		assertEquals("onAwaitingCode", calls.get(0));
		assertEquals("201", savedState("49601234567"));
		// The back-off goes 2000, 5000, 10000 ms and then stays at 10000. Idling exactly each
		// delay runs one check, which adds one onStateCheckResult[true].
		long[] delays = { 2000, 5000, 10000, 10000 };
		for (int i = 0; i < delays.length; i++) {
			assertEquals(Duration.ofMillis(delays[i]), nextCheck());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delays[i]));
			assertEquals("onStateCheckResult[true]", calls.get(i + 1));
		}
		// run() is called directly, so step two finishes on this thread. It removes the pending
		// code, and ds.ashx then answers "verified" (state 0).
		new StepTwoThread(handler, "49", "601234567", StandInServer.lastSms("49601234567")).run();
		shadowOf(Looper.getMainLooper()).idleFor(nextCheck());
		assertEquals("onStateCheckResult[true]", calls.get(calls.size() - 1));
		// Zero means nothing else is scheduled: polling stops once the account is verified, and
		// the state saved is 1100.
		assertEquals(Duration.ZERO, nextCheck());
		assertEquals("1100", savedState("49601234567"));
	}

	@Test
	public void stateCheckCodes() {
		// The callback is fed states by hand, without StandInServer.
		StateCheckCallback callback = new StateCheckCallback(handler, "48", "500", "-2");
		// 0 maps to true; 4 and 6 map to false; 9, 11 and 15 each map to onWrongNumber.
		for (int code : new int[] { 0, 4, 6, 9, 11, 15 })
			callback.onStateChecked("udid", new RegistrationState(null, "s", code));
		assertEquals(Arrays.asList("onStateCheckResult[true]", "onStateCheckResult[false]", "onStateCheckResult[false]",
				"onWrongNumber", "onWrongNumber", "onWrongNumber"), calls);
		// A -1 state is followed by a new check 2000 ms out.
		callback.onStateChecked("udid", new RegistrationState(null, "error", -1));
		assertEquals(Duration.ofMillis(2000), nextCheck());
	}

	@Test
	public void stepOneReplies() throws Exception {
		// 48600100200 is an existing StandInServer account ("alice"), so the reply is its JSON and
		// the state saved is 1100. For "123", the full number 48123 has 5 digits, below 2 + 6 = 8,
		// so the reply is 421.
		new StepOneThread(handler, "48", "600100200", "-2").run();
		new StepOneThread(handler, "48", "123", "-2").run();
		assertEquals(Arrays.asList("onExistingAccount[alice, secret, 48, 600100200]", "onWrongNumber"), calls);
		assertEquals("1100", savedState("48600100200"));
		assertEquals("421", savedState("48123"));
		calls.clear();
		// The two requests above count for the same udid too. The ten from the loop plus the one
		// after them pass MAX_REQUESTS_PER_DEVICE, so the last is refused with 403.
		for (int i = 0; i < StandInServer.MAX_REQUESTS_PER_DEVICE; i++)
			new StepOneThread(handler, "34", "91000000" + i, "-2").run();
		new StepOneThread(handler, "34", "910000099", "-2").run();
		assertEquals("onTooManySmsRequests", calls.get(calls.size() - 1));
		assertEquals("403", savedState("34910000099"));
	}

	@Test
	public void stepTwoReplies() throws Exception {
		// No code is pending for this number, so step two is refused (427). That gives
		// onStepTwoResponse and onCreateAccountRequired.
		new StepTwoThread(handler, "44", "7700900999", "1234").run();
		handler.startRegistration("7700900555", "44", "-2");
		// Waits for those two calls plus onAwaitingCode from step one.
		waitForCalls(3);
		String code = StandInServer.lastSms("447700900555");
		// Picks a code that cannot equal the one sent, so the server answers 405.
		new StepTwoThread(handler, "44", "7700900555", code.equals("1111") ? "2222" : "1111").run();
		new StepTwoThread(handler, "44", "7700900555", code).run();
		assertEquals(Arrays.asList("onStepTwoResponse", "onCreateAccountRequired", "onAwaitingCode", "onStepTwoResponse",
				"onWrongAuthorisationCode"), calls.subList(0, 5));
		String activated = calls.get(5);
		// The password is a random 8-digit string, so only the login before it and the 17
		// characters of ", 44, 7700900555]" after it are compared.
		assertEquals("onAccountActivated[u447700900555, ", activated.substring(0, activated.indexOf(',') + 2));
		assertEquals(", 44, 7700900555]", activated.substring(activated.length() - 17));
		assertEquals("1100", savedState("447700900555"));
	}
}
