/*
 * Robolectric tests that drive the mine tab and the screens it opens against the backend set up by
 * the TestSupport.Backend rule: profile display and edits, phone and email binding, the signed-up
 * events list and the swipe-to-unfollow follows list. They also check when the tab holds its
 * network receiver. State is shared through the application's BasePreference, which holds the
 * access token and the cached profile, and through backend.server, which the assertions read back.
 * A test usually calls login() first, then mineTab() and open() to reach a screen. The static
 * helpers are package-visible, and PhotoTest calls them too.
 */
package com.teldetro.module.mine;

import static com.teldetro.TestSupport.rows;
import static com.teldetro.TestSupport.text;
import static com.teldetro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.event.EventAddFollowRQ;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.api.user.LoginRQ;
import com.teldetro.api.user.LoginRS;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.event.EventDetailsActivity;
import com.teldetro.module.event.EventListTest;
import com.teldetro.module.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * The seed account's phone. It is used both to log in and to look up that account's
	 * server-side profile and follows.
	 */
	static final String PHONE = "13800138000";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** Logs the seed account in by the app's own LoginRQ and stores its token (no profile cached). */
	static void login() {
		// The request goes straight to the backend, so only the token is saved;
		// nicknameEditsWithNoProfileStored and mineTabLeftBeforeItsProfileAnswers depend on the
		// stored profile still being null afterwards.
		LoginRS login = TestSupport.call(new LoginRQ(PHONE, "abc12345"));
		BasePreference.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(login.access_token);
	}

	/** The app from its launcher on the mine tab; when logged in, once the profile has loaded. */
	static MainActivity mineTab() {
		MainActivity main = TestSupport.startMain();
		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		// The second condition ends the wait when no valid token is held, because then no profile
		// is fetched and the first condition alone would never come true.
		TestSupport.waitFor(() -> profile() != null || !BasePreference.getInstance(main).isValidAccessToken());
		return main;
	}

	/** Taps a view and brings up what it started. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return TestSupport.next(from);
	}

	static UserInfo profile() {
		return BasePreference.getInstance(RuntimeEnvironment.getApplication()).getProfile();
	}

	private JsonObject serverProfile(String phone) {
		// Reads the backend's own copy of the profile, so assertions see what reached the server
		// rather than the app's cache.
		return backend.server.account(phone).getAsJsonObject("profile");
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow popup() {
		// The latest popup of the whole application, so input() and the phone-binding confirmation
		// can find popups opened from any activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the latest input popup and presses its save button. */
	private static PopupWindow input(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		PopupWindow p = popup();
		((EditText) p.getContentView().findViewById(R.id.personal_popup_inputET)).setText(value);
		p.getContentView().findViewById(R.id.personal_popup_saveBtn).performClick();
		// Runs posted work so the save's validation toast or request has been handled before the
		// caller checks isShowing().
		TestSupport.idle();
		return p;
	}

	@Test
	public void mineTabLoggedOutOpensLoginAndOfflineShowsNetError() {
		// Logged out, every profile-dependent entry must route to LoginActivity instead of its own
		// screen.
		MainActivity main = mineTab();
		assertEquals("未登录", text(main, R.id.nickname_textview));
		for (int id : new int[] { R.id.actionbar_layout, R.id.my_order_textview, R.id.my_event_textview,
				R.id.following_textview }) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// With no active network, the following entry shows the net-error toast and starts
		// nothing, ahead of the login redirect seen above.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.following_textview).performClick();
		assertEquals(main.getString(R.string.net_error), toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// Settings opens even while logged out and offline.
		main.findViewById(R.id.setting_textview).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mineTabFetchesAndShowsTheLoggedInProfileAndOpensEachEntry() {
		login();
		MainActivity main = mineTab();
		// The nickname and city come from the seed profile that mineTab waited for, and the next
		// assertion confirms that profile was stored.
		assertEquals("跑步达人", text(main, R.id.nickname_textview));
		assertEquals("所在城市：北京", text(main, R.id.city_textview));
		assertEquals("跑步达人", profile().getNick_name());
		Class<?>[] screens = { PCUserInfoActivity.class, MyOrderActivity.class, MyEventsActivity.class,
				MyFollowingActivity.class, SettingActivity.class };
		int[] ids = { R.id.actionbar_layout, R.id.my_order_textview, R.id.my_event_textview, R.id.following_textview,
				R.id.setting_textview };
		// ids[i] is paired with screens[i]; for example i = 2 taps my_event_textview and expects
		// MyEventsActivity.
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editingNicknameAndBirthdayReachesServerAndStoredProfile() {
		login();
		Activity pc = open(mineTab(), R.id.actionbar_layout);
		assertEquals("1988-05-20", text(pc, R.id.actity_pc_birthday));

		PopupWindow p = input(pc, R.id.actity_pc_nickname_layout, "新昵称");
		// A valid nickname closes the popup. The stored profile, the screen and the server copy
		// must then all show it.
		assertFalse(p.isShowing());
		TestSupport.waitFor(() -> "新昵称".equals(profile().getNick_name()));
		assertEquals("新昵称", text(pc, R.id.actity_pc_nickname));
		assertEquals("新昵称", serverProfile(PHONE).get("nick_name").getAsString());

		pc.findViewById(R.id.actity_pc_birthday_layout).performClick();
		TestSupport.idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March and the saved birthday reads
		// 1990-03-05.
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "1990-03-05".equals(profile().getBirthday()));
		assertEquals("1990-03-05", text(pc, R.id.actity_pc_birthday));
		assertEquals("1990-03-05", serverProfile(PHONE).get("birthday").getAsString());
	}

	@Test
	public void nicknameEditsWithNoProfileStored() {
		login();
		// Starting the screen directly skips the mine tab, so no profile is stored; the null check
		// in the wait keeps it from throwing until the edit creates one.
		Activity pc = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), PCUserInfoActivity.class));
		input(pc, R.id.actity_pc_nickname_layout, "新昵称");
		TestSupport.waitFor(() -> profile() != null && "新昵称".equals(profile().getNick_name()));
		assertEquals("新昵称", serverProfile(PHONE).get("nick_name").getAsString());
	}

	@Test
	public void profileChecksKeepThePopupOpenAndSendNothing() {
		login();
		Activity pc = open(mineTab(), R.id.actionbar_layout);
		// Each invalid value must keep its popup open and toast the matching message.
		assertTrue(input(pc, R.id.actity_pc_nickname_layout, " ").isShowing());
		assertEquals(pc.getString(R.string.PersonCenterActivity_input_nickname), toast());
		assertEquals("身份证", text(pc, R.id.actity_pc_documenttype));
		assertTrue(input(pc, R.id.actity_pc_id_number_layout, "110101198805201230").isShowing());
		assertEquals(pc.getString(R.string.PersonCenterActivity_input_wrong_id_num), toast());
		assertTrue(input(pc, R.id.actity_pc_Emergency_contact_phonenum_layout, "12345").isShowing());
		assertEquals(pc.getString(R.string.input_wrong_phone), toast());
		// After a last idle the server must still hold the seed nickname, ID number and emergency
		// phone, which shows none of the three refused saves sent a request.
		TestSupport.idle();
		JsonObject p = serverProfile(PHONE);
		assertEquals(Arrays.asList("跑步达人", "110101198805201234", "13900139000"), Arrays.asList(
				p.get("nick_name").getAsString(), p.get("id_number").getAsString(), p.get("emerge_cell").getAsString()));
	}

	@Test
	public void bindingAPhoneWithTheSmsCodeUpdatesProfileAndUsername() {
		login();
		Activity bind = open(open(mineTab(), R.id.actionbar_layout), R.id.actity_pc_phonenum_layout);
		EditText phone = (EditText) bind.findViewById(R.id.bind_phone_num);
		View getCode = bind.findViewById(R.id.bind_phone_getCode);
		// Each pair is an input and the toast it must produce: empty, too short, and the seed
		// account's own number, which is already bound.
		String[][] checks = { { "", "请输入手机号" }, { "123", "手机号格式不正确" }, { PHONE, "该手机号已绑定" } };
		for (String[] c : checks) {
			phone.setText(c[0]);
			getCode.performClick();
			assertEquals(c[1], toast());
		}
		phone.setText("13811112222");
		getCode.performClick();
		// The server holds a code only after the request was sent. Saving before the code is typed
		// must toast the code prompt.
		TestSupport.waitFor(() -> backend.server.smsCode("13811112222") != null);
		bind.findViewById(R.id.bind_phone_saveBtn).performClick();
		assertEquals(bind.getString(R.string.PCBindPhoneActivity_check_input_phone_code), toast());
		type(bind, R.id.bind_phone_inputCode, backend.server.smsCode("13811112222"));
		bind.findViewById(R.id.bind_phone_saveBtn).performClick();
		// Confirming the popup finishes the screen. The new number must then be the stored
		// profile's cell, the saved username and the number the server now files the account
		// under.
		TestSupport.find(popup().getContentView(), "确定").performClick();
		TestSupport.waitFor(bind::isFinishing);
		assertEquals("13811112222", profile().getUser_cell());
		assertEquals("13811112222", BasePreference.getInstance(bind).getUsername());
		assertEquals("13811112222", serverProfile("13811112222").get("user_cell").getAsString());
	}

	@Test
	public void bindingAnEmailUpdatesProfile() {
		login();
		Activity bind = open(open(mineTab(), R.id.actionbar_layout), R.id.actity_pc_mail_layout);
		EditText mail = (EditText) bind.findViewById(R.id.bind_mail_address);
		View save = bind.findViewById(R.id.bind_mail_saveBtn);
		// The field is prefilled with the stored email. Saving it unchanged toasts the done
		// message, and saving it empty toasts the prompt.
		assertEquals("runner@example.com", mail.getText().toString());
		save.performClick();
		assertEquals(bind.getString(R.string.PCBindMailActivity_bind_email_done), toast());
		mail.setText("");
		save.performClick();
		assertEquals(bind.getString(R.string.PCBindMailActivity_input_email_address), toast());
		mail.setText("new@example.com");
		save.performClick();
		TestSupport.waitFor(bind::isFinishing);
		assertEquals("new@example.com", profile().getUser_email());
		assertEquals("new@example.com", serverProfile(PHONE).get("user_email").getAsString());
	}

	@Test
	public void myEventsListsTheSignedUpEventsAndOpensDetails() {
		login();
		Activity events = open(mineTab(), R.id.my_event_textview);
		ListView list = (ListView) events.findViewById(R.id.event_listview);
		TestSupport.waitFor(() -> TestSupport.find(list, "北京马拉松") != null);
		// The header count and both event names come from the server's list for the seed account.
		assertEquals("共参加2场赛事", text(events, R.id.my_event_num));
		assertNotNull(TestSupport.find(list, "北京马拉松"));
		assertNotNull(TestSupport.find(list, "杭州西湖半程马拉松"));
		Intent details = rowTap(events, list, "杭州西湖半程马拉松");
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The tapped row's item is passed as the serializable EventTag extra, and its actid tells
		// which event opened.
		assertEquals(3, ((EventItemInfo) details.getSerializableExtra("EventTag")).getActid());
	}

	@Test
	public void unfollowBySwipeAndDeleteRemovesTheRowAndTheServersFollow() {
		login();
		Activity follows = open(mineTab(), R.id.following_textview);
		ListView list = (ListView) follows.findViewById(R.id.myfollows_listview);
		TestSupport.waitFor(() -> TestSupport.find(list, "北京马拉松") != null);
		// row() returns the list's direct child, whose second child is the layer that slides left
		// (negative translationX) on a swipe.
		ViewGroup row = (ViewGroup) row(list, "北京马拉松");
		swipeLeft(row);
		settle();
		assertTrue(row.getChildAt(1).getTranslationX() < 0);
		// Tapping another row while one is open starts nothing. It closes the open row, which
		// settles back to translation 0.
		assertEquals(null, rowTap(follows, list, "上海国际马拉松"));
		settle();
		assertEquals(0, row.getChildAt(1).getTranslationX(), 0);
		swipeLeft(row);
		row.findViewById(R.id.myfollow_delete).performClick();
		// The seed account follows three events, so deleting one leaves two. The wait checks the
		// server first and the list second.
		TestSupport.waitFor(() -> backend.server.follows(PHONE).size() == 2);
		TestSupport.waitFor(() -> TestSupport.find(list, "北京马拉松") == null);
		assertNotNull(TestSupport.find(list, "上海国际马拉松"));
		assertEquals(Arrays.asList(2, 5), backend.server.follows(PHONE));
		assertEquals(EventDetailsActivity.class.getName(), rowTap(follows, list, "上海国际马拉松").getComponent().getClassName());
	}

	@Test
	public void recycledFollowRowsShowAndCancelTheirOwnEventAndPagingGoesOnAfterACancelAndARefresh() {
		TestSupport.login("13700137000");
		// 22 follows fill a first page of 20. After one is cancelled, 21 remain on the server,
		// which is the count loadAllRefreshAndLoadAgain expects.
		for (int actid = 1; actid <= 22; actid++) {
			TestSupport.call(new EventAddFollowRQ(actid));
		}
		ListView list = (ListView) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				MyFollowingActivity.class)).findViewById(R.id.myfollows_listview);
		TestSupport.waitFor(() -> rows(list) == 20);
		// Scrolling until the first visible position passes 5 forces the list to reuse row views
		// for other items.
		EventListTest.scroll(list, 200, () -> list.getFirstVisiblePosition() > 5);
		settle();
		// Each recycled child must show its own item's name. Positions without an item are
		// skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object event = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (event != null) {
				assertNotNull(TestSupport.find(list.getChildAt(i), ((EventItemInfo) event).getAct_name()));
			}
		}
		// The first visible row is the one cancelled, and its actid is kept so the server's
		// follows can be checked.
		int cancelled = ((EventItemInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).getActid();
		swipeLeft(list.getChildAt(0));
		list.getChildAt(0).findViewById(R.id.myfollow_delete).performClick();
		// 20 loaded minus 1 cancelled gives 19 rows.
		TestSupport.waitFor(() -> rows(list) == 19);
		assertFalse(backend.server.follows("13700137000").contains(cancelled));
		loadAllRefreshAndLoadAgain(list);
	}

	@Test
	public void myEventsLoadMoreAfterAFullPageAndAfterARefresh() {
		TestSupport.login("13500135000");
		ListView list = (ListView) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				MyEventsActivity.class)).findViewById(R.id.event_listview);
		// The account must have exactly 21 signed-up events for the helper's counts to match.
		TestSupport.waitFor(() -> rows(list) == 20);
		loadAllRefreshAndLoadAgain(list);
	}

	@Test
	public void mineTabHoldsItsNetworkReceiverOnlyWhileResumed() {
		// setup() brings the activity to resumed, and tab 2 opens the mine tab, whose fragment is
		// read at index 1 of the fragment manager.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().setTabSelection(2);
		TestSupport.idle();
		MineFragment mine = (MineFragment) main.get().getFragmentManager().getFragments().get(1);
		// Exactly one registration while resumed, none after pause and one again after resume. A
		// double registration would count 2.
		assertEquals(1, registered(mine));
		main.pause();
		assertEquals(0, registered(mine));
		main.resume();
		assertEquals(1, registered(mine));
		main.pause().stop().destroy();
	}

	@Test
	public void mineTabLeftBeforeItsProfileAnswers() {
		login();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().setTabSelection(2);
		// The flush creates the tab, whose profile request goes out, and the activity is then
		// destroyed before the main looper handles any reply.
		main.get().getFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		TestSupport.call(new ListHomeEventRQ()); // answered after the profile
		TestSupport.idle();
		// A reply that reaches a destroyed tab must not store the profile.
		assertNull(profile());
	}

	private static long registered(MineFragment mine) {
		// Counts by identity against the fragment's mReceiver, so other receivers the application
		// holds are not counted.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() == mine.mReceiver).count();
	}

	/** Loads more up to all 21 rows, pulls down to the first 20 again and loads the 21st again. */
	private static void loadAllRefreshAndLoadAgain(ListView list) {
		// Load more brings the 21st row, the refresh drops back to the first page of 20, and a
		// second load more must fetch the 21st again. This shows the paging restarts after a
		// refresh.
		EventListTest.loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 21);
		EventListTest.refresh(list);
		TestSupport.waitFor(() -> rows(list) == 20);
		EventListTest.loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 21);
	}

	/** Runs the swipe layouts' settle animations to their end. */
	private static void settle() {
		// Advances the main looper's clock by one second, running every frame and delayed post due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The list's row (its direct child) that shows the text. */
	private static View row(ListView list, String text) {
		View v = TestSupport.find(list, text);
		// find returns null when nothing shows the text (as the == null waits rely on), so calling
		// this then throws NullPointerException.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static Intent rowTap(Activity a, ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// The position is passed as both position and id. The result is null when the click
		// started nothing.
		list.performItemClick(row, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void swipeLeft(View swipe) {
		long t = SystemClock.uptimeMillis();
		// With a width of 400: down at x 390, moves to 330, 270, 210, 150 and 90 in 10 ms steps,
		// then up at 90 at t + 60. That is a 300 px leftward drag along the vertical middle.
		int y = swipe.getHeight() / 2, x = swipe.getWidth() - 10;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		TestSupport.idle();
	}
}
