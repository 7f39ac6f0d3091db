/*
 * Holds a request's name, text body and positional parameters. ServerTask.execute reads all three
 * to build its form. The body starts as "" and the parameters as an empty array, so an unset
 * request adds no parameter entries.
 */
package com.solmeno.movineo2.server;

/**
 * One server request: its name, a body and positional parameters.
 */
public final class Request {
	private final String name;
	private String body = "";
	private String[] params = new String[0];

	/**
	 * Package-private, so only code in this package creates requests.
	 */
	Request(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}
}
