package com.solmeno.movineo2.util;

import android.os.Build;

import com.solmeno.movineo2.VippieApplication;

/**
 * The User-Agent header of the app's web requests.
 */
public final class UserAgent {
	public static String get() {
		return String.format("Movineo/%s (Android %s; %s)", VippieApplication.getVersionName(),
				Build.VERSION.RELEASE, Build.MODEL);
	}
}
