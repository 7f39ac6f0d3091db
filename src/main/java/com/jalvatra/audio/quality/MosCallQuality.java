/*
 * Maps a MOS score to one of five fixed levels, each giving an icon, a hint icon and a description
 * string resource. setScore stores the score and decides whether the indicator is enabled. Each
 * getter looks up the level afresh through findLevel and returns null when no level contains the
 * score.
 */
package com.jalvatra.audio.quality;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solmeno.movineo2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MosCallQuality implements CallQuality {
	/**
	 * Levels are half-open ranges [min, max) that cover 0 to 4.5 without gaps, and the last two
	 * share an icon and a description. A score of 4.5 or more, or one below 0, matches no level.
	 */
	private static final List<MosLevel> LEVELS = new ArrayList<MosLevel>();

	static {
		LEVELS.add(new MosLevel(0F, 3.1F, R.drawable.im_call_quality_mos_poor, R.string.call_quality_mos_desc_poor, R.drawable.hint_bubble_up_mos_poor));
		LEVELS.add(new MosLevel(3.1F, 3.6F, R.drawable.im_call_quality_mos_acceptable, R.string.call_quality_mos_desc_acceptable, R.drawable.hint_bubble_up_mos_acceptable));
		LEVELS.add(new MosLevel(3.6F, 4.03F, R.drawable.im_call_quality_mos_good, R.string.call_quality_mos_desc_good, R.drawable.hint_bubble_up_good));
		LEVELS.add(new MosLevel(4.03F, 4.34F, R.drawable.im_call_quality_mos_very_good, R.string.call_quality_mos_desc_very_good, R.drawable.hint_bubble_up_mos_very_good));
		LEVELS.add(new MosLevel(4.34F, 4.5F, R.drawable.im_call_quality_mos_very_good, R.string.call_quality_mos_desc_very_good, R.drawable.hint_bubble_up_mos_very_good));
	}

	private MosScore score;
	private boolean enabled;

	/**
	 * Only disables the indicator; the stored score and its level stay.
	 */
	public final void reset() {
		enabled = false;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean isSameAs(CallQuality o) {
		if (o instanceof MosCallQuality) {
			MosCallQuality otherQuality = (MosCallQuality) o;
			// MosLevel does not override equals, so this compares level instances, and scores in
			// the same range share one static instance. If this object has no level, the result is
			// false even when the other has none too.
			boolean otherEnabled = otherQuality.enabled == enabled;
			MosLevel l = findLevel();
			boolean otherLevel = l != null ? l.equals(otherQuality.findLevel()) : false;
			return otherEnabled && otherLevel;
		}

		return false;
	}

	public final void setScore(float value) {
		// The score is kept even when the indicator ends up disabled, so a score of 0.0005 is
		// disabled yet still maps to the poor level.
		score = new MosScore(value);
		// a score of (almost) zero means no quality information
		enabled = !(Math.abs(value) < 0.001F);
	}

	public final Drawable getIcon(Context context) {
		MosLevel level = findLevel();
		if (level != null)
			return context.getResources().getDrawable(level.iconRes);
		return null;
	}

	public final String getDescription(Context context) {
		MosLevel level = findLevel();
		if (level != null)
			return context.getString(level.descriptionRes);
		return null;
	}

	public final Drawable getHintIcon(Context context) {
		MosLevel level = findLevel();
		if (level != null)
			return context.getResources().getDrawable(level.hintRes);
		return null;
	}

	private MosLevel findLevel() {
		MosScore score = this.score;
		if (score != null)
			for (Iterator<MosLevel> i = LEVELS.iterator(); i.hasNext();) {
				MosLevel l = i.next();
				if (l.contains(score)) {
					return l;
				}
			}
		return null;
	}
}
