package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Sends an SMS code to a phone number to be bound. */
public class SendPhoneCodeRQ extends ServiceRQ {
	public SendPhoneCodeRQ(String cell) {
		super(17, ServiceRS.class);
		put("cell", cell);
	}
}
