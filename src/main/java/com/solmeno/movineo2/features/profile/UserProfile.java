/*
 * Stores the nine profile values once, in the constructor, and only reads them back.
 * getBirthDateText is the one getter that converts its value.
 */
package com.solmeno.movineo2.features.profile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The account profile that ProfileService.setProfile sends. A null birth date is unset and reads
 * as 1900-01-01.
 */
public final class UserProfile {
	/** Sent as "sp" when the profile's sp flag is off. */
	public static final int spDisabledValue = 0;

	private final String firstName;
	private final String lastName;
	private final String email;
	private final String country;
	private final String city;
	private final String sex;
	private final int timeZone;
	/**
	 * Keeps the caller's own Date object, and getBirthDate returns that same object, so changing
	 * the Date later changes this profile.
	 */
	private final Date birthDate;
	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	private final Boolean spEnabled;

	public UserProfile(String firstName, String lastName, String email, String country, String city, String sex,
			int timeZone, Date birthDate, Boolean spEnabled) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.country = country;
		this.city = city;
		this.sex = sex;
		this.timeZone = timeZone;
		this.birthDate = birthDate;
		this.spEnabled = spEnabled;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getSex() {
		return sex;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public String getBirthDateText() {
		// Builds a new SimpleDateFormat on each call, so no formatter is shared between threads.
		// Month and day are zero-padded to two digits, and the default time zone applies.
		return birthDate == null ? "1900-01-01" : new SimpleDateFormat("yyyy-MM-dd").format(birthDate);
	}

	public Boolean getSpEnabled() {
		return spEnabled;
	}
}
