package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;

/** Names the profile field that was set. */
public class SendRegisterInfoRS extends ServiceRS {
	public String type;
}
