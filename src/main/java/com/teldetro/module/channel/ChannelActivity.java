/*
 * Shows one event channel: its courses, hotel services and traffic services, loaded by a
 * channel-info request, plus a running price and a sign-up button. Picking a course sends a cancel
 * broadcast for the old course and an add broadcast for the new one, and the receiver adjusts
 * totalPrice from them. When the channel has an invite code, a course is only selected after
 * ChannelCodePopup confirms a matching code. Sign-up sends an order-filter request, and its result
 * opens the order-commit, unfinished-order or paid-order screen. The commit screen gets the hotel
 * and traffic choices gathered from Cache.
 */
package com.teldetro.module.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.teldetro.api.event.ChannelInfoRQ;
import com.teldetro.api.event.ChannelInfoRS;
import com.teldetro.api.orderAndpay.OrderFilterRQ;
import com.teldetro.api.orderAndpay.OrderFilterRS;
import com.teldetro.common.cache.Cache;
import com.teldetro.common.entity.ChannelCourse;
import com.teldetro.common.entity.ChannelHotelService;
import com.teldetro.common.entity.ChannelSelectService;
import com.teldetro.common.entity.ChannelTrafficService;
import com.teldetro.common.entity.EventChannel;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ChannelCodePopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.orderAndpay.OrderCommitActivity;
import com.teldetro.module.orderAndpay.OrderPaySucessActivity;
import com.teldetro.module.orderAndpay.OrderUnfinishActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelActivity extends BaseActivity implements View.OnClickListener, ServiceManager.DataServiceCallback,ChannelCodePopup.ChannelCodePopupBtn {

	public final static String EVENT_ITEM_TAG = "EventItemInfo";
	public final static String EVENT_CHANNEL_TAG = "EventChannel";
	/**
	 * Set as the type of each hotel entry, and TRAFFIC_TYPE of each traffic entry, in the order
	 * list built by gotoCommitOrder.
	 */
	public final static int HOTEL_TYPE = 51;
	public final static int TRAFFIC_TYPE = 52;

	private ImageView backImageView;
	private TextView viewTitle;
	private ListView courseListView, hotelListview, trafficListview;

	private ChannelCourseAdapter courseAdapter;
	private ChannelHotelAdapter hotelAdapter;
	private ChannelTrafficAdapter trafficAdapter;

	private ProgressDialog mProgressDialog;
	private EventItemInfo mEventItemInfo;
	private EventChannel mEventChannel;

	private RelativeLayout signup_layout;
	private ImageView channelView;
	private TextView tongdaoTV, priceTV,signup;
	private TextView hotelListview_no, trafficListview_no;
	private Button refreshBtn;
	private LinearLayout refreshLayout;
	private FrameLayout channelLayout;
	private TextView otherinfo;

	private ChannelCodePopup mChannelCodePopup;

	/**
	 * Holds the exact unrounded sum of add broadcasts minus cancel broadcasts. It is rounded only
	 * for display.
	 */
	private double totalPrice = 0.0;
	/**
	 * The committed course. It stays -1 until a course is selected, and signUp treats any value of
	 * 0 or less as no selection.
	 */
	private int courseid = -1;
	/**
	 * The course tapped most recently. It is copied into courseid only once the selection goes
	 * through, right away or after a correct invite code.
	 */
	private int tappedCourseid = -1;
	/**
	 * lastPosition is the row whose price is currently counted in totalPrice, and -1 means none.
	 * It lets a reselection of the same row skip the broadcasts.
	 */
	private int currentPosition = -1, lastPosition = -1;
	private ChannelCourse mChannelCourse,courseOrderInfo;
	private List<ChannelCourse> courseList = new ArrayList<ChannelCourse>();
	private List<ChannelHotelService> hotelList = new ArrayList<ChannelHotelService>();
	private List<ChannelTrafficService> trafficList = new ArrayList<ChannelTrafficService>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		this.findViewById();
		this.init();
		this.setEventListener();
		// Both actions must be registered here, because the course tap handlers and
		// setPositiveClick send them to this receiver to change the price.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ChanelServiceAdd");
		filter.addAction("ChanelServiceCancel");
		// Only this app's rows send these: the manifest's signature permission keeps other apps out.
		this.registerReceiver(receiver, filter, "com.teldetro.permission.CHANNEL_SERVICE", null);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		refreshLayout=(LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn=(Button) findViewById(R.id.refresh);
		
		channelLayout = (FrameLayout) findViewById(R.id.event_channel_layout);
		backImageView = (ImageView) this.findViewById(R.id.common_headview_back);
		viewTitle = (TextView) this.findViewById(R.id.common_headview_title);

		courseListView = (ListView) this.findViewById(R.id.event_channel_courseListView);
		hotelListview = (ListView) this.findViewById(R.id.event_channel_hotelListview);
		hotelListview_no = (TextView) this.findViewById(R.id.event_channel_hotelListview_no);
		trafficListview = (ListView) this.findViewById(R.id.event_channel_trafficListview);
		trafficListview_no = (TextView) this.findViewById(R.id.event_channel_trafficListview_no);
		signup_layout = (RelativeLayout) findViewById(R.id.event_channel_signup_layout);
		channelView = (ImageView) findViewById(R.id.event_channel_image);
		priceTV = (TextView) findViewById(R.id.event_channel_price);
		tongdaoTV = (TextView) findViewById(R.id.event_channel_tongdao);
		signup = (TextView) findViewById(R.id.event_channel_signup);
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);
		// Both extras are required: getExtras() and the two entries are used without null checks.
		mEventItemInfo = (EventItemInfo) getIntent().getExtras().get(EVENT_ITEM_TAG);
		mEventChannel = (EventChannel) getIntent().getExtras().get(EVENT_CHANNEL_TAG);
		courseAdapter = new ChannelCourseAdapter(this);
		courseListView.setAdapter(courseAdapter);
		hotelAdapter = new ChannelHotelAdapter(this);
		hotelListview.setAdapter(hotelAdapter);
		trafficAdapter = new ChannelTrafficAdapter(this);
		trafficListview.setAdapter(trafficAdapter);
		viewTitle.setMaxEms(9);
		viewTitle.setText(mEventItemInfo.getAct_name());
		ImageLoader.getInstance().displayImage(mEventChannel.getClub_logo(), channelView);
		// At this point totalPrice is still its starting 0.0, so the label shows the price string
		// followed by "0.0".
		if (totalPrice == 0.00) {
			priceTV.setText(getString(R.string.channel_price) + totalPrice);
		}
		tongdaoTV.setText(mEventChannel.getClub_name());
		// Clears the shared hotel and traffic selections, so gotoCommitOrder only sees entries
		// added after this screen opened.
		Cache.channelHotelMap.clear();
		Cache.channelTrafficMap.clear();
		// This is the tag-49 request. Its result fills the three lists in onDataFinished.
		serviceMng.addDataTask(serviceMng.allocTask(), new ChannelInfoRQ(mEventChannel.getChannel_id()), this);
	}

	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		signup.setOnClickListener(this);

		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A course with no places left cannot be chosen, and tapping it only shows a
				// toast.
				if (courseList.get(position).getOverage_num() == 0) {
					showShortToast(R.string.channel_item_full);
				} else {
					tappedCourseid = courseList.get(position).getCourseid();
					currentPosition = position;
					// With an invite code the tap only records tappedCourseid and currentPosition.
					// setPositiveClick finishes the selection once the code matches.
					if(mEventChannel.getHas_invite_code()==1){
						showChannelCodePop();
					}else{
						courseAdapter.setSelectItem(position);
						courseid = tappedCourseid;
						mChannelCourse=courseList.get(position);

						// Example: switching from a course priced 100 to one priced 150 sends a
						// cancel of 100 and then an add of 150, so the total goes from 100 to 150.
						// Tapping the already selected row sends nothing.
						if (lastPosition != currentPosition) {
							if (lastPosition > -1) {
								Intent cancelIntent = new Intent();
								cancelIntent.setAction("ChanelServiceCancel");
								cancelIntent.putExtra("Channelnum", 1);
								// The "channnelid" extra carries the course price, not an id, and
								// the receiver reads it as the amount.
								cancelIntent.putExtra("channnelid", courseList.get(lastPosition).getItem_price());
								sendBroadcast(cancelIntent);
							}
							
							Intent intent = new Intent();
							intent.setAction("ChanelServiceAdd");
							intent.putExtra("Channelnum", 1);
							intent.putExtra("channnelid", courseList.get(currentPosition).getItem_price());
							sendBroadcast(intent);
							lastPosition = currentPosition;
						} 
					}
				}

			}
		});

		hotelListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Hotel and traffic rows only toggle their own expanded layouts here. Their
				// choices reach Cache in other code, not in this activity.
				hotelAdapter.changeLayoutVisible(position);
			}
		});

		trafficListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				trafficAdapter.changeLayoutVisible(position);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.event_channel_signup:
			signUp();
			break;
		case R.id.common_headview_back:
			finish();
			break;
		case R.id.refresh:
			// Sends the channel-info request again after a failed load. The refresh layout is
			// shown only by onDataFailed.
			serviceMng.addDataTask(serviceMng.allocTask(), new ChannelInfoRQ(mEventChannel.getChannel_id()), this);
		default:
			break;
		}
	}

	// 49: channel info request, 32: order filter request
	@Override
	public void onDataStarting(int tag, ServiceTask task) {
		// A channel-info load hides both the retry layout and the content until the result decides
		// which one to show.
		if(tag==49){
		mProgressDialog.setMessage(getString(R.string.initialize_ing));
		mProgressDialog.show();
		refreshLayout.setVisibility(View.GONE);
		channelLayout.setVisibility(View.GONE);
		}else if(tag==32){
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int tag, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int tag, ServiceTask task, ServiceRS result) {
		// A 401 status clears the stored access token, so the next signUp sends the user to login.
		if(result.status==401){
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if (tag == 49) {
			showShortToast(getString(R.string.initialize_fail));
			mProgressDialog.dismiss();
		
		// On a failed load the retry layout replaces the content.
		refreshLayout.setVisibility(View.VISIBLE);
		channelLayout.setVisibility(View.GONE);
		}else if(tag==32){
			showShortToast(result.message);
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int tag, ServiceTask task, ServiceRS result) {
		if (tag == 49) {
			mProgressDialog.dismiss();
		
		refreshLayout.setVisibility(View.GONE);
		channelLayout.setVisibility(View.VISIBLE);
			ChannelInfoRS mChannelInfoRS = (ChannelInfoRS) result;
			// The lists are replaced by the response's lists rather than merged. The "no hotels"
			// and "no traffic" labels appear when the matching list is empty.
			courseList = mChannelInfoRS.getCourseList();
			hotelList = mChannelInfoRS.getHotelList();
			trafficList = mChannelInfoRS.getTrafficList();
			if (hotelList.size() == 0) {
				hotelListview_no.setVisibility(View.VISIBLE);
			}
			if (trafficList.size() == 0) {
				trafficListview_no.setVisibility(View.VISIBLE);
			}
			courseAdapter.setList(courseList);
			hotelAdapter.setList(hotelList);
			trafficAdapter.setList(trafficList);
		}else if(tag==32){
			mProgressDialog.dismiss();
			OrderFilterRS mOrderFilterRS=(OrderFilterRS) result;
			// Registration status 1 goes on to build a new order. Status 2 opens the existing
			// order, the unfinished screen for payment status 1 or the paid screen for payment
			// status 2. Any other combination only closes the progress dialog.
			if(mOrderFilterRS.getRegister_status()==1){
					gotoCommitOrder();
			}else if(mOrderFilterRS.getRegister_status()==2){
					if(mOrderFilterRS.getPayment_status()==1){
              Intent intent=new Intent(ChannelActivity.this,OrderUnfinishActivity.class);
              intent.putExtra("orderid", mOrderFilterRS.getOrderid());
             startActivity(intent);
           	 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if(mOrderFilterRS.getPayment_status()==2){
              Intent intent=new Intent(ChannelActivity.this,OrderPaySucessActivity.class);
              intent.putExtra("orderid", mOrderFilterRS.getOrderid());
              startActivity(intent);
           	 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
			}
		}
	}
	
	//报名
	public void signUp(){
		// Login comes first, then a course must be selected. Only after both checks does the
		// tag-32 order-filter request go out.
		if(!BasePreference.getInstance(this).isValidAccessToken()){
			startActivity(LoginActivity.class);
		}else{
			if (courseid <= 0) {
        showShortToast(R.string.channel_item_select_first);
		  }else{
		  	  serviceMng.addDataTask(serviceMng.allocTask(), new OrderFilterRQ(courseid,"channel"), this);
   }
		}
	}

	/**
	 * Turns every cached hotel and traffic choice into a ChannelSelectService with its id, count,
	 * name and type. It sends the list, traffic entries first, to the commit screen together with
	 * the channel, the selected course and the unrounded totalPrice.
	 */
	private void gotoCommitOrder() {
		List<ChannelSelectService> hotelOrderList = new ArrayList<ChannelSelectService>();
		if (hotelOrderList != null) {
			hotelOrderList.clear();
		}
		Iterator iterator = Cache.channelHotelMap.keySet().iterator();
		while (iterator.hasNext()) {
			// The map keys are unboxed as Integer and used only to look up each entry's fields.
			int id = (Integer) iterator.next();
			ChannelSelectService hotelOrderInfo = new ChannelSelectService();
			hotelOrderInfo.setId(Cache.channelHotelMap.get(id).getId());
			hotelOrderInfo.setNum(Cache.channelHotelMap.get(id).getNum());
			hotelOrderInfo.setName(Cache.channelHotelMap.get(id).getName());
			hotelOrderInfo.setType(HOTEL_TYPE);
			hotelOrderList.add(hotelOrderInfo);
		}
		List<ChannelSelectService> trafficOrderList = new ArrayList<ChannelSelectService>();
		if (trafficOrderList != null) {
			trafficOrderList.clear();
		}
		iterator = Cache.channelTrafficMap.keySet().iterator();
		while (iterator.hasNext()) {
			int id = (Integer) iterator.next();
			ChannelSelectService trafficOrderInfo = new ChannelSelectService();
			trafficOrderInfo.setId(Cache.channelTrafficMap.get(id).getId());
			trafficOrderInfo.setNum(Cache.channelTrafficMap.get(id).getNum());
			trafficOrderInfo.setName(Cache.channelTrafficMap.get(id).getName());
			trafficOrderInfo.setType(TRAFFIC_TYPE);
			trafficOrderList.add(trafficOrderInfo);
		}

		List<ChannelSelectService> orderList = new ArrayList<ChannelSelectService>();
		if (orderList != null) {
			orderList.clear();
		}
		orderList.addAll(trafficOrderList);
		orderList.addAll(hotelOrderList);

		Intent intent = new Intent(this, OrderCommitActivity.class);
		intent.putExtra(EVENT_CHANNEL_TAG, mEventChannel);
		// toArray() with no argument yields an Object[], so the receiving screen gets a plain
		// object array.
		intent.putExtra("OrderInfo", orderList.toArray());
		intent.putExtra("ChannelCourse", mChannelCourse);
		intent.putExtra("ServicePrice", totalPrice);
		startActivity(intent);
	   	 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops once the activity is
		// gone.
		this.unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("ChanelServiceAdd")) {
					int num = intent.getIntExtra("Channelnum", 0);
					double singlePrice = intent.getDoubleExtra("channnelid", 0);
					// For example, adds of 0.1 and 0.2 leave totalPrice at 0.30000000000000004.
					// HALF_UP to two places gives 0.30, which is shown as 0.3.
					totalPrice += num * singlePrice;
					BigDecimal b = BigDecimal.valueOf(totalPrice);
					double j = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					priceTV.setText(getString(R.string.channel_price) + j);
				} else if (action.equals("ChanelServiceCancel")) {
					int num = intent.getIntExtra("Channelnum", 0);
					double singlePrice = intent.getDoubleExtra("channnelid", 0);
					// A cancel subtracts the same amount an add would add, so the total returns to
					// its earlier value. It is rounded only for the label.
					totalPrice -= num * singlePrice;
					BigDecimal b = BigDecimal.valueOf(totalPrice);
					double j = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					priceTV.setText(getString(R.string.channel_price) + j);
				}
			}

		}
	};

	//邀请码
	public void showChannelCodePop() {
		// The popup is built once with the club name and reused on later taps.
		if (mChannelCodePopup == null) {
			mChannelCodePopup = new ChannelCodePopup(this, mEventChannel.getClub_name(), this);
		}
		 
		mChannelCodePopup.showAtLocation(courseListView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void setPositiveClick() {
		// An empty code only shows a prompt and keeps the popup open.
		if(mChannelCodePopup.getCodeStr().equals("")){
			showShortToast(R.string.channel_input_code);
		}else{
			// The typed code must equal the channel's invite code exactly. On a match it repeats
			// the direct-tap steps using the position stored when the row was tapped.
			if(mChannelCodePopup.getCodeStr().equals(mEventChannel.getInvite_code())){
				courseid = tappedCourseid;
				mChannelCourse = courseList.get(currentPosition);
				courseAdapter.setSelectItem(currentPosition);


				if (lastPosition != currentPosition) {
					if (lastPosition > -1) {
						Intent cancelIntent = new Intent();
						cancelIntent.setAction("ChanelServiceCancel");
						cancelIntent.putExtra("Channelnum", 1);
						cancelIntent.putExtra("channnelid", courseList.get(lastPosition).getItem_price());
						sendBroadcast(cancelIntent);
					}
					
					Intent intent = new Intent();
					intent.setAction("ChanelServiceAdd");
					intent.putExtra("Channelnum", 1);
					intent.putExtra("channnelid", courseList.get(currentPosition).getItem_price());
					sendBroadcast(intent);
					lastPosition = currentPosition;
				} 
				
				mChannelCodePopup.dismiss();
			}else{
				// A wrong code keeps the popup open and leaves the earlier selection and total
				// unchanged.
				showShortToast(R.string.channel_input_code_error);
			}
		}
	}

	@Override
	public void setNegativeClick() {
		// Cancelling changes no selection, and courseid keeps its previous value.
		mChannelCodePopup.dismiss();
	}
	
	

}
