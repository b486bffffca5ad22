package com.teldetro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A warning with cancel (dismisses) and confirm (calls back; the caller dismisses). */
public class CommonWarnPopup extends PopupWindow {

	public CommonWarnPopup(Context context, String message, final CommonWarnPopupClick click) {
		LinearLayout box = frame(this, context);
		box.addView(text(context, message, 16));
		LinearLayout row = row(box);
		button(row, "取消").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		button(row, "确定").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onButtonClickEvent();
			}
		});
	}

	/** Makes the popup a full-screen dim layer (a tap on it or any key dismisses) around a white box; returns the box. */
	static LinearLayout frame(final PopupWindow popup, Context context) {
		FrameLayout layer = new FrameLayout(context);
		layer.setBackgroundColor(Color.argb(80, 0, 0, 0));
		layer.setFocusableInTouchMode(true);
		layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		layer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					popup.dismiss();
				}
				return false;
			}
		});
		int dp = (int) context.getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(20 * dp, 20 * dp, 20 * dp, 10 * dp);
		box.setClickable(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.leftMargin = params.rightMargin = 30 * dp;
		layer.addView(box, params);
		popup.setContentView(layer);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		return box;
	}

	static TextView text(Context context, CharSequence text, int sp) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(sp);
		view.setTextColor(Color.DKGRAY);
		view.setPadding(0, 0, 0, 10 * (int) context.getResources().getDisplayMetrics().density);
		return view;
	}

	static LinearLayout row(LinearLayout box) {
		LinearLayout row = new LinearLayout(box.getContext());
		box.addView(row);
		return row;
	}

	static TextView button(LinearLayout row, String label) {
		TextView button = text(row.getContext(), label, 16);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.rgb(0xe5, 0x3b, 0x3b));
		int dp = (int) row.getResources().getDisplayMetrics().density;
		button.setPadding(0, 10 * dp, 0, 10 * dp);
		row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public interface CommonWarnPopupClick {
		void onButtonClickEvent();
	}
}
