package com.jalvatra.pjsipwrapper;

/**
 * Software noise suppression, gain control and echo cancellation for the native stack.
 */
public final class SoundPreprocessing {
	public boolean getNoiseSuppression() {
		return true;
	}

	public boolean getGainControl() {
		return true;
	}

	public boolean getEchoCancellation() {
		return true;
	}

	@Override
	public String toString() {
		return "ns=true agc=true aec=true";
	}
}
