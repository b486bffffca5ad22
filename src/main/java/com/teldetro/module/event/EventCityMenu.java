/*
 * City filter menu: an EventBasicMenu fixed to MENU_CITY, with a grey main list.
 */
package com.teldetro.module.event;

import android.view.View;

public class EventCityMenu extends EventBasicMenu {
	public EventCityMenu(View v, EventMenuCallback callback) {
		super(v, MENU_CITY, callback);
	}
}
