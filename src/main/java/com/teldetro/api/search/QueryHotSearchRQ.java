package com.teldetro.api.search;

import com.teldetro.api.ServiceRQ;

/** Asks for the hot search keywords. */
public class QueryHotSearchRQ extends ServiceRQ {
	public QueryHotSearchRQ() {
		super(28, QueryHotSearchRS.class);
	}
}
