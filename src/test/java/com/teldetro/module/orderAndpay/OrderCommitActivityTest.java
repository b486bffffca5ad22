package com.teldetro.module.orderAndpay;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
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
		JsonObject order = backend.server.order(pay.getIntent().getIntExtra("orderid", 0));
		assertEquals(0, order.get("order_status").getAsInt());
		assertEquals(104, order.get("courseid").getAsInt());
		assertEquals(300.0, order.get("actual_payment").getAsDouble(), 0);
	}

	@Test
	public void committingOrSigningUpAgainOpensTheExistingOrder() {
		Activity channel = ChannelActivityTest.openChannel("上海国际马拉松");
		Activity commit = ChannelActivityTest.commitScreen(channel);
		int orderid = commit(commit).getIntent().getIntExtra("orderid", 0);

		Activity again = commit(commit);
		assertTrue(again instanceof OrderUnfinishActivity);
		assertEquals(orderid, again.getIntent().getIntExtra("orderid", 0));
		assertTrue(ChannelActivityTest.signUp(channel) instanceof OrderUnfinishActivity);
		backend.server.markPaid(orderid);
		Activity paid = ChannelActivityTest.signUp(channel);
		assertTrue(paid instanceof OrderPaySucessActivity);
		assertEquals(orderid, paid.getIntent().getIntExtra("orderid", 0));
	}

	private static Activity commit(Activity commit) {
		commit.findViewById(R.id.order_commit_btn).performClick();
		TestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		return TestSupport.next(commit);
	}
}
