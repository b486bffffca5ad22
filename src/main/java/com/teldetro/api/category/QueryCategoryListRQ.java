package com.teldetro.api.category;

import com.teldetro.api.ServiceRQ;

/** Asks for the category filter menu. */
public class QueryCategoryListRQ extends ServiceRQ {
	public QueryCategoryListRQ() {
		super(16, QueryCategoryListRS.class);
	}
}
