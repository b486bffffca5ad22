/*
 * Tests the WeChat payment step that starts from the unpaid row of My orders. setUp stores the id
 * of the user's second seeded order, which the unpaid row leads to, as the prepay check confirms.
 * WXAPIFactory.setPayResult chooses the answer the payment call receives, and lastRequest exposes
 * the request that was sent. wechatPay taps the WeChat row, waits for the pay screen to finish and
 * returns the answer screen it started. The tests then check toasts, screens and the order status
 * stored on backend.server.
 */
package com.teldetro.module.orderAndpay;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.mine.MyOrderActivity;
import com.teldetro.module.mine.MyOrderActivityTest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private int orderid;

	@Before
	public void setUp() {
		orderid = backend.server.orders("13800138000").get(1).get("orderid").getAsInt();
	}

	@After
	public void tearDown() {
		// The pay result is static state that outlives one test. It is reset to user-cancel
		// because the test that sets nothing relies on cancel.
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Test
	public void wechatPayAnsweredUnpaidLeavesOrderUnpaid() {
		Activity pay = payScreen();
		assertEquals("￥220.0", text(pay, R.id.orderpay_price));
		Activity result = wechatPay(pay);
		// The prepayId is expected to end with the order id's digits. The empty-string
		// concatenation turns the int into text for endsWith.
		assertTrue(((PayReq) WXAPIFactory.lastRequest()).prepayId.endsWith("" + orderid));
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		// After a cancel the server still holds the order with status 0.
		assertEquals(0, backend.server.order(orderid).get("order_status").getAsInt());
	}

	@Test
	public void paidAnswerOpensMyOrdersShowingItPaidAndLeavingOpensMain() {
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
		Activity result = wechatPay(payScreen());
		// The server order is marked paid so that My orders, which loads from the server, shows
		// the unpaid-tab row as "已付款".
		backend.server.markPaid(orderid);
		Activity orders = TestSupport.next(result);
		assertTrue(orders instanceof MyOrderActivity);
		TestSupport.waitFor(() -> TestSupport.find(MyOrderActivityTest.row(orders, MyOrderActivityTest.UNPAID), "已付款") != null);
		orders.findViewById(R.id.common_headview_back).performClick();
		// Back from My orders is expected to start MainActivity rather than simply finish.
		assertEquals(MainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderPaidMeanwhileShowsOverdue() {
		Activity pay = payScreen();
		// The order is paid on the server after the pay screen opened. Tapping WeChat then toasts
		// that the order is paid or expired, and the screen stays open.
		backend.server.markPaid(orderid);
		pay.findViewById(R.id.orderpay_wechat_layout).performClick();
		TestSupport.waitFor(() -> "订单已支付或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
	}

	/** The pay screen opened from the unpaid label of My orders. */
	private static Activity payScreen() {
		Activity orders = MyOrderActivityTest.myOrders();
		// The click targets the row's status label. This is the path to paying, unlike an item
		// click on the row itself.
		MyOrderActivityTest.row(orders, MyOrderActivityTest.UNPAID).findViewById(R.id.order_item_statue).performClick();
		return TestSupport.next(orders);
	}

	/** Taps the WeChat row; the WeChat answer screen it leads to. */
	private static Activity wechatPay(Activity pay) {
		pay.findViewById(R.id.orderpay_wechat_layout).performClick();
		TestSupport.waitFor(pay::isFinishing);
		return TestSupport.next(pay);
	}
}
