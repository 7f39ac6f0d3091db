package com.solmeno.movineo2.server;

/**
 * The requests the server answers.
 */
public final class RequestType {
	/** Rate of a number; param 0 is the request envelope with the number and the user id. */
	public static final Request CheckRate = new Request("CheckRate");
	/** Balance of an account; param 0 is the account login. */
	public static final Request Balance = new Request("Balance");
}
