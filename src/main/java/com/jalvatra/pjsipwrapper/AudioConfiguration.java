/*
 * Holds one device model's audio settings, with voice-call defaults: in-call mode,
 * voice-communication source, voice-call stream, unity gain and 16000 Hz. Each builder changes
 * this same object and returns it, so calls can be chained and every holder of the reference sees
 * the change.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

/**
 * Audio settings for one device model. The with... builders set a value and return this object.
 * Flags: 1 sets MODE_IN_CALL before the call mode, 2 plays a short tone when a call starts, 4
 * leaves the mute state alone.
 */
public final class AudioConfiguration {
	private int callMode = AudioManager.MODE_IN_CALL;
	private int ringingMode = AudioManager.MODE_RINGTONE;
	private int soundSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private int outputStream = AudioManager.STREAM_VOICE_CALL;
	private float gain = 1.0F;
	private int flags;
	private int sampleRate = 16000;
	private boolean audioFocus = true;
	private boolean openSL;
	private SoundPreprocessing soundPreprocessing;

	public AudioConfiguration withCallMode(int mode) {
		callMode = mode;
		return this;
	}

	public AudioConfiguration withRingingMode(int mode) {
		ringingMode = mode;
		return this;
	}

	public AudioConfiguration withSoundSource(int source) {
		soundSource = source;
		return this;
	}

	public AudioConfiguration withOutputStream(int stream) {
		outputStream = stream;
		return this;
	}

	public AudioConfiguration withGain(float value) {
		gain = value;
		return this;
	}

	public AudioConfiguration withSoundPreprocessing(SoundPreprocessing preprocessing) {
		soundPreprocessing = preprocessing;
		return this;
	}

	public AudioConfiguration withCompatibilityMode() {
		// ORs in bit 1 rather than assigning, so any flag bits already set stay set.
		flags |= 1;
		return this;
	}

	/**
	 * True when any bit of flag is set, so hasFlag(3) still returns true when only bit 1 is set.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public boolean useAudioFocus() {
		return audioFocus;
	}

	public int getAudioMode() {
		return callMode;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public SoundPreprocessing getSoundPreprocessing() {
		return soundPreprocessing;
	}

	/**
	 * Requires both the openSL field, which starts false, and API level 9 or above.
	 */
	public boolean useOpenSL() {
		return openSL && supportsOpenSL();
	}

	public static boolean supportsOpenSL() {
		return Build.VERSION.SDK_INT >= 9;
	}

	@Override
	public String toString() {
		// Gain prints with two decimals, so 1.0F shows as 1.00; a null preprocessing prints as
		// null.
		return String.format("callMode=%d ringingMode=%d soundSource=%d outputStream=%d gain=%.2f flags=%d "
				+ "sampleRate=%d audioFocus=%b openSL=%b preprocessing=%s", callMode, ringingMode, soundSource,
				outputStream, gain, flags, sampleRate, audioFocus, openSL, soundPreprocessing);
	}
}
