/*
 * Holds a contact as a row id, an XMPP URI, a display name and a note, and moves it through
 * Android Parcels. Equality and the hash code depend only on the URI, so two contacts with the
 * same URI but different names are equal. writeToParcel must write the fields in the same order
 * the Parcel constructor reads them.
 */
package com.solmeno.movineo2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact implements Parcelable, Cloneable {
  /**
   * Android looks up this field by name to rebuild contacts from a Parcel.
   */
  public static final Parcelable.Creator CREATOR = new XmppContactCreator();

  private long rowId;
  private XmppUri uri;
  private String displayName;
  private String note;

  private XmppContact(final XmppUri uri, final String displayName) {
    this(-1, uri, displayName, "");
  }

  private XmppContact(final long rowId, final XmppUri uri, final String displayName, final String note) {
    // The URI is required because equals and hashCode dereference it.
    if (uri == null) {
      throw new NullPointerException();
    }

    this.rowId = -1;
    this.uri = uri;
    this.displayName = displayName;
    this.note = note;
  }

  public XmppContact(Parcel in) {
    rowId = in.readLong();
    // The URI reads its own fields from the same Parcel, between the row id and the display name.
    uri = new XmppUri(in);
    displayName = in.readString();
    note = in.readString();
  }

  public final XmppUri getUri() {
    return uri;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final String getNote() {
    return note;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || !(o instanceof XmppContact)) {
      return false;
    }

    if (o == this) {
      return true;
    }

    return uri.equals(((XmppContact)o).uri);
  }

  @Override
  public int hashCode() {
    return uri.hashCode();
  }

  @Override
  public String toString() {
    return String.format("jid: %s name: %s", uri, displayName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(rowId);
    uri.writeToParcel(dest, flags);
    dest.writeString(displayName);
    dest.writeString(note);
  }
}
