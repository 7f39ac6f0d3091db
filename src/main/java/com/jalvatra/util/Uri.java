package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

/**
 * A "scheme:user@host" address. Subclasses name their scheme through getScheme().
 */
public abstract class Uri implements Parcelable {
	protected String user;
	protected String host;

	protected Uri() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: user, host.
	 */
	protected Uri(Parcel in) {
		user = in.readString();
		host = in.readString();
	}

	/** The scheme, without the colon. */
	public abstract String getScheme();

	/**
	 * Makes an instance of the given Uri class through its no-argument constructor, or gives null
	 * when it cannot.
	 */
	public static Uri newInstance(Class type) {
		try {
			Constructor constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (Uri) constructor.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses "scheme:user@host" into the given uri and returns it. The scheme prefix is optional;
	 * without '@' the whole value is the host and the user is empty.
	 */
	public static Uri parse(String value, Uri uri) {
		String rest = value;
		String prefix = uri.getScheme() + ":";
		if (rest.startsWith(prefix))
			rest = rest.substring(prefix.length());
		int at = rest.indexOf('@');
		uri.user = at >= 0 ? rest.substring(0, at) : "";
		uri.host = rest.substring(at + 1);
		return uri;
	}

	public final String getUser() {
		return user;
	}

	public final String getHost() {
		return host;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Uri))
			return false;
		Uri other = (Uri) o;
		return getScheme().equals(other.getScheme()) && toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return getScheme() + ":" + (user == null || user.length() == 0 ? "" : user + "@") + host;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user);
		dest.writeString(host);
	}
}
