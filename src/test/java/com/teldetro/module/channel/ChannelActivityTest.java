/*
 * Tests the channel screen from the launcher on. openChannel walks through home, event details and
 * the first channel, and waits for course rows. Tests then pick courses, answer the invite code
 * popup, and check and add hotel and traffic services. They read the price text, the toasts and
 * the OrderCommitActivity that signUp opens. row and click address list rows by child index, so
 * they reach only rows that are laid out; openChannel, commitScreen and signUp are public static.
 */
package com.teldetro.module.channel;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.orderAndpay.OrderCommitActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void inviteCodeCourseAndHotelReachCommitScreenWithTotal() {
		Activity first = openChannel("上海国际马拉松");
		row(first, R.id.event_channel_trafficListview, 0).findViewById(R.id.channel_hotel_checkbox).performClick();
		// A second screen is started from the first one's intent after a traffic row was checked
		// on the first; everything below acts on the second.
		Activity channel = TestSupport.start(first.getIntent());
		TestSupport.waitFor(() -> row(channel, R.id.event_channel_courseListView, 0) != null);
		TestSupport.login("13800138000");
		click(channel, R.id.event_channel_courseListView, 0);
		code("TD021");
		View hotel = row(channel, R.id.event_channel_hotelListview, 0);
		hotel.findViewById(R.id.channel_hotel_checkbox).performClick();
		hotel.findViewById(R.id.chnanel_hotel_add).performClick();
		TestSupport.idle();
		assertEquals("总价：￥1060.0", text(channel, R.id.event_channel_price));

		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
				w.broadcastReceiver == ((ChannelActivity) channel).receiver && w.broadcastPermission != null));

		Activity commit = signUp(channel);
		assertTrue(commit instanceof OrderCommitActivity);
		assertEquals("1060.0", text(commit, R.id.order_commit_price));
		assertEquals("全程马拉松", text(commit, R.id.order_commit_coursename));
		assertEquals(1, ((ListView) commit.findViewById(R.id.order_commit_channelList)).getAdapter().getCount());
	}

	@Test
	public void emptyOrWrongInviteCodeToastsAndPicksNothing() {
		Activity channel = openChannel("上海国际马拉松");
		click(channel, R.id.event_channel_courseListView, 0);
		code("");
		// The next code goes into whatever popup is latest, so the empty attempt must leave a
		// popup to type into.
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		code("TD999");
		assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
		// A zero total after both refusals shows that the course was not picked.
		assertEquals("总价：￥0.0", text(channel, R.id.event_channel_price));
	}

	@Test
	public void fullCourseNoCourseAndServiceLimitToast() {
		Activity channel = openChannel("厦门环岛马拉松");
		TestSupport.login("13800138000");
		click(channel, R.id.event_channel_courseListView, 0);
		// The first course here is full, so clicking it picks nothing, and sign-up then asks for a
		// course first.
		assertEquals("名额已满", ShadowToast.getTextOfLatestToast());
		channel.findViewById(R.id.event_channel_signup).performClick();
		assertEquals("请先选择报名项目", ShadowToast.getTextOfLatestToast());
		View hotel = row(channel, R.id.event_channel_hotelListview, 1);
		hotel.findViewById(R.id.channel_hotel_checkbox).performClick();
		hotel.findViewById(R.id.chnanel_hotel_add).performClick();
		assertEquals("已达到单笔购买上限", ShadowToast.getTextOfLatestToast());
		TestSupport.idle();
		// No course was picked, so this total comes from the checked service alone.
		assertEquals("总价：￥220.0", text(channel, R.id.event_channel_price));
	}

	@Test
	public void anotherCourseWhoseCodeIsCancelledIsNotSignedUp() {
		Activity channel = openChannel("上海国际马拉松");
		TestSupport.login("13800138000");
		click(channel, R.id.event_channel_courseListView, 0);
		code("TD021");
		click(channel, R.id.event_channel_courseListView, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.warn_popup_cancel).performClick();
		assertEquals("全程马拉松", text(signUp(channel), R.id.order_commit_coursename));
	}

	@Test
	public void recycledServiceRowShowsItsOwnPickAndSoldOutServiceAddsNoMore() {
		Activity channel = openChannel("昆明滇池半程马拉松");
		// Both lists use the same row ids, so one loop runs the same checks on each.
		for (int id : new int[] { R.id.event_channel_hotelListview, R.id.event_channel_trafficListview }) {
			ListView list = (ListView) channel.findViewById(id);
			View row = list.getChildAt(0);
			row.findViewById(R.id.channel_hotel_checkbox).performClick();
			row.findViewById(R.id.chnanel_hotel_add).performClick();
			row = list.getAdapter().getView(1, row, list); // scrolled: the row shows the next service
			// Rebinding the checked view for another service must show that service's unchecked
			// box, not the state left on the view.
			assertFalse(((CheckBox) row.findViewById(R.id.channel_hotel_checkbox)).isChecked());
			row = list.getAdapter().getView(0, row, list); // and back
			// After checking and one add, the first service holds 2, and rebinding it back
			// restores that count.
			assertEquals("2", num(row));
			// Unchecked again so it adds nothing to the final total.
			row.findViewById(R.id.channel_hotel_checkbox).performClick();

			// Selecting the last position lays out the final row, which is then the last child.
			list.setSelection(list.getCount() - 1);
			TestSupport.idle();
			View soldOut = list.getChildAt(list.getChildCount() - 1);
			soldOut.findViewById(R.id.channel_hotel_checkbox).performClick();
			soldOut.findViewById(R.id.chnanel_hotel_add).performClick();
			soldOut.findViewById(R.id.chnanel_hotel_add).performClick();
			assertEquals("库存不足，仅剩0份", ShadowToast.getTextOfLatestToast());
			// Two adds still leave a count of 1 on the service with no stock left.
			assertEquals("1", num(soldOut));
			soldOut.findViewById(R.id.channel_hotel_checkbox).performClick();
		}
		TestSupport.idle();
		// Every pick was unchecked in both lists, so the total falls back to 0.0.
		assertEquals("总价：￥0.0", text(channel, R.id.event_channel_price));
	}

	/** The home page's recommended event of that name, its details, then its first channel. */
	public static Activity openChannel(String event) {
		MainActivity main = TestSupport.startMain();
		ListView home = (ListView) main.findViewById(R.id.home_recommend_listview);
		// The home list fills asynchronously, so the row is looked up only once it exists.
		TestSupport.waitFor(() -> TestSupport.find(home, event) != null);
		View row = TestSupport.find(home, event);
		home.performItemClick(row, home.getPositionForView(row), 0);
		Activity details = TestSupport.next(main);
		ListView channels = (ListView) details.findViewById(R.id.event_detail_channelListview);
		TestSupport.waitFor(() -> channels.getAdapter().getCount() > 0);
		// Clicks child index 0, which is position 0 while the list is unscrolled.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		Activity channel = TestSupport.next(details);
		ListView courses = (ListView) channel.findViewById(R.id.event_channel_courseListView);
		// Laid-out rows are awaited rather than adapter rows, because row and click read children.
		TestSupport.waitFor(() -> courses.getChildCount() > 0);
		return channel;
	}

	/** Logs in, picks the first course of the invite-only channel of 上海国际马拉松 and signs up. */
	public static Activity commitScreen(Activity channel) {
		TestSupport.login("13800138000");
		click(channel, R.id.event_channel_courseListView, 0);
		code("TD021");
		return signUp(channel);
	}

	/** Taps sign-up; the screen it opens. */
	public static Activity signUp(Activity channel) {
		channel.findViewById(R.id.event_channel_signup).performClick();
		// peek only looks, leaving the intent for TestSupport.next to take and start.
		TestSupport.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
		return TestSupport.next(channel);
	}

	private static View row(Activity a, int list, int position) {
		// getChildAt counts laid-out children, which match adapter positions only while the list
		// shows its first row at the top.
		return ((ListView) a.findViewById(list)).getChildAt(position);
	}

	private static String num(View serviceRow) {
		return ((TextView) serviceRow.findViewById(R.id.chnanel_hotel_num)).getText().toString();
	}

	private static void click(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, position), position, 0);
		TestSupport.idle();
	}

	/** Types the code into the invite code popup and confirms. */
	private static void code(String code) {
		// Takes the latest popup, so it must follow the click that opened the code popup with no
		// other popup shown in between.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = popup.getContentView();
		((EditText) root.findViewById(R.id.channel_code_popup_inputET)).setText(code);
		TestSupport.find(root, "确定").performClick();
		TestSupport.idle();
	}
}
