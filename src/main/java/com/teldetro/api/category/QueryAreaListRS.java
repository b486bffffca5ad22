/*
 * Answer to QueryAreaListRQ (service 14): the area entries, in a list that starts empty.
 */
package com.teldetro.api.category;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.REventCity;

/** The area/city filter menu. */
public class QueryAreaListRS extends ServiceRS {
	public List<REventCity> area_list = new ArrayList<REventCity>();
}
