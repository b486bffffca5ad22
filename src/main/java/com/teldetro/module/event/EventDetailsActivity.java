/*
 * Shows the details of one event handed in through the intent: it loads the event details and, for
 * a logged-in user, the user's follow and want-go state through the service layer, then routes the
 * page's buttons to sharing, following, the official site, transfer, parcel posting and channel
 * screens. init sends the details request and onResume sends the state request, and both results
 * come back through onDataFinished, told apart by type, in either order. updateEventDetails fills
 * the views and resets the follow and want-go icons to their defaults, so updateUserState runs
 * after it whenever a state is already held, and only once details exist. Several click handlers
 * first check for a valid access token and open the login screen otherwise, and many read
 * mEventDetails, which stays null until a details load succeeds.
 */
package com.teldetro.module.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.EventAddFollowRQ;
import com.teldetro.api.event.EventDetailsRQ;
import com.teldetro.api.event.EventDetailsRS;
import com.teldetro.api.event.EventStateRQ;
import com.teldetro.api.event.EventStateRS;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.EventChannel;
import com.teldetro.common.entity.EventDetails;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.widget.BounceScrollView;
import com.teldetro.common.widget.CreateChannelPopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.common.widget.SharePopupWindow;
import com.teldetro.module.channel.ChannelActivity;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.postparcel.ParcelActivity;
import com.teldetro.module.runner.EventRunnerActivity;
import com.teldetro.module.transfer.TransferActivity;
import com.teldetro.wxapi.WXHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事详情界面
 */
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener , ServiceManager.DataServiceCallback ,SharePopupWindow.ShareOnClick ,CreateChannelPopup.CreateChannelPopupClick{
	
	/**
	 * Intent extra key under which callers must put the EventItemInfo; init reads it with no null
	 * check and uses its actid for the first request right away.
	 */
	public static final String EVENT_TAG = "EventTag";
	
	/**
	 * Null until a type 11 result arrives; the share, browser, channel and follow paths all read
	 * it, so they depend on a finished details load.
	 */
	private EventDetails mEventDetails;
	/**
	 * Comes from the starting intent and supplies the actid for every request, plus the name,
	 * logos, site and date shown on the page.
	 */
	private EventItemInfo mEventItemInfo;
	/**
	 * Null until a type 12 result arrives; onResume keeps asking for the state while it is null,
	 * and followOnClick changes its follow flag locally.
	 */
	private EventStateRS mEventStateRS;
	/**
	 * The same list object is handed to the course adapter, so a row position in courseListView
	 * indexes this list directly.
	 */
	private List<EventActCource> mEventActCourceList; //赛事距离选项列表
	private List<EventChannel> mEventChannelList; //赛事频道列表
	
	private ProgressDialog progressDialog;
	private SharePopupWindow mSharePopupWindow; //分享弹出框
	private CreateChannelPopup mCreateChannelPopup; //创建频道弹出框
	
	private EventActCourseAdapter mEventActCourseAdapter; //报名距离列表适配器
	private EventChannelAdapter mEventChannelAdapter; //频道列表适配器
	
	private ImageView backImageView; //返回按钮
	private ImageView countryLogoImg; //赛事国旗logo
	private ImageView shareImageView; //分享按钮
	private ImageView logoImg; //比赛logo
	private TextView followTV; //关注按钮
	private TextView wantgoTV; //想去按钮
	private TextView titleTV; //赛事名称
	private TextView dateTV; //时间
	private LinearLayout original_layout;
	private TextView linkTV; //官网显示
	private TextView linkShowTV; //官网报名
	private TextView transfernumTV;
	private TextView eventDetailTitle; //赛事详情
	private TextView introductTV;
	private LinearLayout siteLayout;
	private TextView siteTV; //赛事地点
	/**
	 * Holds the event logo bitmap once the image loader reports that it has finished loading.
	 */
	private Bitmap eventsmallImg;
	private RelativeLayout link_layout; //官网连接
	private RelativeLayout wantgo_layout; //我要去跑
	private RelativeLayout create_channel_layout; //创建频道
	private RelativeLayout transfer_layout; //转让
	private RelativeLayout saibao_layout; //邮寄赛包
	
	private LinearLayout channelLayout; //频道layout
	private ListView channelListView; //频道列表
	
	private ListView courseListView; //报名距离列表
	
	//空状态
	private BounceScrollView mBounceScrollView;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private TextView wantgoNum;
	
	/**
	 * WeChat API handle from WXHelper, used by both share callbacks to send the web page message.
	 */
	private IWXAPI api;
	
	/**
	 * Views must be looked up before init, because init sets adapters and visibility on them;
	 * listeners come last, once those views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);
		
		findViewById();
		init();
		setEventListener();
		
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);
		mBounceScrollView = (BounceScrollView) findViewById(R.id.bounceScrollView);
		
		backImageView = (ImageView) findViewById(R.id.event_detail_back);
		eventDetailTitle = (TextView)findViewById(R.id.event_detail_title);
		shareImageView = (ImageView) findViewById(R.id.event_detail_share);
		
		logoImg = (ImageView) findViewById(R.id.event_detail_logoImg); 
		titleTV =  (TextView) findViewById(R.id.event_detail_titleTV);
		original_layout = (LinearLayout) findViewById(R.id.event_detail_original_layout);
		siteLayout = (LinearLayout) findViewById(R.id.event_detail_siteLayout);
		followTV =  (TextView) findViewById(R.id.event_detail_followTV);
		
		countryLogoImg = (ImageView) findViewById(R.id.event_detail_countryLogoImg);
		siteTV = (TextView) findViewById(R.id.event_detail_siteTV);  
		dateTV = (TextView) findViewById(R.id.event_detail_dateTV);
		
		link_layout = (RelativeLayout) findViewById(R.id.event_detail_link_layout);
		linkTV = (TextView)findViewById(R.id.event_detail_linkTV);
		linkShowTV = (TextView)findViewById(R.id.event_detail_guanwangbaoming);
		wantgo_layout = (RelativeLayout) findViewById(R.id.event_detail_wantgo_layout);
		wantgoTV = (TextView) findViewById(R.id.event_detail_wantgoTV);
		wantgoNum = (TextView) findViewById(R.id.event_detail_wantgoNum);
		
		courseListView = (ListView) findViewById(R.id.event_detail_courseListview);
		
		channelLayout = (LinearLayout) findViewById(R.id.event_detail_channel_layout);
		channelListView = (ListView)findViewById(R.id.event_detail_channelListview);
		create_channel_layout = (RelativeLayout) findViewById(R.id.event_detail_create_channel_layout);
		
		transfer_layout = (RelativeLayout) findViewById(R.id.event_detail_transfer_layout);
		transfernumTV = (TextView) findViewById(R.id.event_detail_transfernumTV);
		saibao_layout = (RelativeLayout) findViewById(R.id.event_detail_saibao_layout);
		introductTV = (TextView) findViewById(R.id.event_detail_introductTV);
	}

	@Override
	protected void init() {
		super.init();
		
		// Obtained before any share button can be pressed, since both share callbacks call
		// api.sendReq without a null check.
		api = WXHelper.getWXAPI(this);
		
		eventDetailTitle.setText(getString(R.string.event_details_title));
		
		progressDialog = new ProgressDialog(this);
		// Read before the request below, which needs this item's actid.
		mEventItemInfo = (EventItemInfo) getIntent().getExtras().get(EVENT_TAG);
		
		mEventActCourseAdapter = new EventActCourseAdapter(this);
		courseListView.setAdapter(mEventActCourseAdapter);
		
		mEventChannelAdapter = new EventChannelAdapter(this);
		channelListView.setAdapter(mEventChannelAdapter);
		
		// The result arrives later in onDataStarting, then onDataFinished or onDataFailed with
		// type 11; the refresh button sends the same request again.
		serviceMng.addDataTask(serviceMng.allocTask() , new EventDetailsRQ(mEventItemInfo.getActid()) ,this);
		
		// The want-go row starts hidden, and updateEventDetails does not change its visibility.
		wantgo_layout.setVisibility(View.GONE);
	}
	
	@Override
	protected void setEventListener() {
		super.setEventListener();
		refreshBtn.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		
		backImageView.setOnClickListener(this);
		followTV.setOnClickListener(this);
		siteLayout.setOnClickListener(this);
		dateTV.setOnClickListener(this);
		link_layout.setOnClickListener(this);
		
		wantgo_layout.setOnClickListener(this);
		create_channel_layout.setOnClickListener(this);
		
		transfer_layout.setOnClickListener(this);
		saibao_layout.setOnClickListener(this);
		
		// Rows only exist after updateEventDetails has given the adapter mEventActCourceList, so
		// the position here is a valid index into that list.
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(EventDetailsActivity.this, EventCourseInfoActivity.class);
				intent.putExtra(EventCourseInfoActivity.EVENT_ITEM_TAG, mEventItemInfo);
				intent.putExtra(EventCourseInfoActivity.EVENT_DETAILS_TAG, mEventDetails);
				intent.putExtra(EventCourseInfoActivity.EVENT_COURSE_TAG, mEventActCourceList.get(position));
				startActivity(intent);
			}
		});
		
		// As with courses, the adapter holds mEventChannelList itself, so the clicked position
		// selects the matching EventChannel.
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				Intent intent = new Intent(EventDetailsActivity.this , ChannelActivity.class);
				intent.putExtra("EventItemInfo", mEventItemInfo);
				intent.putExtra("EventChannel", mEventChannelList.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
	}

	
	
	@Override
	public void onClick(View v) {

		// Each case hands off to a helper; the refresh case repeats the details request from init.
		switch (v.getId()) {
		case R.id.event_detail_back: //返回
			finish();
			break;
			
		case R.id.event_detail_share: //分享
			showPopup();
			break;
			
		case R.id.event_detail_followTV: //关注
			followOnClick();
			break;
			
		case R.id.event_detail_link_layout: //官网地址
			gotoBrowser();
			
			break;
			
		case R.id.event_detail_wantgo_layout: //我要跑
			startRunnerList();
			
			break;
			
		case R.id.event_detail_create_channel_layout:
			showChannelPopup();
			
			break;
			
		case R.id.event_detail_transfer_layout:
			gotoTransfer();
			
			break;
			
		case R.id.event_detail_saibao_layout:
			postPackage();
			
			break;
			
		// refreshBtn sits in refreshLayout, which onDataFailed shows only for a failed details
		// load, so this retries that load.
		case R.id.refresh: 
			serviceMng.addDataTask(serviceMng.allocTask() , new EventDetailsRQ(mEventItemInfo.getActid()) , this);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//判断是否登陆
		if(mEventStateRS == null && BasePreference.getInstance(this).isValidAccessToken())
		{
			serviceMng.addDataTask(serviceMng.allocTask() , new EventStateRQ(mEventItemInfo.getActid()) , this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		
		// While details load, both the error layout and the content are hidden and only the
		// progress dialog shows; onDataFinished or onDataFailed for the same type reveals one of
		// the two again.
		if(type == 11)
		{
			refreshLayout.setVisibility(View.GONE);
			mBounceScrollView.setVisibility(View.GONE);
			
			progressDialog.setMessage(getString(R.string.initialize_ing));
			progressDialog.show();
		}
		else if(type == 46)
		{
			progressDialog.setMessage(getString(R.string.send_ing));
			progressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
		
	}
	
	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {

		// A 401 status clears the stored access token before the type-specific handling below, so
		// the token checks in later clicks send the user to login.
		if(result.status == 401)
		{
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		
		// A failed details load shows the retry layout and keeps the content hidden, leaving the
		// page without data until refresh succeeds.
		if(type == 11)
		{
			refreshLayout.setVisibility(View.VISIBLE);
			mBounceScrollView.setVisibility(View.GONE);
			
			progressDialog.dismiss();
		}
		else if(type == 46)
		{
			//发送失败
			showShortToast(R.string.send_fail);
			
			progressDialog.dismiss();
		}
		else if(type == 9)
		{
			showShortToast(R.string.event_detail_follow_fail);
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		
		// Type 11 carries an EventDetailsRS and type 12 an EventStateRS; the casts below rely on
		// that pairing.
		if(type == 11)
		{
			refreshLayout.setVisibility(View.GONE);
			mBounceScrollView.setVisibility(View.VISIBLE);
			
			EventDetailsRS eventDetailsRS = (EventDetailsRS) result;
			
			// Set before updateEventDetails, which reads this field rather than taking a
			// parameter.
			mEventDetails = eventDetailsRS.event_details;
			updateEventDetails();
			// A state that came in first is shown now, over the defaults just set.
			if (mEventStateRS != null) {
				updateUserState();
			}
			
			progressDialog.dismiss();
		}
		else if(type == 46)
		{
			showShortToast(R.string.send_sucess);
			
			progressDialog.dismiss();
		}
		else if(type == 12)
		{
			// Once this is stored, onResume stops requesting the state again. Before the details
			// are in, updateUserState waits for them.
			mEventStateRS = (EventStateRS) result;
			
			updateUserState();
		}
	}
	
	/**
	 * Fills the header from mEventItemInfo and the lists, counters and optional rows from
	 * mEventDetails. It always resets the follow and want-go icons to their default look, which is
	 * why onDataFinished reapplies the user state afterwards.
	 */
	private void updateEventDetails()
	{
		if(mEventDetails != null)
		{
			if(mEventItemInfo != null)
			{
				//加载赛事logo
				ImageLoader.getInstance().displayImage(mEventItemInfo.getAct_logo(), logoImg, ImageLoaderUtil.getInstance().getSmallLogoOptions(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						logoImg.setImageResource(R.drawable.event_small_logo);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						logoImg.setImageBitmap(loadedImage);
						eventsmallImg = loadedImage;
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
				titleTV.setText(mEventItemInfo.getAct_name());
				
				
				//加载俱乐部logo
				List<String> clubLogos = new ArrayList<String>();
				
				// Each club logo gets a new ImageView appended to original_layout; existing
				// children are not removed first.
				for (int i = 0; i < mEventItemInfo.getClubList().size(); i++) {
					clubLogos.add(mEventItemInfo.getClubList().get(i).getClub_logo());
				}
				
				for(int j = 0 ; j < clubLogos.size() ; j ++)
				{
					final String imgUrl = clubLogos.get(j);
					ImageView imageView = new ImageView(this);
					// Fixed size of 40 by 30 pixels with 5 pixels of left padding, stretched to
					// fit by FIT_XY.
					imageView.setLayoutParams(new AbsListView.LayoutParams(40, 30));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setPadding(5, 0, 0, 0);
					original_layout.addView(imageView);
					original_layout.setGravity(Gravity.CENTER_VERTICAL);
					
					ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageLoaderUtil.getInstance().getOriginalOptions());
				}
				
				//设置国旗
				ImageLoader.getInstance().displayImage(mEventItemInfo.getCountry_logo() , countryLogoImg , ImageLoaderUtil.getInstance().getOriginalOptions());
				siteTV.setText(mEventItemInfo.getAct_site());
				dateTV.setText(mEventItemInfo.getAct_start());
			}
			
			if(mEventDetails != null)
			{
				//设置距离报名列表
				mEventActCourceList = mEventDetails.getActCource_list();
				if(mEventActCourceList != null)
				{
					mEventActCourseAdapter.setEventActCourseList(mEventActCourceList);
				}
				
				//设置当地频道列表
				mEventChannelList = mEventDetails.getChannel_list();
				if(mEventChannelList != null && mEventChannelList.size() > 0)
				{
					mEventChannelAdapter.setEventChannelList(mEventChannelList);
					
					channelLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					channelLayout.setVisibility(View.GONE);
				}
				
				
				Drawable nDrawable = getResources().getDrawable(R.drawable.icon_following_default); 
				nDrawable.setBounds(0, 0, nDrawable.getMinimumWidth(), nDrawable.getMinimumHeight()); //设置边界
				followTV.setCompoundDrawables(nDrawable, null, null, null); //画在左边
				followTV.setCompoundDrawablePadding(10);
				// The label and the server count are joined with no separator; with getFollow()
				// returning 12 the text is the label followed by "12".
				followTV.setText(new StringBuilder(getString(R.string.event_detail_follow)).append(mEventDetails.getFollow()).toString());
				
				Drawable wantgoDrawable_n = getResources().getDrawable(R.drawable.icon_wantgo_default); 
				wantgoDrawable_n.setBounds(0, 0, wantgoDrawable_n.getMinimumWidth(), wantgoDrawable_n.getMinimumHeight()); //设置边界
				wantgoTV.setCompoundDrawables(wantgoDrawable_n, null, null, null); //画在左边
				wantgoTV.setCompoundDrawablePadding(10);
				
				linkTV.setText(mEventDetails.getOfficial_url());
				
				// An empty official URL hides the whole link row; otherwise has_official 0 only
				// makes the sign-up label INVISIBLE, so the row keeps its layout space.
				if(mEventDetails.getOfficial_url().equals(""))
				{
					link_layout.setVisibility(View.GONE);
				}
				else
				{
					link_layout.setVisibility(View.VISIBLE);
					if(mEventDetails.getHas_official() == 0)
					{
						linkShowTV.setVisibility(View.INVISIBLE);
					}
					else
					{
						linkShowTV.setVisibility(View.VISIBLE);
					}
				}
				
				// A count of 0 shows the fixed no-one text; a count of 5 gives the yueyou text,
				// then "5", then the huicansai text.
				if(mEventDetails.getWantgo() == 0)
				{
					wantgoNum.setText(R.string.event_item_wanggo_no); 
				}
				else
				{
					wantgoNum.setText(new StringBuilder(getString(R.string.event_detail_yueyou)).append(mEventDetails.getWantgo()).append(getString(R.string.event_detail_huicansai)).toString()); 
				}
				
				//是否显示转让
				if(mEventDetails.getHas_transfer() == 0)
				{
					transfer_layout.setVisibility(View.GONE); 
				}
				else
				{
					transfer_layout.setVisibility(View.VISIBLE); 
				}
				
				// Filled even when the transfer row is hidden; with a transfer_num of 3 it reads
				// the gongyou text, "3", then the minge text.
				transfernumTV.setText(new StringBuilder(getString(R.string.event_detail_gongyou)).append(mEventDetails.getTransfer_num()).append(getString(R.string.event_detail_minge)).toString());
				
				//是否显示邮寄赛包
				if(mEventDetails.getHas_post() == 0)
				{
					saibao_layout.setVisibility(View.GONE); 
				}
				else
				{
					saibao_layout.setVisibility(View.VISIBLE); 
				}
				
				//是否显示创建频道
				if(mEventDetails.getHas_channel() == 0)
				{
					create_channel_layout.setVisibility(View.GONE); 
				}
				else
				{
					create_channel_layout.setVisibility(View.VISIBLE); 
				}
				
				introductTV.setText(mEventDetails.getAct_intro());
			}
		}
	}
	
	/**
	 * 更新用户对赛事的状态
	 */
	private void updateUserState()
	{
		// Both callers pass only a non-null mEventStateRS; the details and token checks here make
		// it do nothing until the page has data and the user is logged in.
		if(mEventDetails != null && BasePreference.getInstance(this).isValidAccessToken())
		{
			// The count beside the icon is always the server follow count from the details,
			// whichever branch runs.
			if(mEventStateRS.getIs_follow() == 1) //用户关注了赛事
			{
				Drawable pDrawable = getResources().getDrawable(R.drawable.icon_following_selected); 
				pDrawable.setBounds(0, 0, pDrawable.getMinimumWidth(), pDrawable.getMinimumHeight()); //设置边界
				followTV.setCompoundDrawables(pDrawable, null, null, null); //画在左边
				followTV.setCompoundDrawablePadding(10);
				followTV.setText(new StringBuilder(getString(R.string.event_detail_follow)).append(mEventDetails.getFollow()).toString());
			}
			else //用户没有关注赛事
			{
				Drawable nDrawable = getResources().getDrawable(R.drawable.icon_following_default); 
				nDrawable.setBounds(0, 0, nDrawable.getMinimumWidth(), nDrawable.getMinimumHeight()); //设置边界
				followTV.setCompoundDrawables(nDrawable, null, null, null); //画在左边
				followTV.setCompoundDrawablePadding(10);
				followTV.setText(new StringBuilder(getString(R.string.event_detail_follow)).append(mEventDetails.getFollow()).toString());
			}
			
			// Only the want-go icon changes here; wantgoNum keeps the count set by
			// updateEventDetails.
			if(mEventStateRS.getIs_wantgo() == 1) //用户想去
			{
				Drawable wantgoDrawable_p = getResources().getDrawable(R.drawable.icon_wantgo_selected); 
				wantgoDrawable_p.setBounds(0, 0, wantgoDrawable_p.getMinimumWidth(), wantgoDrawable_p.getMinimumHeight()); //设置边界
				wantgoTV.setCompoundDrawables(wantgoDrawable_p, null, null, null); //画在左边
				wantgoTV.setCompoundDrawablePadding(10);
			}
			else //用户不想去
			{
				Drawable wantgoDrawable_n = getResources().getDrawable(R.drawable.icon_wantgo_default); 
				wantgoDrawable_n.setBounds(0, 0, wantgoDrawable_n.getMinimumWidth(), wantgoDrawable_n.getMinimumHeight()); //设置边界
				wantgoTV.setCompoundDrawables(wantgoDrawable_n, null, null, null); //画在左边
				wantgoTV.setCompoundDrawablePadding(10);
			}
		}
	}
	
	/**
	 * 关注按钮点击
	 */
	private void followOnClick()
	{
		// Without a valid token the login screen opens and onResume fetches the state on return;
		// the follow tap itself is not replayed.
		if(!BasePreference.getInstance(this).isValidAccessToken())
		{
			startActivity(LoginActivity.class);
		}
		else
		{
			// Only the not-followed state reacts; tapping while already followed, or before the
			// state is in, does nothing. The local state and the icon change before the request
			// is sent.
			if(mEventStateRS != null && mEventStateRS.getIs_follow() == 0) //未关注赛事情况
			{
				mEventStateRS.setIs_follow(1);
				
				Drawable pDrawable = getResources().getDrawable(R.drawable.icon_following_selected); 
				pDrawable.setBounds(0, 0, pDrawable.getMinimumWidth(), pDrawable.getMinimumHeight()); //设置边界
				followTV.setCompoundDrawables(pDrawable, null, null, null); //画在左边
				followTV.setCompoundDrawablePadding(10);
				// The shown count is the server count plus one, so 12 followers display as 13
				// right after tapping.
				followTV.setText(new StringBuilder(getString(R.string.event_detail_follow)).append(mEventDetails.getFollow() + 1).toString());
				
				//增加关注请求
				serviceMng.addDataTask(serviceMng.allocTask(), new EventAddFollowRQ(mEventItemInfo.getActid()) ,this);
			}
		}
	}
	
	/**
	 * 分享弹出框
	 */
	private void showPopup()
	{
		// Requires login and both event objects; the popup is created on first use and reused,
		// with this activity as its share callback.
		if(!BasePreference.getInstance(this).isValidAccessToken())
		{
			startActivity(LoginActivity.class);
		}
		else
		{
			if(mEventItemInfo != null && mEventDetails != null)
			{
				if (mSharePopupWindow == null) 
	            { 
					mSharePopupWindow = new SharePopupWindow(this, this); 
	            } 
				
				mSharePopupWindow.showAtLocation(shareImageView, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * Builds a web page message from the event's act URL, name and intro and sends it to a single
	 * WeChat chat (WXSceneSession); the popup is closed after sending.
	 */
	@Override
	public void onButtonWeixinEvent() {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mEventDetails.getAct_url();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mEventItemInfo.getAct_name();
		msg.description = mEventDetails.getAct_intro();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		mSharePopupWindow.dismiss();
	
	}
	
	@Override
	public void onButtonFriendCircleEvent() {
		
		
		// Same message as onButtonWeixinEvent, but sent with WXSceneTimeline, which posts it to
		// the moments timeline instead of a chat.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mEventDetails.getAct_url();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mEventItemInfo.getAct_name();
		msg.description = mEventDetails.getAct_intro();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		mSharePopupWindow.dismiss();
	}
	
	
	/**
	 * Tags each WeChat request with an ID built from the type prefix followed by the current
	 * millisecond clock, such as "webpage" then the millis value, or the millis alone when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Encodes the bitmap as PNG, where the quality value of 100 has no effect because PNG is
	 * lossless. Recycling only happens after compress has read the pixels, so the bitmap must not
	 * be used after a call with needRecycle true.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 弹出创建频道
	 */
	public void showChannelPopup() {
		// Requires login; the popup takes the channel URL when it is first built and keeps it for
		// later shows, so mEventDetails must already be loaded.
		if(!BasePreference.getInstance(this).isValidAccessToken())
		{
			startActivity(LoginActivity.class);
		}
		else
		{
			if (mCreateChannelPopup == null) {
				mCreateChannelPopup = new CreateChannelPopup(this,mEventDetails.getChannel_url(), this);
			}
			mCreateChannelPopup.showAtLocation(create_channel_layout, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void ChannelUrlClick() {
		
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        String urlStr = mEventDetails.getChannel_url();
        //没有协议前缀时补上http://
        if(!urlStr.contains("http://") && !urlStr.contains("https://"))
		{
			urlStr = "http://"+urlStr;
		}
        Uri content_url = Uri.parse(urlStr);   
        intent.setData(content_url);  
        startActivity(intent);
	}
	
	/**
	 * 打开赛事跑者列表
	 */
	private void startRunnerList()
	{
		// Requires login, then opens the runner list for this event with a left slide animation.
		if(!BasePreference.getInstance(this).isValidAccessToken())
		{
			startActivity(LoginActivity.class);
		}
		else
		{
			Intent intent = new Intent(this, EventRunnerActivity.class);
			intent.putExtra("eventrunner", mEventItemInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * 邮寄赛包
	 */
	private void postPackage()
	{
		// Requires login, then passes only the actid to ParcelActivity.
		if(!BasePreference.getInstance(this).isValidAccessToken())
		{
			startActivity(LoginActivity.class);
		}
		else
		{
			Intent intent = new Intent(this, ParcelActivity.class);
			intent.putExtra("actid", mEventItemInfo.getActid());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * 转让
	 */
	private void gotoTransfer() {
		
		// Unlike most buttons here, this one opens TransferActivity without checking for login.
		Intent intent = new Intent(this, TransferActivity.class);
		intent.putExtra("actid", mEventItemInfo.getActid());
		// mEventActCourceList is set by a successful details load and passed as an Object[]; a
		// null list from the server passes none, which TransferDetailActivity takes as empty.
		if (mEventActCourceList != null) {
			intent.putExtra("courseList", mEventActCourceList.toArray());
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 打开网页浏览器
	 */
	private void gotoBrowser() {
		
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        String urlStr = mEventDetails.getOfficial_url();
        //没有协议前缀时补上http://
        if(!urlStr.contains("http://") && !urlStr.contains("https://"))
		{
			urlStr = "http://"+urlStr;
		}
        Uri content_url = Uri.parse(urlStr);   
        intent.setData(content_url);  
        startActivity(intent);
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
