/*
 * Outcome of a server request; ServerTask gives ERROR when a request fails.
 */
package com.solmeno.movineo2.server;

public enum ResultCode {
	OK, ERROR
}
