/*
 * Checks contact-side value types through their public calls only. TypedUri builds a SipUri or an
 * XmppUri from its type number and compares by both uri and type. XmppContact and XmppUri
 * round-trip through an Android Parcel in a fixed field order. XmppPresence,
 * DefaultPresenceSupplier, XmppAccountInfo and XmppStrings are checked for their icons, defaults,
 * text forms and blank test. Each test builds its own objects, so the tests share no state;
 * Robolectric supplies Parcel and the R resources.
 */
package com.jalvatra.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.jalvatra.sip.SipUri;
import com.solmeno.movineo2.R;
import com.solmeno.movineo2.service.xmpp.DefaultPresenceSupplier;
import com.solmeno.movineo2.service.xmpp.XmppAccountInfo;
import com.solmeno.movineo2.service.xmpp.XmppContact;
import com.solmeno.movineo2.service.xmpp.XmppPresence;
import com.solmeno.movineo2.service.xmpp.XmppStrings;
import com.solmeno.movineo2.service.xmpp.XmppUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed URIs, XMPP URIs and contacts in parcels, presence, account info and blank strings. */
@RunWith(RobolectricTestRunner.class)
public class UrisAndXmppTest {
	@Test
	public void typedUris() {
		// Type 1 gives a SipUri and type 5 gives an XmppUri, as the instanceof checks below show,
		// and toString keeps the scheme.
		TypedUri sip = new TypedUri("sip:bob@sip.example", 1);
		TypedUri xmpp = new TypedUri("xmpp:ann@chat.example", 5);
		assertTrue(sip.getUri() instanceof SipUri);
		assertEquals("sip:bob@sip.example", sip.getUri().toString());
		assertTrue(xmpp.getUri() instanceof XmppUri);
		assertEquals("ann", xmpp.getUri().getUser());
		assertEquals("chat.example", xmpp.getUri().getHost());
		// Type 3 also gives a SipUri, even for a string without the "sip:" prefix.
		assertTrue(new TypedUri("alice@sip.example", 3).getUri() instanceof SipUri);
		// A null string still yields a SipUri, whose text is "sip:null".
		assertEquals("sip:null", new TypedUri((String) null, 1).getUri().toString());

		// Equality ignores the "sip:" prefix, so the bare and prefixed forms are equal and hash
		// alike; a different type (2) or a different user makes them unequal.
		assertEquals(sip, new TypedUri("bob@sip.example", 1));
		assertEquals(sip.hashCode(), new TypedUri("bob@sip.example", 1).hashCode());
		assertNotEquals(sip, new TypedUri("sip:bob@sip.example", 2));
		assertNotEquals(sip, new TypedUri("sip:carol@sip.example", 1));
		// The same string under types 1 and 5 is unequal, so the type takes part in equality.
		assertNotEquals(new TypedUri("ann@chat.example", 1), new TypedUri("ann@chat.example", 5));
		assertNull(XmppUri.fromString(null));
	}

	@Test
	public void parcels() {
		// The parcel is written by hand in the order the CREATOR reads it: the long 7, then the
		// XmppUri's own parcel form, then the name and note strings.
		Parcel out = Parcel.obtain();
		out.writeLong(7);
		XmppUri.fromString("xmpp:ann@chat.example").writeToParcel(out, 0);
		out.writeString("Ann");
		out.writeString("note");
		out.setDataPosition(0);
		XmppContact contact = (XmppContact) XmppContact.CREATOR.createFromParcel(out);
		// toString shows the jid and the name but neither the id 7 nor the note.
		assertEquals("jid: xmpp:ann@chat.example name: Ann", contact.toString());
		assertEquals("note", contact.getNote());

		// Writing the contact back must give the same layout, checked field by field and then by a
		// full read compared with equals.
		Parcel again = Parcel.obtain();
		contact.writeToParcel(again, 0);
		again.setDataPosition(0);
		assertEquals(7, again.readLong());
		XmppUri uri = (XmppUri) XmppUri.CREATOR.createFromParcel(again);
		assertEquals(contact.getUri(), uri);
		assertEquals("Ann", again.readString());
		assertEquals("note", again.readString());
		again.setDataPosition(0);
		assertEquals(contact, XmppContact.CREATOR.createFromParcel(again));
	}

	@Test
	public void presenceAccountAndStrings() {
		// Availability 2 and 4 both map to the green icon, and -1 maps to the gray one.
		assertEquals(R.drawable.ic_status_green, XmppPresence.getStatusIcon(2));
		assertEquals(R.drawable.ic_status_green, XmppPresence.getStatusIcon(4));
		assertEquals(R.drawable.ic_status_gray, XmppPresence.getStatusIcon(-1));
		// The two-argument constructor leaves availability at -1, as the text form shows.
		assertEquals("jid: a@b/phone presence: -1 status: away", new XmppPresence("a@b/phone", "away").toString());
		// getInstance returns the same object on every call.
		assertSame(DefaultPresenceSupplier.getInstance(), DefaultPresenceSupplier.getInstance());
		XmppPresence presence = DefaultPresenceSupplier.getInstance().getPresenceProvider().getPresence();
		assertEquals("", presence.getStatus());
		assertEquals(-1, presence.getAvailability());

		// The text form is user@host:port, followed by "/resource" only for a non-empty resource
		// and " sn:name" only for a non-null name; the no-argument constructor gives "@:0".
		assertEquals("u@h:5222/r sn:Ann", new XmppAccountInfo("h", 5222, "r", "Ann", "u", "pw", true, 1, "d").toString());
		assertEquals("u@h:5222", new XmppAccountInfo("h", 5222, "", null, "u", "pw", true, 1, "d").toString());
		assertEquals("@:0", new XmppAccountInfo().toString());

		// isBlank is true for null and for whitespace-only text, and false once any other
		// character appears.
		assertTrue(XmppStrings.isBlank(null));
		assertTrue(XmppStrings.isBlank(" \t"));
		assertFalse(XmppStrings.isBlank(" a "));
	}
}
