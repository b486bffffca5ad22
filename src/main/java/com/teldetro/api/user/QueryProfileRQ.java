package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Asks for the logged-in user's profile. */
public class QueryProfileRQ extends ServiceRQ {
	public QueryProfileRQ() {
		super(13, QueryProfileRS.class);
	}
}
