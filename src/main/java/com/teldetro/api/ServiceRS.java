package com.teldetro.api;

/**
 * The base of every answer: the status (200 = done, 401 = not logged in) and the server's message.
 */
public class ServiceRS {
	public int status;
	public String message;

	public ServiceRS() {
	}

	public ServiceRS(int status, String message) {
		this.status = status;
		this.message = message;
	}
}
