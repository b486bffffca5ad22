/*
 * Answer to SearchEventRQ (service 29): one page of matching events, in a list that starts empty.
 */
package com.teldetro.api.search;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventItemInfo;

/** A page of events found. */
public class SearchEventRS extends ServiceRS {
	public List<EventItemInfo> search_list = new ArrayList<EventItemInfo>();
}
