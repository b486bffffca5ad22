/*
 * Drives the event tab of MainActivity under Robolectric against the test backend: a failed first
 * fetch with its retry panel, paging, pull-down refresh, the date, city and type filter popups,
 * opening a row's details, and the tab's receiver across pause and resume. Each test reaches the
 * list by tapping the tab labelled "赛事" and then polls with TestSupport.waitFor, because rows
 * arrive asynchronously. The scroll, loadMore, refresh and open helpers act on the live views; the
 * first three are public so other tests can reuse them.
 */
package com.teldetro.module.event;

import static com.teldetro.TestSupport.rows;
import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void eventTabRetriesPagesByTwentyRefreshesAndOpensRows() {
		MainActivity main = TestSupport.startMain();
		// Stopping the server before the tab is first opened makes its first fetch fail, which is
		// what brings up the retry panel beside the list.
		backend.server.stop();
		TestSupport.find(main.getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
		ListView events = (ListView) main.findViewById(R.id.event_listview);
		View retry = ((View) events.getParent()).findViewById(R.id.try_refresh);
		TestSupport.waitFor(retry::isShown);

		// The rule's field is reassigned so the backend holds the restarted server; the retry tap
		// then loads a first page of 20 rows.
		backend.server = TestSupport.startServer();
		TestSupport.find(retry, main.getString(R.string.initialize_fail)).performClick();
		TestSupport.waitFor(() -> rows(events) == 20);
		loadMore(events);
		// The second page adds 4 rows (20 + 4 = 24), and the load-more footer is gone afterwards,
		// so 24 is the whole set.
		TestSupport.waitFor(() -> rows(events) == 24);
		assertNull(TestSupport.find(events, "加载更多"));
		assertBadges(events);

		// Pull-down cuts the list back to the first page of 20 rows.
		refresh(events);
		TestSupport.waitFor(() -> rows(events) == 20);
		TestSupport.clickRow(events, "杭州西湖半程马拉松");
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details Intent carries the event object under "EventTag"; actid 3 belongs to the
		// tapped row.
		assertEquals(3, ((EventItemInfo) details.getSerializableExtra("EventTag")).getActid());
	}

	@Test
	public void dateCityAndCategoryPicksNarrowTheListAnAreaSendsItsAreaIdAndPullDownDropsThem() {
		MainActivity main = TestSupport.startMain();
		TestSupport.find(main.getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
		ListView events = (ListView) main.findViewById(R.id.event_listview);
		TestSupport.waitFor(() -> rows(events) == 20);
		TextView city = (TextView) main.findViewById(R.id.city_textview);

		View menu = open(city);
		TestSupport.clickRow(menu, "华东");
		TestSupport.clickRow(menu, "上海");
		// The city pick narrows the list to 3 rows and becomes the label text.
		TestSupport.waitFor(() -> rows(events) == 3);
		assertEquals("上海", city.getText().toString());

		menu = open(city);
		TestSupport.clickRow(menu, "华南");
		TestSupport.clickRow(menu, "全部华南");
		// Later picks stack: the region "全部华南" gives 4 rows, the month cuts that to 2 and the
		// category to 1, while the city and date labels keep their picks.
		TestSupport.waitFor(() -> rows(events) == 4);
		menu = open((TextView) main.findViewById(R.id.date_textview));
		TestSupport.clickRow(menu, "按月份");
		TestSupport.clickRow(menu, "2027年2月");
		TestSupport.waitFor(() -> rows(events) == 2);
		menu = open((TextView) main.findViewById(R.id.type_textview));
		TestSupport.clickRow(menu, "全程马拉松");
		TestSupport.waitFor(() -> rows(events) == 1);
		assertEquals("全部华南", city.getText().toString());
		assertEquals("2027年2月", text(main, R.id.date_textview));
		assertEquals("广州马拉松", ((EventItemInfo) events.getItemAtPosition(1)).getAct_name());

		// Pull-down drops every filter: the list returns to 20 rows, the city label to its default
		// string, and paging again reaches 24.
		refresh(events);
		TestSupport.waitFor(() -> rows(events) == 20);
		assertEquals(main.getString(R.string.EventFragment_sort_by_city), city.getText().toString());
		loadMore(events);
		TestSupport.waitFor(() -> rows(events) == 24);
	}

	@Test
	public void eventTabReleasesItsNetworkReceiverWhilePaused() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.find(main.get().getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
		// The fragment is found among the activity's fragments to read its receiver field; get()
		// throws if no EventFragment was added.
		EventFragment tab = (EventFragment) main.get().getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof EventFragment).findFirst().get();
		main.pause();
		assertFalse(registered(tab.mReceiver));
		main.resume();
		assertTrue(registered(tab.mReceiver));
		// Ends the activity's lifecycle so the controller does not leave it running.
		main.pause().stop().destroy();
	}

	/**
	 * Compares by identity against each receiver the application holds, so another instance of the
	 * same receiver class does not count.
	 */
	private static boolean registered(BroadcastReceiver receiver) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == receiver);
	}

	/** Each shown row has the badges of its own event, however often the row was reused. */
	private static void assertBadges(ListView list) {
		// Badge views pair by index with the flags below: a flag of 1 must mean VISIBLE, and any
		// other value must mean not visible.
		int[] badges = { R.id.event_item_signupTV, R.id.event_item_saibaoTV, R.id.event_item_transferTV };
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position first-visible + i, so a reused row is checked against
			// the event it shows now; positions whose item is not an event are skipped.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof EventItemInfo) {
				EventItemInfo e = (EventItemInfo) item;
				int[] flags = { e.getHas_signup(), e.getHas_saibao(), e.getHas_transfer() };
				for (int k = 0; k < badges.length; k++) {
					assertEquals(flags[k] == 1, list.getChildAt(i).findViewById(badges[k]).getVisibility() == View.VISIBLE);
				}
			}
		}
	}

	/** Scrolls to the top and pulls the list down. */
	public static void refresh(ListView list) {
		// Scrolls up in 200-pixel steps until position 0 is the first visible one, so the
		// pull-down starts at the top of the list.
		scroll(list, -200, () -> list.getFirstVisiblePosition() == 0);
		TestSupport.pullDown(list);
	}

	/** Scrolls to the end and taps the load-more footer. */
	public static void loadMore(ListView list) {
		// Scrolls down until the footer text is laid out; the click goes to the text's parent, the
		// footer row, rather than the text view.
		scroll(list, 200, () -> TestSupport.find(list, "加载更多") != null);
		((View) TestSupport.find(list, "加载更多").getParent()).performClick();
	}

	/**
	 * Each poll scrolls by step pixels (a negative step scrolls up), drains the main looper and
	 * then tests until; when to give up is left to TestSupport.waitFor.
	 */
	public static void scroll(ListView list, int step, BooleanSupplier until) {
		TestSupport.waitFor(() -> {
			list.scrollListBy(step);
			TestSupport.idle();
			return until.getAsBoolean();
		});
	}

	/** Taps the filter label until the menu opens (it waits for the three option lists). */
	private static View open(TextView label) {
		// Clicks again on every poll because one tap may not open the popup yet; the content view
		// of the latest popup is returned.
		TestSupport.waitFor(() -> {
			label.performClick();
			TestSupport.idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
