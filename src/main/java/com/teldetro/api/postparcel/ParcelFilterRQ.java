package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRQ;

/** Asks for the user's race-pack post state for a course (type "act_post"). */
public class ParcelFilterRQ extends ServiceRQ {
	public ParcelFilterRQ(int courseid, String type) {
		super(32, ParcelFilterRS.class);
		put("courseid", courseid);
		put("type", type);
	}
}
