/*
 * Full-screen text-entry popup: the constructor inflates the layout, closes the popup on a key
 * press or a tap on the translucent header, and on save copies the typed text into a field before
 * calling back with the type code it was built with. The caller reads the text through
 * getItemStr() inside that callback, and saving does not close the popup.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;

public class PersonalInputPopup extends PopupWindow {
	private View mMenuView;
	private RelativeLayout headLayout;
	private PersonalInputEvent onItemClick;
	private TextView typeText;
	private String itemStr = "";
	public EditText inputET;
	private Button saveBtn;

	public PersonalInputPopup(Context context, String typeTitle,
			PersonalInputEvent onItemClick, final int type) {
		this.onItemClick = onItemClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_input_popup, null);
		// The content view must be focusable, also in touch mode, so the key listener attached to
		// it below can receive key events.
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

				// Returning false leaves the key event unconsumed, so other handlers still see it.
				return false;
			}
		});
		headLayout = (RelativeLayout) mMenuView
				.findViewById(R.id.personal_pop_headlayout);
		typeText = (TextView) mMenuView.findViewById(R.id.personal_pop_type);
		inputET = (EditText) mMenuView.findViewById(R.id.personal_popup_inputET);
		saveBtn = (Button) mMenuView.findViewById(R.id.personal_popup_saveBtn);
		// Drawable alpha runs from 0 to 255, so 80 leaves the header background about 31% opaque.
		headLayout.getBackground().setAlpha(80);
		inputET.setFocusable(true);

		headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		typeText.setText(typeTitle);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is stored before the callback, so getItemStr() already returns it when
				// the listener runs.
				itemStr = inputET.getText().toString();
				PersonalInputPopup.this.onItemClick.onButtonClickEvent(type);
			}
		});
	}

	public String getItemStr() {
		return itemStr;
	}

	public interface PersonalInputEvent {
		public void onButtonClickEvent(int type);
	}
}
