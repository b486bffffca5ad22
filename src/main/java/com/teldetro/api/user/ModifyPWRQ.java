/*
 * Builds service 44, putting old_password and new_password as parameters; its answer is a plain
 * ServiceRS.
 */
package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Changes the logged-in user's password. */
public class ModifyPWRQ extends ServiceRQ {
	public ModifyPWRQ(String oldPassword, String newPassword) {
		super(44, ServiceRS.class);
		put("old_password", oldPassword);
		put("new_password", newPassword);
	}
}
