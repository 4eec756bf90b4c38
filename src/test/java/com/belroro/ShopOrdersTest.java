/*
 * Drives the order screens under Robolectric against the in-process backend. Each test logs in,
 * opens the order list or the lottery list, acts on a card or a detail screen, and then checks
 * both the drawn views and the backend's stored orders. The list helpers read cards from the
 * ll_my_order container, so a tab click followed by states() reads whatever that tab has drawn by
 * then. Backend writes such as cancelling, receipt and refunds are awaited with waitUntil before
 * assertions. returnTo hands control back to the list so its refetch can be checked.
 */
package com.belroro;

import static com.belroro.ShopCartOrderTest.press;
import static com.belroro.ShopCartOrderTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.BackCallActivity;
import com.belroro.activity.LotterMyOrderDetailActivity;
import com.belroro.activity.LotteryOrderActivity;
import com.belroro.activity.ModeOfPaymentActivity;
import com.belroro.activity.MyOrderActivity;
import com.belroro.activity.MyOrderCommentsActivity;
import com.belroro.activity.MyOrderDetailActivity;
import com.belroro.activity.OrderReturnActivity;
import com.belroro.activity.OrderReturnSuccessActivity;
import com.belroro.activity.WebViewForShopActivity;
import com.belroro.data.URLConst;
import com.belroro.data.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** My orders by tab, the order detail, reviews, refunds, lottery orders. */
public class ShopOrdersTest extends AppTest {

	@Test
	public void ordersLandInTheirTabsAFailedPageIsAskedAgainAndTheBadgesFollow() {
		// The first page holds 15 orders, and the badges read 2 and 3, the same as the two 待付款 and
		// three 待收货 labels among them.
		loggedIn();
		MyOrderActivity m = orders(null, null);
		assertEquals("[待付款, 待付款, 待发货, 待收货, 待收货, 待收货, 已完成, 已完成, 已关闭, 交易中..., 已完成, 已完成, 已完成, 已完成, 已完成]",
				states(m).toString());
		assertEquals("2 3", UserData.getInstance().getWait_pay_num() + " " + UserData.getInstance().getWait_goods_num());
		// The first card is unpaid: two goods at ￥29.9 make 59.8, plus postage 8 gives the ￥67.8
		// paid, and both cancel and pay are offered.
		View first = cards(m).getChildAt(0);
		assertEquals("[订单详情 >, 待付款, 烟台红富士苹果, ￥29.9, x1, 海南香蕉, ￥29.9, x1, 共2件商品    实付:, ￥67.8, 取消订单, 去付款]",
				texts(first).toString());
		assertEquals("￥87.7", text(cards(m).getChildAt(5), R.id.total_price)); // 79.70 + postage 8
		// Each goods line carries its own refund label, so one card can show several refund states
		// side by side.
		assertEquals("[薰衣草洗衣液, 退款中..., 原木抽纸, 已退款, 苹果汁, 拒绝退款]", goodsStates(cards(m).getChildAt(5)).toString());
		assertEquals("[每日坚果礼盒, 已申请退款]", goodsStates(cards(m).getChildAt(9)).toString());

		// A pull with the network off ends with the connectivity toast instead of a new page.
		offlinePullEnds(m, m.findViewById(R.id.pull_refresh_scrollview));
		assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		m.onPullUpToRefresh(null); // the page that failed, not the one after it
		// The retried page brings two more cards, taking the list from 15 to 17.
		waitUntil(() -> cards(m).getChildCount() == 17);
		assertEquals("[已完成, 已完成]", states(m).subList(15, 17).toString());

		// Each tab click redraws the list with only that tab's orders. The to-review tab labels an
		// order 待评价 although the all tab showed no such label.
		assertEquals("[待付款, 待付款]", tab(m, R.id.my_order_wait_for_money).toString());
		assertEquals("[待发货]", tab(m, R.id.my_order_wait_for_sent_goods).toString());
		assertEquals("[待收货, 待收货, 待收货]", tab(m, R.id.my_order_wait_for_goods).toString());
		assertEquals("[待评价]", tab(m, R.id.my_order_wait_for_evaluate).toString());
	}

	@Test
	public void theMeTabsEntriesOpenTheirTabs() {
		loggedIn();
		// The extra's key and value pick the starting tab; type=pay and type=goods are checked as
		// soon as the list shows.
		MyOrderActivity pay = orders("type", "pay");
		assertTrue(((RadioButton) pay.findViewById(R.id.my_order_wait_for_money)).isChecked());
		assertEquals("[待付款, 待付款]", states(pay).toString());
		MyOrderActivity goods = orders("type", "goods");
		assertTrue(((RadioButton) goods.findViewById(R.id.my_order_wait_for_goods)).isChecked());
		assertEquals("[待收货, 待收货, 待收货]", states(goods).toString());
		MyOrderActivity review = orders("comments", "comments");
		// The comments extra checks its tab only later, hence the wait instead of a plain
		// assertion.
		waitUntil(() -> ((RadioButton) review.findViewById(R.id.my_order_wait_for_evaluate)).isChecked());
		assertEquals("[待评价]", states(review).toString());
	}

	@Test
	public void cancellingAnUnpaidOrderClosesItAndPayingAnotherOpensThePayment() {
		loggedIn();
		MyOrderActivity m = orders(null, null);
		((RadioButton) m.findViewById(R.id.my_order_wait_for_money)).performClick();
		// Cancelling the first unpaid card (order 1001) first asks for confirmation in a dialog.
		cards(m).getChildAt(0).findViewById(R.id.canel_order).performClick();
		assertTrue(dialogShows("确定要取消订单吗?"));
		press("确定");
		// The backend marks the order closed (status 2) and the goods go back to stock, which the
		// stock of 1011 at 51 shows; the list returns to the all tab with that card relabelled.
		waitUntil(() -> order(1001).getIntValue("order_status") == 2);
		waitUntil(() -> "已关闭".equals(states(m).get(0)));
		assertTrue(((RadioButton) m.findViewById(R.id.my_order_all)).isChecked());
		assertEquals(51, ShopCartOrderTest.stock(1011).getIntValue("goods_number"));
		// The unpaid badge drops from 2 to 1 after the cancel.
		assertEquals("1", UserData.getInstance().getWait_pay_num());

		assertEquals("[待付款]", tab(m, R.id.my_order_wait_for_money).toString());
		// On the remaining unpaid order 1002, bt starts payment with type S, the paid 27.5, the
		// goods name, its stock name as order_msg and the order number, and the list finishes
		// itself.
		cards(m).getChildAt(0).findViewById(R.id.bt).performClick();
		Intent pay = next(m);
		assertEquals(ModeOfPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("S 27.5 原味薯片 100g 1002", pay.getStringExtra("type") + " " + pay.getStringExtra("sales_price") + " "
				+ pay.getStringExtra("goods_name") + " " + pay.getStringExtra("order_msg") + " " + pay.getStringExtra("order_no"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void confirmingReceiptThenReviewingMovesTheOrderOutOfToReview() {
		loggedIn();
		MyOrderActivity m = orders(null, null);
		((RadioButton) m.findViewById(R.id.my_order_wait_for_goods)).performClick();
		cards(m).getChildAt(0).findViewById(R.id.bt).performClick(); // order 1004
		assertTrue(dialogShows("确定收货完成，货款将会支付给商家!"));
		press("确定");
		// Confirming sets status 1. The list jumps back to the all tab, where the fourth card now
		// reads 已完成, and the to-receive badge falls from 3 to 2.
		waitUntil(() -> order(1004).getIntValue("order_status") == 1);
		waitUntil(() -> ((RadioButton) m.findViewById(R.id.my_order_all)).isChecked() && "已完成".equals(states(m).get(3)));
		assertEquals("2", UserData.getInstance().getWait_goods_num());

		// Order 1004 now waits for review beside 1007, and bt on its card opens the review screen
		// with one row per goods line.
		assertEquals("[待评价, 待评价]", tab(m, R.id.my_order_wait_for_evaluate).toString());
		cards(m).getChildAt(0).findViewById(R.id.bt).performClick();
		MyOrderCommentsActivity c = follow(m, MyOrderCommentsActivity.class);
		LinearLayout rows = (LinearLayout) c.findViewById(R.id.Merchants_comments_Layout);
		assertEquals(2, rows.getChildCount());
		((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBar)).setRating(5); // no text
		((RatingBar) rows.getChildAt(1).findViewById(R.id.ratingBar)).setRating(4);
		((EditText) rows.getChildAt(1).findViewById(R.id.editText)).setText("碗^结实");
		// The first row is submitted with a score only and the second with a score and text. The
		// stored content keeps the empty text as empty and drops the caret from the second, as the
		// list below shows.
		c.findViewById(R.id.tv_comments).performClick();
		waitUntil(c::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The order is flagged as reviewed once the screen finishes.
		assertEquals("1", order(1004).getString("is_evaluate"));
		// Collects the stored reviews of order 1004 as 'goods score content' strings.
		List<String> stored = new ArrayList<String>();
		for (Object o : backend.list("reviews")) {
			JSONObject r = (JSONObject) o;
			if (r.getIntValue("order_id") == 1004) {
				stored.add(r.getString("goods_id") + " " + r.getString("score") + " " + r.getString("content"));
			}
		}
		assertEquals("[104 5 , 109 4 碗结实]", stored.toString());
		returnTo(m, c);
		// After returning, the to-review tab is fetched again and only one card is left.
		waitUntil(() -> states(m).size() == 1);
		assertEquals("[待评价]", states(m).toString());
		assertEquals("[烟台红富士苹果, 赣南脐橙]", goodsStates(cards(m).getChildAt(0)).toString()); // order 1007 is left
	}

	@Test
	public void orderDetailShowsTheOrderPaysAndReachesTheShop() {
		loggedIn();
		MyOrderActivity m = orders(null, null);
		cards(m).getChildAt(1).findViewById(R.id.rl_check_order_state).performClick(); // order 1002, to pay
		MyOrderDetailActivity d = follow(m, MyOrderDetailActivity.class);
		View root = d.getWindow().getDecorView();
		// The unpaid detail assembles state, order number, receiver, phone and full address into
		// these fields.
		assertEquals("待付款 订单号:1002 收货人：小贝    电话： 13800000001 地址：北京市北京市海淀区中关村大街1号", text(root, R.id.tvOrderState)
				+ " " + text(root, R.id.tv_order_id1) + " " + text(root, R.id.address_name1) + " " + text(root, R.id.address1));
		assertEquals("[原味薯片, 100g, ￥19.5, x3]", texts(d.findViewById(R.id.ll_submit_orders_goods1)).toString());
		// The totals read 19.50 goods plus 8.00 postage less two zero discounts, giving ￥27.5
		// paid; bt1 passes that amount on with the order number.
		assertEquals("￥19.50 +￥8.00 -￥0.00 -￥0 实付款:￥27.5", text(root, R.id.total_price1) + " " + text(root, R.id.red_price1) + " "
				+ text(root, R.id.tv_breaks) + " " + text(root, R.id.tvRed_packet) + " " + text(root, R.id.pay_price1));
		// Only the prefix of the order time is compared.
		assertTrue(text(root, R.id.tv0rderTime).startsWith("下单时间:2024-07-0"));
		d.findViewById(R.id.bt1).performClick();
		Intent pay = next(d);
		assertEquals("27.5 1002", pay.getStringExtra("sales_price") + " " + pay.getStringExtra("order_no"));

		// The shop-phone dialog shows the number. Tapping it opens the call screen with that
		// number.
		d.findViewById(R.id.tvBusinessphone).performClick();
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("商家电话：4008208820", text(dialog, R.id.phone));
		dialog.findViewById(R.id.phone).performClick();
		Intent call = next(d);
		assertEquals(BackCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("4008208820", call.getStringExtra("phone"));
		// The seller link opens the shop page with the shop id and the user's phone as query
		// parameters.
		d.findViewById(R.id.about_seller1).performClick();
		Intent page = next(d);
		assertEquals(WebViewForShopActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(URLConst.SHOP_DETAIL_URL + "sid=1&phone=13800000001", page.getStringExtra("url"));

		cards(m).getChildAt(3).findViewById(R.id.rl_check_order_state).performClick(); // order 1004, shipped
		View shipped = follow(m, MyOrderDetailActivity.class).getWindow().getDecorView();
		// A shipped order shows its carrier, its tracking number and a ￥10.00 discount, and hides
		// bt1.
		assertEquals("货运方式: 顺丰速运 运单号: SF1001004 -￥10.00", text(shipped, R.id.tcShipments_type) + " "
				+ text(shipped, R.id.tvTracking_number) + " " + text(shipped, R.id.tv_breaks));
		assertEquals(View.GONE, shipped.findViewById(R.id.bt1).getVisibility());
	}

	@Test
	public void aRefundOfOneLineShowsItsStateAndAWholeOrderRefundReachesTheBackend() {
		loggedIn();
		MyOrderActivity m = orders(null, null);
		((RadioButton) m.findViewById(R.id.my_order_wait_for_goods)).performClick();
		cards(m).getChildAt(1).findViewById(R.id.canel_order).performClick(); // order 1005
		OrderReturnActivity r = follow(m, OrderReturnActivity.class);
		LinearLayout lines = (LinearLayout) r.findViewById(R.id.ll_order_return_rootview);
		// Only the second line, the pan, is checked, so the refund is stored on that line alone:
		// refund_state 1, agree_refund 0 and the cause text.
		lines.getChildAt(1).findViewById(R.id.order_return_checkbox).performClick();
		((EditText) r.findViewById(R.id.et_cause)).setText("锅有划痕");
		r.findViewById(R.id.order_return_bt).performClick();
		waitUntil(r::isFinishing);
		JSONObject pan = order(1005).getJSONArray("goods").getJSONObject(1);
		assertEquals("1 0 锅有划痕", pan.getString("refund_state") + " " + pan.getString("agree_refund") + " " + pan.getString("apply_refund_cause"));
		returnTo(m, r);
		// Back on the list the to-receive tab stays selected and the pan line gains its refund
		// label.
		waitUntil(() -> goodsStates(cards(m).getChildAt(1)).contains("退款申请中..."));
		assertTrue(((RadioButton) m.findViewById(R.id.my_order_wait_for_goods)).isChecked());
		assertEquals("[压榨花生油, 不粘炒锅, 退款申请中...]", goodsStates(cards(m).getChildAt(1)).toString());
		LinearLayout goods = (LinearLayout) cards(m).getChildAt(1).findViewById(R.id.ll_add_goods_msg);
		// Tapping that label opens the refund status with the line's amount of ￥129.0.
		goods.getChildAt(1).findViewById(R.id.state).performClick();
		View state = follow(m, OrderReturnSuccessActivity.class).getWindow().getDecorView();
		assertEquals("退款申请已提交，等待商家审核 退款金额：￥129.0", text(state, R.id.state) + " " + text(state, R.id.tv_amount));

		((RadioButton) m.findViewById(R.id.my_order_wait_for_sent_goods)).performClick();
		cards(m).getChildAt(0).findViewById(R.id.canel_order).performClick(); // order 1003, not shipped
		OrderReturnActivity whole = follow(m, OrderReturnActivity.class);
		// Select-all picks every line of the unshipped order, totalling ￥59.9, and submitting
		// marks its single line with refund_state 1.
		whole.findViewById(R.id.order_return_select).performClick();
		assertEquals("合计：￥59.9", text(whole.getWindow().getDecorView(), R.id.return_order_total_price));
		whole.findViewById(R.id.order_return_bt).performClick();
		waitUntil(whole::isFinishing);
		assertEquals(1, order(1003).getJSONArray("goods").getJSONObject(0).getIntValue("refund_state"));
		returnTo(m, whole); // fetched again under the all tab
		// Unlike the single-line refund, this return resets the list to the all tab with all 15
		// first-page cards.
		waitUntil(() -> ((RadioButton) m.findViewById(R.id.my_order_all)).isChecked() && cards(m).getChildCount() == 15);
	}

	@Test
	public void lotteryOrdersListWithTheirStatesAndADetailOpensThePayment() {
		loggedIn();
		LotteryOrderActivity l = start(LotteryOrderActivity.class);
		LinearLayout rows = (LinearLayout) l.findViewById(R.id.lotterll_my_order);
		// Four lottery rows are expected, each shown as name and state.
		waitUntil(() -> rows.getChildCount() == 4);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			shown.add(text(rows.getChildAt(i), R.id.lottery_name) + " " + text(rows.getChildAt(i), R.id.my_order_state));
		}
		assertEquals("[电动牙刷 未领取, 保温杯 已领取, 帆布袋 已完成, 蓝牙音箱 已关闭]", shown.toString());
		rows.getChildAt(0).performClick();
		// The unclaimed first row's detail shows a ￥10.00 amount. bt1 starts payment of type P for
		// order 9001.
		LotterMyOrderDetailActivity d = follow(l, LotterMyOrderDetailActivity.class);
		View root = d.getWindow().getDecorView();
		assertEquals("未领取 收货人：小贝    电话： 13800000001 订单编号 :9001 ￥199.00", text(root, R.id.tvOrderState) + " "
				+ text(root, R.id.address_name1) + " " + text(root, R.id.tv_order_id1) + " " + text(root, R.id.tv_goods_price));
		assertEquals("￥10.00 ￥10.00", text(root, R.id.total_price1) + " " + text(root, R.id.pay_price1));
		d.findViewById(R.id.bt1).performClick();
		Intent pay = next(d);
		assertEquals(ModeOfPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("P 10.00 9001", pay.getStringExtra("type") + " " + pay.getStringExtra("sales_price") + " " + pay.getStringExtra("order_no"));

		rows.getChildAt(1).performClick();
		// A claimed order shows its tracking number and carrier and hides bt1.
		View paid = follow(l, LotterMyOrderDetailActivity.class).getWindow().getDecorView();
		assertEquals("已领取 快递单号:SF9009002 快递方式:顺丰速运", text(paid, R.id.tvOrderState) + " " + text(paid, R.id.tvTracking_number)
				+ " " + text(paid, R.id.tcShipments_type));
		assertEquals(View.GONE, paid.findViewById(R.id.bt1).getVisibility());
	}

	// ---- helpers ----

	/** the order list as the Me tab opens it (an extra, or none), once its first page is drawn */
	static MyOrderActivity orders(String key, String value) {
		Intent i = new Intent();
		if (key != null) {
			i.putExtra(key, value);
		}
		MyOrderActivity m = start(MyOrderActivity.class, i);
		// Waiting for the first card keeps callers from reading an empty list before the first
		// fetch returns.
		waitUntil(() -> cards(m).getChildCount() > 0);
		return m;
	}

	static LinearLayout cards(MyOrderActivity m) {
		return (LinearLayout) m.findViewById(R.id.ll_my_order);
	}

	static List<String> states(MyOrderActivity m) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < cards(m).getChildCount(); i++) {
			out.add(text(cards(m).getChildAt(i), R.id.my_order_state));
		}
		return out;
	}

	/**
	 * Reads the states right after the click, without waiting for anything.
	 */
	static List<String> tab(MyOrderActivity m, int id) {
		((RadioButton) m.findViewById(id)).performClick();
		return states(m);
	}

	/** a card's goods names, each followed by its state label when one shows */
	static List<String> goodsStates(View card) {
		LinearLayout goods = (LinearLayout) card.findViewById(R.id.ll_add_goods_msg);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < goods.getChildCount(); i++) {
			out.add(text(goods.getChildAt(i), R.id.goods_name));
			// The state label is added only when visible, so goods with no state contribute just
			// their name.
			if (goods.getChildAt(i).findViewById(R.id.state).getVisibility() == View.VISIBLE) {
				out.add(text(goods.getChildAt(i), R.id.state));
			}
		}
		return out;
	}

	static JSONObject order(int id) {
		// Reads the order as the backend stored it, so assertions see what the screens wrote and
		// not only what they drew.
		return Backend.find(backend.list("orders"), "order_id", id);
	}
}
