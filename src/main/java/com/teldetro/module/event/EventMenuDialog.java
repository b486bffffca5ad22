/*
 * Shows a popup with three filter headers (date, city and category), and each header has its own
 * drop-down list built on a sub-layout of the popup's content view. A tap on a header goes through
 * clickListener to displayMenu. displayMenu stores the chosen menu in selectedMenu, restyles all
 * three headers and shows only the matching list. Choosing MENU_NONE closes the popup. All three
 * lists share the one menuCallback, and setMenuItems fills them with their data.
 */
package com.teldetro.module.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.REventCategory;
import com.teldetro.common.entity.REventCity;
import com.teldetro.common.entity.REventDate;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EventMenuDialog extends PopupWindow {

	/**
	 * Taken from the content view; displayMenu uses it to load arrow drawables and header colors.
	 */
	private Context context;

	private TextView dateView;
	private EventDateMenu dateMenu;

	private TextView cityView;
	private EventCityMenu cityMenu;

	private TextView categoryView;
	private EventCategoryMenu categoryMenu;

	private View closeView;

	// 0 = none, 1 = date, 2 = city, 3 = category
	private int selectedMenu = -1;

	@SuppressWarnings("deprecation")
	public EventMenuDialog(View view, int width, int height,
			EventBasicMenu.EventMenuCallback menuCallback)
	{
		// The view passed in becomes the popup's content, and every header and list is looked up
		// inside it. If any id used below is missing, findViewById returns null and the next call
		// on it throws.
		super(view, width, height);

		context = view.getContext();

		dateView = (TextView) view.findViewById(R.id.date_textview);
		dateView.setOnClickListener(clickListener);
		// Each list wraps its own layout section of the content view, and the same callback object
		// is passed to all three.
		dateMenu = new EventDateMenu(view.findViewById(R.id.event_date_layout),
				menuCallback);

		cityView = (TextView) view.findViewById(R.id.city_textview);
		cityView.setOnClickListener(clickListener);
		cityMenu = new EventCityMenu(view.findViewById(R.id.event_city_layout),
				menuCallback);

		categoryView = (TextView) view.findViewById(R.id.type_textview);
		categoryView.setOnClickListener(clickListener);
		categoryMenu = new EventCategoryMenu(view
				.findViewById(R.id.event_type_layout), menuCallback);

		closeView = view.findViewById(R.id.close_view);
		// The close view dismisses directly, so selectedMenu and the header styling keep the
		// values they had last.
		closeView.setOnClickListener(clickListener);

	}

	public void setMenuItems(List<REventDate> dateList,
			List<REventCity> cityList, List<REventCategory> categoryList)
	{
		dateMenu.setMenuList(dateList);
		cityMenu.setMenuList(cityList);
		categoryMenu.setMenuList(categoryList);
	}

	/**
	 * menu is compared against the EventBasicMenu MENU_ constants. A value matching none of them
	 * unhighlights all headers and hides all lists, but does not dismiss the popup.
	 */
	public void displayMenu(int menu) {
		selectedMenu = menu;

		Resources resource = context.getResources();
		// Bounds must be set because setCompoundDrawables draws with the drawable's existing
		// bounds. Without them the arrow has no size. The getDrawable(int) and getColor(int)
		// overloads are deprecated, hence the suppression on the constructor.
		Drawable down_image = resource.getDrawable(R.drawable.search_down_gray);
		down_image.setBounds(0, 0, down_image.getMinimumWidth(), down_image
				.getMinimumHeight());
		Drawable up_image = resource.getDrawable(R.drawable.search_up_red);
		up_image.setBounds(0, 0, up_image.getMinimumWidth(), up_image
				.getMinimumHeight());
		int selectedColor = context.getResources().getColor(
				R.color.base_main_bg_red_n);
		int defaultColor = context.getResources().getColor(
				R.color.base_textcolor_40);

		// The arrow goes in the right-hand slot. At most one header gets the red up arrow and the
		// selected color.
		dateView.setCompoundDrawables(null, null,
				selectedMenu == EventBasicMenu.MENU_DATE ? up_image
						: down_image, null);
		dateView.setTextColor(selectedMenu == EventBasicMenu.MENU_DATE ? selectedColor : defaultColor);

		cityView.setCompoundDrawables(null, null,
				selectedMenu == EventBasicMenu.MENU_CITY ? up_image
						: down_image, null);
		cityView.setTextColor(selectedMenu == EventBasicMenu.MENU_CITY ? selectedColor : defaultColor);

		categoryView.setCompoundDrawables(null, null,
				selectedMenu == EventBasicMenu.MENU_CATEGORY ? up_image
						: down_image, null);
		categoryView.setTextColor(selectedMenu == EventBasicMenu.MENU_CATEGORY ? selectedColor : defaultColor);

		// At most one list is visible afterwards, the one whose constant equals selectedMenu.
		dateMenu.setDisplayState(selectedMenu == EventBasicMenu.MENU_DATE);
		cityMenu.setDisplayState(selectedMenu == EventBasicMenu.MENU_CITY);
		categoryMenu
				.setDisplayState(selectedMenu == EventBasicMenu.MENU_CATEGORY);

		// Headers are reset before dismissing, so the popup reopens with every header in its
		// unselected style.
		if(selectedMenu == EventBasicMenu.MENU_NONE) {
			dismiss();
		}
	}

	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * the constructor attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// tapping the open menu's header closes it
			if (v == dateView) {
				// Example: with the city list open, tapping date switches to date. Tapping date
				// again passes MENU_NONE, which closes the popup.
				displayMenu(selectedMenu != EventBasicMenu.MENU_DATE ? EventBasicMenu.MENU_DATE
						: EventBasicMenu.MENU_NONE);
			} else if (v == cityView) {
				displayMenu(selectedMenu != EventBasicMenu.MENU_CITY ? EventBasicMenu.MENU_CITY
						: EventBasicMenu.MENU_NONE);
			} else if (v == categoryView) {
				displayMenu(selectedMenu != EventBasicMenu.MENU_CATEGORY ? EventBasicMenu.MENU_CATEGORY
						: EventBasicMenu.MENU_NONE);
			} else if (v == closeView){
				dismiss();
			}
		}
	};
}
