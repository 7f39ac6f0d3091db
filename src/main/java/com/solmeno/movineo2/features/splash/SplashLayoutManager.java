/*
 * Picks the splash layout for today. If the current date is the same day as a listed event, that
 * event's layout is returned. Otherwise, or if anything throws while checking, the default splash
 * layout is returned.
 */
package com.solmeno.movineo2.features.splash;

import com.solmeno.movineo2.R;
import com.solmeno.movineo2.util.DateUtils;
import com.jalvatra.util.Logger;

import java.util.Calendar;
import java.util.Date;

public final class SplashLayoutManager
{
	private static SplashEvent[] events =
		{
			new SplashEvent ( new Date ( 113 , Calendar.FEBRUARY , 14 ) ),
		};
	
	private static int defaultLayout = R.layout.splash;

	public static int getSplashLayout()
	{
		try
		{
			Calendar date = Calendar.getInstance();
			Date currentDate = date.getTime();
			
			// Events are checked in array order and the first match wins.
			for ( SplashEvent event : events )
			{
				Logger.debug( "SplashEventManager date date" + event.date.toString() + currentDate.toString());
				// Whether a match also needs the same year is decided by DateUtils.isSameDay.
				if ( DateUtils.isSameDay ( currentDate , event.date ) )
				{
					return event.layout;
				}
			}
			
			return defaultLayout;
			
		}
		catch(Throwable t)
		{
			// Any Throwable is logged without its details and the method falls through to the
			// default layout.
			Logger.error("SplashEventManager sth went wrong getting splash layout ");
		}
		
		return defaultLayout;

	}
}
