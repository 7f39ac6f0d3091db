/*
 * Pairs a parsed URI with an integer type, choosing the parser from the type when built from a
 * string. Two instances are equal only when both the type and the URI match.
 */
package com.jalvatra.contacts;

import com.solmeno.movineo2.service.xmpp.XmppUri;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

public final class TypedUri {
	int type;
	Uri uri;

	TypedUri(String value, int type) {
		this(createUri(value, type), type);
	}

	private static Uri createUri(String value, int type) {
		Uri uri;

		// Type 5 parses as XMPP; type 1 and every other value parse as SIP. The "" + value
		// concatenation turns a null value into the text "null" before SIP parsing.
		switch (type) {
			case 1:
				uri = SipUri.parse("" + value);
				break;
			case 5:
				uri = XmppUri.fromString(value);
				break;
			default:
				uri = SipUri.parse("" + value);
		}
		return uri;
	}

	public TypedUri(Uri uri, int type) {
		this.uri = uri;
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final Uri getUri() {
		return uri;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof TypedUri) {
			if (obj == this)
				return true;
			TypedUri o = (TypedUri) obj;
			return o.type == type && o.uri.equals(uri);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Hashes only the URI. The same URI under two types therefore gives equal hashes but
		// unequal objects.
		return uri.hashCode();
	}
}
