/*
 * Robolectric tests for TimeLimitBuyActivity and the flash-sale mode of ShopDetailActivity3,
 * against seeded scare_buying records whose times are offsets in seconds from the backend's
 * shop_time_base. Rows land in two containers, a top list and a paged list below, and each row
 * shows one state: a countdown, a start time, sold out or ended. The first test follows a running
 * sale from the list through the detail, the stock picker and the order to payment, checking the
 * purchase limit and the stock left. The others cover sales that cannot be bought and a countdown
 * reaching its end.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.ModeOfPaymentActivity;
import com.belroro.activity.ShopDetailActivity3;
import com.belroro.activity.SubmitOrdersActivity;
import com.belroro.activity.TimeLimitBuyActivity;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The flash sales with their states and countdowns, paging, and the detail in flash-sale mode. */
public class FlashSaleTest extends AppTest {

	@Test
	public void flashSalesShowTheirStatesPageAndOpenTheDetailInSaleMode() {
		loggedIn();
		TimeLimitBuyActivity t = start(TimeLimitBuyActivity.class);
		LinearLayout top = (LinearLayout) t.findViewById(R.id.ll_timelimit_container);
		LinearLayout more = (LinearLayout) t.findViewById(R.id.ll_limit_goods_list);
		// Once the lower list has its two rows the top list is filled too, with three rows.
		waitUntil(() -> more.getChildCount() == 2);
		assertEquals(3, top.getChildCount());
		// running: days apart from hours (1 day 1 hour left is 1天 01, not 25)
		waitUntil(() -> text(top.getChildAt(1), R.id.tv_day).equals("1天"));
		assertEquals("01", text(top.getChildAt(1), R.id.tv_hour));
		assertEquals("0天", text(top.getChildAt(0), R.id.tv_day));
		// The seconds keep changing, so their current text is read from the row itself and spliced
		// into the expected list.
		assertEquals("[￥66.00, ￥88.00, 距结束 , 0天, 01, :, 59, :, " + text(top.getChildAt(0), R.id.tv_second) + "]",
				texts(top.getChildAt(0)).toString());
		assertEquals("已抢光", shownState(top.getChildAt(2)));
		// not started (another day) and ended: the buy button is off
		String day = new SimpleDateFormat("MM-dd").format(new Date(begin(4)));
		assertEquals(day + " 开抢", shownState(more.getChildAt(0)));
		assertFalse(more.getChildAt(0).findViewById(R.id.tv_buy).isEnabled());
		assertEquals("限购数量：3", text(more.getChildAt(0), R.id.tv_limit_count));
		assertEquals("已结束", shownState(more.getChildAt(1)));
		assertFalse(more.getChildAt(1).findViewById(R.id.tv_buy).isEnabled());

		// offline, a pull stops its indicator and the page it asked for is asked again online
		offlinePullEnds(t, t.findViewById(R.id.pull_refresh_scrollview));
		// onPullUpToRefresh asks for the next page; after the failed offline pull it must ask for
		// that same page again, bringing the lower list to four.
		t.onPullUpToRefresh(null);
		waitUntil(() -> more.getChildCount() == 4);
		// Sale 6 may begin today or later depending on the clock, so the expected text follows the
		// row's rule: today with the time, or else month and day.
		Date begin = new Date(begin(6));
		String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
		assertEquals(today.equals(new SimpleDateFormat("yy-MM-dd").format(begin))
				? "今天 " + new SimpleDateFormat("HH:mm").format(begin) + " 开抢"
				: new SimpleDateFormat("MM-dd").format(begin) + " 开抢", shownState(more.getChildAt(2)));
		assertTrue(more.getChildAt(3).findViewById(R.id.tv_buy).isEnabled());
		// A further page is empty, which the activity reports with a toast.
		t.onPullUpToRefresh(null);
		waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Pulling down reloads from the first page and replaces the rows, leaving three and two
		// again.
		t.onPullDownToRefresh(null);
		waitUntil(() -> more.getChildCount() == 2);
		assertEquals(3, top.getChildCount());
		waitUntil(() -> countdowns() == 2); // the cleared rows' countdowns end with them

		// The top running sale opens the detail in sale mode: sale price label, market price, the
		// saving and no add-to-cart button.
		top.getChildAt(0).performClick();
		ShopDetailActivity3 d = follow(t, ShopDetailActivity3.class);
		View root = d.getWindow().getDecorView();
		waitUntil(() -> ((LinearLayout) d.findViewById(R.id.ll_stock)).getChildCount() == 1);
		assertEquals("抢购价：￥66.00", text(root, R.id.shop_price));
		assertEquals("￥88.00", text(root, R.id.market_price));
		// The saving is 88.00 minus 66.00, shown as 22.0.
		assertEquals("已省22.0元", text(root, R.id.tv_limit_money));
		assertEquals(View.GONE, d.findViewById(R.id.add_shop_cart).getVisibility());
		waitUntil(() -> text(root, R.id.tv_rest_time).startsWith("还剩下01小时59分"));
		d.findViewById(R.id.shop_buynow).performClick();
		assertEquals("[经典款  66.00]", texts(d.findViewById(R.id.ll_stock)).toString());
		assertEquals("库存:20", text(root, R.id.goods_kucun));
		// Three taps from a quantity of one reach this sale's limit of 2 and are then refused with
		// a toast.
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.myshopping_increase).performClick();
		}
		assertEquals("该商品限购数量为2", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(root, R.id.myshopping_goods_num));
		d.findViewById(R.id.shop_sure).performClick();
		// The default address is set before the order screen is followed, so that screen finds
		// one.
		UserData.getInstance().set_default_address(new My_Address("李四", "13900000000", "北京市", "北京市", "海淀区", "中关村1号", "110000"));
		SubmitOrdersActivity order = follow(d, SubmitOrdersActivity.class);
		waitUntil(() -> text(order.getWindow().getDecorView(), R.id.ex_price).equals("￥0.00"));
		// 2 × 66.00 with 0.00 shipping gives 132.0.
		assertEquals("实付款:￥132.0", text(order.getWindow().getDecorView(), R.id.pay_price));
		order.findViewById(R.id.commit_order).performClick();
		follow(order, ModeOfPaymentActivity.class);
		// The newest order's first line must carry stock 1041 at the sale price with quantity 2,
		// and sale 1's stock of 20 drops to 18.
		JSONObject line = backend.list("orders").getJSONObject(backend.list("orders").size() - 1).getJSONArray("goods").getJSONObject(0);
		assertEquals("1041 66.00 2", line.getString("goods_stock_id") + " " + line.getString("sales_price") + " " + line.getString("sales_number"));
		assertEquals(18, backend.list("scare_buying").getJSONObject(0).getIntValue("scare_buying_number"));
	}

	@Test
	public void theDetailOfASaleNotRunningCannotBeBoughtAndSaysWhy() {
		loggedIn();
		TimeLimitBuyActivity t = start(TimeLimitBuyActivity.class);
		LinearLayout top = (LinearLayout) t.findViewById(R.id.ll_timelimit_container);
		LinearLayout more = (LinearLayout) t.findViewById(R.id.ll_limit_goods_list);
		waitUntil(() -> more.getChildCount() == 2);
		String begin = new SimpleDateFormat("MM月dd日").format(new Date(begin(4)));
		View[] items = { top.getChildAt(2), more.getChildAt(0), more.getChildAt(1) };
		// Sold out, not started and ended each give their own reason on the detail and turn buying
		// off; the not-started text uses sale 4's begin date.
		String[] said = { "该商品已被抢光", begin + "将开抢", "抢购活动已结束" };
		for (int i = 0; i < items.length; i++) {
			items[i].performClick();
			ShopDetailActivity3 d = follow(t, ShopDetailActivity3.class);
			waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_rest_time).length() > 0);
			assertEquals(said[i], text(d.getWindow().getDecorView(), R.id.tv_rest_time));
			assertFalse(d.findViewById(R.id.shop_buynow).isEnabled());
		}
	}

	@Test
	public void theCountdownAndTheDetailStopAtTheEnd() {
		loggedIn();
		backend.list("scare_buying").getJSONObject(0).put("end_offset", 10); // from the list's request
		TimeLimitBuyActivity t = start(TimeLimitBuyActivity.class);
		LinearLayout top = (LinearLayout) t.findViewById(R.id.ll_timelimit_container);
		waitUntil(() -> top.getChildCount() == 3);
		View item = top.getChildAt(0);
		item.performClick();
		ShopDetailActivity3 d = follow(t, ShopDetailActivity3.class);
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_rest_time).startsWith("还剩下"));
		assertTrue(d.findViewById(R.id.shop_buynow).isEnabled());
		// end_offset counts seconds from shop_time_base, so the sale ends at (base + 10) * 1000
		// ms; the extra 2.5 s lets the countdowns tick past it.
		long end = (backend.state.getLongValue("shop_time_base") + 10) * 1000;
		waitUntil(() -> System.currentTimeMillis() > end + 2500);
		// Elements 1 to 6 of the row's timer texts are days, hours, minutes and seconds with their
		// separators, all at zero.
		assertEquals("[0天, 00, :, 00, :, 00]", texts(item.findViewById(R.id.ll_time)).subList(1, 7).toString());
		assertFalse(d.findViewById(R.id.shop_buynow).isEnabled());
	}

	/** the running countdown threads of the flash-sale list */
	static long countdowns() {
		// Threads are matched by class name: any nested or anonymous class of TimeLimitBuyActivity
		// has a name starting with its name and a $.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(th -> th.getClass().getName().startsWith(TimeLimitBuyActivity.class.getName() + "$")).count();
	}

	/** the begin of a seeded flash sale, in ms */
	static long begin(int saleId) {
		JSONObject sale = backend.list("scare_buying").getJSONObject(saleId - 1);
		// Offsets are in seconds, so the sum is multiplied by 1000 to give epoch milliseconds.
		return (backend.state.getLongValue("shop_time_base") + sale.getLongValue("begin_offset")) * 1000;
	}

	/** the texts of the item's shown state: its countdown, its start or its end */
	static String shownState(View item) {
		// A visible start label wins; otherwise a visible timer means running, and the sold-out or
		// ended text is read from tv_buy_out.
		if (item.findViewById(R.id.ll_buy_begin).getVisibility() == View.VISIBLE) {
			return String.join("", texts(item.findViewById(R.id.ll_buy_begin)));
		}
		return item.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE ? "running" : text(item, R.id.tv_buy_out);
	}
}
