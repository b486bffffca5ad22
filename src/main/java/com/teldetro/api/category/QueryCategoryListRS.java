/*
 * Answer to QueryCategoryListRQ (service 16): the category entries, in a list that starts empty.
 */
package com.teldetro.api.category;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.REventCategory;

/** The category filter menu. */
public class QueryCategoryListRS extends ServiceRS {
	public List<REventCategory> category_list = new ArrayList<REventCategory>();
}
