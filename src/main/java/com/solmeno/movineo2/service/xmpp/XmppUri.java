package com.solmeno.movineo2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

public class XmppUri extends Uri {
  public static final Parcelable.Creator CREATOR = new XmppUriCreator();

  protected XmppUri() {
    super();
  }

  protected XmppUri(Parcel in) {
    super(in);
  }

  @Override
  public final String a() {
    return "xmpp";
  }

  /**
   * Null input returns null instead of throwing. If a(XmppUri.class) yields null, a new instance
   * is used, so a(uri, resultUri) always gets a non-null target.
   */
  public static XmppUri fromString(String uri) {
    if (uri == null) {
      return null;
    }

    XmppUri resultUri = (XmppUri)a(XmppUri.class);
    if (resultUri == null) {
      resultUri = new XmppUri();
    }
    return (XmppUri)a(uri, resultUri);
  }

  @Override
  public int describeContents() {
    return super.describeContents();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
