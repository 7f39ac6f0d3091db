/*
 * Holds a single score value, fixed at construction.
 */
package com.jalvatra.audio.quality;

final class MosScore {
	private float value;

	public MosScore(float value) {
		this.value = value;
	}

	public final float getValue() {
		return value;
	}
}
