package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;

/** The answer to a login: the session token. */
public class LoginRS extends ServiceRS {
	public String access_token;
}
