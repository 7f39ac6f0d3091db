package com.solmeno.movineo2.service.xmpp;

/**
 * A supplier producing a default presence provider. It gives no presence
 * but also no fallback presence.
 * 
 * This class follows the singleton pattern.
 */
public final class DefaultPresenceSupplier implements PresenceSupplier {

  private static final DefaultPresenceSupplier instance = new DefaultPresenceSupplier();
  private static final XmppAccountInfo defaultAccount = new XmppAccountInfo();
  /**
   * Every supplier call returns this one shared provider. Its presences always have an empty jid
   * and an empty status.
   */
  private static final PresenceProvider defaultProvider = new EmptyPresenceProvider();

  /**
   * Always returns the same single instance.
   */
  public static PresenceSupplier getInstance() {
    return instance;
  }

  @Override
  public final PresenceProvider getPresenceProvider() {
    return defaultProvider;
  }

}
