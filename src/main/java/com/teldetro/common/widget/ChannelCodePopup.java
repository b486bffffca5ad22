/*
 * Builds itself through CommonWarnPopup.frame, so it covers the screen with a dim layer that
 * dismisses it on a tap or a key. It puts the club name into the title and routes both buttons to
 * the caller's ChannelCodePopupBtn.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;

/** Asks for a channel's invite code; both buttons call back, the caller checks the code and dismisses. */
public class ChannelCodePopup extends PopupWindow {
	private final EditText codeET;

	public ChannelCodePopup(Context context, String clubName, final ChannelCodePopupBtn btn) {
		// frame sets the popup's content, size and focus and returns the layer; the title, the
		// input field and both buttons are looked up inside that layer, and the title's format
		// string must take one argument, which is clubName.
		View view = CommonWarnPopup.frame(this, context, R.layout.layout_channel_code_popup);
		((TextView) view.findViewById(R.id.channel_code_popup_title)).setText(context.getString(R.string.channel_code_title, clubName));
		codeET = (EditText) view.findViewById(R.id.channel_code_popup_inputET);
		view.findViewById(R.id.warn_popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only calls back; the popup stays up until the caller dismisses it or the
				// layer is tapped.
				btn.setNegativeClick();
			}
		});
		view.findViewById(R.id.warn_popup_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn.setPositiveClick();
			}
		});
	}

	/** The code as typed now, trimmed ("" when empty). */
	public String getCodeStr() {
		return codeET.getText().toString().trim();
	}

	public interface ChannelCodePopupBtn {
		void setPositiveClick();

		void setNegativeClick();
	}
}
