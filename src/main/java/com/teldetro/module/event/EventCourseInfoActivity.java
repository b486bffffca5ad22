/*
 * Shows one race course: an event header (logo, name, channel logos, follower count) and the
 * course's fee, distance, start and closing times, route text and route map. The event item, event
 * details and course arrive as intent extras. The course id is used to send an EventCourseInfoRQ
 * through serviceMng. The DataServiceCallback methods switch the screen between progress dialog,
 * retry layout and content. onDataFinished stores the response and calls upDateUI, which fills
 * each section only from the objects that are not null.
 */
package com.teldetro.module.event;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.EventCourseInfoRQ;
import com.teldetro.api.event.EventCourseInfoRS;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.EventCourseInfo;
import com.teldetro.common.entity.EventDetails;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.widget.BounceScrollView;
import com.teldetro.common.widget.ProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EventCourseInfoActivity extends BaseActivity implements ServiceManager.DataServiceCallback {
	/**
	 * Intent extra keys; callers must put the item, details and course under these names.
	 */
	public static final String EVENT_ITEM_TAG ="EventItemInfo";
	public static final String EVENT_DETAILS_TAG ="EventDetails";
	public static final String EVENT_COURSE_TAG ="EventCource";
	private LinearLayout refreshLayout; // 请求刷新空间
	private Button refreshBtn; // 请求刷新按钮
	private ImageView backImageView;
	private TextView titleTV;

	private ProgressDialog progressDialog;
	private EventItemInfo mEventItemInfo;
	private EventDetails mEventDetails;
	private EventCourseInfo mEventCourseInfo;
	private EventActCource mEventActCource;
	private BounceScrollView mBounceScrollView;

	// 顶部信息
	private ImageView eventLogoImg; // 赛事标志
	private TextView eventTitleTV; // 赛事标题
	private LinearLayout original_layout; // 原始渠道
	private TextView followTV; // 关注人数

	// 组别信息
	private TextView courseNameTV; // 组别名称
	private TextView courseFeeTV; // 组别总费用
	private TextView courseDistanceTV; // 组别公里数
	private TextView courseStarttimeTV; // 组别开跑时间
	private TextView courseEndtimeTV; // 组别结束时间
	private TextView courseRoadinfoTV; // 组别路线信息
	private ImageView courseRoadImg; // 组别路线图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before init, because init sets titleTV and starts the request
		// whose callbacks touch the views.
		setContentView(R.layout.activity_course);
		findViewById();
		init();
		setEventListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		progressDialog = new ProgressDialog(this);
		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);
		mBounceScrollView = (BounceScrollView) findViewById(R.id.bounceScrollView);
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		titleTV = (TextView) findViewById(R.id.common_headview_title);
		eventLogoImg = (ImageView) findViewById(R.id.event_cource_logoImg);
		eventTitleTV = (TextView) findViewById(R.id.event_cource_titleTV);
		original_layout = (LinearLayout) findViewById(R.id.event_cource_original_layout);
		followTV = (TextView) findViewById(R.id.event_cource_followTV);
		courseNameTV = (TextView) findViewById(R.id.event_course_name);
		courseFeeTV = (TextView) findViewById(R.id.event_course_fee);
		courseDistanceTV = (TextView) findViewById(R.id.event_course_distance);
		courseStarttimeTV = (TextView) findViewById(R.id.event_course_starttime);
		courseEndtimeTV = (TextView) findViewById(R.id.event_course_endtime);
		courseRoadinfoTV = (TextView) findViewById(R.id.event_course_roadinfo);
		courseRoadImg = (ImageView) findViewById(R.id.event_course_roadimg);
	}
	
	@Override
	protected void init() {
		super.init();
		// The extras bundle and the course extra are required: init reads the course id directly
		// to build the request, while the item and details may be absent.
		mEventItemInfo = (EventItemInfo)getIntent().getExtras().get(EVENT_ITEM_TAG);
		mEventDetails = (EventDetails)getIntent().getExtras().get(EVENT_DETAILS_TAG);
		mEventActCource = (EventActCource)getIntent().getExtras().get(EVENT_COURSE_TAG);
		titleTV.setText(R.string.event_course_title);
		// The result comes back through the callback methods of this activity.
		serviceMng.addDataTask(serviceMng.allocTask(), new EventCourseInfoRQ(mEventActCource.getCourseid()), this);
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

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry sends the same request again; onDataStarting then hides the retry layout.
				serviceMng.addDataTask(serviceMng.allocTask(), new EventCourseInfoRQ(mEventActCource.getCourseid()), EventCourseInfoActivity.this);
			}
		});
	}
	
	private void upDateUI() {
		if (mEventItemInfo != null) {
			ImageLoader.getInstance().displayImage(mEventItemInfo.getAct_logo(),
					eventLogoImg,ImageLoaderUtil.getInstance().getSmallLogoOptions());
			eventTitleTV.setText(mEventItemInfo.getAct_name());
			// Collects the club logo URLs, then adds one 40x30 ImageView with 5px left padding per
			// logo. Views are appended without clearing original_layout first, so each call adds
			// another set.
			List<String> clubLogos = new ArrayList<String>();
			for(int i =0 ; i < mEventItemInfo.getClubList().size();i++){
				clubLogos.add(mEventItemInfo.getClubList().get(i).getClub_logo());
			}
			for(int j= 0;j<clubLogos.size();j++){
				String imgUrl = clubLogos.get(j);
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(40,30));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(5, 0, 0, 0);
				original_layout.addView(imageView);
				original_layout.setGravity(Gravity.CENTER_VERTICAL);
				ImageLoader.getInstance().
				displayImage(imgUrl, imageView, ImageLoaderUtil.getInstance().getOriginalOptions());
			}
		}
		if(mEventDetails != null){
			// The follower count is turned into text through StringBuilder before it is shown.
			followTV.setText(new StringBuilder().append(mEventDetails.getFollow()).toString());
		}
		// Name, fee and distance come from the course extra, not from the response.
		if(mEventActCource != null){
			courseNameTV.setText(mEventActCource.getCourse_name());
			courseFeeTV.setText(new StringBuilder().append(mEventActCource
					.getRegister_fee()).toString());
			courseDistanceTV.setText(new StringBuilder().append(mEventActCource
					.getCourse_mileage()).toString());
		}
		// Null until the first successful response, so times, route and map stay empty before
		// that.
		if(mEventCourseInfo != null){
			courseStarttimeTV.setText(mEventCourseInfo.getCourse_start());
			courseEndtimeTV.setText(new StringBuilder().append(mEventCourseInfo
					.getClosing_time()).toString());
			courseRoadinfoTV.setText(mEventCourseInfo.getMarathon_route());
			
			ImageLoader.getInstance().displayImage(mEventCourseInfo.getMarathon_roadmap(), 
					courseRoadImg,ImageLoaderUtil.getInstance().getLargeLogoOptions());
		}
	}

	// DataService call back functions
	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Hides both the retry layout and the content while the progress dialog is showing.
		refreshLayout.setVisibility(View.GONE);
		mBounceScrollView.setVisibility(View.GONE);
		progressDialog.setMessage(getString(R.string.initialize_ing));
		progressDialog.show();
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// On failure only the retry layout is shown, and the content stays hidden.
		refreshLayout.setVisibility(View.VISIBLE);
		mBounceScrollView.setVisibility(View.GONE);
		progressDialog.setMessage(getString(R.string.initialize_fail));
		progressDialog.dismiss();
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		refreshLayout.setVisibility(View.GONE);
		mBounceScrollView.setVisibility(View.VISIBLE);
		// The cast holds because the only request this activity sends is EventCourseInfoRQ.
		EventCourseInfoRS mEventCourseInfoRS = (EventCourseInfoRS) result;
		mEventCourseInfo = mEventCourseInfoRS.getmRCourseInfo();
		upDateUI();
		progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly and still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
