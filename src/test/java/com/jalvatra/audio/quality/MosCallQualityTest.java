/*
 * Robolectric tests of the MosCallQuality indicator. They check which icon, description and hint
 * icon it gives for sample scores. They also check when it counts as enabled and when two
 * qualities count as the same level.
 */
package com.jalvatra.audio.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.solmeno.movineo2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call quality indicator. */
@RunWith(RobolectricTestRunner.class)
public class MosCallQualityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static MosCallQuality scored(float score) {
		MosCallQuality quality = new MosCallQuality();
		quality.setScore(score);
		return quality;
	}

	private void assertLevel(float score, int icon, int description, int hint) {
		MosCallQuality quality = scored(score);
		assertTrue(quality.isEnabled());
		// The shadow tells which drawable resource the icon was created from, so icons are
		// compared by resource id.
		assertEquals(icon, shadowOf(quality.getIcon(context)).getCreatedFromResId());
		assertEquals(context.getString(description), quality.getDescription(context));
		assertEquals(hint, shadowOf(quality.getHintIcon(context)).getCreatedFromResId());
	}

	@Test
	public void scoreGivesItsLevel() {
		assertLevel(2.5F, R.drawable.im_call_quality_mos_poor, R.string.call_quality_mos_desc_poor,
				R.drawable.hint_bubble_up_mos_poor);
		assertLevel(4.2F, R.drawable.im_call_quality_mos_very_good, R.string.call_quality_mos_desc_very_good,
				R.drawable.hint_bubble_up_mos_very_good);
		// A score of zero, or one only slightly above zero, leaves the indicator disabled.
		assertFalse(scored(0F).isEnabled());
		assertFalse(scored(0.0005F).isEnabled());
		assertNull(new MosCallQuality().getIcon(context));
	}

	@Test
	public void levelsAreHalfOpen() {
		assertLevel(3.1F, R.drawable.im_call_quality_mos_acceptable, R.string.call_quality_mos_desc_acceptable,
				R.drawable.hint_bubble_up_mos_acceptable);
		assertLevel(3.6F, R.drawable.im_call_quality_mos_good, R.string.call_quality_mos_desc_good,
				R.drawable.hint_bubble_up_good);
		assertLevel(4.34F, R.drawable.im_call_quality_mos_very_good, R.string.call_quality_mos_desc_very_good,
				R.drawable.hint_bubble_up_mos_very_good);
		// The scores 4.5 and -0.5 fall in no level, so these lookups give null.
		assertNull(scored(4.5F).getDescription(context));
		assertNull(scored(-0.5F).getHintIcon(context));
	}

	@Test
	public void sameAs() {
		assertTrue(scored(3.2F).isSameAs(scored(3.5F)));
		assertFalse(scored(3.2F).isSameAs(scored(3.7F)));
		// Two qualities with the same out-of-level score still differ, as do a reset one and a
		// null.
		assertFalse(scored(4.6F).isSameAs(scored(4.6F)));
		MosCallQuality off = scored(3.2F);
		off.reset();
		assertFalse(off.isSameAs(scored(3.3F)));
		assertFalse(scored(3.2F).isSameAs(null));
	}
}
