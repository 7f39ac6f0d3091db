/*
 * Robolectric tests of AudioController. Each test sends the broadcasts the controller listens for
 * and idles the main looper so its receivers run. It then checks the audio mode, stream mutes,
 * audio focus and Bluetooth SCO state. Every test starts from a freshly initialized controller and
 * releases it afterwards.
 */
package com.jalvatra.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.SettingsEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** AudioController's states, with and without a Bluetooth headset connected. */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
	private final Context context = VippieApplication.getContext();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private AudioController controller;

	@Before
	public void initialize() {
		controller = new AudioController(context);
		controller.initialize();
	}

	@After
	public void release() {
		controller.release();
	}

	private void scoState(int state) {
		context.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
		// Runs the queued receivers now; without this the asserts would see the state from before
		// the broadcast.
		ShadowLooper.idleMainLooper();
	}

	private void broadcast(String state) {
		// Builds the controller's action from its suffix, so "IN_CALL" becomes
		// com.jalvatra.audio.IN_CALL.
		context.sendBroadcast(new Intent("com.jalvatra.audio." + state));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void inCallThenNormal() {
		AudioController.sendInCallBroadcast(context);
		ShadowLooper.idleMainLooper();
		assertEquals("com.jalvatra.audio.IN_CALL", controller.state);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
		// Kept to check that going back to normal abandons the same focus listener that IN_CALL
		// requested.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		AudioController.sendNormalBroadcast(context);
		ShadowLooper.idleMainLooper();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void bluetoothKeepsTheModeUntilItDisconnects() {
		// With SCO connected, IN_CALL leaves the mode NORMAL; disconnecting SCO then applies the
		// in-call mode.
		scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		broadcast("IN_CALL");
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
	}

	@Test
	public void ringingEnablesBluetoothOnlyWhenTheSettingAllows() {
		broadcast("RINGING");
		assertTrue(audio.isBluetoothScoOn());
		scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		broadcast("NORMAL");
		assertFalse(audio.isBluetoothScoOn());

		// Writing "false" to bluetooth_enabled through the editor, then saving, makes a later
		// RINGING leave SCO off.
		SettingsEditor editor = VippieApplication.getSettings().getEditor();
		editor.getEntry("bluetooth_enabled").setValue("false");
		editor.save();
		broadcast("RINGING");
		assertFalse(audio.isBluetoothScoOn());
	}

	@Test
	public void noStateIsNormal() {
		audio.setMode(AudioManager.MODE_IN_CALL);
		// With no broadcast received, applying the state sets NORMAL over the mode set just
		// before.
		controller.applyState();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}
}
