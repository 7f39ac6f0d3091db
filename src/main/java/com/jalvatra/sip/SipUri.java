/*
 * A Uri with the scheme "sip"; parse strips an optional "sip:" prefix into a new SipUri.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Uri;

/**
 * A "sip:user@host" address.
 */
public final class SipUri extends Uri {
	@Override
	public String getScheme() {
		return "sip";
	}

	public static SipUri parse(String value) {
		return (SipUri) parse(value, new SipUri());
	}
}
