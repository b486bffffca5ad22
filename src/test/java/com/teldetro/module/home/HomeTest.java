/*
 * Covers the home tab of MainActivity: the recommended list opening event details, category tiles
 * switching to the event tab with a filter, the retry panel after a failed pull-down, and a list
 * reply that arrives after the activity is destroyed.
 */
package com.teldetro.module.home;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.event.EventDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void recommendedRowOpensDetailsAndTilesOpenTheEventTabFiltered() {
		MainActivity main = TestSupport.startMain();
		View decor = main.getWindow().getDecorView();
		ListView recommend = (ListView) main.findViewById(R.id.home_recommend_listview);
		TestSupport.waitFor(() -> recommend.getAdapter().getCount() > 0);
		// Every adapter item has a laid-out child and the last child's bottom equals the list
		// height, so the list is sized to show all rows without scrolling.
		assertEquals(recommend.getAdapter().getCount(), recommend.getChildCount());
		assertEquals(recommend.getHeight(), recommend.getChildAt(recommend.getChildCount() - 1).getBottom());
		TestSupport.clickRow(recommend, "厦门环岛马拉松");
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(5, ((EventItemInfo) details.getSerializableExtra("EventTag")).getActid());

		// A tile switches to the event tab; "全程马拉松" narrows it to 8 rows and puts the tile's text
		// on the type label.
		TestSupport.clickRow(main.findViewById(R.id.home_gridview), "全程马拉松");
		ListView events = (ListView) main.findViewById(R.id.event_listview);
		TestSupport.waitFor(() -> TestSupport.rows(events) == 8);
		assertEquals("全程马拉松", text(main, R.id.type_textview));

		TestSupport.find(decor, "首页").performClick();
		TestSupport.idle();
		// The "夜跑" tile narrows the list to 4 rows but leaves the type label on its default
		// string.
		TestSupport.clickRow(main.findViewById(R.id.home_gridview), "夜跑");
		TestSupport.waitFor(() -> TestSupport.rows(events) == 4);
		assertEquals(main.getString(R.string.EventFragment_sort_by_type),
				text(main, R.id.type_textview));
	}

	@Test
	public void failedPullDownShowsRetryPanelWhoseButtonLoadsAgain() {
		MainActivity main = TestSupport.startMain();
		ListView recommend = (ListView) main.findViewById(R.id.home_recommend_listview);
		TestSupport.waitFor(() -> recommend.getAdapter().getCount() > 0);
		View scroll = main.findViewById(R.id.home_fragment_refreshView);
		View retry = main.findViewById(R.id.try_refresh);
		// With the server down the pull-down fails, and the retry panel takes the place of the
		// scroll view, which becomes GONE.
		backend.server.stop();
		TestSupport.pullDown(scroll);
		TestSupport.waitFor(retry::isShown);
		assertEquals(View.GONE, scroll.getVisibility());

		// After the restart the retry tap reloads home: the scroll view returns, the panel is
		// hidden and the grid holds 4 tiles.
		backend.server = TestSupport.startServer();
		TestSupport.find(retry, main.getString(R.string.initialize_fail)).performClick();
		TestSupport.waitFor(scroll::isShown);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(4, ((GridView) main.findViewById(R.id.home_gridview)).getAdapter().getCount());
	}

	@Test
	public void homeTabLeftBeforeItsListAnswers() {
		// The activity is created and started but never resumed, then destroyed before the list
		// reply is handled; the test has no assertion and passes as long as handling that late
		// reply throws nothing.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
		main.stop().destroy();
		TestSupport.call(new ListHomeEventRQ()); // answered after the tab's list
		TestSupport.idle();
	}
}
