package com.jalvatra.settings;

/**
 * SIP transport modes as SipManager numbers them: 0 UDP, 1 TCP, 2 TLS.
 */
public final class TransportMode {
	private static final String[] NAMES = { "UDP", "TCP", "TLS" };

	public static String getName(int mode) {
		return mode >= 0 && mode < NAMES.length ? NAMES[mode] : "UNKNOWN";
	}
}
