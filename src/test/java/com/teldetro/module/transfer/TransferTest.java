/*
 * Tests the transfer screen for an event's race places, reached through the intent of the event
 * details' transfer row. row finds a post by its price text. last scrolls the have list until a
 * given post is shown. replies rebuilds a post's reply texts from its adapter, and receivers
 * counts registered broadcast receivers by action. The tests cover seeded posts on both tabs,
 * receiver cleanup on recreate and destroy, retry after a failed load, posting an offer, messaging
 * under a post, marking an own post done, and the posting checks.
 */
package com.teldetro.module.transfer;

import static com.teldetro.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.module.event.EventDetailsActivity;
import com.teldetro.module.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** The intent the details' transfer row starts; taken before login, as there the state request (12) may answer before the details (11). */
	private static Intent fromDetails(int actid) {
		Activity details = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				EventDetailsActivity.class).putExtra(EventDetailsActivity.EVENT_TAG,
						new Gson().fromJson("{\"actid\":" + actid + "}", EventItemInfo.class)));
		TextView num = (TextView) details.findViewById(R.id.event_detail_transfernumTV);
		// The transfer count text becomes non-empty once the details have loaded. Only then is the
		// transfer row tapped.
		TestSupport.waitFor(() -> num.getText().length() > 0);
		details.findViewById(R.id.event_detail_transfer_layout).performClick();
		// The intent is returned unstarted, so a test can log in first and start it several times
		// for fresh screens.
		return shadowOf(details).getNextStartedActivity();
	}

	/** The shown post row whose price is the given one, waited for. */
	private static View row(Activity a, String price) {
		View[] found = new View[1];
		// The one-element array lets the lambda keep the view it found. The price text sits two
		// levels below the row view that is returned.
		TestSupport.waitFor(() -> (found[0] = TestSupport.find(a.getWindow().getDecorView(), price)) != null);
		return (View) found[0].getParent().getParent();
	}

	/** The post row with the given price, the have tab's list scrolled to its last post until it shows. */
	private static View last(Activity a, String price) {
		ListView list = (ListView) a.findViewById(R.id.transfer_ihave_listview);
		TestSupport.waitFor(() -> {
			// Each poll selects the last post again (count minus one minus the footers), because
			// the list can grow while posts load.
			list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
			return TestSupport.find(list, price) != null;
		});
		return row(a, price);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of a post's replies as its reply list binds them. */
	private static String replies(View row) {
		ListView list = (ListView) row.findViewById(R.id.transfer_release_item_replyList);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each reply view is built with getView from the adapter's data. The result is the
			// reply texts, each followed by '|', so an empty list gives "".
			s.append(text(list.getAdapter().getView(i, null, list), R.id.transfer_release_item_content)).append('|');
		}
		return s.toString();
	}

	private static void pick(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static int receivers(String action) {
		// Counts receivers registered on the application whose filter includes the action.
		return (int) shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction(action)).count();
	}

	@Test
	public void bothTabsListSeedPostsAndCloseReleasesReceivers() {
		ActivityController<TransferActivity> c = Robolectric.buildActivity(TransferActivity.class, fromDetails(1))
				.setup();
		Activity a = c.get();
		View offer = row(a, "￥200.0");
		assertEquals("全程马拉松", text(offer, R.id.transfer_release_item_courseName));
		// The seeded ￥200.0 offer has two replies, and the ￥150.0 one is already marked done.
		assertEquals("还在吗？想要这个名额|在的，加微信聊|", replies(offer));
		assertEquals("已成交", text(row(a, "￥150.0"), R.id.transfer_release_item_deal));
		a.findViewById(R.id.transfer_iwant).performClick();
		assertEquals("我有半马名额，可以吗|", replies(row(a, "￥300.0")));
		assertEquals(1, receivers("ihave"));
		assertEquals(1, receivers("iwant"));
		// After recreate, each action still has exactly one receiver, so the old activity's
		// receivers were released. After destroy, none remain.
		c.recreate();
		assertEquals(1, receivers("ihave"));
		assertEquals(1, receivers("iwant"));
		c.destroy();
		assertEquals(0, receivers("ihave") + receivers("iwant"));
	}

	@Test
	public void retryLoadsTheHaveTabAfterAFailedLoad() {
		Intent open = fromDetails(1);
		// The server is stopped after the intent is taken, so the transfer screen's first load
		// fails and shows the retry view. A new server started through TestSupport answers the
		// retry.
		backend.server.stop();
		Activity a = TestSupport.start(open);
		View retry = a.findViewById(R.id.refresh);
		TestSupport.waitFor(retry::isShown);
		backend.server = TestSupport.startServer();
		retry.performClick();
		row(a, "￥200.0");
	}

	@Test
	public void postedOfferJoinsHaveTabAndServer() {
		Intent open = fromDetails(1);
		TestSupport.login("13800138000");
		Activity a = TestSupport.start(open);
		row(a, "￥200.0");
		a.findViewById(R.id.transfer_demand).performClick();
		Activity detail = TestSupport.next(a);
		assertEquals("我有名额", text(detail.getWindow().getDecorView(), R.id.common_headview_title));
		// Posting an offer for the second course and gender at 180 finishes the detail screen. The
		// new ￥180.0 post appears at the end of the have list, and on a fresh screen it shows
		// "成交", the control for the owner's own post.
		pick(detail, R.id.transfer_detail_courseListview, 1);
		pick(detail, R.id.transfer_detail_genderGridview, 1);
		((EditText) detail.findViewById(R.id.transfer_detail_price)).setText("180");
		detail.findViewById(R.id.transfer_detail_deal).performClick();
		TestSupport.waitFor(detail::isFinishing);
		assertEquals("半程马拉松", text(last(a, "￥180.0"), R.id.transfer_release_item_courseName));
		Activity again = TestSupport.start(open);
		assertEquals("成交", text(last(again, "￥180.0"), R.id.transfer_release_item_deal));
	}

	@Test
	public void messageAppearsUnderPost() {
		Intent open = fromDetails(1);
		TestSupport.login("13800138000");
		Activity a = TestSupport.start(open);
		View post = row(a, "￥200.0");
		post.findViewById(R.id.transfer_release_item_message).performClick();
		// The message button opens a popup. Sending closes it before the reply arrives.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View content = pop.getContentView();
		((EditText) content.findViewById(R.id.transfer_message_inputET)).setText("200能少点吗");
		content.findViewById(R.id.transfer_message_message).performClick();
		assertTrue(!pop.isShowing());
		String expected = "还在吗？想要这个名额|在的，加微信聊|200能少点吗|";
		// The test first waits for the reply in the adapter data. It then checks that the laid-out
		// row shows it with a non-zero height, and that a fresh screen loads it from the server.
		TestSupport.waitFor(() -> replies(post).equals(expected));
		View reply = TestSupport.find(row(a, "￥200.0"), "200能少点吗");
		assertTrue(reply != null && reply.getHeight() > 0);
		assertEquals(expected, replies(row(TestSupport.start(open), "￥200.0")));
	}

	@Test
	public void markingOwnPostDoneChangesIt() {
		Intent open = fromDetails(3);
		TestSupport.login("13800138000");
		Activity a = TestSupport.start(open);
		// On event 3, the ￥120.0 post belongs to the logged-in user and shows "成交". Tapping it
		// turns the text into "已成交" in the live row, in a row rebuilt at the same position, and on
		// a fresh screen.
		View post = row(a, "￥120.0");
		TextView deal = (TextView) post.findViewById(R.id.transfer_release_item_deal);
		assertEquals("成交", deal.getText().toString());
		deal.performClick();
		TestSupport.waitFor(() -> "已成交".equals(deal.getText().toString()));
		ListView list = (ListView) a.findViewById(R.id.transfer_ihave_listview);
		View again = list.getAdapter().getView(list.getPositionForView(post), null, list);
		assertEquals("已成交", text(again, R.id.transfer_release_item_deal));
		assertEquals("已成交", text(row(TestSupport.start(open), "￥120.0"), R.id.transfer_release_item_deal));
	}

	@Test
	public void postChecks() {
		Activity a = TestSupport.start(fromDetails(1));
		// The want tab is selected first. Posting while logged out opens login. After login, the
		// detail screen is titled for wanting a place.
		a.findViewById(R.id.transfer_iwant).performClick();
		TestSupport.idle();
		a.findViewById(R.id.transfer_demand).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login("13800138000");
		a.findViewById(R.id.transfer_demand).performClick();
		Activity detail = TestSupport.next(a);
		assertEquals("我想要名额", text(detail.getWindow().getDecorView(), R.id.common_headview_title));
		View deal = detail.findViewById(R.id.transfer_detail_deal);
		// Checks run in order: course, gender, price. A lone "." is rejected with the same price
		// prompt as an empty field, and the screen stays open.
		deal.performClick();
		toast("请选择项目");
		pick(detail, R.id.transfer_detail_courseListview, 0);
		deal.performClick();
		toast("请选择性别");
		pick(detail, R.id.transfer_detail_genderGridview, 0);
		deal.performClick();
		toast("请输入价格");
		((EditText) detail.findViewById(R.id.transfer_detail_price)).setText(".");
		deal.performClick();
		toast("请输入价格");
		assertTrue(!detail.isFinishing());
	}
}
