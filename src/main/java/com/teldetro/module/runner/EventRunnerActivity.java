/*
 * Shows a paged list of the runners for one event, which the launching Intent supplies. Every
 * request is held in queryTask, and the refresh, retry and load-more paths start a new one only
 * after that task has finished. Callbacks with data id 48 switch the screen between the progress
 * dialog, the retry layout and the list. Pages are requested by offset: 0 for the first load,
 * pull-to-refresh and retry, and the current row count for load-more. Results are appended to
 * mRunnerList, and the adapter shares that same list.
 */
package com.teldetro.module.runner;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.runner.RunnerListRQ;
import com.teldetro.api.runner.RunnerListRS;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.entity.RunnerList;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class EventRunnerActivity extends BaseActivity implements
		ServiceManager.DataServiceCallback, XListView.IXListViewListener {

	private ImageView backImageView;
	private TextView eventRunnerTitle;
	private TextView gameNum;
	private TextView runnerNumTV;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private XListView mXListView;

	private ProgressDialog progressDialog;
	private EventItemInfo mEventItemInfo;
	/**
	 * Rows loaded so far. The adapter is handed this same list object, so its size is also the
	 * offset of the next page.
	 */
	private List<RunnerList> mRunnerList = new ArrayList<RunnerList>();
	private RunnerListAdapter mRunnerListAdapter;
	
	/**
	 * Request started most recently. The refresh, retry and load-more paths check isFinished on
	 * it, so they start nothing while it is still running.
	 */
	private ServiceTask queryTask;
	/**
	 * Only the first request reads this. Later requests pass 0 or mRunnerList.size() directly, so
	 * this stays 0.
	 */
	private int offset=0;

	/**
	 * Intent extra key; the value stored under it must be an EventItemInfo, because init casts it
	 * to that type.
	 */
	public static final String EVENT_RUNNER_TAG = "eventrunner";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_runner);

		// Views must be bound before init, which writes to them, and listeners are attached last.
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();

		backImageView = (ImageView) findViewById(R.id.event_runner_back);
		eventRunnerTitle = (TextView) findViewById(R.id.event_runner_title);
		gameNum = (TextView) findViewById(R.id.event_runner_signup);
		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);
		runnerNumTV = (TextView) findViewById(R.id.event_runner_num);
		mXListView = (XListView) findViewById(R.id.event_runner_listview);
	}

	@Override
	protected void init() {
		super.init();

		progressDialog = new ProgressDialog(EventRunnerActivity.this);
		// Requires the launching Intent's extras to carry an EventItemInfo under EVENT_RUNNER_TAG.
		mEventItemInfo = (EventItemInfo) getIntent().getExtras().get(
				EVENT_RUNNER_TAG);
		eventRunnerTitle.setText(R.string.event_runner_same_game);
		// Builds the count line from two string resources placed around the event's wantgo value.
		runnerNumTV.setText(getString(R.string.event_detail_yueyou)
				+ mEventItemInfo.getWantgo()
				+ getString(R.string.event_detail_huicansai));
		
		mRunnerListAdapter = new RunnerListAdapter(this);
		mXListView.setAdapter(mRunnerListAdapter);
		// Turned on before any data arrives; addList then keeps it on or turns it off for each
		// page.
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		
		// First page at offset 0; the service manager reports progress back through this
		// activity's callbacks.
		queryTask = serviceMng.allocTask();
		serviceMng.addDataTask(queryTask, new RunnerListRQ(mEventItemInfo.getActid(), offset), this);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();

		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gameNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipped while a request is still running, so taps can't stack requests. Retry
				// always restarts from offset 0, with the rows cleared.
				if (queryTask.isFinished()) {
					mRunnerList.clear();
					queryTask = serviceMng.allocTask();
					serviceMng.addDataTask(queryTask,
							new RunnerListRQ(mEventItemInfo.getActid(), 0),
							EventRunnerActivity.this);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly before the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDataStarting(int dataId, ServiceTask task) {
		// Id 48 carries the runner list, and its result is cast to RunnerListRS. The list and the
		// retry layout are both hidden while the dialog shows.
		if (dataId == 48) {
			refreshLayout.setVisibility(View.GONE);
			mXListView.setVisibility(View.GONE);
			progressDialog.setMessage(getString(R.string.initialize_ing));
			progressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int dataId, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int dataId, ServiceTask task, ServiceRS result) {
		// A 401 status clears the stored access token and shows a toast, whatever the data id.
		if(result.status == 401){
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		// Shows the retry button in place of the list. onLoad also ends any pull animation that
		// started the request.
		if (dataId == 48) {
			refreshLayout.setVisibility(View.VISIBLE);
			mXListView.setVisibility(View.GONE);
			progressDialog.dismiss();
			onLoad();
		}
	}

	@Override
	public void onDataFinished(int dataId, ServiceTask task, ServiceRS result) {
		if (dataId == 48) {
			refreshLayout.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
			RunnerListRS mRunnerListRS=(RunnerListRS) result;
			List<RunnerList> runnerList=mRunnerListRS.getmRunnerList();
			// Appends the page instead of replacing the rows, so a load-more adds onto what is
			// already shown.
			addList(runnerList);
			progressDialog.dismiss();		
			
			onLoad();
		}
	}
	
	/**
	 * Appends to the existing list, so a refresh must clear mRunnerList first. Load-more stays on
	 * only after a full page.
	 */
	private void addList(List<RunnerList> runnerList){
		// For example, a page of 20 rows keeps load-more on, while a page of 19 marks the end and
		// turns it off.
		if (runnerList.size() < 20) {
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.setPullLoadEnable(true);
		}
		mRunnerList.addAll(runnerList);
		// Hands over the same list object; the adapter keeps the reference and redraws.
		mRunnerListAdapter.setRunnerList(mRunnerList);
	}

	@Override
	public void onRefresh() {
		// Clears the rows so the new page from offset 0 starts a fresh list.
		mRunnerList.clear();
		 if (queryTask.isFinished()) {
				queryTask = serviceMng.allocTask();
				serviceMng.addDataTask(queryTask,
						new RunnerListRQ(mEventItemInfo.getActid(), 0),
						EventRunnerActivity.this);
			}

	}

	@Override
	public void onLoadMore() {
		 if (queryTask.isFinished()) {
				queryTask = serviceMng.allocTask();
				serviceMng.addDataTask(queryTask,
						new RunnerListRQ(mEventItemInfo.getActid(), mRunnerList.size()),
						EventRunnerActivity.this);
			}
	}

	/**
	 * Ends both the pull-to-refresh and load-more animations and sets the header's refresh-time
	 * label.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	private void showPop() {
	}

}
