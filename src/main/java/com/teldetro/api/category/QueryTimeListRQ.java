package com.teldetro.api.category;

import com.teldetro.api.ServiceRQ;

/** Asks for the date filter menu. */
public class QueryTimeListRQ extends ServiceRQ {
	public QueryTimeListRQ() {
		super(15, QueryTimeListRS.class);
	}
}
