/*
 * Shows the "ihave" list for the current activity. It requests the list from the service manager,
 * fills the adapter when the response arrives, and switches between the list and a retry layout.
 * Pull to refresh and the retry button both send the same request again. A broadcast receiver
 * registered for the "ihave" action appends records posted from the detail screen without a new
 * request. The activity id comes from TransferActivity's static field, and the user id comes from
 * the stored profile.
 */
package com.teldetro.module.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.transfer.TransferListRQ;
import com.teldetro.api.transfer.TransferListRS;
import com.teldetro.common.entity.TransferRelease;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BasicFragment;
import com.teldetro.common.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TransferIHaveFragment extends BasicFragment implements
		ServiceManager.DataServiceCallback, XListView.IXListViewListener {

	private TransferIHaveAdapter adapter;
	private ProgressDialog mProgressDialog;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private XListView mListView;
	private TransferRelease mTransferRelease;
	private static final int IHave_type = 0;
	private List<TransferRelease> ihaveList = new ArrayList<TransferRelease>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViewById, init and setEventListener must follow the inflation, since they look views
		// up in mView.
		mView = inflater.inflate(R.layout.transfer_ihave, container, false);
		findViewById();
		init();
		setEventListener();

		// 注册当有人点击了某个活动供求消息我有的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ihave");
		getActivity().registerReceiver(this.receiver, intentFilter);

		return mView;
	}

	protected void findViewById() {
		refreshLayout = (LinearLayout) mView.findViewById(R.id.try_refresh);
		refreshBtn = (Button) mView.findViewById(R.id.refresh);
		mListView = (XListView) mView.findViewById(R.id.transfer_ihave_listview);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	protected void init() {
		mProgressDialog = new ProgressDialog(getActivity());
		getList();
		adapter = new TransferIHaveAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	protected void setEventListener() {
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getList();
			}
		});
	}

	private void getList() {
		// Uid stays 0 when no profile is stored, and the request is still sent.
		int uid = 0;
		UserInfo mUserInfo = BasePreference.getInstance(getActivity()).getProfile();
		if (mUserInfo != null) {
			uid = mUserInfo.getUid();
		}
		serviceMng.addDataTask(serviceMng.allocTask(), new TransferListRQ(
				TransferActivity.actid, IHave_type, uid), this);
	}

	public void onDataStarting(int type, ServiceTask task) {
		switch (type) {
		// Before a load, both the list and the retry layout are hidden behind the progress dialog.
		case 57:
			refreshLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
			break;

		default:
			break;
		}
	}

	public void onDataCancelled(int type, ServiceTask task) {
	}

	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		switch (type) {
		case 57:
			// On failure only the retry layout is shown; onLoad also stops the list's refresh and
			// load-more states.
			refreshLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mProgressDialog.dismiss();
			onLoad();
			break;

		default:
			break;
		}
	}

	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		switch (type) {
		case 57:
			refreshLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			onLoad();
			TransferListRS mTransferListRS = (TransferListRS) result;
			// The response list replaces the field, so records added by earlier broadcasts are
			// dropped unless the server returns them.
			ihaveList = mTransferListRS.getReleaseList();
			adapter.setList(ihaveList);
			break;

		default:
			break;
		}
	}

	// 广播接收我有的活动供求消息
	{ receiver = new BroadcastReceiver() {

		// The receiver is created in an instance initializer, so it exists before onCreateView
		// registers it.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("ihave")) {
				mTransferRelease = new TransferRelease();
				mTransferRelease = (TransferRelease) intent.getExtras().get(
						"release");
				// Appending to the list the adapter holds and then calling setList redraws it with
				// the new row at the end.
				ihaveList.add(mTransferRelease);
				adapter.setList(ihaveList);
			}
		}
	}; }

	@Override
	public void onRefresh() {
		getList();
	}

	@Override
	public void onLoadMore() {
		
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Sets a fixed label for the last refresh time.
		mListView.setRefreshTime("刚刚");
	}
}
