package com.teldetro.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;

/** A warning with cancel (dismisses) and confirm (calls back; the caller dismisses). */
public class CommonWarnPopup extends PopupWindow {

	public CommonWarnPopup(Context context, String message, final CommonWarnPopupClick click) {
		View view = frame(this, context, R.layout.layout_common_warn_popup);
		((TextView) view.findViewById(R.id.common_warn_popup_message)).setText(message);
		view.findViewById(R.id.warn_popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.warn_popup_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onButtonClickEvent();
			}
		});
	}

	/**
	 * Makes the popup a full-screen dim layer (a tap on it or any key dismisses) around a white box
	 * that holds the given layout; returns the layer.
	 */
	static View frame(final PopupWindow popup, Context context, int layout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layer = inflater.inflate(R.layout.layout_warn_popup_frame, null);
		inflater.inflate(layout, (ViewGroup) layer.findViewById(R.id.warn_popup_box));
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
		popup.setContentView(layer);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		return layer;
	}

	public interface CommonWarnPopupClick {
		void onButtonClickEvent();
	}
}
