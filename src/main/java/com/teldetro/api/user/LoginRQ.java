package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Logs in with an account (phone or e-mail) and a password. */
public class LoginRQ extends ServiceRQ {
	public LoginRQ(String username, String password) {
		super(43, LoginRS.class);
		put("username", username);
		put("password", password);
	}
}
