package com.teldetro.common.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.module.event.EventFragment;
import com.teldetro.module.home.HomeFragment;
import com.teldetro.module.mine.MineFragment;

/**
 * Home screen: tab 0 HomeFragment, 1 EventFragment, 2 MineFragment in one content frame, switched
 * by show/hide. The transaction is committed asynchronously, so callers may store preferences
 * right after setTabSelection and the shown fragment still reads them.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String[] TAB_NAMES = {"首页", "赛事", "我的"};
	private FragmentManager fragmentManager;
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout tabBar = new LinearLayout(this);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = new TextView(this);
			tabs[i].setText(TAB_NAMES[i]);
			tabs[i].setTextSize(16);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 20, 0, 20);
			tabs[i].setOnClickListener(this);
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(tabBar);
		setContentView(root);
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				setTabSelection(i);
			}
		}
	}

	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.base_main_bg_red_n : R.color.base_textcolor_40));
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new EventFragment() : new MineFragment();
			transaction.add(android.R.id.tabcontent, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}
}
