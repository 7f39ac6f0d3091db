/*
 * Calls the app's web-service clients against the server from Screens.startStandIn and checks what
 * they report. Before each test a login built from System.nanoTime is saved under account_host, so
 * each test runs as a user not used before. Listener callbacks can arrive on other threads, so
 * they go into a synchronized list, and the tests wait with Screens.waitFor, which also runs the
 * main looper. Outage reports and the local profile e-mail are checked through the settings
 * entries that hold them.
 */
package com.solmeno.movineo2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solmeno.movineo2.Screens;
import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.features.profile.ProfileService;
import com.solmeno.movineo2.features.profile.UserProfile;
import com.solmeno.movineo2.features.recommendation.RecommendationListener;
import com.solmeno.movineo2.features.recommendation.RecommendationProvider;
import com.solmeno.movineo2.features.report.ReportsManager;
import com.solmeno.movineo2.features.report.ServiceReport;
import com.solmeno.movineo2.features.resource.ResourceProvider;
import com.solmeno.movineo2.settings.SettingsEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Recommendations, resource texts, the profile and outage reports. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
	/**
	 * Synchronized because callbacks may add entries from worker threads while the test thread
	 * reads the list.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void signIn() {
		Screens.startStandIn();
		saveAccount("user" + System.nanoTime());
	}

	private static void saveAccount(String login) {
		SettingsEditor editor = VippieApplication.getSettings().getEditor();
		editor.getEntry("account_host").setValue(login);
		editor.save();
	}

	@Test
	public void recommendations() throws Exception {
		RecommendationProvider provider = new RecommendationProvider();
		provider.setListener(new RecommendationListener() {
			public void onResponse(String response) {
				heard.add("response " + response);
			}

			public void onEntry(String type, String value) {
				heard.add("entry " + type + " " + value);
			}

			public void onUpgradeRequired() {
				heard.add("upgrade");
			}
		});
		// A fetch before any number is sent and a six-digit number both produce no callback; the
		// one-second sleep gives any stray answer time to arrive before the empty check.
		provider.fetchRecommendations();
		provider.sendPhoneNumber("123456");
		Thread.sleep(1000);
		assertTrue(heard.isEmpty());
		// Each accepted number gives "response 200", and the following fetch reports only the
		// latest number as one "pn" entry, so responses and entries alternate.
		provider.sendPhoneNumber("48601234567");
		Screens.waitFor(() -> heard.size() == 1);
		provider.fetchRecommendations();
		Screens.waitFor(() -> heard.size() == 2);
		provider.sendPhoneNumber("4915112345");
		Screens.waitFor(() -> heard.size() == 3);
		provider.fetchRecommendations();
		Screens.waitFor(() -> heard.size() == 4);
		// With the minimum client version raised to 2.0, the next send calls onUpgradeRequired
		// instead; finally restores 1.0 for the other tests.
		StandInServer.setMinimumClientVersion("2.0");
		try {
			provider.sendPhoneNumber("4915112346");
			Screens.waitFor(() -> heard.size() == 5);
		} finally {
			StandInServer.setMinimumClientVersion("1.0");
		}
		assertEquals(List.of("response 200", "entry pn 48601234567", "response 200", "entry pn 4915112345", "upgrade"), heard);
	}

	@Test
	public void resourceTexts() throws Exception {
		ResourceProvider provider = new ResourceProvider();
		provider.setListener(text -> heard.add(text));
		// Each fetch calls the listener once: the English and Polish texts for "welcome", then an
		// empty string for an unknown key.
		provider.fetchResource("welcome", "en");
		Screens.waitFor(() -> heard.size() == 1);
		provider.fetchResource("welcome", "pl");
		Screens.waitFor(() -> heard.size() == 2);
		provider.fetchResource("no-such-key", "en");
		Screens.waitFor(() -> heard.size() == 3);
		assertEquals(List.of("Welcome", "Witamy", ""), heard);
	}

	@Test
	public void profile() throws Exception {
		// GregorianCalendar months start at 0, so month 2 is March, and the saved bd reads
		// 1985-03-07.
		UserProfile ann = new UserProfile("Ann", "Lee", "ann@example.org", "PL", "Krakow", "f", 1,
				new GregorianCalendar(1985, 2, 7).getTime(), Boolean.TRUE);
		assertEquals(9, ProfileService.setProfile(ann));
		JSONObject saved = ProfileService.getProfile();
		assertEquals("Ann", saved.getString("fn"));
		assertEquals("1985-03-07", saved.getString("bd"));
		assertEquals("1", saved.getString("sp"));
		// A null birth date is stored as the text "NULL", and Boolean.FALSE as "0", against "1"
		// for TRUE.
		UserProfile unset = new UserProfile("Ann", "Lee", "ann@example.org", "PL", "Krakow", "f", 1, null, Boolean.FALSE);
		assertEquals(2, ProfileService.setProfile(unset));
		saved = ProfileService.getProfile();
		assertEquals("NULL", saved.getString("bd"));
		assertEquals("0", saved.getString("sp"));

		// Sending the same address twice returns 1 the first time and 0 the second, and the server
		// keeps the address.
		assertEquals(1, ProfileService.updateProfileEmail("ann+voip@example.com"));
		assertEquals(0, ProfileService.updateProfileEmail("ann+voip@example.com"));
		assertEquals("ann+voip@example.com", ProfileService.getProfile().getString("em"));
		// saveProfileEmail writes the my_profile_email setting, as the read through a fresh editor
		// shows.
		ProfileService.saveProfileEmail("local@example.com");
		assertEquals("local@example.com", VippieApplication.getSettings().getEditor().getEntry("my_profile_email").getValue());

		// "alice" is known to the server and answers "1"; an unknown name answers "0".
		assertEquals("1", ProfileService.lookupUsername("alice"));
		assertEquals("0", ProfileService.lookupUsername("nobody"));
		// The text goes into the element as given, so the ampersand stays unescaped in the result.
		assertEquals("<alc>a</alc><text>hi & bye</text>", ProfileService.buildXmlMessage("a", "hi & bye"));
	}

	@Test
	public void avatar() throws Exception {
		// loadAvatar finds the file from the login, here /sdcard/Vippie/avatars/avatar-testav.jpg,
		// so this login is saved first. The file holds PNG data despite its .jpg name and still
		// decodes to 4 by 3.
		saveAccount("avatar-test");
		File file = new File("/sdcard/Vippie/avatars/avatar-testav.jpg");
		file.getParentFile().mkdirs();
		try {
			android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(file);
			image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			android.graphics.Bitmap avatar = ProfileService.loadAvatar();
			assertNotNull(avatar);
			assertEquals(4, avatar.getWidth());
			assertEquals(3, avatar.getHeight());
		} finally {
			// Deleting the file in finally keeps it from affecting a later run.
			file.delete();
		}
	}

	/**
	 * The reports are kept as a JSON array string in this settings entry.
	 */
	private static String storedReports() {
		return VippieApplication.getSettings().getEditor().getEntry("settings_key_complex_connection_info").getValue();
	}

	@Test
	public void outageReports() throws Exception {
		long now = System.currentTimeMillis();
		// Three failures are reported: a sip one from 25 hours ago, a current sip one for the same
		// ip, and an xmpp one from 23 hours ago; the oldest is still stored at first.
		ReportsManager.reportFailure(new ServiceReport("sip", "10.0.0.1", now - 25 * 3600000L));
		ReportsManager.reportFailure(new ServiceReport("sip", "10.0.0.1", now));
		ReportsManager.reportFailure(new ServiceReport("xmpp", "10.0.0.2", now - 23 * 3600000L));
		assertTrue(storedReports().contains("\"date\":" + (now - 25 * 3600000L)));
		// After a success for an unrelated http service, only the xmpp entry remains; a success
		// for xmpp at its ip then empties the list to [].
		ReportsManager.reportSuccess(new ServiceReport("http", "10.0.0.3", now));
		assertEquals("[{\"type\":\"xmpp\",\"ip\":\"10.0.0.2\",\"date\":" + (now - 23 * 3600000L) + "}]", storedReports());
		ReportsManager.reportSuccess(new ServiceReport("xmpp", "10.0.0.2", now));
		assertEquals("[]", storedReports());
	}
}
