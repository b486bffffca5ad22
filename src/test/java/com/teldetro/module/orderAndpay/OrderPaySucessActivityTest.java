/*
 * Tests the paid-order details screen. The first test marks the user's second seeded order paid,
 * opens it with an item click on its My orders row, and checks the bound fields against the
 * server's order JSON. It then follows the order's event and opens the parcel screen with that
 * event id. The second test starts the screen directly and rebinds it with an empty detail, after
 * which the parcel row starts nothing.
 */
package com.teldetro.module.orderAndpay;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.api.orderAndpay.OrderDetailRS;
import com.teldetro.module.mine.MyOrderActivityTest;
import com.teldetro.module.postparcel.ParcelActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderPaySucessActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void paidOrderShowsDetailsFollowsItsEventAndLinksToParcel() {
		JsonObject order = backend.server.orders("13800138000").get(1);
		// The order is marked paid before My orders loads, so the row opens the success screen
		// instead of the pay screen.
		backend.server.markPaid(order.get("orderid").getAsInt());
		Activity orders = MyOrderActivityTest.myOrders();
		View row = MyOrderActivityTest.row(orders, MyOrderActivityTest.UNPAID);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		// An item click on the row, unlike the status-label click used for paying, opens the order
		// details.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity paid = TestSupport.next(orders);
		// The test waits until the order id line is bound. The JsonElement prints the number's
		// digits, so the expected text matches the stored id.
		TestSupport.waitFor(() -> text(paid, R.id.order_sucess_orderid).equals("订单号：" + order.get("orderid")));
		assertEquals(order.get("registerid").getAsString(), text(paid, R.id.order_sucess_signupid));
		assertEquals("微信支付", text(paid, R.id.order_sucess_paytype));
		assertEquals("￥220.0", text(paid, R.id.order_sucess_totalprice));
		assertEquals("完成时间：" + order.get("completion_time").getAsString(), text(paid, R.id.order_sucess_payinfo_ordertime));

		paid.findViewById(R.id.order_sucess_followTV).performClick();
		// The follow request is asynchronous. The server is polled until the user's follows
		// include event 3, the same id later passed to ParcelActivity as actid.
		TestSupport.waitFor(() -> backend.server.follows("13800138000").contains(3));
		paid.findViewById(R.id.order_sucess_saibao).performClick();
		Intent parcel = shadowOf(paid).getNextStartedActivity();
		assertEquals(ParcelActivity.class.getName(), parcel.getComponent().getClassName());
		assertEquals(3, parcel.getIntExtra("actid", 0));
	}

	@Test
	public void detailWithoutFollowBlockLeavesParcelTapAlone() {
		TestSupport.login("13800138000");
		JsonObject order = backend.server.orders("13800138000").get(1);
		OrderPaySucessActivity paid = (OrderPaySucessActivity) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
				OrderPaySucessActivity.class).putExtra("orderid", order.get("orderid").getAsInt()));
		TestSupport.waitFor(() -> text(paid, R.id.order_sucess_orderid).equals("订单号：" + order.get("orderid")));
		// Callback 33 receives an empty detail, replacing the loaded one. The parcel tap that
		// follows is expected to start no activity.
		paid.onDataFinished(33, null, new Gson().fromJson("{}", OrderDetailRS.class));
		paid.findViewById(R.id.order_sucess_saibao).performClick();
		assertNull(shadowOf(paid).getNextStartedActivity());
	}
}
