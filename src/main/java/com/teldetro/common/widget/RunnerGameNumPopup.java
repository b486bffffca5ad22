/*
 * Full-screen text-entry popup with no title: it closes on a key press or a tap on the translucent
 * header. Its send control is a TextView with a click listener, which copies the typed text into a
 * field before firing a callback that takes no arguments. The caller reads the text with
 * getItemStr() inside that callback, and the popup stays open afterwards.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;

public class RunnerGameNumPopup extends PopupWindow {
	private View mMenuView;
	private LinearLayout headLayout;
	private TransferMessageEvent onItemClick;
	private String itemStr = "";
	public EditText inputET;
	private TextView saveBtn;

	public RunnerGameNumPopup(Context context,
			TransferMessageEvent onItemClick) {
		this.onItemClick = onItemClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_transfer_message_popup,
				null);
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
		headLayout = (LinearLayout) mMenuView
				.findViewById(R.id.transfer_message_headlayout);
		inputET = (EditText) mMenuView
				.findViewById(R.id.transfer_message_inputET);
		saveBtn = (TextView) mMenuView
				.findViewById(R.id.transfer_message_message);
		// Alpha 70 out of 255 leaves the header about 27% opaque, a little more see-through than
		// the 80 used by the other popups.
		headLayout.getBackground().setAlpha(70);
		inputET.setFocusable(true);

		headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				itemStr = inputET.getText().toString();
				RunnerGameNumPopup.this.onItemClick.onButtonClickEvent();
			}
		});
	}

	public String getItemStr() {
		return itemStr;
	}

	public interface TransferMessageEvent {
		public void onButtonClickEvent();
	}
}
