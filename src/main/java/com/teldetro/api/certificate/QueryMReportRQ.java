package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRQ;

/** Lists the user's medical reports (paper type 2). */
public class QueryMReportRQ extends ServiceRQ {
	public QueryMReportRQ() {
		super(24, QueryMReportRS.class);
	}
}
