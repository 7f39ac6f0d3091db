/*
 * Provides static audio glue between the native call stack and Android audio. It derives the
 * sample rate, frame size and buffer sizes from the device configuration, and it toggles mute,
 * speaker and call phase. init must run before start, setMute, isSpeakerEnable and the settings
 * logger, since they use sAudioManager without a null check; close clears it again. start sends
 * the IN_CALL action that AudioController registers for, and stop resets speaker and mute before
 * sending NORMAL.
 */
package com.jalvatra.pjsipwrapper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.util.AppInfo;
import com.jalvatra.audio.AudioController;
import com.jalvatra.util.Logger;

public class PJSIPAudio {
	/**
	 * Static fields initialize in text order, so SAMPLE_RATE is set before MUL, FRAME_SIZE and the
	 * static block read it.
	 */
	private static final int SAMPLE_RATE = selectBestSampleRate();

	/**
	 * Integer division: 16000 gives MUL 2 and FRAME_SIZE 320, 8000 gives 1 and 160, and 11025 also
	 * gives 1.
	 */
	private static final int MUL = SAMPLE_RATE / 8000;
	private static final int FRAME_SIZE = MUL * 160;

	private static AudioManager sAudioManager;
	private static int sPlayBufferSize;
	private static int sRecordBufferSize;

	private static boolean sMute;

	static {
		// Twice the platform minimum, but never less than five frames.
		sPlayBufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * 2, FRAME_SIZE * 5);
		// Rounded up to whole frames. With FRAME_SIZE 320, 1700 becomes 1920.
		sPlayBufferSize += (FRAME_SIZE - sPlayBufferSize % FRAME_SIZE) % FRAME_SIZE;
		sRecordBufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * 2, FRAME_SIZE * 5);
		sRecordBufferSize += (FRAME_SIZE - sRecordBufferSize % FRAME_SIZE) % FRAME_SIZE;
		// Both buffers end at the larger of the two sizes, so play and record latency come out
		// equal.
		sPlayBufferSize = Math.max(sPlayBufferSize, sRecordBufferSize);
		sRecordBufferSize = Math.max(sPlayBufferSize, sRecordBufferSize);
	}

	private static int selectBestSampleRate() {
		return AudioDevices.getConfiguration().getSampleRate();
	}

	private static int getSampleRate() {
		Logger.verbose("PJSIPAudio.getSampleRate sr = " + SAMPLE_RATE);
		return SAMPLE_RATE;
	}

	public static void init() {
		Logger.verbose("PJSIPAudio.init()");
		logInfo();
		sAudioManager = (AudioManager) VippieApplication.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		enableSoundPreprocessingIfNeeded();
	}

	private static void enableSoundPreprocessingIfNeeded() {
		SoundPreprocessing preprocessing = AudioDevices.getConfiguration().getSoundPreprocessing();
		// Runs only when the configuration carries a SoundPreprocessing object, and passes the
		// frame size and sample rate fixed above.
		if (preprocessing != null) {
			Logger.info("Sound preprocessing: " + preprocessing);
			PJSIPWrapper.enableSoundPreprocessing(FRAME_SIZE, getSampleRate(), preprocessing.getNoiseSuppression(),
					preprocessing.getGainControl(), preprocessing.getEchoCancellation());
		}
	}

	private static void logInfo() {
		AudioConfiguration conf = AudioDevices.getConfiguration();

		Logger.info("Configuration: " + conf);
		Logger.info(String.format("jniSoundSampleRate: %d", SAMPLE_RATE));
		Logger.info(String.format("supportsOpenSL: %b useOpenSL: %b", AudioConfiguration.supportsOpenSL(), conf.useOpenSL()));
		Logger.info(String.format("mips: %f", AppInfo.getCpuInfo().mips));
	}

	public static void close() {
		Logger.verbose("PJSIPAudio.close()");

		sAudioManager = null;
	}

	public static void start() {
		Logger.verbose("PJSIPAudio.start()");
		// Broadcasts are delivered asynchronously, so the settings logged next may be read before
		// the in-call setup has been applied.
		AudioController.sendInCallBroadcast(VippieApplication.getContext());
		Logger.debug("PJSIPAudio Audio Manager settings before starting playing/recording...");
		logAudioManagerSettings();
	}

	private static void logAudioManagerSettings() {
		Logger.debug("PJSIPAudio audio mode: " + sAudioManager.getMode());
		Logger.debug("PJSIPAudio stream volume: " + sAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		Logger.debug("PJSIPAudio stream max volume: " + sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		Logger.debug("PJSIPAudio mic mute: " + sAudioManager.isMicrophoneMute());
		Logger.debug("PJSIPAudio speakerphone on: " + sAudioManager.isSpeakerphoneOn());
		Logger.debug("PJSIPAudio wiredheadset on: " + sAudioManager.isWiredHeadsetOn());
	}

	public static void stop() {
		Logger.verbose("PJSIPAudio.stop()");
		// Speaker and mute are reset before the NORMAL action is sent.
		setSpeaker(false);
		setMute(false);
		AudioController.sendNormalBroadcast(VippieApplication.getContext());
	}

	public static void release() {
		Logger.debug("PJSIPAudio release()");
		Logger.error("Process: " + Process.myPid());
	}

	public static void setMute(boolean muted) {
		// sMute holds the requested state. The system microphone is touched only when the request
		// changes and the system value differs. A repeated request returns early, even if the
		// system state was changed elsewhere.
		if (muted != sMute) {
			sMute = muted;
			if (sAudioManager.isMicrophoneMute() != muted) {
				sAudioManager.setMicrophoneMute(muted);
			}
		}
	}

	public static boolean isMuted() {
		return sMute;
	}

	public static void setSpeaker(boolean speaker) {
		// Does nothing until init has set the audio manager.
		if (null != sAudioManager) {
			boolean isSpeakerphoneOn = sAudioManager.isSpeakerphoneOn();

			Logger.debug(String.format("PJSIPAudio enabling speaker: %b currentlyEnabled: %b", speaker,
					isSpeakerphoneOn));

			if (speaker == isSpeakerphoneOn) {
				Logger.warn("PJSIPAudio speaker already in this state");
				return;
			}

			// Any real switch, on or off, also raises the voice-call volume to its maximum, with
			// flags 0 so no volume UI is shown.
			sAudioManager.setSpeakerphoneOn(speaker);
			sAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

		}
	}

	public static boolean isSpeakerEnable() {
		return sAudioManager.isSpeakerphoneOn();
	}

	public static void setBluetoothEnable(boolean enable) {
	}

	public static int getPlayLatency() {
		// Divides the buffer size by samples per millisecond: 1920 at 16000 gives 120.
		int latency = sPlayBufferSize * 1000 / SAMPLE_RATE;
		Logger.info("PJSIPAudio: play latency=" + latency);
		return latency;
	}

	public static int getRecLatency() {
		int latency = sRecordBufferSize * 1000 / SAMPLE_RATE;
		Logger.info("PJSIPAudio: rec latency=" + latency);
		return latency;
	}

	public static boolean isOpenSLAllowed() {
		return AudioDevices.getConfiguration().useOpenSL();
	}

	public static int validateAudioClockRate(int clockRate) {
		// Returns 0 for any clock rate.
		return 0;
	}
}
