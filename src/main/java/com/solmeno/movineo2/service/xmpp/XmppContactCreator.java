/*
 * Rebuilds XmppContact objects from a Parcel and makes typed arrays for them, serving as
 * XmppContact.CREATOR.
 */
package com.solmeno.movineo2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppContactCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel in) {
    return new XmppContact(in);
  }

  @Override
  public Object[] newArray(int size) {
    return new XmppContact[size];
  }
}
