/*
 * Runs RateCheckManager end to end against the server from Screens.startStandIn, and tests
 * RateCheckTask's request building and answer reading on their own. Two listeners are added to one
 * manager, and every rate reaches both in the same order, so the second list must equal the first.
 */
package com.solmeno.movineo2.features.ratecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmeno.movineo2.Screens;
import com.solmeno.movineo2.server.ResultCode;
import com.solmeno.movineo2.server.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rate checks through the server, and RateCheckTask's reading of the answer. */
@RunWith(RobolectricTestRunner.class)
public class RateCheckTest {
	private final List<String> first = new ArrayList<String>();
	private final List<String> second = new ArrayList<String>();
	private final RateCheckManager manager = new RateCheckManager();

	private void listen() {
		manager.addListener(rate -> first.add(rate.number + " " + rate.rate + " " + rate.description));
		manager.addListener(rate -> second.add(rate.number + " " + rate.rate + " " + rate.description));
	}

	@Test
	public void eachNumberGetsItsLongestPrefixRate() throws Exception {
		Screens.startStandIn();
		listen();
		// The answer is the rate of the longest matching prefix: 48601234567 gets Poland Mobile,
		// while 4870000 gets plain Poland.
		manager.checkRate("alice", "48601234567");
		Screens.waitFor(() -> first.size() == 1);
		manager.checkRate("alice", "4915112345");
		// 999123 has no rate, so it adds no entry, and the wait for two entries is met by the
		// German rate alone.
		manager.checkRate("alice", "999123");
		Screens.waitFor(() -> first.size() == 2);
		manager.checkRate("alice", "4870000");
		Screens.waitFor(() -> first.size() == 3);
		assertEquals(List.of("48601234567 0.050 Poland Mobile", "4915112345 0.080 Germany Mobile", "4870000 0.020 Poland"),
				first);
		assertEquals(first, second);
	}

	@Test
	public void readingTheAnswer() {
		listen();
		// No server is needed here: the task's answers are fed in by calling onResponse directly.
		RateCheckTask task = new RateCheckTask(manager, "4812", "alice");
		assertTrue(task.createRequest().getParams()[0].contains("<Code>4812</Code><UserID>alice</UserID>"));
		// An ERROR result and an OK answer without a Rate element are both dropped. An OK answer
		// with a Rate is reported, and a missing Description becomes an empty string, so "4812
		// 0.10 " ends with a space.
		task.onResponse(new ServerResponse(ResultCode.ERROR, new String[] { "<Rate>1.0</Rate>" }));
		task.onResponse(new ServerResponse(ResultCode.OK, new String[] { "<Result>none</Result>" }));
		task.onResponse(new ServerResponse(ResultCode.OK, new String[] { "<Rate>0.10</Rate>" }));
		// The description is passed on as received, with &amp; still escaped, while createRequest
		// escapes < and & in the code and the user id.
		task.onResponse(new ServerResponse(ResultCode.OK, new String[] { "<Description>A &amp; B</Description><Rate>0.2</Rate>" }));
		assertEquals(List.of("4812 0.10 ", "4812 0.2 A &amp; B"), first);
		assertTrue(new RateCheckTask(manager, "a<b", "c&d").createRequest().getParams()[0]
				.contains("<Code>a&lt;b</Code><UserID>c&amp;d</UserID>"));
	}
}
