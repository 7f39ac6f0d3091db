/*
 * Pairs a result code with the server's value strings; both fields are set only in the
 * constructor.
 */
package com.solmeno.movineo2.server;

public final class ServerResponse {
	private final ResultCode code;
	private final String[] values;

	public ServerResponse(ResultCode code, String[] values) {
		this.code = code;
		this.values = values;
	}

	public ResultCode getCode() {
		return code;
	}

	public String[] getValues() {
		return values;
	}
}
