/*
 * Supplies presence objects with an empty jid and an empty status, building a new one on every
 * call.
 */
package com.solmeno.movineo2.service.xmpp;

public final class EmptyPresenceProvider implements PresenceProvider {
  @Override
  public final XmppPresence getPresence() {
    return new XmppPresence("", "");
  }

  @Override
  public final XmppPresence getFallbackPresence() {
    return new XmppPresence("", "");
  }
}
