/*
 * Answer to QueryMReportRQ (service 24): the medical-report papers, in a list that starts empty.
 */
package com.teldetro.api.certificate;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.RPaper;

/** The user's medical reports. */
public class QueryMReportRS extends ServiceRS {
	public List<RPaper> paper_list = new ArrayList<RPaper>();
}
