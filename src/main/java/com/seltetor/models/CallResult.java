package com.seltetor.models;

/**
 * Outcome of a service call that only reports success and a message.
 */
public class CallResult {
	private boolean success;
	private String message;

	public boolean isSuccess() { return success; }
	public String getMessage() { return message; }
}
