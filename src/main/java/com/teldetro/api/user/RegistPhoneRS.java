package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;

/** Whether the phone number is already registered (bind_status 1). */
public class RegistPhoneRS extends ServiceRS {
	private int bind_status;

	public int getBind_status() {
		return bind_status;
	}
}
