package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Registers an account with a phone number, its SMS code and a password. */
public class RegistRQ extends ServiceRQ {
	public RegistRQ(String username, String code, String password) {
		super(42, ServiceRS.class);
		put("username", username);
		put("code", code);
		put("password", password);
	}
}
