package com.teldetro.module.orderAndpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.module.channel.ChannelActivityTest;
import com.teldetro.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderCommitActivityTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void commitCreatesUnpaidOrderAndOpensPayScreen() {
		Activity pay = commit(ChannelActivityTest.commitScreen(ChannelActivityTest.openChannel("上海国际马拉松")));
		assertTrue(pay instanceof OrderPayActivity);
		assertEquals("￥300.0", ((TextView) pay.findViewById(R.id.orderpay_price)).getText().toString());
		JsonObject order = server.order(pay.getIntent().getIntExtra("orderid", 0));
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
		server.markPaid(orderid);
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
