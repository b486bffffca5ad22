package com.teldetro.api.category;

import com.teldetro.api.ServiceRQ;

/** Asks for the area/city filter menu. */
public class QueryAreaListRQ extends ServiceRQ {
	public QueryAreaListRQ() {
		super(14, QueryAreaListRS.class);
	}
}
