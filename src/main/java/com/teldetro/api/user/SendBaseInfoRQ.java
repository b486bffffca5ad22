package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Sets one base profile field (nick_name, user_gender). */
public class SendBaseInfoRQ extends ServiceRQ {
	public SendBaseInfoRQ(String key, String value) {
		super(34, SendBaseInfoRS.class);
		put("key", key);
		put("value", value);
	}
}
