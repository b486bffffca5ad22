/*
 * Shows a pull-to-refresh list of releases of type 1 for TransferActivity.actid and the signed-in
 * user. onCreateView binds the views, queues the first list request, attaches the adapter and
 * registers a receiver for the "iwant" broadcast action. Request progress arrives through the
 * DataServiceCallback methods, which switch between a progress dialog, a retry layout and the
 * list, then hand the returned list to the adapter. The retry button and pull-to-refresh both
 * resend the same request. An "iwant" broadcast appends its "release" extra to the shown list
 * without contacting the service.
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

public class TransferIWantFragment extends BasicFragment implements ServiceManager.DataServiceCallback,
		XListView.IXListViewListener {
	private ProgressDialog mProgressDialog;
	private XListView mListView;
	private TransferIWantAdapter adapter;
	private Button refreshBtn;
	private LinearLayout refreshLayout;
	private List<TransferRelease> iwantList = new ArrayList<TransferRelease>();
	/**
	 * Request type sent with every list query, and the only type this fragment asks for.
	 */
	private static final int IWant_type = 1;// 1:想换
	private TransferRelease mTransferRelease;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.transfer_iwant, container, false);
		findViewById();
		init();
		setEventListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("iwant");
		// receiver is assigned in the instance initializer at the end of the class, which runs
		// before onCreateView, so it is set by this point.
		getActivity().registerReceiver(receiver, filter);
		return mView;
	}

	protected void findViewById() {
		refreshLayout = (LinearLayout) mView.findViewById(R.id.try_refresh);
		refreshBtn = (Button) mView.findViewById(R.id.refresh);

		mListView = (XListView) mView.findViewById(R.id.transfer_iwant_listview);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	protected void init() {
		mProgressDialog = new ProgressDialog(getActivity());
		getList();
		adapter = new TransferIWantAdapter(getActivity());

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
		// uid stays 0 when no profile is stored, so the request is still sent for a user who is
		// not signed in.
		int uid = 0;
		UserInfo mUserInfo = BasePreference.getInstance(getActivity()).getProfile();
		if (mUserInfo != null) {
			uid = mUserInfo.getUid();
		}
		// Each call allocates a fresh task, and this fragment receives that task's start, failure
		// and finish callbacks.
		serviceMng.addDataTask(serviceMng.allocTask(), new TransferListRQ(TransferActivity.actid, IWant_type, uid), this);
	}

	/**
	 * While loading, the retry layout and the list are both hidden, so only the dialog is visible.
	 */
	public void onDataStarting(int type, ServiceTask task) {
		if (type == 57) {
			refreshLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();

		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// On failure the retry layout takes the list's place, and onLoad ends any running
		// pull-refresh animation.
		if (type == 57) {
			refreshLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mProgressDialog.dismiss();
			onLoad();

		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if (type == 57) {
			refreshLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			onLoad();
			TransferListRS mTransferListRS = (TransferListRS) result;
			// The field now points at the response's list, so later broadcast additions go into
			// that same list.
			iwantList = mTransferListRS.getReleaseList();
			adapter.setList(iwantList);
		}
	}

	@Override
	public void onRefresh() {
		getList();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both the header and footer loading states and stamps the header with a fixed "just now"
	 * label instead of a clock time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	{ receiver = new BroadcastReceiver() {
		// Only the "iwant" action is handled, and its "release" extra is read as a
		// TransferRelease.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// 自动刷新
				if (action.equals("iwant")) {
					mTransferRelease = new TransferRelease();
					mTransferRelease = (TransferRelease) intent.getExtras().get("release");
					// The entry is added to the list object the adapter already holds, so setList
					// here mainly triggers notifyDataSetChanged.
					iwantList.add(mTransferRelease);
					adapter.setList(iwantList);

				}

			}
		}
	}; }
}
