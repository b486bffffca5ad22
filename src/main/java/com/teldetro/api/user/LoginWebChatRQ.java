package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Logs in with a WeChat OAuth token and openid. */
public class LoginWebChatRQ extends ServiceRQ {
	public LoginWebChatRQ(String accessToken, String openid) {
		super(30, LoginWebChatRS.class);
		put("wx_access_token", accessToken);
		put("openid", openid);
	}
}
