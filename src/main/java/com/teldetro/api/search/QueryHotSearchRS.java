/*
 * Answer to QueryHotSearchRQ (service 28): the hot keywords as plain strings.
 */
package com.teldetro.api.search;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;

/** The hot search keywords. */
public class QueryHotSearchRS extends ServiceRS {
	public List<String> hot_list = new ArrayList<String>();
}
