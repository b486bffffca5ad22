/*
 * Bottom-tab container: findViewById binds the three tab labels through TAB_IDS, init selects tab
 * 0, and a click on a label selects its index. setTabSelection colours the chosen label, hides
 * every other fragment already created, then either creates the chosen tab's fragment on first use
 * or shows the existing one, all in one transaction.
 */
package com.teldetro.common.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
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
	/**
	 * The order fixes each tab's index, which is also its slot in tabs and fragments and which
	 * fragment class setTabSelection builds.
	 */
	private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_event, R.id.main_tab_mine};
	private FragmentManager fragmentManager;
	/**
	 * Filled lazily; a null slot means that tab has never been selected, so its fragment was never
	 * added.
	 */
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
		}
	}

	@Override
	protected void init() {
		// Must be set before setTabSelection(0), which begins a transaction on it.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}

	@Override
	protected void setEventListener() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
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
		// Fragments are created once and kept, and switching only hides and shows them, so each
		// tab keeps its views and state. An index outside 0 to 2 throws here.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new EventFragment() : new MineFragment();
			// Added into android.R.id.tabcontent, so the layout must contain a view with that id.
			transaction.add(android.R.id.tabcontent, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}
}
