package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Checks a phone number and sends it a registration code by SMS. */
public class RegistPhoneRQ extends ServiceRQ {
	public RegistPhoneRQ(String username) {
		super(41, RegistPhoneRS.class);
		put("username", username);
	}
}
