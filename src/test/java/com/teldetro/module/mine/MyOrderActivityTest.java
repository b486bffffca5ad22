/*
 * Tests of the My orders screen reached from the mine tab: cancelling an unpaid order through its
 * detail screen, deleting a paid order from its row, and refreshing after the server lost every
 * order. myOrders() logs in and waits for the paid row. row() maps an order title to the list
 * child that shows it.
 */
package com.teldetro.module.mine;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.orderAndpay.DeleteMyOrderRQ;
import com.teldetro.api.user.MyOrderRQ;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.orderAndpay.OrderPayActivity;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	/** The titles of the seed account's unpaid and paid race orders. */
	public static final String UNPAID = "杭州西湖半程马拉松 半程马拉松", PAID = "北京马拉松 全程马拉松";
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void cancelledUnpaidOrderLeavesMyOrders() {
		Activity orders = myOrders();
		View row = row(orders, UNPAID);
		list(orders).performItemClick(row, list(orders).getPositionForView(row), 0);
		// peek leaves the for-result record in place. Its intent is reused below so the result
		// reaches orders under the request it was started with.
		ShadowActivity.IntentForResult started = shadowOf(orders).peekNextStartedActivityForResult();
		Activity unfinish = TestSupport.next(orders);
		// The price field fills once the order details have loaded, so waiting on it makes the
		// other fields safe to read.
		TestSupport.waitFor(() -> text(unfinish, R.id.order_unfinish_price).equals("￥220.0"));
		assertEquals("张伟", text(unfinish, R.id.order_unfinish_name));
		assertEquals("半程马拉松", text(unfinish, R.id.order_unfinish_coursename));
		unfinish.findViewById(R.id.order_unfinish_gotopaybtn).performClick();
		assertEquals(OrderPayActivity.class.getName(), shadowOf(unfinish).getNextStartedActivity().getComponent().getClassName());

		unfinish.findViewById(R.id.order_unfinish_cancel).performClick();
		TestSupport.waitFor(unfinish::isFinishing);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// The cancel screen's result code is relayed by hand, and the list must then drop the
		// unpaid row without a reload.
		shadowOf(orders).receiveResult(started.intent, shadowOf(unfinish).getResultCode(), null);
		TestSupport.idle();
		assertNull(TestSupport.find(list(orders), UNPAID));
		// Starting again with the same intent loads the list from the server, which shows the
		// cancel was kept there.
		Activity again = TestSupport.start(orders.getIntent());
		TestSupport.waitFor(() -> TestSupport.find(list(again), PAID) != null);
		assertNull(TestSupport.find(list(again), UNPAID));
	}

	@Test
	public void deletingPaidOrderRemovesItsRow() {
		Activity orders = myOrders();
		row(orders, PAID).findViewById(R.id.order_item_delete).performClick();
		TestSupport.waitFor(() -> TestSupport.find(list(orders), PAID) == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server marks the order rather than removing it. This assertion relies on the paid
		// order being the first one the server stores.
		assertTrue(backend.server.orders("13800138000").get(0).has("deleted"));
	}

	@Test
	public void refreshAfterTheOrdersWentElsewhereEmptiesTheList() {
		Activity orders = myOrders();
		for (JsonObject order : backend.server.orders("13800138000")) {
			// Every order is deleted directly on the server, so the list still shows them until
			// the pull-down refresh is answered.
			TestSupport.call(new DeleteMyOrderRQ(order.get("orderid").getAsInt()));
		}
		TestSupport.pullDown(list(orders));
		TestSupport.call(new MyOrderRQ()); // answered after the refresh
		// After the refresh the list stays shown but holds neither order.
		assertTrue(list(orders).isShown());
		assertNull(row(orders, PAID));
		assertNull(row(orders, UNPAID));
	}

	/** Logs in and opens My orders from the mine tab, its rows loaded. */
	public static Activity myOrders() {
		TestSupport.login("13800138000");
		MainActivity main = TestSupport.startMain();
		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		main.findViewById(R.id.my_order_textview).performClick();
		Activity orders = TestSupport.next(main);
		TestSupport.waitFor(() -> TestSupport.find(list(orders), PAID) != null);
		return orders;
	}

	/** The shown row of the order with that title (null while none shows it). */
	public static View row(Activity orders, String title) {
		ListView list = list(orders);
		View found = TestSupport.find(list, title);
		// Converts an adapter position to a child index; for example, position 5 with first
		// visible position 3 gives child 2.
		return found == null ? null : list.getChildAt(list.getPositionForView(found) - list.getFirstVisiblePosition());
	}

	private static ListView list(Activity orders) {
		return (ListView) orders.findViewById(R.id.my_order_listview);
	}
}
