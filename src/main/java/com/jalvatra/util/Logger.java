/*
 * Each method forwards straight to the matching android.util.Log level. The class holds no state
 * and filters nothing, so Log's own level settings decide what appears.
 */
package com.jalvatra.util;

import android.util.Log;

/**
 * Static log facade over android.util.Log, under one tag.
 */
public final class Logger {
	private static final String TAG = "Movineo";

	/**
	 * Private, so Logger is used only through its static methods.
	 */
	private Logger() {
	}

	public static void verbose(String message) {
		Log.v(TAG, message);
	}

	public static void verbose(Throwable t) {
		// The overloads that take only a Throwable log an empty message with the stack trace
		// attached.
		Log.v(TAG, "", t);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void debug(Throwable t) {
		Log.d(TAG, "", t);
	}

	public static void debug(String message, Throwable t) {
		Log.d(TAG, message, t);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void info(String message, Throwable t) {
		Log.i(TAG, message, t);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(Throwable t) {
		Log.e(TAG, "", t);
	}

	public static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}
}
