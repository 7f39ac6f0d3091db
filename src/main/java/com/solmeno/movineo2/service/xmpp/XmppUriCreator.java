/*
 * Rebuilds XmppUri objects from a Parcel through its protected constructor, serving as
 * XmppUri.CREATOR.
 */
package com.solmeno.movineo2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppUriCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel in) {
    return new XmppUri(in);
  }

  @Override
  public Object[] newArray(int size) {
    return new XmppUri[size];
  }
}
