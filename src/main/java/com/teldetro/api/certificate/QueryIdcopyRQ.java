package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRQ;

/** Lists the user's ID copies (paper type 1). */
public class QueryIdcopyRQ extends ServiceRQ {
	public QueryIdcopyRQ() {
		super(23, QueryIdcopyRS.class);
	}
}
