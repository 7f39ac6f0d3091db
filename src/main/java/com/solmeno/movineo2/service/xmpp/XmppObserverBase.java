/*
 * Implements the empty observer interface with no members of its own, so it can be extended or
 * created directly.
 */
package com.solmeno.movineo2.service.xmpp;

public class XmppObserverBase implements XmppObserver {
}
