/*
 * Shows the details of a paid order. init reads the order id from the intent extras and queues an
 * OrderDetailRQ through serviceMng, with this activity as the callback. The callback methods
 * branch on the task type. For the detail load, the starting callback hides the content and retry
 * panels behind a progress dialog. Success keeps the response in mOrderDetailRS and runs upDateUI.
 * Failure shows the retry panel, whose button resends the same request. The follow and parcel taps
 * read mOrderDetailRS, which only a finished detail load sets.
 */
package com.teldetro.module.orderAndpay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.EventAddFollowRQ;
import com.teldetro.api.orderAndpay.OrderDetailRQ;
import com.teldetro.api.orderAndpay.OrderDetailRS;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.postparcel.ParcelActivity;

import java.math.BigDecimal;

public class OrderPaySucessActivity extends BaseActivity implements
		android.view.View.OnClickListener, ServiceManager.DataServiceCallback {

	/**
	 * Extra key under which callers pass the order id as an int; init reads it with getInt, so a
	 * missing key yields 0.
	 */
	public static final String OrderPaySucessActivity_OrderID = "orderid";

	private ImageView backImageView;
	private TextView viewTitle;
	private ImageView share;

	private LinearLayout refreshLayout;
	private Button refreshBtn;//重新加载的按钮

	private FrameLayout uiLayout;//UI布局

	private TextView orderidTV;//报名id
	private RelativeLayout friendLayout;//区分主机对好友的报名
	private TextView username;//报名人姓名
	private TextView channelname;//活动名称
	private TextView courseLength;//赛程信息 公里
	private TextView coursename;//赛程信息名称
	private TextView signupTV;//报名码
	private TextView coursenum;//赛程信息人数
	
	private ListView channelListView;

	private TextView paytype;//支付方式
	private TextView totalprice;//支付总价
	private TextView actual_pay;//实际支付
	private TextView ordertime;//订单完成时间
	
	private TextView saibao;//赛包信息
	private TextView shareTV;//分享
	private TextView followTV;//收藏
	private int orderid;
	
	private OrderChannelServiceAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Last successfully loaded order detail. followOnClick and onDataFailed change its follow flag
	 * in place, and upDateUI redraws from it.
	 */
	private OrderDetailRS mOrderDetailRS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_sucess);
		// findViewById must run first, because init and setEventListener both use the view fields
		// it fills.
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		this.backImageView = ((ImageView) findViewById(R.id.common_headview_back));
		this.viewTitle = ((TextView) findViewById(R.id.common_headview_title));
		this.share = ((ImageView) findViewById(R.id.order_sucess_shareImg));
		this.refreshLayout = ((LinearLayout) findViewById(R.id.try_refresh));
		this.refreshBtn = ((Button) findViewById(R.id.refresh));
		this.uiLayout = ((FrameLayout) findViewById(R.id.order_sucess_layout));
		this.orderidTV = ((TextView) findViewById(R.id.order_sucess_orderid));
		this.friendLayout = ((RelativeLayout) findViewById(R.id.order_sucess_friend));
		this.signupTV = ((TextView) findViewById(R.id.order_sucess_signupid));
		this.username = ((TextView) findViewById(R.id.order_sucess_username));
		this.channelname = ((TextView) findViewById(R.id.order_sucess_channnelname));
		this.courseLength = ((TextView) findViewById(R.id.order_sucess_courseLength));
		this.coursename = ((TextView) findViewById(R.id.order_unfinish_coursename));
		this.coursenum = ((TextView) findViewById(R.id.order_sucess_coursenum));
		this.channelListView = ((ListView) findViewById(R.id.order_sucess_channelList));
		this.paytype = ((TextView) findViewById(R.id.order_sucess_paytype));
		this.totalprice = ((TextView) findViewById(R.id.order_sucess_totalprice));
		this.actual_pay = ((TextView) findViewById(R.id.order_sucess_payinfo_actual_pay));
		this.ordertime = ((TextView) findViewById(R.id.order_sucess_payinfo_ordertime));
		this.saibao = ((TextView) findViewById(R.id.order_sucess_saibao));
		this.shareTV = ((TextView) findViewById(R.id.order_sucess_shareTV));
		this.followTV = ((TextView) findViewById(R.id.order_sucess_followTV));
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.order_sucess_orderid_title);
		orderid = getIntent().getExtras().getInt(OrderPaySucessActivity_OrderID);
		adapter = new OrderChannelServiceAdapter(this);
		channelListView.setAdapter(adapter);
		// First detail request. Its progress and result arrive through onDataStarting,
		// onDataFailed and onDataFinished below.
		serviceMng.addDataTask(serviceMng.allocTask(), new OrderDetailRQ(orderid), this);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		share.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		saibao.setOnClickListener(this);
		shareTV.setOnClickListener(this);
		followTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back:
			this.finish();
			break;
		case R.id.order_sucess_saibao:
			gotoParcel();
			break;
		case R.id.order_sucess_followTV:
			followOnClick();
			break;
		case R.id.refresh:
			// The retry button resends the same detail request as init, so the start, failure and
			// finish handling repeats exactly.
			serviceMng.addDataTask(serviceMng.allocTask(), new OrderDetailRQ(orderid), this);
			break;
		}
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Type 33 is the one whose finished result is read as OrderDetailRS. While it runs, both
		// the retry panel and the content stay hidden.
		if (type == 33) {
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 on any request clears the stored access token and shows a toast. This runs before
		// the type checks, so it also applies to a failed follow.
		if(result.status == 401){
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		
		// A failed detail load leaves the content hidden and offers the retry panel instead.
		if (type == 33) {
			refreshLayout.setVisibility(View.VISIBLE);
			uiLayout.setVisibility(View.GONE);
			showShortToast(R.string.initialize_fail);
			mProgressDialog.dismiss();
		}else if(type == 9){
			showShortToast(R.string.event_detail_follow_fail);
			// The follow did not take: the screen shows the unfollowed state again and can retry.
			mOrderDetailRS.getmOrderFollow().setIs_follow(0);
			// upDateUI writes getFollow() without the +1 that followOnClick showed, so a count of
			// 5 shown as 6 after the tap returns to 5.
			upDateUI();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if (type == 33) {
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			// Kept in a field rather than a local, because the follow and parcel handlers and the
			// follow-failure path read it later.
			mOrderDetailRS = (OrderDetailRS) result;
			upDateUI();
		}
	}

	/**
	 * Fills every view from mOrderDetailRS. The course, pay-info and follow sections are each
	 * skipped when their block is null, leaving those views unchanged. Runs after a detail load
	 * and again after a failed follow.
	 */
	private void upDateUI() {
		//渠道服务列表
		adapter.setList(mOrderDetailRS.getOrderinfoList());
		//报名信息
		orderidTV.setText(getString(R.string.order_sucess_orderid)+mOrderDetailRS.getOrderid());
		// Appending "" turns the value into a String, so setText gets its text form.
		signupTV.setText(mOrderDetailRS.getRegisterid() + "");
		username.setText(mOrderDetailRS.getPassport_name());
		channelname.setText(mOrderDetailRS.getClub_name());
		// The actual payment is appended as returned, without the two-place rounding applied to
		// the total below.
		actual_pay.setText(getResources().getString(R.string.renmingbi) + mOrderDetailRS.getActual_payment());
		if(mOrderDetailRS.getmSignupCourse() != null){
			courseLength.setText(mOrderDetailRS.getmSignupCourse().getCourse_mileage()+"");
			coursename.setText(mOrderDetailRS.getmSignupCourse().getCourse_name());
			coursenum.setText(mOrderDetailRS.getmSignupCourse().getCourse_place()+"");
		}
		
		//支付信息
		if(mOrderDetailRS.getmOrderPayInfo() != null) {
			paytype.setText(mOrderDetailRS.getmOrderPayInfo().getPayment_type());
			// valueOf builds the BigDecimal from the double's decimal text, so half-up rounding
			// works on the digits as written: 12.345 shows as 12.35, and 8.0 stays 8.0.
			BigDecimal bigDecimal = BigDecimal.valueOf(mOrderDetailRS.getmOrderPayInfo().getTotal_order());
			double temp_total = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			totalprice.setText(getResources().getString(R.string.renmingbi) + temp_total);
			ordertime.setText(getString(R.string.order_sucess_payinfo_ordertime) + mOrderDetailRS.getmOrderPayInfo().getCompletion_time());
		}
		
		//收藏
		if(mOrderDetailRS.getmOrderFollow() != null) {
			// Only is_follow 1 picks the selected icon; any other value takes the default icon.
			if(mOrderDetailRS.getmOrderFollow().getIs_follow() == 1){
				Drawable drawable = getResources().getDrawable(R.drawable.icon_following_selected);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first, or the icon would have no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				followTV.setCompoundDrawables(drawable, null, null, null);
				followTV.setCompoundDrawablePadding(10);
				followTV.setText(getString(R.string.event_detail_follow) + mOrderDetailRS.getmOrderFollow().getFollow());
			}else {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_following_default);
				  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				  followTV.setCompoundDrawables(drawable, null, null, null);
				  followTV.setCompoundDrawablePadding(10);
				  followTV.setText(getString(R.string.event_detail_follow)+ mOrderDetailRS.getmOrderFollow().getFollow());
			}
		}
	}
	
	/**
	 * Following only goes one way. If the order is already followed (is_follow 1), a click does
	 * nothing; a failed follow request sets it back to 0. Without a valid token, the user is sent
	 * to login.
	 */
	private void followOnClick(){
		if(BasePreference.getInstance(this).isValidAccessToken()){
			if(mOrderDetailRS.getmOrderFollow() != null) {
				if(mOrderDetailRS.getmOrderFollow().getIs_follow() == 0){
					// The flag is set to 1 before the request goes out, so a second tap while it
					// is pending fails the == 0 check and sends nothing.
					mOrderDetailRS.getmOrderFollow().setIs_follow(1);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_following_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					followTV.setCompoundDrawables(drawable, null, null, null);
					// The stored follow count is not changed; only the label shows it plus one, so
					// 5 displays as 6.
					followTV.setText(getString(R.string.event_detail_follow) + (mOrderDetailRS.getmOrderFollow().getFollow() + 1));
					followTV.setCompoundDrawablePadding(10);
					// onDataFinished has no branch for this request, so on success the optimistic
					// flag and label simply remain.
					serviceMng.addDataTask(serviceMng.allocTask(), new EventAddFollowRQ(mOrderDetailRS.getmOrderFollow().getActid()), this);
				}
			}
		}else {
			startActivity(LoginActivity.class);
		}
	}
	
	/**
	 * Opens the parcel page with the event's actid, taken from the follow block of the loaded
	 * order. Without that block there is no actid, and the tap does nothing.
	 */
	private void gotoParcel() {
		if(mOrderDetailRS.getmOrderFollow() != null) {
			Intent intent = new Intent(this, ParcelActivity.class);
			intent.putExtra("actid", mOrderDetailRS.getmOrderFollow().getActid());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen, and the event is still passed on to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
