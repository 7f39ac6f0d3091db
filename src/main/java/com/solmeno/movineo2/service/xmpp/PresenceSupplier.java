package com.solmeno.movineo2.service.xmpp;

/**
 * An object that is capable of supplying instances of
 * {@link PresenceProvider}.
 */
public interface PresenceSupplier {

  /**
   * Returns the presence provider.
   */
  PresenceProvider getPresenceProvider();

}
