/*
 * Tests SipService through the binder returned by onBind. The same call scenario and failure
 * checks run once on the object SipServiceStub.asInterface returns and once through a
 * SipServiceProxy, so both paths must answer alike. Below the service, PJSIPWrapper keeps accounts
 * and calls in memory and reports each state to its listener. The test observes those states as
 * broadcasts caught by a receiver registered in startService, and reads audio mode and mutes from
 * AudioManager. Settings are written before the service is created, and each test destroys it in
 * stopService.
 */
package com.solmeno.movineo2.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.SettingsEditor;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Clients drive the SIP stack through SipService's binder; call media routes audio. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
	private final List<Intent> broadcasts = new ArrayList<Intent>();
	private ServiceController<SipService> service;
	private IBinder binder;
	private AudioManager audio;

	@Before
	public void startService() {
		SettingsEditor editor = VippieApplication.getSettings().getEditor();
		// The key that getTransportMode reads: 2 is TLS.
		editor.getEntry("call_volume").setValue("2");
		editor.save();
		// The termination call below dials a URI on this same domain.
		VippieApplication.getSettings().setAuthToken("reseller.example");
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "REGSTATE_CHANGED", "CALLSTATE_CHANGED", "MEDIASTATE_CHANGED",
				"VIDEOMODE_CHANGED", "MESSAGE_SEND_STATUS" })
			filter.addAction("com.solmeno.movineo2." + action);
		VippieApplication.getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		service = Robolectric.buildService(SipService.class).create();
		// onBind is called directly, so the test holds the binder without going through
		// bindService.
		binder = service.get().onBind(new Intent());
		audio = (AudioManager) VippieApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void stopService() {
		service.destroy();
	}

	private List<String> received(String action) {
		// Idling first delivers any pending broadcasts before the list is read.
		ShadowLooper.idleMainLooper();
		List<String> found = new ArrayList<String>();
		for (Intent intent : broadcasts)
			if (intent.getAction().equals("com.solmeno.movineo2." + action))
				found.add(String.valueOf(intent.getExtras().get(action.equals("REGSTATE_CHANGED") ? "EXTRA_REGSTATE"
						: action.equals("MESSAGE_SEND_STATUS") ? "EXTRA_MESSAGE_TO" : "EXTRA_CALLSTATE")));
		// Clearing the list means each call sees only broadcasts sent since the one before.
		broadcasts.clear();
		return found;
	}

	private void callScenario(ISipService sip) throws RemoteException {
		sip.register("alice", "realm", "sip.example", 0, "secret", "", false, true);
		ShadowLooper.idleMainLooper();
		// With transport mode 2, every URI ends in ";lr;transport=tls", and the third one also
		// carries ";hide".
		assertArrayEquals(new String[] { "sip:alice@sip.example;lr;transport=tls", "sip:sip.example;lr;transport=tls",
				"sip:sip.example;lr;transport=tls;hide" }, broadcasts.get(0).getStringArrayExtra("EXTRA_REGSTATE_INFO"));
		// One register is followed by two 200 registration reports.
		assertEquals(List.of("200", "200"), received("REGSTATE_CHANGED"));
		assertEquals(200, sip.getRegistrationStatus());
		sip.register("alice", "realm", "sip.example", 0, "secret", "", false, true);
		// Registering again leaves two accounts, not four.
		assertEquals(2, PJSIPWrapper.getAccounts().length);
		received("REGSTATE_CHANGED");

		// PJSIPWrapper reports state 1 (CALLING) for each new call, so three calls give three
		// broadcasts.
		int call = sip.makeCall("sip:bob@sip.example", false);
		int termination = sip.makeTerminationCall("sip:0048123@reseller.example", false);
		int parking = sip.makeCallToParking("sip:park@sip.example", false, "701");
		assertTrue(sip.getCallInfo(call).contains("uri=sip:bob@sip.example;lr;transport=tls "));
		assertTrue(sip.getCallInfo(termination).contains("uri=sip:0048123@reseller.example;lr;transport=tls "));
		assertTrue(sip.getCallInfo(parking).contains("uri=sip:park@sip.example;lr;transport=tls "));
		assertEquals(List.of("1", "1", "1"), received("CALLSTATE_CHANGED"));

		// Answering with 200 confirms the call (5) and starts its media. Afterwards the audio mode
		// is MODE_IN_CALL and the music stream is muted.
		sip.acceptCall(call, false);
		assertEquals(List.of("5"), received("CALLSTATE_CHANGED"));
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// PJSIPWrapper gives 4.2 only for a confirmed call and 0 otherwise.
		assertEquals(4.2F, sip.getMosCallQuality(call), 0.001F);
		// The parked call was never confirmed, so it ends with 6 but no audio stop, and the audio
		// mode stays in call.
		sip.rejectCall(parking);
		assertEquals(List.of("6"), received("CALLSTATE_CHANGED"));

		// "12#" matches PJSIPWrapper's digit pattern [0-9*#A-D]+.
		sip.dialDTMF(call, "12#", 160);
		assertTrue(sip.sendInfo("1", "sip:bob@sip.example", "application/dtmf-relay", "48601234567"));
		assertTrue(sip.sendMessage("hello", "sip:bob@sip.example", "text", "text/plain", "m1"));
		// The send status carries the target URI with the transport suffix added.
		assertEquals(List.of("sip:bob@sip.example;lr;transport=tls"), received("MESSAGE_SEND_STATUS"));
		sip.setCallHold(call, true);
		assertTrue(sip.getCallInfo(call).contains("hold=true"));
		sip.addToConference(call);
		assertTrue(sip.getCallInfo(call).contains("conference=true"));
		sip.removeFromConference(call);
		assertTrue(sip.getCallInfo(call).contains("conference=false"));
		sip.transferCall(call, "sip:carol@sip.example");
		assertTrue(sip.getCallInfo(call).contains("uri=sip:carol@sip.example;lr;transport=tls "));

		sip.setMute(true);
		assertTrue(sip.isMuted());
		assertTrue(audio.isMicrophoneMute());
		sip.setSpeaker(true);
		assertTrue(sip.isSpeakerEnable());
		sip.setBluetoothEnable(false);
		sip.setTunnelPort(4443);
		sip.setTunnelIp("127.0.0.1");
		sip.setCodecPriority("opus", 48000, 200);

		assertEquals(0, sip.publishPresence(2, "here"));
		assertEquals(0, sip.subscribeForPresence("sip:bob@sip.example", true));
		assertEquals(0, sip.sendPresenceSubscribeResponse("sip:bob@sip.example", true));
		assertEquals(0, sip.rlmiSubscribeToList("sip:friends@sip.example"));
		assertEquals(0, sip.rlmiUnsubscribeFromList("sip:friends@sip.example"));

		// Ending the confirmed call stops its media, so the mode returns to normal, music is
		// unmuted and the mute set above is cleared. An ended call's info reads as "".
		sip.hangupCall(call);
		assertEquals(List.of("6"), received("CALLSTATE_CHANGED"));
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(sip.isMuted());
		assertEquals("", sip.getCallInfo(call));

		int second = sip.makeCall("sip:dave@sip.example", false);
		// PJSIPWrapper hangs up both calls on a two-call transfer, so neither has info left.
		sip.transferCalls(termination, second);
		assertEquals("", sip.getCallInfo(termination) + sip.getCallInfo(second));
		// Drains the call broadcasts this part produced.
		received("CALLSTATE_CHANGED");
	}

	private void failures(ISipService sip) throws RemoteException {
		// An unknown call id reaches the client as a RemoteException.
		try {
			sip.hangupCall(9999);
			fail();
		} catch (RemoteException expected) {
		}
		// After unregister the status is 0. PJSIPWrapper no longer holds the account, so calls,
		// messages and presence all fail.
		sip.unregister();
		assertEquals(0, sip.getRegistrationStatus());
		assertEquals(-1, sip.makeCall("sip:bob@sip.example", false));
		assertFalse(sip.sendMessage("hi", "sip:bob@sip.example", "text", "text/plain", "m2"));
		assertEquals(-1, sip.publishPresence(2, "away"));
	}

	@Test
	public void clientInThisProcessGetsTheServiceItself() throws Exception {
		ISipService sip = SipServiceStub.asInterface(binder);
		// In the same process, asInterface hands back the binder object itself.
		assertTrue(sip == binder);
		callScenario(sip);
		failures(sip);
	}

	@Test
	public void clientThroughTheProxyGetsTheSameAnswers() throws Exception {
		// The same checks now go through SipServiceProxy's methods instead of the service object.
		ISipService sip = new SipServiceProxy(binder);
		callScenario(sip);
		failures(sip);
	}

	@Test
	public void aStoppedServiceIgnoresCalls() throws Exception {
		ISipService sip = SipServiceStub.asInterface(binder);
		sip.register("alice", "realm", "sip.example", 0, "secret", "", false, true);
		// After destroy, calls answer with -1, -1F and "" instead of throwing.
		service.destroy();
		assertEquals(-1, sip.makeCall("sip:bob@sip.example", false));
		assertEquals(-1F, sip.getMosCallQuality(0), 0F);
		assertEquals("", sip.getCallInfo(0));
		// A new service is built so the @After destroy acts on a live one rather than destroying
		// the same one twice.
		service = Robolectric.buildService(SipService.class).create();
	}
}
