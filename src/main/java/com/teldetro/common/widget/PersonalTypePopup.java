/*
 * Full-screen choice popup: it shows a title and a list built from the given string array, and it
 * closes on a key press or a header tap. Tapping a row stores that row's text, then calls back
 * with the type code given at construction. The caller fetches the chosen text through
 * getItemStr(), and the popup stays open after a choice.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;

public class PersonalTypePopup extends PopupWindow {
	private View mMenuView;
	private RelativeLayout headLayout;
	private PersonalTypeEvent onItemClick;
	private TextView typeText;
	private ListView mListView;
	/**
	 * Stays empty until a row is tapped, then holds the text of the last row chosen.
	 */
	private String itemStr = "";

	public PersonalTypePopup(Context context, String typeTitle,
			String[] typeValue, PersonalTypeEvent onItemClick, final int type) {
		this.onItemClick = onItemClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_type_popup, null);
		// The content view must be focusable, also in touch mode, so the key listener attached to
		// it below receives key events.
		mMenuView.setFocusableInTouchMode(true);
		mMenuView.setFocusable(true);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 按键按下时关闭弹出框
		mMenuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
				}

				// Returning false leaves the event unconsumed for other handlers.
				return false;
			}
		});
		headLayout = (RelativeLayout) mMenuView
				.findViewById(R.id.personal_pop_headlayout);
		mListView = (ListView) mMenuView.findViewById(R.id.personal_pop_list);
		typeText = (TextView) mMenuView.findViewById(R.id.personal_pop_type);
		// Alpha 80 out of 255 makes the header background about 31% opaque.
		headLayout.getBackground().setAlpha(80);

		headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		typeText.setText(typeTitle);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context,
				R.layout.layout_type_popup_item, typeValue);

		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The row view is cast to TextView, so the item layout's root must be a TextView,
				// as the single-resource ArrayAdapter constructor also requires.
				itemStr = ((TextView) view).getText().toString();
				PersonalTypePopup.this.onItemClick.onItemClickEvent(type);
			}
		});
	}

	public String getItemStr() {
		return itemStr;
	}

	public interface PersonalTypeEvent {
		public void onItemClickEvent(int type);
	}
}
