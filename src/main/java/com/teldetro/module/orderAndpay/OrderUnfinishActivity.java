/*
 * Shows an unpaid order and lets the user pay for it or cancel it. As on the paid screen, init
 * reads the order id from the extras and queues an OrderDetailRQ; the callback methods then branch
 * on the task type. The detail load moves between the progress dialog, the retry panel and the
 * content, and upDateUI fills the views and stores the payment in totalPrice. Paying hands orderid
 * and totalPrice to OrderPayActivity. Cancelling sends OrderCancelRQ and, on success, returns
 * RESULT_OK and closes. Both pay and cancel open login instead when no valid token is stored.
 */
package com.teldetro.module.orderAndpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.OrderCancelRQ;
import com.teldetro.api.orderAndpay.OrderDetailRQ;
import com.teldetro.api.orderAndpay.OrderDetailRS;
import com.teldetro.common.entity.RegisterUserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.ModifyUserInfoActivity;
import com.teldetro.module.login.LoginActivity;

import java.math.BigDecimal;

public class OrderUnfinishActivity extends BaseActivity implements
android.view.View.OnClickListener,ServiceManager.DataServiceCallback{
	
	public static final String OrderUnfinishActivity_OrderID = "orderid";
	/**
	 * Request code used when starting the user-info screen for a result.
	 */
	public static final int MODIFY_USERINFO_TYPE = 110;

	private ImageView backImageView;
	private TextView viewTitle;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private TextView cancelTV;//取消按钮
	
	private FrameLayout uiLayout;//UI布局
	private TextView userName;//选手姓名
	private TextView channelName;//活动名称
	private TextView courseLength;//赛程信息 公里
	private TextView coursename;//赛程信息名称
	private TextView coursenum;//赛程信息人数
	private ListView channelServiceList;//渠道服务费
	private TextView priceTV;//订单价格
	private TextView gotoPayTV;//支付按钮
	
	private ProgressDialog mProgressDialog;
	private OrderChannelServiceAdapter adapter;
	private int orderid;
	/**
	 * Unrounded payment of the last loaded order. It is 0.0 until a detail load finishes, and
	 * gotoPay sends whatever it holds.
	 */
	private double totalPrice;
	private String username;
	private String channelname;
	private RegisterUserInfo mRegisterUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_unfinish);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		this.backImageView = ((ImageView) findViewById(R.id.common_headview_back));
		this.viewTitle = ((TextView) findViewById(R.id.common_headview_title));
		this.cancelTV = ((TextView) findViewById(R.id.order_unfinish_cancel));
		this.refreshLayout = ((LinearLayout) findViewById(R.id.try_refresh));
		this.refreshBtn = ((Button) findViewById(R.id.refresh));
		this.uiLayout = ((FrameLayout) findViewById(R.id.order_unfinish_layout));
		this.userName = ((TextView) findViewById(R.id.order_unfinish_name));
		this.channelName = ((TextView) findViewById(R.id.order_unfinish_channnelname));
		this.courseLength = ((TextView) findViewById(R.id.order_unfinish_courseLength));
		this.coursename = ((TextView) findViewById(R.id.order_unfinish_coursename));
		this.coursenum = ((TextView) findViewById(R.id.order_unfinish_coursenum));
		this.channelServiceList = ((ListView) findViewById(R.id.order_unfinish_channelList));
		this.priceTV = ((TextView) findViewById(R.id.order_unfinish_price));
		this.gotoPayTV = ((TextView) findViewById(R.id.order_unfinish_gotopaybtn));
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.order_unfinish_title);
		// The key matches OrderPaySucessActivity's; getInt gives 0 when it is absent.
		orderid = getIntent().getExtras().getInt(OrderUnfinishActivity_OrderID);
		adapter = new OrderChannelServiceAdapter(this);
		channelServiceList.setAdapter(adapter);
		serviceMng.addDataTask(serviceMng.allocTask(), new OrderDetailRQ(orderid), this);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		gotoPayTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_headview_back:
			this.finish();
			break;
		case R.id.order_unfinish_cancel:
			cancel();
			break;
		case R.id.order_unfinish_userinfo:
			Intent intent = new Intent(this,ModifyUserInfoActivity.class);
			intent.putExtra("ModifyUserInfo", mRegisterUserInfo);
			startActivityForResult(intent, MODIFY_USERINFO_TYPE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(ModifyUserInfoActivity.class);
			break;
		case R.id.order_unfinish_gotopaybtn:
			gotoPay();
			break;
		case R.id.refresh:
			// The retry button resends the same detail request as init.
			serviceMng.addDataTask(serviceMng.allocTask(), new OrderDetailRQ(orderid), this);
			break;
		}
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		if (type == 33) {
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}else if(type == 52) {//取消订单
			mProgressDialog.setMessage(getString(R.string.order_unfinish_cancel_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 on any request clears the stored token and shows a toast, before the type-specific
		// handling.
		if(result.status == 401){
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		
		if(type == 33){
			refreshLayout.setVisibility(View.VISIBLE);
			uiLayout.setVisibility(View.GONE);
			showShortToast(R.string.initialize_fail);
			mProgressDialog.dismiss();
		}else if(type == 52) {//取消订单
			showShortToast(getString(R.string.order_unfinish_cancel_fail));
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if (type == 33) {
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			OrderDetailRS mOrderDetailRS = (OrderDetailRS) result;
			upDateUI(mOrderDetailRS);
		}else if(type == 52) {//取消订单
			showShortToast(getString(R.string.order_unfinish_cancel_sucess));
			mProgressDialog.dismiss();
			// The result is set before finish, so an activity that started this one for a result
			// receives RESULT_OK.
			setResult(RESULT_OK);
			this.finish();
		}
	}
	
	/**
	 * 取消订单
	 */
	private void cancel() {
		// Without a valid token no cancel request is sent; login opens instead.
		if(!BasePreference.getInstance(this).isValidAccessToken()){
			startActivity(LoginActivity.class);
		}else {
			serviceMng.addDataTask(serviceMng.allocTask(), new OrderCancelRQ(orderid), this);
		}
	}
	
	private void upDateUI(OrderDetailRS mOrderDetailRS){
		// The channel service list is replaced with the entries of this order.
		adapter.setList(mOrderDetailRS.getOrderinfoList());
		userName.setText(mOrderDetailRS.getPassport_name());
		channelName.setText(mOrderDetailRS.getClub_name());
		// As on the paid-order screen, the course block is optional; without it the course views
		// keep their layout defaults.
		if(mOrderDetailRS.getmSignupCourse() != null){
			courseLength.setText(mOrderDetailRS.getmSignupCourse().getCourse_mileage()+"");
			coursename.setText(mOrderDetailRS.getmSignupCourse().getCourse_name());
			coursenum.setText(mOrderDetailRS.getmSignupCourse().getCourse_place()+"");
		}
		// Only the label is rounded; the field keeps the raw value. So 10.125 shows as 10.13 but
		// is passed on to payment as 10.125.
		totalPrice = mOrderDetailRS.getActual_payment();
		// Built from the double's decimal form, the BigDecimal rounds half-up to two places as the
		// price is written, so 1.005 displays as "1.01". For example, 19.999 displays as "20.0"
		// because doubleValue drops the trailing zero.
		BigDecimal bigDecimal = BigDecimal.valueOf(totalPrice);
		double temp_total = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		priceTV.setText(getResources().getString(R.string.renmingbi) + temp_total);
	}
	
	/**
	 * Opens payment with the order id under "orderid" and the raw totalPrice as a double under
	 * "price".
	 */
	private void gotoPay() {
		if(!BasePreference.getInstance(this).isValidAccessToken()){
			startActivity(LoginActivity.class);
		}else {
			Intent intent = new Intent(this,OrderPayActivity.class);
			intent.putExtra("orderid", orderid);
			intent.putExtra("price", totalPrice);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen, and the event is still passed on to the base handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
