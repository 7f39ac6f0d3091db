package com.solmeno.movineo2.features.splash;

import com.solmeno.movineo2.R;

import java.util.Date;

/**
 * A day on which the splash screen uses a special layout instead of the default.
 */
final class SplashEvent
{
	Date date;
	int layout;
	
	public SplashEvent(final Date date)
	{
		this.date = date;
		
		// layout shown on the event's day
		this.layout = R.layout.splash_02_14;
	}
}
