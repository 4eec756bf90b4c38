/*
 * Drives the union order screens through Robolectric against the in-process backend, whose shared
 * backend.state both seeds the lists and records what each action sends. Most tests begin with
 * loggedIn and orders(), which open the order list and return only after its first page is drawn.
 * tab() then switches the list by checking a radio button and waiting for the state label that tab
 * should show. Loading is asynchronous, so each screen assertion follows a waitUntil on a card
 * count, a text or the backend record. card(a, i) indexes the children of the ll_my_order
 * container in display order.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.BackCallActivity;
import com.belroro.activity.MerchantsGoodActivity;
import com.belroro.activity.MerchantsOrderActivity;
import com.belroro.activity.MerchantsOrderReturn;
import com.belroro.activity.MerchantsOrderReturnActivity;
import com.belroro.activity.Merchants_comments;
import com.belroro.activity.Merchants_evaluate;
import com.belroro.activity.ModeOfPaymentActivity;
import com.belroro.entry.Evaluate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The union orders by tab, an order's detail, a refund, a review and a list of reviews. */
public class UnionOrdersTest extends AppTest {

	/**
	 * Opens the order list on its all tab and returns once the container holds five cards, one
	 * page in the seed, so callers can index cards 0 to 4 at once.
	 */
	static MerchantsOrderActivity orders() {
		final MerchantsOrderActivity a = start(MerchantsOrderActivity.class);
		waitUntil(() -> cards(a) == 5);
		return a;
	}

	/**
	 * Reuses UnionTest.rows on the ll_my_order container, where each child is one order card.
	 */
	static int cards(Activity a) {
		return UnionTest.rows(a, R.id.ll_my_order);
	}

	/**
	 * getChildAt returns null past the last child, so callers wait for the count before indexing.
	 */
	static View card(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.ll_my_order)).getChildAt(i);
	}

	/** shows a tab and waits for its cards to hold that text */
	static void tab(Activity a, int id, final String text) {
		((RadioButton) a.findViewById(id)).setChecked(true);
		// Waiting on the tab's own state text rather than on a count keeps the check from passing
		// on the previous tab's cards, which may hold the same number.
		waitUntil(() -> texts(a.findViewById(R.id.ll_my_order)).contains(text));
	}

	/**
	 * Reads the live backend record with that order_id, so assertions see what the app's requests
	 * changed rather than what the screen draws.
	 */
	static JSONObject order(int id) {
		return Backend.find(backend.state.getJSONArray("orders"), "order_id", id);
	}

	@Test
	public void eachTabListsItsOwnOrdersAndPullUpLoadsMore() {
		loggedIn();
		final MerchantsOrderActivity a = orders();
		List<String> all = texts(card(a, 0));
		// Only the first seven texts of the card are compared: the state, then each goods line
		// with its price, count and refund label, so texts later in the card do not matter.
		assertEquals(Arrays.asList("交易中...", "广式腊味煲仔饭", "已退款", "￥35.0", "x1", "老火靓汤", "退款中..."), all.subList(0, 7));
		assertEquals("已关闭", text(card(a, 1), R.id.my_order_state));
		// The state label of a closed order is drawn in the opaque text colour 0xFF333333.
		assertEquals(0xFF333333, ((android.widget.TextView) card(a, 1).findViewById(R.id.my_order_state)).getCurrentTextColor());
		// without network a pull-up ends, and the page it missed comes with the next one
		offlinePullEnds(a, a.findViewById(R.id.pull_refresh_scrollview));
		// After the failed offline pull-up, one pull-up takes the list from five cards to ten, so
		// the missed second page was not skipped; card 5 is the first of that page.
		a.onPullUpToRefresh(null);
		waitUntil(() -> cards(a) == 10);
		assertEquals("鲜虾肠粉", text(card(a, 5), R.id.goods_name));

		// The three arrays run in parallel: for tab t, states[t] is the label every card must show
		// and last[t] the goods on the sixth card, the only order on that tab's second page.
		int[] tabs = { R.id.my_order_wait_for_money, R.id.my_order_wait_for_sent_goods, R.id.my_order_wait_for_goods };
		String[] states = { "待付款", "待收货", "待评论" };
		String[] last = { "招牌烧鹅", "虾饺皇", "虾饺皇" };
		for (int t = 0; t < 3; t++) {
			tab(a, tabs[t], states[t]);
			// Each of these tabs opens with one page of five, and its pull-up adds exactly one
			// card.
			assertEquals(5, cards(a));
			a.onPullUpToRefresh(null);
			// The loop index is copied into an effectively final local so the lambda below can
			// capture it.
			final int n = t;
			waitUntil(() -> cards(a) == 6 && texts(card(a, 5)).contains(last[n]));
			for (int i = 0; i < 6; i++) {
				assertEquals(states[t], text(card(a, i), R.id.my_order_state));
			}
		}
		// a goods opens its detail
		card(a, 0).findViewById(R.id.goods_img).performClick();
		// The goods image of the first card starts the goods screen with goods_id 228 as a string
		// extra.
		Intent goods = next(a);
		assertEquals(MerchantsGoodActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("228", goods.getStringExtra("goods_id"));
	}

	@Test
	public void anUnpaidOrderIsCancelledOrPaidAndAReceiptConfirmed() {
		loggedIn();
		final MerchantsOrderActivity a = orders();
		// the all tab's fourth page holds the order too
		Runnable fourPages = () -> {
			// n runs 10, 15 and 20, so there are three pull-ups, each waited on until it adds five
			// cards. The all tab then holds four pages, and index 16 lies on the fourth page
			// (cards 15 to 19).
			for (int n = 10; n <= 20; n += 5) {
				a.onPullUpToRefresh(null);
				final int k = n;
				waitUntil(() -> cards(a) == k);
			}
		};
		fourPages.run();
		assertEquals(Arrays.asList("烧鹅饭套餐", "待付款"), Arrays.asList(text(card(a, 16), R.id.goods_name), text(card(a, 16), R.id.my_order_state)));
		tab(a, R.id.my_order_wait_for_money, "待付款");
		assertEquals("烧鹅饭套餐", text(card(a, 0), R.id.goods_name));
		// Cancelling first asks for confirmation; the request is sent only after press taps the
		// dialog's confirm button.
		card(a, 0).findViewById(R.id.canel_order).performClick();
		UnionGoodsCartTest.press("确定");
		// the all tab is shown again, fetched afresh, and holds the order closed
		waitUntil(() -> order(5006).getIntValue("order_status") == 2 && ((RadioButton) a.findViewById(R.id.my_order_all)).isChecked());
		// The list starts over at one page, so fourPages must run again before index 16 exists.
		waitUntil(() -> cards(a) == 5);
		fourPages.run();
		assertEquals(Arrays.asList("烧鹅饭套餐", "已关闭"), Arrays.asList(text(card(a, 16), R.id.goods_name), text(card(a, 16), R.id.my_order_state)));
		tab(a, R.id.my_order_wait_for_money, "待付款");
		waitUntil(() -> !texts(a.findViewById(R.id.ll_my_order)).contains("烧鹅饭套餐"));

		// The bt button of the first remaining unpaid order opens the payment screen with the
		// order's fields as string extras, the price written with one decimal.
		card(a, 0).findViewById(R.id.bt).performClick();
		Intent pay = next(a);
		assertEquals(ModeOfPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(Arrays.asList("S", "184.0", "亲子乐园门票", "标准", "5005"), Arrays.asList(pay.getStringExtra("type"),
				pay.getStringExtra("sales_price"), pay.getStringExtra("goods_name"), pay.getStringExtra("order_msg"), pay.getStringExtra("order_no")));
		// The list finishes once it hands over to payment, so the rest of the test opens a new
		// instance.
		assertTrue(a.isFinishing());

		final MerchantsOrderActivity b = orders();
		tab(b, R.id.my_order_wait_for_sent_goods, "待收货");
		assertEquals("精致洗车", text(card(b, 1), R.id.goods_name));
		card(b, 1).findViewById(R.id.bt).performClick();
		UnionGoodsCartTest.press("确定");
		// the tab shown is redrawn: the order leaves to-receive and is to be reviewed
		waitUntil(() -> order(5012).getIntValue("order_status") == 1 && !texts(b.findViewById(R.id.ll_my_order)).contains("精致洗车"));
		assertEquals("待收货", text(card(b, 0), R.id.my_order_state));
		// to be reviewed, on the second page (newest first)
		tab(b, R.id.my_order_wait_for_goods, "待评论");
		// The to-review tab held five cards plus one on its second page; with the confirmed order
		// added, the pull-up reaches seven and that order is the last card.
		b.onPullUpToRefresh(null);
		waitUntil(() -> cards(b) == 7);
		assertEquals("精致洗车", text(card(b, 6), R.id.goods_name));
	}

	@Test
	public void theDetailShowsTheOrderItsShopAndItsPhone() {
		loggedIn();
		final MerchantsOrderActivity a = orders();
		tab(a, R.id.my_order_wait_for_sent_goods, "待收货");
		// rl_check_order_state opens the order detail, and follow turns the intent the click
		// started into that activity.
		card(a, 1).findViewById(R.id.rl_check_order_state).performClick();
		MerchantsOrderReturnActivity d = follow(a, MerchantsOrderReturnActivity.class);
		// containsAll ignores order and any extra labels, so the check holds whatever else the
		// layout draws.
		assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("待收货", "张三", "+86  13800000001",
				"收货地址:广东省广州市天河区体育西路1号", "车享汽车服务", "精致洗车", "标准", "x2", "￥70.0", "8.00", "￥70.00", "订单编号:5012",
				"货运方式:顺丰快递", "快递单号:SF1000005012")));
		d.findViewById(R.id.about_seller1).performClick();
		// The seller link passes the shop id under the key sshop_id.
		assertEquals("812", next(d).getStringExtra("sshop_id"));
		d.findViewById(R.id.tv_Order_Businessphone).performClick();
		// The phone button opens a dialog instead of calling at once. Its phone view shows the
		// number, and tapping it starts the call screen with the shop name and number.
		View phone = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.phone);
		assertEquals("商家电话：010-88880711", ((android.widget.TextView) phone).getText().toString());
		phone.performClick();
		Intent call = next(d);
		assertEquals(BackCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(Arrays.asList("车享汽车服务", "010-88880711"), Arrays.asList(call.getStringExtra("name"), call.getStringExtra("phone")));
		// On this paid order, canel_order is enabled and opens the refund screen.
		d.findViewById(R.id.canel_order).performClick();
		assertEquals(MerchantsOrderReturn.class.getName(), next(d).getComponent().getClassName());

		// an unpaid order can't be refunded
		tab(a, R.id.my_order_wait_for_money, "待付款");
		card(a, 0).findViewById(R.id.rl_check_order_state).performClick();
		// For an unpaid order the same button is disabled, so the refund screen cannot be reached
		// from the detail.
		assertFalse(follow(a, MerchantsOrderReturnActivity.class).findViewById(R.id.canel_order).isEnabled());
	}

	@Test
	public void aRefundOfChosenLinesOrOfTheWholeOrderShowsOnTheOrder() {
		loggedIn();
		final MerchantsOrderActivity a = orders();
		tab(a, R.id.my_order_wait_for_sent_goods, "待收货");
		card(a, 0).findViewById(R.id.canel_order).performClick();
		// The intent is peeked rather than taken, so follow can still start the refund screen. It
		// is kept so a result can later be delivered back to the list.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		MerchantsOrderReturn r = follow(a, MerchantsOrderReturn.class);
		ViewGroup rows = (ViewGroup) r.findViewById(R.id.ll_order_return_rootview);
		// The first to-receive order, 5013, has three goods lines, one row each.
		assertEquals(3, rows.getChildCount());
		// Select-all checks every row, so the total sums all three lines.
		r.findViewById(R.id.order_return_select).performClick();
		assertEquals("合计：￥146.4", text(r.getWindow().getDecorView(), R.id.return_order_total_price));
		// a row unchecked and checked again counts once more with the others
		((CheckBox) rows.getChildAt(2).findViewById(R.id.order_return_checkbox)).setChecked(false);
		((CheckBox) rows.getChildAt(2).findViewById(R.id.order_return_checkbox)).setChecked(true);
		// Re-checking a row adds its amount back only once, so the total returns to the
		// all-selected sum instead of counting the row twice.
		assertEquals("合计：￥146.4", text(r.getWindow().getDecorView(), R.id.return_order_total_price));
		((CheckBox) rows.getChildAt(2).findViewById(R.id.order_return_checkbox)).setChecked(false);
		// Unchecking the third row drops 38.0, which is that line's refundable amount (146.4 −
		// 108.4).
		assertEquals("合计：￥108.4", text(r.getWindow().getDecorView(), R.id.return_order_total_price));
		((EditText) r.findViewById(R.id.et_cause)).setText("发错了");
		r.findViewById(R.id.order_return_bt).performClick();
		waitUntil(() -> dialogShows("退款请求成功，请等待商家退款操作!"));
		UnionGoodsCartTest.press("确定");
		// Confirming the success dialog finishes the refund screen.
		assertTrue(r.isFinishing());
		// refund_state and cause are gathered in pairs per goods line. The expected list reads 1
		// with the cause for the two checked lines, then 0 and null for the unchecked third.
		List<Object> states = new ArrayList<Object>();
		for (Object o : order(5013).getJSONArray("goods")) {
			states.add(((JSONObject) o).getIntValue("refund_state"));
			states.add(((JSONObject) o).getString("apply_refund_cause"));
		}
		assertEquals(Arrays.asList(1, "发错了", 1, "发错了", 0, null), states);
		// Even a cancelled result makes the list reload, as the wait on the new label shows; each
		// of the two refunded lines shows the pending label once.
		shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
		waitUntil(() -> texts(card(a, 0)).contains("退款申请中..."));
		assertEquals(2, java.util.Collections.frequency(texts(card(a, 0)), "退款申请中..."));

		// the whole of another order; the label's tap reads its goods
		card(a, 1).findViewById(R.id.canel_order).performClick();
		r = follow(a, MerchantsOrderReturn.class);
		((CheckBox) r.findViewById(R.id.order_return_checkbox)).setChecked(true);
		r.findViewById(R.id.order_return_bt).performClick();
		waitUntil(() -> order(5012).getJSONArray("goods").getJSONObject(0).getIntValue("refund_state") == 1);
		// With no cause typed, the stored cause is 退货.
		assertEquals("退货", order(5012).getJSONArray("goods").getJSONObject(0).getString("apply_refund_cause"));
		// No assertion follows, so this tap only has to run without throwing.
		card(a, 0).findViewById(R.id.state).performClick();
	}

	@Test
	public void aReviewIsSentOnceAndTheOrderLeavesToReview() {
		loggedIn();
		final MerchantsOrderActivity a = orders();
		tab(a, R.id.my_order_wait_for_goods, "待评论");
		card(a, 0).findViewById(R.id.bt).performClick();
		// Peeked, not taken, so follow still opens the review screen and the intent can carry the
		// result back later.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		Merchants_comments c = follow(a, Merchants_comments.class);
		ViewGroup rows = (ViewGroup) c.findViewById(R.id.Merchants_comments_Layout);
		((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4); // no text
		((RatingBar) rows.getChildAt(1).findViewById(R.id.ratingBar)).setRating(3);
		((EditText) rows.getChildAt(1).findViewById(R.id.editText)).setText("医生^很专业");
		// a first try fails; the retry sends the review once
		int reviews = backend.state.getJSONArray("reviews").size();
		// With is_evaluate set to 1 the backend refuses the review, as the toast shows. The final
		// size of reviews + 2 shows that the failed try stored nothing.
		order(5019).put("is_evaluate", 1);
		c.findViewById(R.id.tv_comments).performClick();
		waitUntil(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the flag lets the retry succeed; the screen finishes once the request returns.
		order(5019).put("is_evaluate", 0);
		c.findViewById(R.id.tv_comments).performClick();
		waitUntil(c::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Reviews are stored in row order: index reviews holds the first row (rating 4, empty
		// content) and reviews + 1 the second. The caret typed in the text is absent from the
		// stored content.
		JSONObject review = backend.state.getJSONArray("reviews").getJSONObject(reviews + 1);
		assertEquals(Arrays.asList(228, 5019, "10001", 3, "医生很专业"), Arrays.asList(review.get("goods_id"), review.get("order_id"),
				review.get("belroro_id"), review.get("score"), review.get("content")));
		assertEquals(Arrays.asList(4, ""), Arrays.asList(backend.state.getJSONArray("reviews").getJSONObject(reviews).get("score"),
				backend.state.getJSONArray("reviews").getJSONObject(reviews).get("content")));
		assertEquals(reviews + 2, backend.state.getJSONArray("reviews").size());

		// Handing the review screen's own result code and intent back to the list removes the
		// reviewed order, which leaves four of the five cards.
		shadowOf(a).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertFalse(texts(a.findViewById(R.id.ll_my_order)).contains("基础体检套餐"));
		assertEquals(4, cards(a));
	}

	@Test
	public void theReviewsListShowsTheReviewsItIsGiven() {
		// The second argument of each Evaluate is a time the screen shows as a day. Per review,
		// the list draws the name, that day and the content, in list order.
		ArrayList<Evaluate> list = new ArrayList<Evaluate>(Arrays.asList(new Evaluate("好吃", "1721000000", "13800000001", "小贝", ""),
				new Evaluate("一般", "1721100000", "13800080001", "阿芳", "")));
		Merchants_evaluate e = start(Merchants_evaluate.class,
				new Intent(RuntimeEnvironment.getApplication(), Merchants_evaluate.class).putExtra("list", list));
		assertEquals(Arrays.asList("小贝", "2024-07-14", "好吃", "阿芳", "2024-07-16", "一般"), texts(e.findViewById(R.id.allLayout)));
	}
}
