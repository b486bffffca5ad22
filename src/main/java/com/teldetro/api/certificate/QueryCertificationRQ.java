package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRQ;

/** Lists the user's certificates (paper type 3). */
public class QueryCertificationRQ extends ServiceRQ {
	public QueryCertificationRQ() {
		super(25, QueryCertificationRS.class);
	}
}
