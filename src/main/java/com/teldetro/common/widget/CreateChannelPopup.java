package com.teldetro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Shows where a channel is created; a tap on the link dismisses and calls back to open it. */
public class CreateChannelPopup extends PopupWindow {

	public CreateChannelPopup(Context context, String channelUrl, final CreateChannelPopupClick click) {
		LinearLayout box = CommonWarnPopup.frame(this, context);
		box.addView(CommonWarnPopup.text(context, "创建频道请打开以下网址：", 16));
		TextView link = CommonWarnPopup.text(context, channelUrl, 15);
		link.setTextColor(Color.BLUE);
		link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				click.ChannelUrlClick();
			}
		});
		box.addView(link);
	}

	public interface CreateChannelPopupClick {
		void ChannelUrlClick();
	}
}
