/*
 * Answer to EventDetailsRQ (service 11): one event's details object.
 */
package com.teldetro.api.event;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventDetails;

/** An event's details. */
public class EventDetailsRS extends ServiceRS {
	public EventDetails event_details;
}
