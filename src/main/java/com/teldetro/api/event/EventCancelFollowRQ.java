/*
 * Sends service 10 with the event id as actid; the answer carries only status and message.
 */
package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Stops following an event. */
public class EventCancelFollowRQ extends ServiceRQ {
	public EventCancelFollowRQ(int actid) {
		super(10, ServiceRS.class);
		put("actid", actid);
	}
}
