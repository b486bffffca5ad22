/*
 * Full-screen share menu: it closes on a key press or a header tap. Two of its buttons are wired,
 * and each calls its own method on the ShareOnClick callback passed in. A button press does not
 * close the popup, so closing after a choice is left to the caller.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.teldetro.R;

public class SharePopupWindow extends PopupWindow {
	private View mMenuView;
	private RelativeLayout headLayout;
	private Button sharepop_qq_space, sharepop_qq_friends, sharepop_weixin,
			sharepop_friends_circle;
	private ShareOnClick onButtonClick;

	public SharePopupWindow(Context context, ShareOnClick onbuttonClick) {
		this.onButtonClick = onbuttonClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_sharepop, null);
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
				.findViewById(R.id.share_pop_headlayout);
		// Alpha 80 out of 255 makes the header background about 31% opaque.
		headLayout.getBackground().setAlpha(80);

		headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		sharepop_weixin = (Button) mMenuView.findViewById(R.id.sharepop_weixin);
		sharepop_friends_circle = (Button) mMenuView
				.findViewById(R.id.sharepop_friends_circle);

		sharepop_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharePopupWindow.this.onButtonClick.onButtonWeixinEvent();
			}
		});
		sharepop_friends_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharePopupWindow.this.onButtonClick.onButtonFriendCircleEvent();
			}
		});

	}

	/**
	 * Implemented by the caller; each method answers one button and takes no arguments, so the
	 * caller keeps any share content itself.
	 */
	public interface ShareOnClick {
		void onButtonWeixinEvent();

		void onButtonFriendCircleEvent();
	}
}
