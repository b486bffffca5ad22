package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;

/** The answer to a WeChat login: the session token. */
public class LoginWebChatRS extends ServiceRS {
	public String access_token;
}
