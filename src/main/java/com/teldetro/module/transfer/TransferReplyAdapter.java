/*
 * Supplies the nested reply list inside each release row. TransferReleaseListItem passes a
 * release's replies through setList, and each row inflates transfer_reply_item. The row's
 * ReplyListItemView holder, kept in the view tag, shows the replier's rounded face image,
 * nickname, time and text.
 */
package com.teldetro.module.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.TransferReply;
import com.teldetro.common.util.BitmapUtil;
import com.teldetro.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class TransferReplyAdapter extends BaseAdapter {
	/**
	 * Shares the caller's list rather than a copy, so a reply appended there appears after the
	 * next setList notifies.
	 */
	private List<TransferReply> replyList;
	private Context context;
	private LayoutInflater inflater;

	public TransferReplyAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setList(List<TransferReply> replies) {
		this.replyList = replies;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return replyList != null && replyList.size() > 0 ? replyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return replyList != null && replyList.size() > 0 ? replyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyListItemView itemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.transfer_reply_item, null);
			itemView = new ReplyListItemView(convertView);
			// The tag holds the holder so a recycled row reuses its looked-up views.
			convertView.setTag(itemView);
		} else {
			itemView = (ReplyListItemView) convertView.getTag();
		}

		itemView.setView(replyList.get(position));

		return convertView;
	}

	/**
	 * Finds its views in transfer_reply_item by ids that carry the release item prefix.
	 */
	public class ReplyListItemView {
		private ImageView userface;
		private TextView username;
		private TextView time;
		private TextView content;

		public ReplyListItemView(View view) {
			userface = (ImageView) view.findViewById(R.id.transfer_release_item_userface);
			username = (TextView) view.findViewById(R.id.transfer_release_item_username);
			time = (TextView) view.findViewById(R.id.transfer_release_item_time);
			content = (TextView) view.findViewById(R.id.transfer_release_item_content);

		}

		/**
		 * Every field is set on each bind, so a recycled row keeps no text or image from an
		 * earlier reply.
		 */
		public void setView(TransferReply mTransferReply) {
			ImageLoader.getInstance().displayImage(mTransferReply.getUser_face(), userface,
					ImageLoaderUtil.getInstance().getRectUserfaceOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
							// Replaces the loader's image with the bitmap rounded at radius 10,
							// the same rounding as the release row's face.
							userface.setImageBitmap(BitmapUtil.toRoundCorner(bm, 10));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			username.setText(mTransferReply.getNick_name());
			time.setText(mTransferReply.getCreate_time());
			content.setText(mTransferReply.getReply_body());
		}
	}
}
