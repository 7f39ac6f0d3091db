/*
 * Holds a presence as a jid, a status text and an availability number, which is set to -1 at
 * construction and never changed here.
 */
package com.solmeno.movineo2.service.xmpp;

import com.solmeno.movineo2.R;

public final class XmppPresence {

  private String jid;
  private int availability;
  private String status;
  private String bareJid;

  public XmppPresence(final String jid, final String status) {
    this.jid = jid;
    // For "user@host/res" the bare jid becomes "user@host", and with no slash it is the whole jid.
    int pos = jid.lastIndexOf('/');
    this.bareJid = jid;
    if (pos >= 0)
      this.bareJid = jid.substring(0, pos);
    this.availability = -1;
    this.status = status;
  }

  public final int getAvailability() {
    return availability;
  }

  public final String getStatus() {
    return status;
  }

  @Override
  public final String toString() {
    return String.format("jid: %s presence: %d status: %s",
        jid, availability, status);
  }

  public static int getStatusIcon(int presence) {
    switch (presence) {
      // Only the values 2 and 4 get the green icon, and every other value, including -1, gets the
      // gray one.
      case 2:
      case 4:
        return R.drawable.ic_status_green;
      default:
        return R.drawable.ic_status_gray;
    }
  }
}
