/*
 * Sends service 9 with the event id as actid; only status and message come back.
 */
package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Follows an event. */
public class EventAddFollowRQ extends ServiceRQ {
	public EventAddFollowRQ(int actid) {
		super(9, ServiceRS.class);
		put("actid", actid);
	}
}
