/*
 * Receives audio focus changes on behalf of an AudioController, but only logs the change code and
 * leaves the controller untouched.
 */
package com.jalvatra.audio;

import android.media.AudioManager;

import com.jalvatra.util.Logger;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final AudioController controller;

	AudioFocusListener(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Logger.debug("AudioController audio focus changed: " + focusChange);
	}
}
