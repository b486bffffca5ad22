package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Uploads the user's face image (Base64). */
public class SendThumbRQ extends ServiceRQ {
	public SendThumbRQ(String image) {
		super(36, SendThumbRS.class);
		put("image", image);
	}
}
