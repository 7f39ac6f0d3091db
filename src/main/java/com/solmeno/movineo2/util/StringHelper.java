/*
 * True for null and for the empty string; whitespace counts as content.
 */
package com.solmeno.movineo2.util;

public final class StringHelper {
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
