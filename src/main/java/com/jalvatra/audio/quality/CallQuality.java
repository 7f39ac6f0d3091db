/*
 * Defines a call quality indicator: whether it is enabled, how it compares with another indicator,
 * and its icon, hint icon and description.
 */
package com.jalvatra.audio.quality;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface CallQuality {
	void reset();
	boolean isEnabled();
	boolean isSameAs(CallQuality o);
	
	Drawable getIcon(Context context);
	Drawable getHintIcon(Context context);
	String getDescription(Context context);
}
