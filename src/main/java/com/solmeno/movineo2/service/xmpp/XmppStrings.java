/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package com.solmeno.movineo2.service.xmpp;

public final class XmppStrings {
  public static boolean isBlank(String str) {
    return str == null || str.trim().equals("");
  }
}
