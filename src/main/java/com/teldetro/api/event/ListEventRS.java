/*
 * Event-page answer: services 5 and 6 use it as it is, and the filtered and recent answers extend
 * it.
 */
package com.teldetro.api.event;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventItemInfo;

/** A page of events. */
public class ListEventRS extends ServiceRS {
	public List<EventItemInfo> event_list = new ArrayList<EventItemInfo>();
}
