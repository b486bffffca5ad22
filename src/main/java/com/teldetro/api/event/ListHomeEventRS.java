package com.teldetro.api.event;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventItemInfo;

/** The events recommended on the home page. */
public class ListHomeEventRS extends ServiceRS {
	public List<EventItemInfo> recommend_list = new ArrayList<EventItemInfo>();
}
