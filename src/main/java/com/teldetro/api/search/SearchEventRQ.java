package com.teldetro.api.search;

import com.teldetro.api.ServiceRQ;

/** Searches events by keyword, a page from offset. */
public class SearchEventRQ extends ServiceRQ {
	public SearchEventRQ(String keyword, int offset) {
		super(29, SearchEventRS.class);
		put("keyword", keyword);
		put("offset", offset);
	}
}
