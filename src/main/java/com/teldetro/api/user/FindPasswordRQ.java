package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Asks for a new password for an account. */
public class FindPasswordRQ extends ServiceRQ {
	public FindPasswordRQ(String username) {
		super(45, ServiceRS.class);
		put("username", username);
	}
}
