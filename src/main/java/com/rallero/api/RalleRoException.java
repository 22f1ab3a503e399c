/*
 * Unchecked exception the SDK throws on misuse, with a fixed default message or a caller-given
 * one.
 */
package com.rallero.api;

public class RalleRoException extends RuntimeException {

    private final static String DEFAULT_EXCEPTION = "weldeno_exception";

	private static final long serialVersionUID = 1L;

	public RalleRoException() {
		super(DEFAULT_EXCEPTION);
	}

	public RalleRoException(String msg) {
		super(msg);
	}

}
