/*
 * Tests the event details screen against the BackendServer that the Backend rule starts. It covers
 * opening from a home row or with an EventTag extra, the course and channel lists, the link,
 * create-channel and share popups, follow state kept on the server, and the retry panel after a
 * failed load. The app's requests are answered one at a time in order, so tests send one more
 * request through TestSupport and wait for its answer to know the screen's earlier requests are
 * done. loaded is the shared wait.
 */
package com.teldetro.module.event;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.api.event.ListMyFollowEventRQ;
import com.teldetro.api.event.ListEventRS;
import com.teldetro.common.entity.EventChannel;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.channel.ChannelActivity;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.server.BackendServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void homeRowOpensDetailsWithCoursesChannelsAndRows() {
		MainActivity main = TestSupport.startMain();
		ListView home = (ListView) main.findViewById(R.id.home_recommend_listview);
		TestSupport.waitFor(() -> home.getAdapter().getCount() == 8);
		home.performItemClick(home.getChildAt(4), 4, 0); // 北京马拉松: the home list is by date
		Activity details = TestSupport.next(main);
		ListView courses = loaded(details);
		assertEquals("北京马拉松", text(details, R.id.event_detail_titleTV));
		assertEquals("全程马拉松", ((TextView) TestSupport.find(courses, "全程马拉松")).getText());
		assertTrue(text(details, R.id.event_detail_introductTV).startsWith("北京马拉松于2027-04-18"));
		for (int id : new int[] { R.id.event_detail_link_layout, R.id.event_detail_transfer_layout,
				R.id.event_detail_saibao_layout, R.id.event_detail_create_channel_layout }) {
			assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, details.findViewById(R.id.event_detail_wantgo_layout).getVisibility());

		ListView channels = (ListView) details.findViewById(R.id.event_detail_channelListview);
		assertEquals(1, channels.getAdapter().getCount());
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		// getNextStartedActivity only reads the queued intent; the channel screen itself is never
		// built, so its extras are checked instead.
		Intent channel = shadowOf(details).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("跑者之家", ((EventChannel) channel.getSerializableExtra("EventChannel")).getClub_name());

		details.findViewById(R.id.event_detail_link_layout).performClick();
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/event/1", browser.getDataString());

		details.findViewById(R.id.event_detail_followTV).performClick();
		// Before any login, following sends the user to LoginActivity instead of the server.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followWhenLoggedInIsKeptByServer() {
		// Logged in before opening, so the screen also requests this account's follow state.
		TestSupport.login("13800138000");
		EventItemInfo third = TestSupport.homeEvent(3);
		Activity details = open(third);
		TestSupport.homeEvent(3); // answered after the screen's details and state (requests go one at a time)
		TextView follow = (TextView) details.findViewById(R.id.event_detail_followTV);
		String before = follow.getText().toString();
		// Unlike event 1 in the test above, event 3 hides the saibao entry.
		assertEquals(View.GONE, details.findViewById(R.id.event_detail_saibao_layout).getVisibility());

		follow.performClick();
		// The label changes on the click itself; the server's record is awaited separately below.
		assertFalse(before.equals(follow.getText().toString()));
		// getCreatedFromResId tells which drawable resource the icon was loaded from.
		assertEquals(R.drawable.icon_following_selected, shadowOf(follow.getCompoundDrawables()[0]).getCreatedFromResId());
		// Read straight from the server's state for the account, before the app's own follow list
		// is asked.
		TestSupport.waitFor(() -> backend.server.follows("13800138000").contains(third.getActid()));
		ListEventRS mine = TestSupport.call(new ListMyFollowEventRQ(0));
		assertTrue(mine.event_list.stream().anyMatch(e -> e.getActid() == third.getActid()));

		// A new screen for the same event takes its follow label and icon from the server, awaited
		// until they match the first screen's.
		Activity again = open(third);
		TextView followAgain = (TextView) again.findViewById(R.id.event_detail_followTV);
		TestSupport.waitFor(() -> followAgain.getText().toString().equals(follow.getText().toString()));
		assertEquals(R.drawable.icon_following_selected,
				shadowOf(followAgain.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void shareSendsEventPageToWeChatChatAndMoments() {
		TestSupport.login("13800138000");
		Activity details = open(TestSupport.homeEvent(1));
		loaded(details);
		details.findViewById(R.id.event_detail_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.sharepop_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		assertEquals("http://www.example.com/share/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("北京马拉松", req.message.title);
		assertTrue(req.message.description.startsWith("北京马拉松于"));
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertFalse(popup.isShowing());

		details.findViewById(R.id.event_detail_share).performClick();
		popup.getContentView().findViewById(R.id.sharepop_friends_circle).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest()).scene);
	}

	@Test
	public void createChannelLinkOpensChannelUrl() {
		TestSupport.login("13800138000");
		Activity details = open(TestSupport.homeEvent(1));
		loaded(details);
		details.findViewById(R.id.event_detail_create_channel_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The channel URL appears as text in the popup; tapping it closes the popup and opens the
		// URL in a browser intent.
		TestSupport.find(popup.getContentView(), "http://www.example.com/channel/1").performClick();
		assertFalse(popup.isShowing());
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/channel/1", browser.getDataString());
	}

	@Test
	public void courseRowOpensCourseDetailsWithFeeTimesAndRoute() {
		Activity details = open(TestSupport.homeEvent(1));
		ListView courses = loaded(details);
		courses.performItemClick(courses.getChildAt(0), 0, 0);
		Activity course = TestSupport.next(details);
		// Course details load after the screen starts, so the start time is awaited before any
		// field is read.
		TestSupport.waitFor(() -> text(course, R.id.event_course_starttime).length() > 0);
		assertEquals("全程马拉松", text(course, R.id.event_course_name));
		assertEquals("200.0", text(course, R.id.event_course_fee));
		assertEquals("42.195", text(course, R.id.event_course_distance));
		assertEquals("2027-04-18 07:30", text(course, R.id.event_course_starttime));
		assertEquals("6小时", text(course, R.id.event_course_endtime));
		assertEquals("北京市民广场 - 滨江大道 - 体育中心", text(course, R.id.event_course_roadinfo));
		assertEquals("北京马拉松", text(course, R.id.event_cource_titleTV));
	}

	@Test
	public void failedLoadShowsRetryPanelAndRetryLoads() {
		EventItemInfo first = TestSupport.homeEvent(1);
		// The port is kept because startServer put this server's URL in the app's system
		// properties; the restart below reuses it so that URL stays valid.
		int port = backend.server.port();
		// Stopped before the screen opens, so its first load fails.
		backend.server.stop();
		Activity details = open(first);
		View retry = details.findViewById(R.id.try_refresh);
		TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.bounceScrollView).getVisibility());

		// Stored back into the rule so its after step stops this server.
		backend.server = BackendServer.start(port);
		details.findViewById(R.id.refresh).performClick();
		loaded(details);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void openedOfflineTheStateWaitsForTheDetailsAndFollowForTheState() {
		TestSupport.login("13800138000");
		EventItemInfo first = TestSupport.homeEvent(1);
		ActivityController<EventDetailsActivity> screen = openOffline(first);
		screen.pause().resume(); // back online: the state comes in while the details are missing
		TestSupport.homeEvent(1); // answered after the state
		// Refresh fetches the missing details; the follow state that arrived earlier must show
		// once they load.
		screen.get().findViewById(R.id.refresh).performClick();
		loaded(screen.get());
		TextView follow = (TextView) screen.get().findViewById(R.id.event_detail_followTV);
		assertEquals(R.drawable.icon_following_selected, shadowOf(follow.getCompoundDrawables()[0]).getCreatedFromResId());
		// Screens from openOffline are not destroyed by the rule, so each one is destroyed here.
		screen.destroy();

		screen = openOffline(first); // the state fails with the details and is not asked again
		screen.get().findViewById(R.id.refresh).performClick();
		loaded(screen.get());
		TextView unknown = (TextView) screen.get().findViewById(R.id.event_detail_followTV);
		String before = unknown.getText().toString();
		// With no state known, tapping follow leaves the label as it was.
		unknown.performClick();
		assertEquals(before, unknown.getText().toString());
		screen.destroy();
	}

	/** The screen opened while the server is down, once its requests have failed; then the server is back. */
	private ActivityController<EventDetailsActivity> openOffline(EventItemInfo event) {
		int port = backend.server.port();
		backend.server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class);
		intent.putExtra("EventTag", event);
		// Built directly rather than through TestSupport.start, so the controller is returned for
		// the caller to pause, resume and destroy.
		ActivityController<EventDetailsActivity> screen = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup();
		TestSupport.call(new ListHomeEventRQ()); // fails after the screen's requests
		// Same port, since the app still addresses the URL that startServer recorded.
		backend.server = BackendServer.start(port);
		TestSupport.login("13800138000"); // the new server knows no token yet
		return screen;
	}

	private static ListView loaded(Activity details) {
		ListView courses = (ListView) details.findViewById(R.id.event_detail_courseListview);
		// Three courses alone are not enough: the scroll view must also be visible, since it stays
		// gone while the retry panel shows.
		TestSupport.waitFor(() -> courses.getAdapter().getCount() == 3
				&& details.findViewById(R.id.bounceScrollView).getVisibility() == View.VISIBLE);
		return courses;
	}

	private static Activity open(EventItemInfo event) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class);
		intent.putExtra("EventTag", event);
		// TestSupport.start records the controller, so the rule's after step destroys this screen.
		return TestSupport.start(intent);
	}
}
