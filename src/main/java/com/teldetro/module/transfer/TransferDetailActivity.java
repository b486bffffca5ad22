/*
 * Lets a signed-in user post a transfer demand: pick a course from the list passed in the intent,
 * pick a gender, enter a price, then submit. onCreate runs findViewById, init and setEventListener
 * in that order, since init fills the views that findViewById binds. The item click listeners
 * store the chosen course and gender code in fields; commit checks them and sends a request
 * through the service manager, which reports back through the data callbacks. On success a release
 * record is built and broadcast inside the app under the action for its note type, so the matching
 * list fragment can add it, and the screen closes.
 */
package com.teldetro.module.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.transfer.TransferDemandRQ;
import com.teldetro.api.transfer.TransferDemandRS;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.TransferRelease;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.postparcel.ParcelCourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransferDetailActivity extends BaseActivity implements
		ServiceManager.DataServiceCallback {

	private ImageView backImageView;
	private TextView viewTitle;
	private ListView mListView;
	private GridView mGridView;
	private EditText priceET;
	private TextView dealTV;
	private ProgressDialog mProgressDialog;
	private ParcelCourseAdapter courseAdapter;
	private TransferGenderAdapter genderAdapter;
	/**
	 * Stays 0 until a course row is clicked; commit treats 0 as no selection.
	 */
	private int courseid; // 赛事项目ID
	/**
	 * Is 0 until a gender cell is clicked, which commit treats as unset.
	 */
	private int genderType; // 1表示男选手、2表示女选手
	private String price;
	/**
	 * Overwritten in init from the intent; a missing extra reads as 0, the have type.
	 */
	private int note_type = -1;
	public static final int TransferHave_type = 0;
	public static final int TransferWant_type = 1;
	public static final String Transfer_type = "Transfer_type";
	public static final String TransferDetailActivity_CourseList ="courseList";
	private EventActCource mEventActCource;
	private List<EventActCource> mEventActCourceList = new ArrayList<EventActCource>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_detail);

		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		viewTitle = (TextView) findViewById(R.id.common_headview_title);
		mListView = (ListView) findViewById(R.id.transfer_detail_courseListview);
		mGridView = (GridView) findViewById(R.id.transfer_detail_genderGridview);
		priceET = (EditText) findViewById(R.id.transfer_detail_price);
		dealTV = (TextView) findViewById(R.id.transfer_detail_deal);
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);

		// Each element is cast to EventActCource; a null array leaves the course list empty.
		Object[] obj = (Object[]) getIntent().getExtras().get(TransferDetailActivity_CourseList);
		if (obj != null) {
			for (int i = 0; i < obj.length; i++) {
				mEventActCourceList.add((EventActCource) obj[i]);
			}
		}
		
		note_type = getIntent().getExtras().getInt(Transfer_type);
		if (note_type == TransferHave_type) {
			viewTitle.setText(R.string.transfer_ihave);
		} else if (note_type == TransferWant_type) {
			viewTitle.setText(R.string.transfer_iwant);
		}

		courseAdapter = new ParcelCourseAdapter(TransferDetailActivity.this);
		mListView.setAdapter(courseAdapter);
		courseAdapter.setList(mEventActCourceList);

		genderAdapter = new TransferGenderAdapter(TransferDetailActivity.this);
		mGridView.setAdapter(genderAdapter);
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

		dealTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				courseAdapter.setSelectItem(position);
				// Keeps the whole course so onDataFinished can copy its name and mileage into the
				// broadcast record.
				mEventActCource = mEventActCourceList.get(position);
				courseid = mEventActCource.getCourseid();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				genderAdapter.setSelectItem(position);
				// Grid position 0 maps to code 1 and position 1 to code 2, matching the
				// male-then-female order of the gender adapter.
				if (position == 0) {
					genderType = 1;
				} else if (position == 1) {
					genderType = 2;
				}
			}
		});

	}

	private void commit() {
		if (!BasePreference.getInstance(TransferDetailActivity.this)
				.isValidAccessToken()) {
			startActivity(LoginActivity.class);
		} else {
			// Checks run in the order course, gender, price, so only the first missing input is
			// reported.
			if (courseid == 0) {
				showShortToast(R.string.transfer_detail_select_course);
			} else if (genderType == 0) {
				showShortToast(R.string.transfer_detail_select_sex);
			} else {
				price = priceET.getText().toString().trim();
				// Accepts digits, digits with a point and optional decimals, or a point followed
				// by digits. "12", "12.", "12.5" and ".5" pass, while an empty field, "-3" or
				// "1.2.3" fail, so Double.valueOf below never gets a malformed number.
				if (!price.matches("\\d+\\.?\\d*|\\.\\d+")) {
					showShortToast(R.string.transfer_detail_price_sale);
				} else {
					serviceMng.addDataTask(serviceMng.allocTask(),
							new TransferDemandRQ(courseid, genderType, Double
									.valueOf(price), note_type),
							TransferDetailActivity.this);
				}

			}
		}
	}

	public void onDataStarting(int type, ServiceTask task) {
		switch (type) {
		case 60:
			mProgressDialog
					.setMessage(getString(R.string.transfer_detail_commit_ing));
			mProgressDialog.show();
			break;
		}
	}

	public void onDataCancelled(int type, ServiceTask task) {
	}

	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 status clears the stored token, so the next submit sends the user to login; the
		// task's failure toast still follows.
		if (result.status == 401) {
			BasePreference.getInstance(TransferDetailActivity.this)
					.setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		switch (type) {
		case 60:
			showShortToast(R.string.transfer_detail_commit_fail);
			mProgressDialog.dismiss();
			break;
		}
	}

	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		switch (type) {
		case 60:
			mProgressDialog.dismiss();
			TransferDemandRS mTransferDemandRS = (TransferDemandRS) result;
			// Only the note id comes from the response; every other field is built locally from
			// the profile, the chosen course, the gender and the price.
			int noteid = mTransferDemandRS.getNoteid();// 供求消息id

			// 创建广播数据
			TransferRelease mTransferRelease = new TransferRelease();
			UserInfo userinfo = BasePreference.getInstance(
					TransferDetailActivity.this).getProfile();
			mTransferRelease.setNoteid(noteid);
			mTransferRelease.setUid(userinfo.getUid());
			mTransferRelease.setNick_name(userinfo.getNick_name());
			mTransferRelease.setUser_face(userinfo.getUser_face());
			mTransferRelease.setCourse_name(mEventActCource.getCourse_name());
			mTransferRelease
					.setCourse_mileage(mEventActCource.getCourse_mileage());
			mTransferRelease.setPlace_gender(genderType);
			mTransferRelease.setNote_fee(Double.valueOf(price));
			mTransferRelease.setNote_status(0);
			mTransferRelease.setNote_type(note_type);
			mTransferRelease.setIs_self(1);

			Intent intent = new Intent();// 初始化意图
			// The action string matches the filter of the corresponding list fragment, for example
			// "ihave" for note type 0.
			if (note_type == TransferHave_type) {
				intent.setAction("ihave");
			} else if (note_type == TransferWant_type) {
				intent.setAction("iwant");
			}
			intent.putExtra("release", mTransferRelease);
			// Restricting the package keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
