/*
 * Drives a two-level filter menu built from a main ListView and a sub ListView found inside the
 * given view. Clicking a main item selects it and loads its sub items into the sub list; if it has
 * no sub items, the callback gets the main item itself. Clicking a sub item highlights it and
 * passes that sub item to the callback. currMainMenu and currSubMenu hold the selection.
 * setMenuList must run before any click, before setDisplayState(true) and before selectMenu,
 * because they all read menuList.
 */
package com.teldetro.module.event;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldetro.R;
import com.teldetro.common.entity.REventMenu;

import java.util.List;

/**
 * 活动页面公用的过滤菜单类
 */
public class EventBasicMenu {
	public static final int MENU_NONE = 0;
	public static final int MENU_DATE = 1;
	public static final int MENU_CITY = 2;
	public static final int MENU_CATEGORY = 3;
	
	protected int menuType;
	protected View view;
	protected ListView mainListView;
	protected ListView subListView;
	
	protected EventMenuAdapter mainMenuAdapter;
	protected EventMenuAdapter subMenuAdapter;
	
	/**
	 * -1 means nothing is selected yet; setDisplayState uses this to select the first entry the
	 * first time the menu is shown.
	 */
	protected int currMainMenu = -1;
	protected int currSubMenu = -1;
	protected List<? extends REventMenu> menuList;
	protected EventMenuCallback menuCallback;
	
	public interface EventMenuCallback {
		void onMenuSelected(int type, REventMenu subMenu);
	}
	
	public EventBasicMenu(View v, int type, EventMenuCallback callback) {
		view = v;
		menuType = type;
		menuCallback = callback;
		
		mainListView = (ListView) view.findViewById(R.id.main_listview);
		subListView = (ListView) view.findViewById(R.id.sub_listview);
		
		// The category menu gets a transparent main list, and the date and city menus get a grey
		// one.
		if (type == MENU_CATEGORY) {
			mainListView.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			mainListView.setBackgroundColor(Color.parseColor("#e6e6e6"));
		}
		
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Resets the sub selection to 0 and reloads the sub list before the callback
				// decides whether the main item is itself the final choice.
				selectMenu(position, 0);
				
				REventMenu mainMenu = menuList.get(position);
				if (mainMenu.sub_list.isEmpty() && menuCallback != null) {
					menuCallback.onMenuSelected(menuType, mainMenu);
				}
			}
		});
		mainMenuAdapter = new EventMenuAdapter();
		mainListView.setAdapter(mainMenuAdapter);
		
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a callback a sub click does nothing, not even the highlight.
				if (menuCallback != null) {
					selectSubMenu(position);

					// currMainMenu was set by the main click or selectMenu that filled the sub
					// list, so the clicked sub item belongs to the main item being shown.
					REventMenu mainMenu = menuList.get(currMainMenu);
					REventMenu subMenu = mainMenu.sub_list.get(position);
					menuCallback.onMenuSelected(menuType, subMenu);
				}
			}
		});
		subMenuAdapter = new EventMenuAdapter();
		subListView.setAdapter(subMenuAdapter);
	}
	
	public void setDisplayState(boolean display) {
		view.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
		// Auto-selects only on the first display; later displays keep the earlier selection.
		if (display && currMainMenu == -1) {
			selectMenu(0, 0);
		}
	}
	
	public void setMenuList(List<? extends REventMenu> list) {
		menuList = list;
		mainMenuAdapter.setMenuList(menuList);
		
		// Both lists are hidden; selectMenu then returns early and leaves the sub list untouched. A
		// later non-empty list shows the main list again, and selectMenu the sub list.
		if (menuList.isEmpty()) {
			mainListView.setVisibility(View.INVISIBLE);
			subListView.setVisibility(View.INVISIBLE);
		} else {
			mainListView.setVisibility(View.VISIBLE);
		}
	}
	
	public void selectMenu(int mainMenu, int subMenu) {
		if (menuList.isEmpty()) {
			return;
		}
		// An out-of-range main index falls back to 0, so selectMenu(5, 0) on a three-item list
		// selects the first item.
		if (mainMenu >= menuList.size()) {
			mainMenu = 0;
		}

		REventMenu mainItem = menuList.get(mainMenu);
		// The sub index also falls back to 0, including when the sub list is empty (0 >= 0).
		if (subMenu >= mainItem.sub_list.size()) {
			subMenu = 0;
		}

		List<REventMenu> sub_list = mainItem.sub_list;
		if (sub_list.isEmpty()) {
			subListView.setVisibility(View.INVISIBLE);
		} else {
			subListView.setVisibility(View.VISIBLE);
		}
		subMenuAdapter.setMenuList(sub_list);

		currMainMenu = mainMenu;
		currSubMenu = subMenu;
		
		mainMenuAdapter.setSelected(currMainMenu);
		subMenuAdapter.setSelected(currSubMenu);
	}

	/**
	 * Clamps the index the way selectMenu does, but only moves the highlight and leaves the sub
	 * list contents unchanged.
	 */
	public void selectSubMenu(int subMenu) {
		REventMenu mainMenu = menuList.get(currMainMenu);
		currSubMenu = subMenu >= mainMenu.sub_list.size() ? 0 : subMenu;
		subMenuAdapter.setSelected(currSubMenu);
	}

}
