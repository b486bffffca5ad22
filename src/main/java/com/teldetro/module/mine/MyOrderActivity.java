/*
 * Shows the user's orders in a pull-to-refresh list and keeps that list in step with deletions.
 * Each load sends a MyOrderRQ through serviceMng with this activity as the callback. Callbacks
 * with request id 50 switch between the progress dialog, the retry panel and the list, and a
 * finished load replaces orderList and hands it to the adapter. Tapping a row opens a screen
 * chosen by the order's type and status, and unpaid orders are opened for a result. A receiver
 * registered in onCreate and unregistered in onDestroy removes a row when a "mySingleOrder"
 * broadcast carries its index.
 */
package com.teldetro.module.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.listviewpushload.XListView;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.MyOrderRQ;
import com.teldetro.api.user.MyOrderRS;
import com.teldetro.common.entity.OrderItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.orderAndpay.OrderPaySucessActivity;
import com.teldetro.module.orderAndpay.OrderUnfinishActivity;
import com.teldetro.module.postparcel.ParcelPaySucessActivity;
import com.teldetro.module.postparcel.ParcelUnfinishActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener,ServiceManager.DataServiceCallback{

	/**
	 * Intent extra key that init reads into code, which finishWithType then compares with
	 * MyOrderActivity_code.
	 */
	public static final String MyOrderActivity_type = "ordertype";
	private ImageView back;
	private TextView title;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private ProgressDialog mProgressDialog;

	private XListView orderListView;
	private MyOrderListAdapter adapter;

	/**
	 * Tells how the screen was opened: 0 when no extras are passed, or when extras lack the key,
	 * since getInt then returns 0.
	 */
	private int code;
	/**
	 * Starts empty, so taps and broadcasts that arrive before the first load find no rows.
	 */
	private List<OrderItemInfo> orderList = new ArrayList<OrderItemInfo>();
	/**
	 * Index in orderList of the unpaid order last opened for a result; it stays -1 until one is
	 * opened.
	 */
	private int currentPosition = -1;

	public static final int MyOrderActivity_RequestCode = 1;
	/**
	 * A caller that passes this value under MyOrderActivity_type gets MainActivity started when
	 * the user leaves this screen.
	 */
	public static final int MyOrderActivity_code = 110;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		code = 0;

		// Views must be found before init uses title and orderListView, and init must create the
		// adapter before the listeners are attached.
		findViewById();
		init();
		setEventListener();

		// Listens for the broadcast that MyOrderListItem sends after a delete succeeds.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("mySingleOrder");
		registerReceiver(receiver, mFilter);
	}

	protected void findViewById() {
		super.findViewById();
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);

		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);

		orderListView = (XListView) findViewById(R.id.my_order_listview);
	}

	protected void init() {
		super.init();
		title.setText(R.string.MineFragment_my_orderss);
		if (getIntent().getExtras() != null) {
			code = getIntent().getExtras().getInt(MyOrderActivity_type);
		}
		mProgressDialog = new ProgressDialog(this);

		orderListView.setXListViewListener(this);
		orderListView.setPullRefreshEnable(true);
		// Loading more is turned off, which matches the empty onLoadMore; only pull-to-refresh
		// reloads the list.
		orderListView.setPullLoadEnable(false);

		adapter = new MyOrderListAdapter(this);
		orderListView.setAdapter(adapter);

		// The first load starts as soon as the screen is built, and its results arrive in the
		// onData callbacks below.
		serviceMng.addDataTask(serviceMng.allocTask(), new MyOrderRQ(), this);

	}

	protected void setEventListener() {
		super.setEventListener();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithType();
			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry button, which onDataFailed shows, reissues the same request.
				serviceMng.addDataTask(serviceMng.allocTask(), new MyOrderRQ(),
						MyOrderActivity.this);
			}
		});

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// Click positions run one ahead of orderList indexes, so every lookup uses position -
				// 1. Types 1 and 2 choose order or parcel screens, and other types or statuses
				// open nothing.
				if (orderList.get(position - 1).getOrder_type() == 1) {
					if (orderList.get(position - 1).getOrder_status() == 0) {
						intent.setClass(MyOrderActivity.this,
								OrderUnfinishActivity.class);
						// Remembered so that onActivityResult can drop this row when the
						// unfinished-order screen returns RESULT_OK.
						currentPosition = position - 1;
						intent.putExtra("orderid", orderList.get(position - 1)
								.getOrderid());
						startActivityForResult(intent, MyOrderActivity_RequestCode);
					} else if (orderList.get(position - 1).getOrder_status() == 1) {
						// Paid orders open a detail screen without asking for a result, so this
						// screen never removes them.
						intent.setClass(MyOrderActivity.this,
								OrderPaySucessActivity.class);
						intent.putExtra("orderid", orderList.get(position - 1)
								.getOrderid());
						startActivity(intent);
					}
				} else if (orderList.get(position - 1).getOrder_type() == 2) {
					if (orderList.get(position - 1).getOrder_status() == 0) {
						intent.setClass(MyOrderActivity.this,
								ParcelUnfinishActivity.class);
						currentPosition = position - 1;
						intent.putExtra("orderid", orderList.get(position - 1)
								.getOrderid());
						startActivityForResult(intent, MyOrderActivity_RequestCode);
					} else if (orderList.get(position - 1).getOrder_status() == 1) {
						intent.setClass(MyOrderActivity.this,
								ParcelPaySucessActivity.class);
						intent.putExtra("orderid", orderList.get(position - 1)
								.getOrderid());
						startActivity(intent);
					}
				}
				// Runs on every tap, even when the type or status started no screen.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MyOrderActivity_RequestCode && resultCode == Activity.RESULT_OK) {
			// Example: tapping the third row sets currentPosition to 2, and a RESULT_OK return
			// removes orderList[2] and redraws the adapter with the same list.
			orderList.remove(currentPosition);
			adapter.setList(orderList);
		}
	}

	@Override
	public void onRefresh() {
		serviceMng.addDataTask(serviceMng.allocTask(), new MyOrderRQ(), this);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends the pull-to-refresh header after either outcome and labels the refresh time with a
	 * fixed string.
	 */
	private void onLoad() {
		orderListView.stopRefresh();
		orderListView.setRefreshTime("刚刚");
	}

	@Override
	public void onDataStarting(int requestId, ServiceTask t) {
		// Only request id 50 is handled here. While it loads, the retry panel and the list are
		// both hidden behind the dialog.
		if(requestId == 50){
			refreshLayout.setVisibility(View.GONE);
			orderListView.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}
	}
	
	@Override
	public void onDataCancelled(int requestId, ServiceTask t) {}

	@Override
	public void onDataFailed(int requestId, ServiceTask t, ServiceRS result) {
		// A 401 status clears the stored access token and shows the lodding_passed message,
		// whatever the request id.
		if (result.status == 401) {
			BasePreference.getInstance(getActivity()).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if(requestId == 50){
			// On failure the retry panel takes the list's place, so refreshBtn can restart the
			// load.
			refreshLayout.setVisibility(View.VISIBLE);
			orderListView.setVisibility(View.GONE);
			mProgressDialog.dismiss();
			onLoad();
		}

	}

	@Override
	public void onDataFinished(int requestId, ServiceTask t, ServiceRS result) {
		if(requestId == 50){
			refreshLayout.setVisibility(View.GONE);
			orderListView.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			onLoad();
			MyOrderRS myOrderRS = (MyOrderRS) result;
			// orderList now refers to the response's list, which the adapter and receiver share,
			// so an empty result empties the list shown too.
			orderList = myOrderRS.getOrderlist();
			adapter.setList(orderList);
			
		}
	}

	private void finishWithType() {
		// Callers that passed MyOrderActivity_code get MainActivity started before this screen
		// closes; all other callers just finish.
		if (code == MyOrderActivity_code) {
			Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
			startActivity(intent);
			defaultFinish();
		} else {
			this.finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit path as the header's back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithType();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle extras = intent.getExtras();
			// Ignores broadcasts that have no action or extras, a "myOrder" value that is not an
			// Integer, or an index outside orderList. For example, pos 4 with 3 rows does nothing.
			if (action != null && extras != null){
				Object value = extras.get("myOrder");
				if (value instanceof Integer) {
					int pos = (Integer) value;
					if (orderList != null && pos >= 0 && pos < orderList.size()) {
						orderList.remove(pos);
						adapter.setList(orderList);
					}
				}
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
