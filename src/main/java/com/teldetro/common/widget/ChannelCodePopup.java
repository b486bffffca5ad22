package com.teldetro.common.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** Asks for a channel's invite code; both buttons call back, the caller checks the code and dismisses. */
public class ChannelCodePopup extends PopupWindow {
	private final EditText codeET;

	public ChannelCodePopup(Context context, String clubName, final ChannelCodePopupBtn btn) {
		LinearLayout box = CommonWarnPopup.frame(this, context);
		box.addView(CommonWarnPopup.text(context, clubName + " 邀请码", 16));
		codeET = new EditText(context);
		codeET.setHint("请输入邀请码");
		codeET.setSingleLine(true);
		codeET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		box.addView(codeET);
		LinearLayout row = CommonWarnPopup.row(box);
		CommonWarnPopup.button(row, "取消").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn.setNegativeClick();
			}
		});
		CommonWarnPopup.button(row, "确定").setOnClickListener(new View.OnClickListener() {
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
