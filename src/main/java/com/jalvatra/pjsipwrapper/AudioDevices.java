/*
 * Holds a table of per-device audio configurations, keyed by lower-case model name and optionally
 * by platform version, filled once in the static initializer. On its first call, getConfiguration
 * picks the configuration for the running device and caches it in currentConfig. Later calls,
 * including those through getMode, PJSIPAudio and AudioController, therefore get the same object
 * for the life of the process. Devices without an entry get one shared default configuration.
 */
package com.jalvatra.pjsipwrapper;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.solmeno.movineo2.util.AppInfo;
import com.jalvatra.util.Logger;

import java.util.HashMap;

public final class AudioDevices {

	/**
	 * Lookup relies on DeviceKey equality. Model strings here are lower case because
	 * getConfiguration lower-cases the reported model before building its keys.
	 */
	private static final HashMap<DeviceKey, AudioConfiguration> configs = new HashMap<DeviceKey, AudioConfiguration>();

	private static final AudioConfiguration defaultConfig = new AudioConfiguration();

	private static AudioConfiguration currentConfig;

	public static int getMode() {
		// Returns 2 when the configuration uses OpenSL and 1 otherwise.
		return getConfiguration().useOpenSL() ? 2 : 1;
	}

	private static void registerConfig(DeviceKey key, AudioConfiguration config) {
		// A duplicate key is logged as an error but still replaces the earlier entry, so the last
		// registration wins.
		if (configs.containsKey(key))
			Logger.error("PJSIPAudioDevices duplicate configuration detected for " + key);

		configs.put(key, config);
	}

	private static DeviceKey deviceKey(String model) {
		return new DeviceKey(model);
	}

	private static DeviceKey versionedDeviceKey(String model, String version) {
		return new DeviceKey(model, version);
	}

	private static SoundPreprocessing preprocessing;

	static {
		// One SoundPreprocessing instance is shared by every configuration that enables
		// preprocessing.
		preprocessing = new SoundPreprocessing();

		// Each entry changes only the options listed in its builder chain from a fresh
		// AudioConfiguration.
		registerConfig(deviceKey("gt-i9000"),
			      new AudioConfiguration()
				       .withCallMode(AudioManager.MODE_IN_COMMUNICATION)
			    		   .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
			  );

		registerConfig(versionedDeviceKey("gt-i9000", "2.2"),
				new AudioConfiguration()
		    		   .withCallMode(AudioManager.MODE_IN_CALL)
				       .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
				       .withOutputStream(AudioManager.STREAM_VOICE_CALL)
				);

		registerConfig(
				versionedDeviceKey("gt-i9000", "2.2.1"),
				new AudioConfiguration()
		    		   .withCallMode(AudioManager.MODE_IN_COMMUNICATION)
				       .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
				       .withOutputStream(AudioManager.STREAM_RING)
				       .withGain(0.8F));
		registerConfig(
				versionedDeviceKey("gt-i9000", "2.3.3"),
				new AudioConfiguration()
		    		   .withCallMode(AudioManager.MODE_IN_COMMUNICATION)
				       .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
				       .withOutputStream(AudioManager.STREAM_RING)
				       .withGain(0.2F)
				       .withSoundPreprocessing(preprocessing));
		registerConfig(
				versionedDeviceKey("gt-i9000", "2.3.4"),
				new AudioConfiguration()
		    		   .withCallMode(AudioManager.MODE_IN_COMMUNICATION)
				       .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
				       .withOutputStream(AudioManager.STREAM_RING)
				       .withGain(0.8F));
		registerConfig(
				versionedDeviceKey("gt-i9000", "2.3.6"),
				new AudioConfiguration()
					   .withRingingMode(AudioManager.MODE_RINGTONE)
		    		   .withCallMode(AudioManager.MODE_IN_CALL)
				       .withSoundSource(MediaRecorder.AudioSource.DEFAULT)
				       .withOutputStream(AudioManager.STREAM_VOICE_CALL)
				       .withGain(0.8F));

		registerConfig(deviceKey("shv-e110"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("shv-e160"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("gt-i9001"), new AudioConfiguration().withCallMode(AudioManager.MODE_RINGTONE).withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("gt-i9003"), new AudioConfiguration().withCallMode(AudioManager.MODE_RINGTONE));
		registerConfig(deviceKey("gt-i9070"), new AudioConfiguration().withCompatibilityMode());
		registerConfig(deviceKey("gt-i9100"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("shv-e110s"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		// A versioned key is tried first in getConfiguration, so it takes precedence for that
		// model on that exact version.
		registerConfig(versionedDeviceKey("gt-i9100", "2.3.3"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.VOICE_UPLINK));
		registerConfig(versionedDeviceKey("gt-i9100", "4.0.3"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT).withGain(2.0F));

		registerConfig(deviceKey("gt-s5360"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));
		registerConfig(deviceKey("gt-s5361"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));
		registerConfig(deviceKey("gt-s5362"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));
		registerConfig(deviceKey("gt-s5363"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));
		registerConfig(deviceKey("gt-s6102"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));

		registerConfig(deviceKey("gt-p1000"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("gt-p1010"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("nexus s"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("nexus s 4g"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("desire"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(versionedDeviceKey("desire hd", "2.3.3"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT).withGain(0.4F).withSoundPreprocessing(preprocessing));

		registerConfig(deviceKey("mb525"), new AudioConfiguration().withRingingMode(AudioManager.MODE_IN_CALL).withOutputStream(AudioManager.STREAM_VOICE_CALL));

		registerConfig(deviceKey("gt-i5800"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_RING));

		registerConfig(deviceKey("m18a"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("sch-i510"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));
		registerConfig(deviceKey("sch-i520"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("adr6400l"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("thunderbolt"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(deviceKey("gt-p7510"), new AudioConfiguration().withSoundSource(MediaRecorder.AudioSource.DEFAULT));

		registerConfig(versionedDeviceKey("htc one x", "4.0.4"), new AudioConfiguration().withOutputStream(AudioManager.STREAM_VOICE_CALL));
	}

	public static AudioConfiguration getConfiguration() {
		// The choice is made once, and later calls never look at the model or version again.
		if (currentConfig == null) {
			String version = AppInfo.getVersion();
			String model = AppInfo.getModel();

			Logger.debug("PJSIPAudioDevices: found model: " + model);
			// A null model becomes the empty string so that toLowerCase cannot throw.
			if (model == null)
				model = "";
			model = model.toLowerCase();

			// Lookup tries the model with the reported version first, then the same model with the
			// version "any".
			DeviceKey key = new DeviceKey(model, version);
			AudioConfiguration conf = configs.get(key);
			if (conf == null) {
				key = new DeviceKey(model, "any");
				conf = configs.get(key);
			}
			
			// When neither key has an entry, the result is defaultConfig, a plain
			// AudioConfiguration shared by all such devices.
			currentConfig = conf == null ? defaultConfig : conf;
		}
		return currentConfig;
	}
}
