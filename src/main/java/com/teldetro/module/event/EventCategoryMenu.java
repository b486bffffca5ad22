/*
 * Category filter menu: an EventBasicMenu fixed to MENU_CATEGORY, with a transparent main list.
 */
package com.teldetro.module.event;

import android.view.View;

public class EventCategoryMenu extends EventBasicMenu {
	public EventCategoryMenu(View v, EventMenuCallback callback) {
		super(v, MENU_CATEGORY, callback);
	}
}
