package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Binds a phone number to the account with its SMS code. */
public class BindPhoneRQ extends ServiceRQ {
	public BindPhoneRQ(String cell, String code) {
		super(18, ServiceRS.class);
		put("cell", cell);
		put("code", code);
	}
}
