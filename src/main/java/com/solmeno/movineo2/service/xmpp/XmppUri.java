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
  public final String getScheme() {
    return "xmpp";
  }

  /**
   * Null input returns null instead of throwing. If newInstance(XmppUri.class) yields null, a new
   * instance is used, so parse(uri, resultUri) always gets a non-null target.
   */
  public static XmppUri fromString(String uri) {
    if (uri == null) {
      return null;
    }

    XmppUri resultUri = (XmppUri)newInstance(XmppUri.class);
    if (resultUri == null) {
      resultUri = new XmppUri();
    }
    return (XmppUri)parse(uri, resultUri);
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
