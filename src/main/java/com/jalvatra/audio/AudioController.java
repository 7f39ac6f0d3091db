/*
 * Drives the device's audio setup for three call phases: ringing, in call and normal. initialize
 * registers a receiver for the three phase actions and hooks up the Bluetooth controller, and
 * release undoes both. applyState reads the package-visible state field and applies the matching
 * phase, using the per-device AudioConfiguration flags for muting, audio focus, audio mode and a
 * confirm tone. The static send helpers broadcast those actions: PJSIPAudio.start sends IN_CALL
 * and PJSIPAudio.stop sends NORMAL. The musicMuted flag links IN_CALL and NORMAL, so the music
 * stream is muted once during a call and unmuted on the return to normal.
 */
package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.util.AppInfo;
import com.jalvatra.audio.bluetooth.BluetoothController;
import com.jalvatra.audio.bluetooth.BluetoothListener;
import com.jalvatra.pjsipwrapper.AudioConfiguration;
import com.jalvatra.pjsipwrapper.AudioDevices;
import com.jalvatra.util.Logger;

public final class AudioController {
	private Context				context;
	private BluetoothController bluetoothController;
	private AudioManager		audioManager;

	public AudioController(Context context) {
		this.context = context;
		bluetoothController = new BluetoothController(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final void initialize() {
		Logger.debug("AudioController initializing...");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalvatra.audio.RINGING");
		filter.addAction("com.jalvatra.audio.IN_CALL");
		filter.addAction("com.jalvatra.audio.NORMAL");
		try {
			// A failed registration is only logged, and the Bluetooth setup below still runs.
			context.registerReceiver(audioReceiver, filter);
		} catch (Exception e) {
			Logger.warn("AudioController error registering broadcast receiver: " + e);
		}
		bluetoothController.initialize();
		bluetoothController.setListener(bluetoothListener);
		Logger.debug("AudioController initialized");
	}

	public final void release() {
		Logger.debug("AudioController releasing...");
		if (bluetoothController != null) {
			bluetoothController.setListener(null);
			bluetoothController.release();
		}
		try {
			// Android throws when unregistering a receiver that was never registered. That is
			// caught and logged here, so release can follow a failed initialize.
			context.unregisterReceiver(audioReceiver);
		} catch (Exception e) {
			Logger.warn("AudioController error unregistering broadcast receiver: " + e);
		}
		Logger.debug("AudioController released");
	}

	/**
	 * Field initializers run before the constructor body, so both listeners already exist when
	 * initialize registers them.
	 */
	private BroadcastReceiver audioReceiver = new AudioStateReceiver(this);
	private BluetoothListener bluetoothListener = new AudioBluetoothListener(this);
	/**
	 * Audio focus is abandoned with the same listener that requested it.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

	/**
	 * Set while IN_CALL holds the music stream muted, so a second IN_CALL does not mute it again.
	 */
	private boolean musicMuted;

	/**
	 * Holds the current phase action string read by applyState. Null counts as NORMAL, and any
	 * other unknown value makes applyState do nothing.
	 */
	String state;

	/**
	 * Reapplies the current phase. For IN_CALL this means the audio mode step, which was skipped
	 * while Bluetooth was connected, now runs.
	 */
	void onBluetoothDisconnected() {
		Logger.warn("AudioController handle bluetooth disconnected");
		applyState();
	}

	final void applyState() {
		String state = this.state;
		if (state == null)
			state = "com.jalvatra.audio.NORMAL";

		if ("com.jalvatra.audio.IN_CALL".equals(state)) {
			AudioConfiguration conf = AudioDevices.getConfiguration();

			Logger.info(String.format("AudioController device %s model: %s (%s)", AppInfo.getDevice(), AppInfo.getModel(),
					AppInfo.getVersion()));
			Logger.info("AudioController configuration " + conf);

			// Flag 4 turns off every stream and microphone mute change, both in this branch and in
			// the NORMAL branch.
			if (!conf.hasFlag(4) && !musicMuted) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				musicMuted = true;
			}

			if (!conf.hasFlag(4))
				audioManager.setMicrophoneMute(false);

			// Focus is requested for the voice-call stream. Any exception is logged and the rest
			// of the setup continues.
			if (conf.useAudioFocus())
				try {
					Logger.debug("AudioController requesting audio focus");
					int focusResult = audioManager.requestAudioFocus(audioFocusListener,
							AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
					Logger.debug("AudioController requested audio focus result: " + focusResult);
				} catch (Exception e) {
					Logger.warn("AudioController request audio focus error: " + e);
				}

			
			Logger.debug("AudioController set audio mode for configuration");

			// Flag 2 plays a confirm tone at volume 1 of 100 on the voice-call stream. The tone is
			// started, stopped at once and released.
			if (conf.hasFlag(2)) {
				ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);
				tg.startTone(ToneGenerator.TONE_CDMA_CONFIRM);
				tg.stopTone();
				tg.release();
			}

			// While Bluetooth is connected, the audio mode is left alone. When flag 1 is set and
			// the configured mode is not MODE_IN_CALL, the device passes through MODE_IN_CALL
			// first. For example, MODE_IN_COMMUNICATION becomes IN_CALL, then IN_COMMUNICATION; a
			// configured MODE_IN_CALL skips the extra step.
			if (!bluetoothController.isConnected()) {
				int mode = conf.getAudioMode();
				boolean enableHack = conf.hasFlag(1);
				if (mode != AudioManager.MODE_IN_CALL && enableHack) {
					Logger.info("AudioController applying galaxy hack");
					setAudioMode(AudioManager.MODE_IN_CALL);
				}
				
				setAudioMode(mode);
			} else
				Logger.debug("AudioController set audio mode for configuration skipped (bluetooth connected)");
			
			// The voice-call stream is unmuted last, after the mode has been set.
			if (!conf.hasFlag(4))
				audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
		}

		if ("com.jalvatra.audio.NORMAL".equals(state)) {
			AudioConfiguration conf = AudioDevices.getConfiguration();

			// Focus is released only when the configuration uses it, which matches the IN_CALL
			// request.
			if (conf.useAudioFocus()) {
				int focusResult = audioManager.abandonAudioFocus(audioFocusListener);
				Logger.debug("AudioController abandoned audio focus result: " + focusResult);
			}

			setAudioMode(AudioManager.MODE_NORMAL);

			
			// Clearing musicMuted lets the next IN_CALL mute the music stream again.
			if (!conf.hasFlag(4)) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				musicMuted = false;
			}

			// Bluetooth is switched off on the return to normal; the RINGING branch is what
			// switches it on.
			if (bluetoothController.isConnected())
				bluetoothController.setEnabled(false);
		}

		if ("com.jalvatra.audio.RINGING".equals(state)) {
			Logger.debug("Bluetooth checking...");
			// Bluetooth is enabled only when the platform supports it and the user setting allows
			// it; otherwise ringing changes nothing.
			boolean bluetoothSupported = BluetoothController.isSupported();
			boolean bluetoothEnabled = VippieApplication.getSettings().isBluetoothEnabled();

			Logger.debug(String.format("Bluetooth supported:%b enabled:%b", bluetoothSupported, bluetoothEnabled));
			if (bluetoothSupported && bluetoothEnabled)
				bluetoothController.setEnabled(true);
		}
	}

	public static void sendRingingBroadcast(Context context) {
		sendBroadcast(context, new Intent("com.jalvatra.audio.RINGING"));
	}

	public static void sendInCallBroadcast(Context context) {
		sendBroadcast(context, new Intent("com.jalvatra.audio.IN_CALL"));
	}

	public static void sendNormalBroadcast(Context context) {
		sendBroadcast(context, new Intent("com.jalvatra.audio.NORMAL"));
	}

	/**
	 * A send failure is logged together with its action and is never thrown to the caller.
	 */
	private static void sendBroadcast(Context context, Intent intent) {
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Logger.warn(String.format("AudioController error sending broadcast:%s e:%s", intent.getAction(), e));
		}
	}

	private void setAudioMode(int mode) {
		Logger.verbose("AudioManager setting audio manager mode: " + mode);
		audioManager.setMode(mode);
	}
	
}
