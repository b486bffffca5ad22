package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Sets one sign-up profile field (birthday, id_type, ...). */
public class SendRegisterInfoRQ extends ServiceRQ {
	public SendRegisterInfoRQ(String key, String value) {
		super(35, SendRegisterInfoRS.class);
		put("key", key);
		put("value", value);
	}
}
