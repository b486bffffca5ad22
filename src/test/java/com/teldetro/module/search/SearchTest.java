/*
 * Tests the event search screen opened from the events tab. setUp starts MainActivity and switches
 * to the "赛事" tab. open taps the search box and builds SearchActivity from the started intent, and
 * returns once six hot keywords are shown. search types a key, taps the search button and idles.
 * The tests cover overlapping searches, history order and persistence across a new screen, the
 * empty key, no-result display and loading a second page.
 */
package com.teldetro.module.search;

import static com.teldetro.TestSupport.rows;
import static com.teldetro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.search.QueryHotSearchRQ;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.event.EventDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private MainActivity main;

	@Before
	public void setUp() {
		main = TestSupport.startMain();
		TestSupport.find(main.getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
	}

	@Test
	public void searchFindsByNameFromButtonHotTagAndHistoryAndKeepsHistory() {
		ActivityController<SearchActivity> search = open();
		SearchActivity s = search.get();
		ListView results = (ListView) s.findViewById(R.id.event_listview);
		type(s, R.id.search_edittext, "越野");
		TestSupport.find(s.getWindow().getDecorView(), s.getString(R.string.search)).performClick();
		TestSupport.clickRow(s.findViewById(R.id.hot_gridview), "上海"); // before the first answer
		TestSupport.call(new QueryHotSearchRQ()); // answered after both searches
		// Three rows are the results for the later "上海" tag, not the four for "越野". An answer for
		// the earlier key therefore does not replace the later results.
		assertEquals(3, rows(results));
		search(s, "越野");
		TestSupport.waitFor(() -> rows(results) == 4);
		TestSupport.clickRow(results, "北京长城越野跑");
		Intent details = shadowOf(s).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The tapped result opens EventDetailsActivity with actid 13 in the EventTag extra.
		assertEquals(13, ((EventItemInfo) details.getSerializableExtra("EventTag")).getActid());

		// Emptying the search text brings the history list back, newest key first.
		type(s, R.id.search_edittext, "");
		ListView histroy = (ListView) s.findViewById(R.id.histroy_listview);
		TestSupport.idle();
		assertEquals("越野", histroy.getItemAtPosition(0));
		// Searching from history moves "上海" to the top. The count stays 3: the two distinct keys,
		// each kept once although both were searched twice, plus the clear entry clicked below.
		TestSupport.clickRow(histroy, "上海");
		TestSupport.waitFor(() -> rows(results) == 3);
		assertEquals("上海", histroy.getItemAtPosition(0));
		assertEquals(3, histroy.getCount());
		// The first screen is destroyed and a new one opened. The history is still there, which
		// shows it outlives the activity.
		search.pause().stop().destroy();

		s = open().get();
		histroy = (ListView) s.findViewById(R.id.histroy_listview);
		assertEquals(3, histroy.getCount());
		TestSupport.clickRow(histroy, s.getString(R.string.search_histroy_clear));
		assertFalse(histroy.isShown());
	}

	@Test
	public void emptyKeySendsNothingNoMatchShowsNoResultAndMoreLoads() {
		SearchActivity s = open().get();
		search(s, "");
		// An empty key sends nothing: no dialog is left showing, the tag layout stays visible and
		// the history stays hidden.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(s.findViewById(R.id.tag_layout).isShown());
		assertFalse(s.findViewById(R.id.histroy_listview).isShown());

		search(s, "不存在的赛事");
		View noResult = s.findViewById(R.id.noresult_textview);
		TestSupport.waitFor(noResult::isShown);

		ListView results = (ListView) s.findViewById(R.id.event_listview);
		search(s, "中心");
		TestSupport.waitFor(() -> rows(results) == 20);
		// Selecting position 20 scrolls the load-more row into view. Its parent row is clicked,
		// and the list grows from 20 to 24 rows.
		results.setSelection(20);
		TestSupport.idle();
		((View) TestSupport.find(results, "加载更多").getParent()).performClick();
		TestSupport.waitFor(() -> rows(results) == 24);
		assertFalse(noResult.isShown());
	}

	/** Opens the search screen from the event tab's search box, once its hot keywords are in. */
	private ActivityController<SearchActivity> open() {
		main.findViewById(R.id.search_textview).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		GridView hot = (GridView) search.get().findViewById(R.id.hot_gridview);
		// The helper waits for the six hot keywords so that each test starts after the hot-search
		// answer.
		TestSupport.waitFor(() -> hot.getCount() == 6);
		return search;
	}

	private static void search(SearchActivity s, String key) {
		type(s, R.id.search_edittext, key);
		TestSupport.find(s.getWindow().getDecorView(), s.getString(R.string.search)).performClick();
		TestSupport.idle();
	}
}
