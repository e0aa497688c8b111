package com.neusoft.healthcarebao.service;

/**
 * Raised when the server cannot be reached or answers unreadably. The code tells the failure
 * apart: -1 other, -2 protocol, -3 POST I/O, -4 GET I/O.
 */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;

	public NetworkException() {
		super();
	}

	public NetworkException(Throwable cause, int code) {
		super(cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
