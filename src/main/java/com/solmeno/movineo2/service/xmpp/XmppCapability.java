/*
 * A marker interface with no members; implementing it adds no methods.
 */
package com.solmeno.movineo2.service.xmpp;

public interface XmppCapability {
}
