package com.teldetro.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;

/** Shows where a channel is created; a tap on the link dismisses and calls back to open it. */
public class CreateChannelPopup extends PopupWindow {

	public CreateChannelPopup(Context context, String channelUrl, final CreateChannelPopupClick click) {
		View view = CommonWarnPopup.frame(this, context, R.layout.layout_create_channel_popup);
		TextView link = (TextView) view.findViewById(R.id.create_channel_popup_url);
		link.setText(channelUrl);
		link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				click.ChannelUrlClick();
			}
		});
	}

	public interface CreateChannelPopupClick {
		void ChannelUrlClick();
	}
}
