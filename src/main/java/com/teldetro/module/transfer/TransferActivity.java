/*
 * Hosts two fragment panes, tagged "ihave" and "iwant", in one container, and opens the detail
 * screen for posting a demand. onCreate reads the activity id and the course array from the
 * intent. setTabSelection then swaps panes by hiding every existing fragment and showing or adding
 * the chosen one under its tag. The activity id is kept in a static field that the list fragment
 * reads when it builds its request, so it must be set before the first tab is added. The demand
 * button forwards the course array and which pane is visible.
 */
package com.teldetro.module.transfer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.module.login.LoginActivity;

public class TransferActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private Button have;
	private Button want;
	private TextView demand;
	private FragmentManager fragmentManager;
	private TransferIHaveFragment haveFragment;
	private TransferIWantFragment wantFragment;
	/**
	 * Static so the list fragment can read it; each onCreate overwrites it with this launch's
	 * intent extra.
	 */
	public static int actid;
	public static final String TransferActivity_ID ="actid";
	public static final String TransferActivity_CourseList ="courseList";
	/**
	 * Course array passed through unchanged to the detail screen.
	 */
	private Object[] courseObject;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		initViews();
		fragmentManager = getFragmentManager();
		// After a restart the manager restores the tabs it had: they are reused, not added again.
		haveFragment = (TransferIHaveFragment) fragmentManager.findFragmentByTag("ihave");
		wantFragment = (TransferIWantFragment) fragmentManager.findFragmentByTag("iwant");
		// Shows the first pane; after a restart the restored fragment is shown instead of a new
		// one being added.
		setTabSelection(0);
		
	}

	private void initViews() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		actid = getIntent().getExtras().getInt(TransferActivity_ID);
		courseObject = (Object[]) getIntent().getExtras().getSerializable(TransferActivity_CourseList);
		back = (ImageView) findViewById(R.id.common_headview_back);
		have = (Button) findViewById(R.id.transfer_ihave);
		want = (Button) findViewById(R.id.transfer_iwant);
		demand = (TextView) findViewById(R.id.transfer_demand);
		back.setOnClickListener(this);
		have.setOnClickListener(this);
		want.setOnClickListener(this);
		demand.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back:
			finish();
			break;
		case R.id.transfer_ihave:
			setTabSelection(0);
			break;
		case R.id.transfer_iwant:
			setTabSelection(1);
			break;
		case R.id.transfer_demand:
			// Without a valid token the user is sent to login instead of the detail screen.
			if (!BasePreference.getInstance(TransferActivity.this).isValidAccessToken()) {
				startActivity(LoginActivity.class);
			}else{
				Intent intent = new Intent();
				intent.setClass(TransferActivity.this, TransferDetailActivity.class);
				intent.putExtra(TransferDetailActivity.TransferDetailActivity_CourseList, courseObject);
				// The type is chosen from whichever pane is visible; if neither is, no type extra
				// is sent and the detail screen's getInt falls back to 0, the have type.
				if (haveFragment!=null&&haveFragment.isVisible()) {
					intent.putExtra(TransferDetailActivity.Transfer_type, TransferDetailActivity.TransferHave_type);
				}else if(wantFragment!=null&&wantFragment.isVisible()){
					intent.putExtra(TransferDetailActivity.Transfer_type, TransferDetailActivity.TransferWant_type);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;

		default:
			break;
		}
	}

	// 选中情况下设置
	public void setTabSelection(int index) {
		// Resetting both buttons first leaves only the chosen one highlighted.
		clearSelection();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every created fragment before showing one keeps a single pane visible. For
		// example, choosing index 1 the first time hides the have pane and adds a new want
		// fragment tagged "iwant".
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了我有的活动标签时，改变控件的图片和文字颜色
			have.setBackgroundDrawable(getResources().getDrawable(R.drawable.transfer_ihave_p));
			have.setTextColor(getResources().getColor(R.color.white));
			if (haveFragment == null) {
				haveFragment = new TransferIHaveFragment();
				transaction.add(R.id.transfer_content, haveFragment, "ihave");
			} else {
				transaction.show(haveFragment);
			}
			break;
		case 1:
			// 当点击了我想有的活动标签时，改变控件的图片和文字颜色
			want.setBackgroundDrawable(getResources().getDrawable(R.drawable.transfer_iwant_p));
			want.setTextColor(getResources().getColor(R.color.white));
			if (wantFragment == null) {
				wantFragment = new TransferIWantFragment();
				transaction.add(R.id.transfer_content, wantFragment, "iwant");
			} else {
				transaction.show(wantFragment);
			}
			break;
		}
		transaction.commit();
	}

	// 提供清除所有选中状态的方法。
	public void clearSelection() {
		have.setBackgroundDrawable(getResources().getDrawable(R.drawable.transfer_ihave_n));
		have.setTextColor(getResources().getColor(R.color.base_main_bg_red_n));

		want.setBackgroundDrawable(getResources().getDrawable(R.drawable.transfer_iwant_n));
		want.setTextColor(getResources().getColor(R.color.base_main_bg_red_n));
	}

	@Override
	public void onDestroy() {
		if (haveFragment != null) {
			haveFragment.close();
		}
		if (wantFragment != null) {
			wantFragment.close();
		}
		super.onDestroy();
	}

	public void hideFragments(FragmentTransaction transaction) {
		if (haveFragment != null) {
			transaction.hide(haveFragment);
		}
		if (wantFragment != null) {
			transaction.hide(wantFragment);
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
