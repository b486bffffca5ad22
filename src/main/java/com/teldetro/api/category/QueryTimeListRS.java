/*
 * Answer to QueryTimeListRQ (service 15): the date entries, in a list that starts empty.
 */
package com.teldetro.api.category;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.REventDate;

/** The date filter menu. */
public class QueryTimeListRS extends ServiceRS {
	public List<REventDate> date_list = new ArrayList<REventDate>();
}
