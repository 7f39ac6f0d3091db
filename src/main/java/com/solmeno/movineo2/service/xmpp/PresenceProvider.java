package com.solmeno.movineo2.service.xmpp;

/**
 * An object that provides access to presence information.
 */
public interface PresenceProvider {

  /**
   * Returns the XMPP presence for this object.
   */
  XmppPresence getPresence();

  /**
   * Returns a fallback presence of this object.
   */
  XmppPresence getFallbackPresence();

}
