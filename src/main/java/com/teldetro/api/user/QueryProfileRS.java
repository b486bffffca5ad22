/*
 * Adds a single public UserInfo field to the base answer.
 */
package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.UserInfo;

/** The user's profile. */
public class QueryProfileRS extends ServiceRS {
	public UserInfo profile;
}
