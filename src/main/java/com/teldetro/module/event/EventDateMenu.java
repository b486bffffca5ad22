/*
 * Date filter menu: an EventBasicMenu fixed to MENU_DATE, with a grey main list.
 */
package com.teldetro.module.event;

import android.view.View;

public class EventDateMenu extends EventBasicMenu {
	public EventDateMenu(View v, EventMenuCallback callback) {
		super(v, MENU_DATE, callback);
	}
}
