/*
 * Tests the course order commit path: the commit screen opens a pay screen, a repeated commit
 * opens the existing order, and unpaid order details are bound. ChannelActivityTest helpers reach
 * a channel and its commit screen. The commit helper clicks the commit button, waits until an
 * activity has been started and returns it through TestSupport.next. The assertions read the
 * stored order back from backend.server by the orderid extra, so they check the server's state as
 * well as the UI.
 */
package com.teldetro.module.orderAndpay;

import static com.teldetro.TestSupport.text;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.orderAndpay.OrderDetailRS;
import com.teldetro.module.channel.ChannelActivityTest;

@RunWith(RobolectricTestRunner.class)
public class OrderCommitActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void commitCreatesUnpaidOrderAndOpensPayScreen() {
		Activity pay = commit(ChannelActivityTest.commitScreen(ChannelActivityTest.openChannel("上海国际马拉松")));
		assertTrue(pay instanceof OrderPayActivity);
		assertEquals("￥300.0", text(pay, R.id.orderpay_price));
		// The orderid extra falls back to 0 when absent. That fallback would make the server
		// lookup below find no order rather than the new one.
		JsonObject order = backend.server.order(pay.getIntent().getIntExtra("orderid", 0));
		assertEquals(0, order.get("order_status").getAsInt());
		assertEquals(104, order.get("courseid").getAsInt());
		assertEquals(300.0, order.get("actual_payment").getAsDouble(), 0);
	}

	@Test
	public void committingOrSigningUpAgainOpensTheExistingOrder() {
		Activity channel = ChannelActivityTest.openChannel("上海国际马拉松");
		Activity commit = ChannelActivityTest.commitScreen(channel);
		// The first commit creates the order. Its id is kept so later screens can be checked
		// against the same order.
		int orderid = commit(commit).getIntent().getIntExtra("orderid", 0);

		// Committing again from the same commit screen is expected to open the unfinished-order
		// screen for the same id instead of creating a second order.
		Activity again = commit(commit);
		assertTrue(again instanceof OrderUnfinishActivity);
		assertEquals(orderid, again.getIntent().getIntExtra("orderid", 0));
		// While the order is unpaid, signing up from the channel also leads to the unfinished
		// screen. After markPaid on the server, signing up leads to the success screen with that
		// order's id.
		assertTrue(ChannelActivityTest.signUp(channel) instanceof OrderUnfinishActivity);
		backend.server.markPaid(orderid);
		Activity paid = ChannelActivityTest.signUp(channel);
		assertTrue(paid instanceof OrderPaySucessActivity);
		assertEquals(orderid, paid.getIntent().getIntExtra("orderid", 0));
	}

	@Test
	public void unpaidOrderShowsADetailWithoutCourseBlock() {
		TestSupport.login("13800138000");
		// The unfinished screen is started directly with the id of the user's second seeded order
		// (index 1). This order shows a price of ￥220.0 once loaded.
		OrderUnfinishActivity unpaid = (OrderUnfinishActivity) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				OrderUnfinishActivity.class).putExtra("orderid", backend.server.orders("13800138000").get(1).get("orderid").getAsInt()));
		TestSupport.waitFor(() -> text(unpaid, R.id.order_unfinish_price).equals("￥220.0"));
		// A hand-built detail response is fed to callback 33 with only passport_name and
		// actual_payment, and no course data. The screen must bind it anyway. The integer 99 is
		// shown as "￥99.0" because it is read as a double.
		unpaid.onDataFinished(33, null, new Gson().fromJson("{\"passport_name\":\"李四\",\"actual_payment\":99}", OrderDetailRS.class));
		assertEquals("李四", text(unpaid, R.id.order_unfinish_name));
		assertEquals("￥99.0", text(unpaid, R.id.order_unfinish_price));
	}

	private static Activity commit(Activity commit) {
		commit.findViewById(R.id.order_commit_btn).performClick();
		// peekNextStartedActivity does not consume the intent, so TestSupport.next can still take
		// it afterwards.
		TestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		return TestSupport.next(commit);
	}
}
