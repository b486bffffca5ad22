/*
 * Tests the parcel-posting screen for an event. open starts ParcelActivity with an actid and waits
 * for its course list. fill picks the first course and types the race number, address, receiver
 * and phone. click adds an idle after each tap so that synchronous reactions can be asserted at
 * once. started waits for and consumes the next started intent. The route after posting depends on
 * the server: with no parcel order, posting goes to the commit screen; with an unpaid one, to the
 * unfinished screen; with a paid one, to the success screen. commit places such an order
 * beforehand through the real request.
 */
package com.teldetro.module.postparcel;

import static com.teldetro.TestSupport.text;
import static com.teldetro.TestSupport.toast;
import static com.teldetro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.postparcel.ParcelCommitRQ;
import com.teldetro.api.postparcel.ParcelCommitRS;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.orderAndpay.OrderPayActivity;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
	private static final String PHONE = "13800138000";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** An unpaid parcel order of the course, placed through the real commit path. */
	private static int commit(int courseid, int itemid) {
		// The empty third argument and the JSON post details are sent as given. That receiver,
		// address and race number later show up on the unfinished and success screens, not the
		// ones typed by fill.
		return ((ParcelCommitRS) TestSupport.call(new ParcelCommitRQ(courseid, itemid, "",
				"{\"runner_no\":\"A1\",\"receiver\":\"王五\",\"receiver_addr\":\"上海市1号\",\"receiver_cell\":\"13900001111\",\"receiver_date\":\"\"}")))
				.getOrderid();
	}

	/** ParcelActivity with the extras the details' parcel row puts, loaded. */
	private static Activity open(int actid) {
		Activity a = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ParcelActivity.class)
				.putExtra("actid", actid));
		// Courses arrive asynchronously, so the helper returns only once the list has at least one
		// row.
		TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.parcel_courseListview)).getCount() > 0);
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.idle();
	}

	private static void pickCourse(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.parcel_courseListview);
		// getView(0, null, list) builds a fresh view for the first course, so the click does not
		// depend on rows having been laid out.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	private static void fill(Activity a) {
		pickCourse(a);
		type(a, R.id.parcel_num, "B2046");
		type(a, R.id.parcel_address, "北京市海淀区1号");
		type(a, R.id.parcel_receiver, "李四");
		type(a, R.id.parcel_cell, "13912345678");
	}

	private static Intent started(Activity a) {
		// peek polls without consuming. The get then removes the intent, so the next call sees
		// only later starts.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void couponLowersTotalAndWrongOneFails() {
		Activity a = open(1);
		assertEquals("北京马拉松", text(a, R.id.common_headview_title));
		// The base total is ￥25.0. The code SAIBAO10 takes 10 off, giving ￥15.0, and the original
		// price line keeps ￥25.0.
		assertEquals("总价：￥25.0", text(a, R.id.parcel_total_price));
		click(a, R.id.parcel_checkbox);
		type(a, R.id.parcel_input_preferential, "SAIBAO10");
		click(a, R.id.parcel_math_again);
		TestSupport.waitFor(() -> text(a, R.id.parcel_total_price).equals("总价：￥15.0"));
		assertEquals("原价：￥25.0", text(a, R.id.parcel_original_price));
		// Unchecking the coupon box restores ￥25.0 without waiting for the server.
		click(a, R.id.parcel_checkbox);
		assertEquals("总价：￥25.0", text(a, R.id.parcel_total_price));
		// The coupon is applied again so that the invalid code starts from a discounted total.
		click(a, R.id.parcel_checkbox);
		type(a, R.id.parcel_input_preferential, "SAIBAO10");
		click(a, R.id.parcel_math_again);
		TestSupport.waitFor(() -> text(a, R.id.parcel_total_price).equals("总价：￥15.0"));
		type(a, R.id.parcel_input_preferential, "NOSUCH");
		click(a, R.id.parcel_math_again);
		// An unknown code toasts, empties the code field and returns the total to ￥25.0.
		toast("优惠码无效");
		assertEquals("", text(a, R.id.parcel_input_preferential));
		assertEquals("总价：￥25.0", text(a, R.id.parcel_total_price));
	}

	@Test
	public void postReachesCommitThenPay() {
		TestSupport.login(PHONE);
		Activity a = open(1);
		fill(a);
		click(a, R.id.parcel_checkbox);
		// RUN5 takes 5 off, so 25.0 becomes 20.0. This is the figure carried by the commit screen,
		// the pay intent's price extra and the stored order.
		type(a, R.id.parcel_input_preferential, "RUN5");
		click(a, R.id.parcel_math_again);
		TestSupport.waitFor(() -> text(a, R.id.parcel_total_price).equals("总价：￥20.0"));
		click(a, R.id.parcel_post);
		Activity commit = TestSupport.start(started(a));
		assertTrue(commit instanceof ParcelCommitActivity);
		assertEquals("张伟", text(commit, R.id.parcel_commit_name));
		assertEquals("全程马拉松", text(commit, R.id.parcel_commit_coursename));
		assertEquals("B2046", text(commit, R.id.parcel_commit_gamenum));
		assertEquals("李四", text(commit, R.id.parcel_commit_receiver));
		assertEquals("￥20.0", text(commit, R.id.parcel_commit_totalprice));
		click(commit, R.id.parcel_commit_btn);
		Intent pay = started(commit);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(20.0, pay.getDoubleExtra("price", 0), 0);
		JsonObject o = backend.server.order(pay.getIntExtra("orderid", 0));
		// order_type 2 and order_status 0 are expected of the new parcel order. The typed address
		// is stored under the nested post object, and the order is listed among the user's orders.
		assertEquals(2, o.get("order_type").getAsInt());
		assertEquals(0, o.get("order_status").getAsInt());
		assertEquals(20.0, o.get("actual_payment").getAsDouble(), 0);
		assertEquals("北京市海淀区1号", o.getAsJsonObject("post").get("receiver_addr").getAsString());
		assertTrue(backend.server.orders(PHONE).contains(o));
	}

	@Test
	public void unpaidParcelCancels() {
		TestSupport.login(PHONE);
		// An unpaid order already exists for course 101, item 1007. Posting on event 1 therefore
		// opens the unfinished screen showing that order's receiver and ￥25.0.
		int orderid = commit(101, 1007);
		Activity a = open(1);
		fill(a);
		click(a, R.id.parcel_post);
		Activity unpaid = TestSupport.start(started(a));
		assertTrue(unpaid instanceof ParcelUnfinishActivity);
		TestSupport.waitFor(() -> text(unpaid, R.id.parcel_unfinish_receiver).equals("王五"));
		assertEquals("￥25.0", text(unpaid, R.id.parcel_unfinish_totalprice));
		click(unpaid, R.id.parcel_unfinish_cancel);
		TestSupport.waitFor(unpaid::isFinishing);
		// Cancelling finishes the screen with RESULT_OK. The server's order JSON then gains a
		// cancelled field.
		assertEquals(Activity.RESULT_OK, shadowOf(unpaid).getResultCode());
		assertTrue(backend.server.order(orderid).has("cancelled"));
	}

	@Test
	public void paidParcelShowsPostInfoAndFollows() {
		TestSupport.login(PHONE);
		// A paid order on course 109, item 1026 makes posting on event 4 open the success screen
		// with that order's post details. Following there records event 4.
		backend.server.markPaid(commit(109, 1026));
		Activity a = open(4);
		fill(a);
		click(a, R.id.parcel_post);
		Activity paid = TestSupport.start(started(a));
		assertTrue(paid instanceof ParcelPaySucessActivity);
		TestSupport.waitFor(() -> text(paid, R.id.parcel_sucess_address).equals("上海市1号"));
		assertEquals("A1", text(paid, R.id.parcel_sucess_gamenum));
		assertEquals("微信支付", text(paid, R.id.parcel_sucess_paytype));
		click(paid, R.id.parcel_sucess_followTV);
		TestSupport.waitFor(() -> backend.server.follows(PHONE).contains(4));
	}

	@Test
	public void postChecksFields() {
		Activity a = open(1);
		click(a, R.id.parcel_post);
		// Without a login, posting starts LoginActivity first. After logging in, each missing
		// field is reported in a fixed order: course, race number, address, receiver, phone, then
		// phone format.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		TestSupport.login(PHONE);
		click(a, R.id.parcel_post);
		toast("请选择项目");
		pickCourse(a);
		click(a, R.id.parcel_post);
		toast("请输入电子参赛证号");
		type(a, R.id.parcel_num, "B1");
		click(a, R.id.parcel_post);
		toast("请输入邮寄地址");
		type(a, R.id.parcel_address, "北京");
		click(a, R.id.parcel_post);
		toast("请输入收件人");
		type(a, R.id.parcel_receiver, "李四");
		click(a, R.id.parcel_post);
		toast("请输入联系电话");
		// "12345" passes the empty check but fails the phone format check.
		type(a, R.id.parcel_cell, "12345");
		click(a, R.id.parcel_post);
		toast(a.getString(R.string.input_wrong_phone));
		// With the coupon box checked, recalculating with an empty code toasts the prompt for a
		// code.
		click(a, R.id.parcel_checkbox);
		click(a, R.id.parcel_math_again);
		toast("请输入优惠码");
		// The login intent was already consumed by started, so this shows that no failed check
		// started another screen.
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}
}
