/*
 * Holds one XMPP account's connection settings and formats them as user@host:port, adding
 * /resource and sn:screenName only when those are non-empty. A null username or host prints as
 * empty text, and the password, TLS, priority and domain fields are not printed.
 */
package com.solmeno.movineo2.service.xmpp;

public final class XmppAccountInfo {
  private String host;
  private int port;
  private String resource;
  private String screenName;
  private String username;
  private String password;
  private boolean useTls;
  private int priority;
  private String domain;

  /**
   * Every field is left at its default: null strings, port 0 and TLS off.
   */
  public XmppAccountInfo() {
  }

  public XmppAccountInfo(String host, int port, String resource,
      String screenName, String username, String password, boolean useTls, int priority, String domain) {
    this.host = host;
    this.port = port;
    this.resource = resource;
    this.screenName = screenName;
    this.username = username;
    this.password = password;
    this.useTls = useTls;
    this.priority = priority;
    this.domain = domain;
  }

  private String getResource() {
    return (resource != null) ? resource : "";
  }

  private String getScreenName() {
    return (screenName != null) ? screenName : "";
  }

  @Override
  public final String toString() {
    // For username "u", host "h", port 5222, resource "r" and no screen name, the result is
    // "u@h:5222/r".
    String resourceString = (!getResource().equals("")) ? "/" + getResource() : "";
    String nameString = (!getScreenName().equals("")) ? " sn:" + getScreenName() : "";

    return String.format("%s@%s:%s%s%s",
        (username != null) ? username : "",
        (host != null) ? host : "",
        port, resourceString, nameString);
  }
}
