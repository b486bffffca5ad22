package com.teldetro.module.channel;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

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
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		code("TD999");
		assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("总价：￥0.0", text(channel, R.id.event_channel_price));
	}

	@Test
	public void fullCourseNoCourseAndServiceLimitToast() {
		Activity channel = openChannel("厦门环岛马拉松");
		TestSupport.login("13800138000");
		click(channel, R.id.event_channel_courseListView, 0);
		assertEquals("名额已满", ShadowToast.getTextOfLatestToast());
		channel.findViewById(R.id.event_channel_signup).performClick();
		assertEquals("请先选择报名项目", ShadowToast.getTextOfLatestToast());
		View hotel = row(channel, R.id.event_channel_hotelListview, 1);
		hotel.findViewById(R.id.channel_hotel_checkbox).performClick();
		hotel.findViewById(R.id.chnanel_hotel_add).performClick();
		assertEquals("已达到单笔购买上限", ShadowToast.getTextOfLatestToast());
		TestSupport.idle();
		assertEquals("总价：￥220.0", text(channel, R.id.event_channel_price));
	}

	/** The home page's recommended event of that name, its details, then its first channel. */
	public static Activity openChannel(String event) {
		MainActivity main = TestSupport.startMain();
		ListView home = (ListView) main.findViewById(R.id.home_recommend_listview);
		TestSupport.waitFor(() -> TestSupport.find(home, event) != null);
		View row = TestSupport.find(home, event);
		home.performItemClick(row, home.getPositionForView(row), 0);
		Activity details = TestSupport.next(main);
		ListView channels = (ListView) details.findViewById(R.id.event_detail_channelListview);
		TestSupport.waitFor(() -> channels.getAdapter().getCount() > 0);
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		Activity channel = TestSupport.next(details);
		ListView courses = (ListView) channel.findViewById(R.id.event_channel_courseListView);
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
		TestSupport.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
		return TestSupport.next(channel);
	}

	private static View row(Activity a, int list, int position) {
		return ((ListView) a.findViewById(list)).getChildAt(position);
	}

	private static void click(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, position), position, 0);
		TestSupport.idle();
	}

	/** Types the code into the invite code popup and confirms. */
	private static void code(String code) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = popup.getContentView();
		((EditText) root.findViewById(R.id.channel_code_popup_inputET)).setText(code);
		TestSupport.find(root, "确定").performClick();
		TestSupport.idle();
	}
}
