/*
 * Holds one score range [minScore, maxScore) with its three resource ids.
 */
package com.jalvatra.audio.quality;

final class MosLevel {
	private float minScore;
	private float maxScore;

	int iconRes;
	int descriptionRes;
	int hintRes;

	public MosLevel(float minScore, float maxScore, int iconRes, int descriptionRes, int hintRes) {
		this.minScore = minScore;
		this.maxScore = maxScore;
		this.iconRes = iconRes;
		this.descriptionRes = descriptionRes;
		this.hintRes = hintRes;
	}

	public final boolean contains(MosScore score) {
		float value = score.getValue();
		// The range is half-open, so 3.6 is outside [3.1, 3.6) and falls in the next level.
		return value >= minScore && value < maxScore;
	}
}
