package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Lists events by date, city and category filters (null = any), a page from offset. */
public class ListFilterEventRQ extends ServiceRQ {
	public ListFilterEventRQ(String dateType, String dateName, String cityType, String cityName,
			String categoryType, String categoryName, String funType, int offset) {
		super(4, ListFilterEventRS.class);
		put("date_type", dateType);
		put("date_name", dateName);
		put("city_type", cityType);
		put("city_name", cityName);
		put("category_type", categoryType);
		put("category_name", categoryName);
		put("fun_type", funType);
		put("offset", offset);
	}
}
