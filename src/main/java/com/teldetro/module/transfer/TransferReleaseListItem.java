/*
 * Holds the widgets of one release row and binds a TransferRelease to them, including a nested
 * list of its replies. Tapping the message text opens a TransferMessagePopup for writing a reply.
 * Tapping the deal text on the user's own open release marks it as dealt. Both actions check the
 * login first and then send a request through the app-wide ServiceManager. Results return to this
 * holder's callbacks, which update the bound release and its views in place: type 58 switches the
 * label to dealt and type 59 appends the sent reply. Because the adapter recycles holders, both
 * actions use transferRelease, the release bound most recently.
 */
package com.teldetro.module.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.RunnerApp;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.transfer.TransferHaveDealRQ;
import com.teldetro.api.transfer.TransferMessageRQ;
import com.teldetro.common.entity.TransferRelease;
import com.teldetro.common.entity.TransferReply;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.util.BitmapUtil;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.util.TimeUtil;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.common.widget.TransferMessagePopup;
import com.teldetro.module.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TransferReleaseListItem implements ServiceManager.DataServiceCallback,
		TransferMessagePopup.TransferMessageEvent {
	private ImageView userface;
	/**
	 * Public so the adapter can set this view's position-based background after binding.
	 */
	public TextView courseNum;
	private TextView courseName;
	private ImageView usergender;
	private TextView price;
	private TextView message;
	private TextView deal;
	private ListView replyListView;
	private View bottom_line;

	private Context context;
	private ServiceManager serviceMng;

	/**
	 * Text of the latest popup submission, kept until the type 59 result builds the reply from it.
	 */
	private String messageContent;
	private ProgressDialog mProgressDialog;
	/**
	 * After setView this is the bound release's own reply list, so adding to it changes that
	 * release's data too.
	 */
	private List<TransferReply> replyList = new ArrayList<TransferReply>();
	private TransferReplyAdapter adapter;
	private TransferMessagePopup inputPop;
	private TransferRelease transferRelease;

	public TransferReleaseListItem(View view) {
		userface = (ImageView) view.findViewById(R.id.transfer_release_item_userface);
		courseNum = (TextView) view.findViewById(R.id.transfer_release_item_courseNum);
		courseName = (TextView) view.findViewById(R.id.transfer_release_item_courseName);
		usergender = (ImageView) view.findViewById(R.id.transfer_release_item_usergender);
		price = (TextView) view.findViewById(R.id.transfer_release_item_price);
		message = (TextView) view.findViewById(R.id.transfer_release_item_message);
		deal = (TextView) view.findViewById(R.id.transfer_release_item_deal);

		replyListView = (ListView) view.findViewById(R.id.transfer_release_item_replyList);
		bottom_line = view.findViewById(R.id.bottom_line);

		// The context comes from the inflated row view, which in turn comes from the inflater the
		// adapter created.
		context = userface.getContext();
		serviceMng = RunnerApp.getInstance().getService();

		mProgressDialog = new ProgressDialog(context);
		adapter = new TransferReplyAdapter(context);
		replyListView.setAdapter(adapter);

	}

	/**
	 * Runs on every bind, including recycled rows, so each branch below must overwrite whatever an
	 * earlier release left on the views.
	 */
	public void setView(TransferRelease mTransferRelease) {
		transferRelease = mTransferRelease;
		ImageLoader.getInstance().displayImage(mTransferRelease.getUser_face(), userface,
				ImageLoaderUtil.getInstance().getRectUserfaceOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
						// Replaces the loader's image with a version of the bitmap rounded at
						// radius 10.
						userface.setImageBitmap(BitmapUtil.toRoundCorner(bm, 10));
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

		// Concatenating with "" turns the mileage value into text for the label.
		courseNum.setText("" + mTransferRelease.getCourse_mileage());
		courseName.setText(mTransferRelease.getCourse_name());
		// Gender 1 and 2 each pick an icon, and any other value clears the background, so a
		// recycled row keeps no stale icon.
		if (mTransferRelease.getPlace_gender() == 1) {
			usergender.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transfer_usergender_male));
		} else if (mTransferRelease.getPlace_gender() == 2) {
			usergender.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transfer_usergender_female));
		} else {
			usergender.setBackgroundDrawable(null);
		}

		price.setText(context.getResources().getString(R.string.renmingbi) + mTransferRelease.getNote_fee());

		if (mTransferRelease.getIs_self() == 1) {// 判断是否是自己创建的
			deal.setVisibility(View.VISIBLE);
			// An own release with status 0 gets a red, clickable label, and status 1 gets the grey
			// done label.
			if (mTransferRelease.getNote_status() == 0) {
				deal.setText(context.getResources().getString(R.string.transfer_deal));
				deal.setTextColor(context.getResources().getColor(R.color.base_main_bg_red_n));
				deal.setClickable(true);

			} else if (mTransferRelease.getNote_status() == 1) {
				deal.setText(context.getResources().getString(R.string.transfer_have_deal));
				deal.setTextColor(context.getResources().getColor(R.color.base_textcolor_grey));
				deal.setClickable(false);
			}
		} else {
			// For another user's release the label is hidden unless it is already dealt. INVISIBLE
			// keeps its space in the layout, which GONE would not.
			deal.setVisibility(View.INVISIBLE);
			if (mTransferRelease.getNote_status() == 1) {
				deal.setVisibility(View.VISIBLE);
				deal.setText(context.getResources().getString(R.string.transfer_have_deal));
				deal.setTextColor(context.getResources().getColor(R.color.base_textcolor_grey));
				deal.setClickable(false);
			}
		}

		replyList = mTransferRelease.getReplyList();

		// Without replies the nested list and its divider line are removed from the layout. With
		// replies, the list replaces the nested adapter's data.
		if (replyList != null && replyList.size() > 0) {
			adapter.setList(replyList);
			replyListView.setVisibility(View.VISIBLE);
			bottom_line.setVisibility(View.VISIBLE);
		} else {
			replyListView.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
		}

		// Listeners are attached again on each bind, and they read fields rather than the
		// parameter, so they act on the release bound now.
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				leaveMessage();
			}
		});

		deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (transferRelease.getNote_status() == 0) {// setOnClickListener makes a dealt row clickable again
					haveDeal();
				}
			}
		});
	}

	private void leaveMessage() {
		// Without a valid access token the login screen opens and no popup is shown.
		if (!BasePreference.getInstance(context).isValidAccessToken()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			// The popup is created once per holder on first use and reused for every later
			// message.
			if (inputPop == null) {
				inputPop = new TransferMessagePopup(context, this);
			}
			inputPop.showAtLocation(message, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onButtonClickEvent() {
		// messageContent has to be stored before the request, since the type 59 result builds the
		// local reply from it.
		messageContent = inputPop.getItemStr();// 获取文字
		inputPop.dismiss();
		// An empty text closes the popup without sending anything.
		if (!messageContent.equals("")) {
			serviceMng.addDataTask(serviceMng.allocTask(), new TransferMessageRQ(messageContent, transferRelease.getNoteid()), this);
		}
	}

	private void haveDeal() {

		if (!BasePreference.getInstance(context).isValidAccessToken()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			// Only the note id is sent; the status changes locally once the type 58 result
			// arrives.
			serviceMng.addDataTask(serviceMng.allocTask(), new TransferHaveDealRQ(transferRelease.getNoteid()), this);
		}
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Only type 59 shows the dialog; the deal request runs without one.
		if (type == 59) {
			mProgressDialog.setMessage(context.getResources().getString(R.string.transfer_commit_message_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {

		// A 401 status, whatever the request type, clears the stored access token and shows the
		// expiry message before the type-specific handling below.
		if (result.status == 401) {// 登录过期
			BasePreference.getInstance(context).setAccessToken("");
			Toast.makeText(context, R.string.lodding_passed, Toast.LENGTH_SHORT).show();
		}

		if (type == 58) {
			Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
		} else if (type == 59) {
			// Type 59 is the only type that shows the dialog, so only this branch dismisses it.
			mProgressDialog.dismiss();
			Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {

		if (type == 58) {
			transferRelease.setNote_status(1);// the row shows it dealt when bound again
			// The label is updated directly, because setView runs again only when the row is
			// rebound.
			deal.setText(context.getResources().getString(R.string.transfer_have_deal));
			deal.setTextColor(context.getResources().getColor(R.color.base_textcolor_grey));
			deal.setClickable(false);

		}
		if (type == 59) {
			// The reply is built locally from the stored profile, the current time and the sent
			// text, not from the response data.
			TransferReply mTransferReply = new TransferReply();
			UserInfo mUserInfo = BasePreference.getInstance(context).getProfile();
			String time = TimeUtil.formatChatTime(System.currentTimeMillis());
			mTransferReply.setCreate_time(time);
			mTransferReply.setNick_name(mUserInfo.getNick_name());
			mTransferReply.setReply_body(messageContent);
			mTransferReply.setUid(mUserInfo.getUid());
			mTransferReply.setUser_face(mUserInfo.getUser_face());
			// a release without replies may come with no list yet
			if (replyList == null) {
				replyList = new ArrayList<TransferReply>();
			}
			// When the release already had a list, the reply is added to that list, so it is still
			// shown after the row is rebound.
			replyList.add(mTransferReply);
			adapter.setList(replyList);
			replyListView.setVisibility(View.VISIBLE);
			bottom_line.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
		}

	}
}
