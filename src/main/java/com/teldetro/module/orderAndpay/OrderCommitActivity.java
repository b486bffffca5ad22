/*
 * Shows an order confirmation screen and submits the order. onCreate reads the course, event
 * channel, selected services and total price from the intent extras, fills the fields and hands
 * the services to OrderChannelServiceAdapter; findViewById must run before init, because init
 * writes to the views it finds. The registrant is prefilled from the stored profile and can be
 * replaced through ModifyUserInfoActivity, whose result updates the shown name. Submitting builds
 * a JSON list of item ids and quantities and queues a request through serviceMng; the callbacks
 * for request type 31 drive a progress dialog and choose the next screen from the returned
 * statuses.
 */
package com.teldetro.module.orderAndpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.OrderCommitRQ;
import com.teldetro.api.orderAndpay.OrderCommitRS;
import com.teldetro.common.entity.ChannelCourse;
import com.teldetro.common.entity.ChannelSelectService;
import com.teldetro.common.entity.EventChannel;
import com.teldetro.common.entity.RegisterUserInfo;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.event.ModifyUserInfoActivity;
import com.teldetro.module.login.LoginActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   订单确认界面
 */
public class OrderCommitActivity extends BaseActivity implements View.OnClickListener, ServiceManager.DataServiceCallback {
	
	/**
	 * Extra keys under which callers pass the order data; init reads them from the intent.
	 */
	public static final String OrderActivity_OrderInfo_TAG = "OrderInfo";
	public static final String OrderActivity_ChannelCourse_TAG = "ChannelCourse";
	public static final String OrderActivity_EventChannel_TAG = "EventChannel";
	public static final String OrderActivity_REGISTERINFO_TAG = "RegisterUserInfo";
	public static final String OrderActivity_ServicePrice_TAG = "ServicePrice";
	
	/**
	 * Request code for the user-info edit screen; onActivityResult matches on it before taking the
	 * returned registrant.
	 */
	public static final int MODIFY_USERINFO_TYPE=110;
	
	private EventChannel mEventChannel; // 赛事频道
	private ChannelCourse mChannelCourse; // 频道路线
	private RegisterUserInfo mRegisterUserInfo;//报名用户信息
	
	/**
	 * Filled once in init from the intent array and shared by reference with the adapter and with
	 * commit, which sends one entry per service.
	 */
	private List<ChannelSelectService> orderList = new ArrayList<ChannelSelectService>();
	/**
	 * Kept unrounded; only the shown text is rounded, and this raw value is passed on to the
	 * payment screen.
	 */
	private double totalPrice;

	private ImageView backImageView;
	private TextView viewTitle;
	private RelativeLayout userInfoLayout; // 报名者信息按钮
	private TextView userName; // 报名者姓名
	private TextView channelName; // 赛事名称
	private TextView courseLength;//商品长度数量
	private TextView coursename; //商品名称
	private TextView coursenum; //商品数量
	private ListView channelServiceList; // 商品服务信息
	private TextView priceTV; // 总价
	private TextView commitTV; // 提交按钮
	
	private OrderChannelServiceAdapter adapter;
	private ProgressDialog mProgressDialog; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_commit);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		viewTitle = (TextView) findViewById(R.id.common_headview_title);
		userInfoLayout = (RelativeLayout) findViewById(R.id.order_commit_userinfo);
		userName = (TextView) findViewById(R.id.order_commit_name);
		channelName = (TextView) findViewById(R.id.order_commit_channnelname);
		courseLength= (TextView) findViewById(R.id.order_commit_courseLength);
		coursename = (TextView) findViewById(R.id.order_commit_coursename);
		coursenum = (TextView) findViewById(R.id.order_commit_coursenum);
		channelServiceList = (ListView) findViewById(R.id.order_commit_channelList);
		priceTV = (TextView) findViewById(R.id.order_commit_price);
		commitTV = (TextView) findViewById(R.id.order_commit_btn);
	}

	@Override
	protected void init() {
		super.init();
		
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.order_commit);
		// getExtras() returns null for an intent started without extras, and this line then
		// throws.
		mChannelCourse = (ChannelCourse) getIntent().getExtras().get(	OrderActivity_ChannelCourse_TAG);// 赛事路线信息
		mEventChannel = (EventChannel) getIntent().getExtras().get(OrderActivity_EventChannel_TAG);// 赛事频道信息
		// Each array element is cast, so an entry that is not a ChannelSelectService throws
		// ClassCastException; a missing array leaves the list empty.
		Object[] objects = (Object[]) getIntent().getExtras().getSerializable(OrderActivity_OrderInfo_TAG);
		if(objects != null) {
			for(int i=0; i<objects.length; i++) {
				ChannelSelectService orderInfo = (ChannelSelectService) objects[i];
				orderList.add(orderInfo);
			}
		}
		totalPrice = getIntent().getExtras().getDouble(OrderActivity_ServicePrice_TAG); // 总价
		
		// Must run before the next line, which reads the registrant this call creates.
		initRegisterInfo();
		userName.setText(mRegisterUserInfo.getPassport_name()); // 用户名称
		channelName.setText(mEventChannel.getClub_name()); // 频道名称
		courseLength.setText(mChannelCourse.getCourse_mileage()+""); //商品长度规格
		coursename.setText(mChannelCourse.getCourse_name()); // 商品名称
		coursenum.setText("1"); // 商品数量
		// Rounds half up to two places for display, so 12.345 shows as 12.35; trailing zeros drop,
		// so 12.3 shows as 12.3.
		double tPrice = BigDecimal.valueOf(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		priceTV.setText(tPrice + ""); // 总价
		
		adapter = new OrderChannelServiceAdapter(this);
		channelServiceList.setAdapter(adapter);
		// setList calls notifyDataSetChanged, so the rows appear once the adapter is attached.
		adapter.setList(orderList);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		commitTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back: { // 返回事件
			finish();
			break;
		}
		case R.id.order_commit_userinfo: {
			// 修改用户信息
			Intent intent = new Intent(this, ModifyUserInfoActivity.class);
			intent.putExtra("ModifyUserInfo", mRegisterUserInfo);
			// The registrant is passed to the edit screen as an extra; the reply arrives in
			// onActivityResult under this request code.
			startActivityForResult(intent, MODIFY_USERINFO_TYPE);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); // new,old
			break;
		}
		case R.id.order_commit_btn: {
			commit(); // 提交
			break;
		}
		default: {
			break;
		}
		}
	}

	@SuppressWarnings("unused")
	private void commit() {
		BasePreference prefs = BasePreference.getInstance(this);
		// Without a valid token the user is sent to login and nothing is submitted; submit must be
		// pressed again afterwards.
		if (!prefs.isValidAccessToken()) {
			startActivity(LoginActivity.class);
		} else {
			try {
				JSONArray mbuyjson = new JSONArray();
				// One entry for each selected service, with its id and chosen quantity.
				for(int i=0; i< orderList.size(); i++) {
					JSONObject mjson = new JSONObject();
					mjson.put("itemid", orderList.get(i).getId());
					mjson.put("item_buy_sum", orderList.get(i).getNum());
					mbuyjson.put(mjson);
				}
				
				// The course itself is added last as one more item with a fixed quantity of 1,
				// matching the 1 shown in coursenum.
				JSONObject mjson = new JSONObject();
				mjson.put("itemid", mChannelCourse.getItemid());
				mjson.put("item_buy_sum", 1);
				mbuyjson.put(mjson);
				
				// The request carries the course id, the registrant's toString() text and the item
				// array as a JSON string; progress and outcome return through the callback methods
				// below.
				serviceMng.addDataTask(serviceMng.allocTask(),
						new OrderCommitRQ(mChannelCourse.getCourseid(),
								mRegisterUserInfo.toString(),
								mbuyjson.toString()), this);
			} catch (JSONException e) {
				// A JSON error only prints a stack trace; no request is queued and the user sees
				// no message.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		if(type == 31) { // 订单提交
			mProgressDialog.setMessage(getString(R.string.order_commit_ing));
			mProgressDialog.show();
		} 
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// The token is cleared before the type check, so the next commit sends the user to login.
		if (result.status == 401) { // 登录已过期
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}

		// The server's message is shown as the failure text, and the dialog opened in
		// onDataStarting is closed.
		if(type == 31) { // 订单提交
			showShortToast(result.message);
			mProgressDialog.dismiss();
		} 
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if(type == 31) { // 订单提交
			// The cast turns the base response into OrderCommitRS; a
			// different response class throws here.
			OrderCommitRS mOrderCommitRS = (OrderCommitRS) result;
			// Register status 2 with payment status 1 opens the unfinished-order screen, and with
			// payment status 2 the paid screen; register status 3 opens payment. Any other
			// combination opens nothing and only closes the dialog.
			if(mOrderCommitRS.getRegister_status() == 2) { // 提交成功
				if(mOrderCommitRS.getPayment_status()==1) { // 未完成
					Intent intent = new Intent(this, OrderUnfinishActivity.class);
					intent.putExtra("orderid", mOrderCommitRS.getOrderid());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); // new,old
				} else if(mOrderCommitRS.getPayment_status()==2) { // 付款
					Intent intent = new Intent(this, OrderPaySucessActivity.class);
					intent.putExtra("orderid", mOrderCommitRS.getOrderid());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); // new,old
				}
			} else if(mOrderCommitRS.getRegister_status() == 3) { // 待付款
				Intent intent = new Intent(this, OrderPayActivity.class);
				intent.putExtra(OrderPayActivity.ORDER_ID, mOrderCommitRS.getOrderid());
				// The unrounded total is passed on; OrderPayActivity rounds it again for display.
				intent.putExtra(OrderPayActivity.ORDER_PRICE, totalPrice);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); // new,old		
			}

			// Placed after the branches so that the dialog closes whichever one ran; this screen
			// is not finished and stays beneath the next one.
			mProgressDialog.dismiss();
		} 

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a different request code leaves the current registrant unchanged.
		if(requestCode == MODIFY_USERINFO_TYPE && resultCode == RESULT_OK) {
			mRegisterUserInfo = (RegisterUserInfo) data.getExtras().get("RegisterUserInfo");  //获取修改参数
			userName.setText(mRegisterUserInfo.getPassport_name()); // 用户名称
		}
	}
	
	private void initRegisterInfo()
	{
		// 自动填充个人信息
		UserInfo mUserInfo = BasePreference.getInstance(this).getProfile();
		// A new registrant is created on every call, so without a stored profile its fields keep
		// their RegisterUserInfo defaults.
		mRegisterUserInfo = new RegisterUserInfo();
		if(mUserInfo != null) {
			mRegisterUserInfo.setPassport_name(mUserInfo.getPassport_name()); //真实姓名
			mRegisterUserInfo.setNationality(mUserInfo.getNationality()); //国籍
			mRegisterUserInfo.setBirthday(mUserInfo.getBirthday());//出生日期
			mRegisterUserInfo.setId_type(mUserInfo.getId_type()); //证件类型
			mRegisterUserInfo.setId_number(mUserInfo.getId_number()); //证件号码
			
			mRegisterUserInfo.setUser_cell(mUserInfo.getUser_cell()); //手机联系号码
			mRegisterUserInfo.setUser_email(mUserInfo.getUser_email()); //邮箱地址
			mRegisterUserInfo.setAddress(mUserInfo.getAddress()); // 地址
			
			mRegisterUserInfo.setEmerge_name(mUserInfo.getEmerge_name());//紧急联系人姓名
			mRegisterUserInfo.setEmerge_ship(mUserInfo.getEmerge_ship());//紧急联系人关系
			mRegisterUserInfo.setEmerge_cell(mUserInfo.getEmerge_cell()); //紧急联系人电话
			
			mRegisterUserInfo.setHas_id_copy(mUserInfo.getHas_id_copy());//是否携带身份证复印件
			mRegisterUserInfo.setHas_medical_report(mUserInfo.getHas_medical_report());//是否携带病历
			mRegisterUserInfo.setHas_cert(mUserInfo.getHas_cert());//是否携带运动证书
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs for back, and the default key handling then runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
