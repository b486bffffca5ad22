package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Binds an e-mail address to the account. */
public class BindEmailRQ extends ServiceRQ {
	public BindEmailRQ(String email, String code) {
		super(20, ServiceRS.class);
		put("email", email);
		put("code", code);
	}
}
