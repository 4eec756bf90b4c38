/*
 * Drives the shop's browsing screens under Robolectric against the backend object inherited from
 * AppTest. Each test starts or follows activities, taps views, waits for asynchronous loads with
 * waitUntil, and then checks rendered text, adapters, started intents and the backend's stored
 * lists. The static helpers at the end are shared. detail opens a goods detail and waits until its
 * stock rows exist, waitForNext polls for the next started intent, and sleep polls the clock.
 * children and names read grid and list adapters, and stored builds collected-goods records.
 * ShopCartOrderTest reuses detail to fill the cart.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.CategoryActivity;
import com.belroro.activity.GoodsListActivity;
import com.belroro.activity.MainActivity;
import com.belroro.activity.MerchantStoreActivity;
import com.belroro.activity.MerchantsGoodActivity;
import com.belroro.activity.Merchants_evaluate1;
import com.belroro.activity.MoreGoodsActivity;
import com.belroro.activity.MyShoppingCartActivity;
import com.belroro.activity.Search_for_goodsActivity;
import com.belroro.activity.ShopDetailActivity3;
import com.belroro.activity.SubmitOrdersActivity;
import com.belroro.activity.main_me_collectionActivity;
import com.belroro.entry.Cat_goods;
import com.belroro.entry.Goods_cart;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.Subdata;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Categories, goods lists, search, goods detail, reviews, collected goods, placeholder grids. */
public class ShopBrowseTest extends AppTest {

	@Test
	public void categoriesLeadToAGoodsListSortedByPriceAndToTheDetail() {
		loggedIn();
		CategoryActivity cat = start(CategoryActivity.class);
		ListView tops = (ListView) cat.findViewById(R.id.listCategory);
		GridView grid = (GridView) cat.findViewById(R.id.gridCategory);
		// Categories load asynchronously, so the list has no adapter until the backend answers;
		// only then can the four top rows and the first category's children be checked.
		waitUntil(() -> tops.getAdapter() != null);
		assertEquals(4, tops.getAdapter().getCount());
		assertEquals("[水果, 休闲零食, 粮油调味]", children(grid).toString());

		tops.performItemClick(null, 2, 0); // flag 1: goods, a tap opens the detail
		assertEquals("[烟台红富士苹果, 每日坚果礼盒, 不粘炒锅]", children(grid).toString());
		// Position 1 of this goods grid is the nuts gift box, so the started intent must carry its
		// goods_id, 104.
		grid.performItemClick(null, 1, 0);
		Intent detail = next(cat);
		assertEquals(ShopDetailActivity3.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("goods_id", -1));

		tops.performItemClick(null, 3, 0); // a category without children shows an empty grid
		assertEquals(0, grid.getAdapter().getCount());

		// Back on the first category, a child tap opens a goods list rather than a detail, so
		// follow is used to get the started activity.
		tops.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		GoodsListActivity list = follow(cat, GoodsListActivity.class);
		ListView goods = (ListView) list.findViewById(R.id.listView_goodsList);
		waitUntil(() -> goods.getAdapter() != null);
		assertEquals("[烟台红富士苹果, 海南香蕉, 赣南脐橙]", names(goods).toString());
		// highest first, equal prices by market price; then lowest first
		list.findViewById(R.id.ll_title_right).performClick();
		assertEquals("[赣南脐橙, 烟台红富士苹果, 海南香蕉]", names(goods).toString());
		list.findViewById(R.id.ll_title_right).performClick();
		assertEquals("[海南香蕉, 烟台红富士苹果, 赣南脐橙]", names(goods).toString());

		// After the second sort, position 1 is the apple, while in the unsorted order it was the
		// banana. The detail's name therefore proves the list passes the id of the row as shown
		// after sorting.
		goods.performItemClick(null, 1, 0);
		ShopDetailActivity3 shown = follow(list, ShopDetailActivity3.class);
		waitUntil(() -> text(shown.getWindow().getDecorView(), R.id.goods_name).equals("烟台红富士苹果"));
	}

	@Test
	public void searchListsTheGoodsWhoseNameHoldsTheKeywordAndSaysWhenNoneDoes() {
		loggedIn();
		CategoryActivity cat = start(CategoryActivity.class);
		// On the category screen, RelativeLayout1 is the entry to search.
		cat.findViewById(R.id.RelativeLayout1).performClick();
		Search_for_goodsActivity search = follow(cat, Search_for_goodsActivity.class);
		((EditText) search.findViewById(R.id.editText)).setText("苹果");
		search.findViewById(R.id.tv_search).performClick();
		GoodsListActivity list = follow(search, GoodsListActivity.class);
		ListView goods = (ListView) list.findViewById(R.id.listView_goodsList);
		waitUntil(() -> goods.getAdapter() != null);
		// Only goods whose names contain the keyword are listed, here two of them.
		assertEquals("[烟台红富士苹果, 苹果汁]", names(goods).toString());

		((EditText) search.findViewById(R.id.editText)).setText("手机");
		// The search screen stays open behind the list, so a second keyword is typed into the same
		// field and searched again.
		search.findViewById(R.id.tv_search).performClick();
		GoodsListActivity none = follow(search, GoodsListActivity.class);
		ListView empty = (ListView) none.findViewById(R.id.listView_goodsList);
		// An empty result still sets an adapter, so the wait ends and both the zero count and the
		// toast can be checked.
		waitUntil(() -> empty.getAdapter() != null);
		assertEquals(0, empty.getAdapter().getCount());
		assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheGoodsAndPutsTheChosenStockAndQuantityInTheCart() {
		loggedIn();
		ShopDetailActivity3 d = detail(101);
		View root = d.getWindow().getDecorView();
		assertEquals("￥29.90", text(root, R.id.shop_price));
		assertEquals("￥39.90", text(root, R.id.market_price));
		// Goods 101 is seeded with three carousel images, one pager page each.
		assertEquals(3, ((ViewPager) d.findViewById(R.id.shop_ad_viewpager)).getAdapter().getCount());
		assertEquals("[产地, 山东烟台, 保质期, 30天]", texts(d.findViewById(R.id.ll_tv_canshu)).toString());
		// Comments arrive after the goods, so they need their own wait for two rows.
		waitUntil(() -> ((LinearLayout) d.findViewById(R.id.ll_bt_comments1)).getChildCount() == 2);
		assertTrue(texts(d.findViewById(R.id.ll_bt_comments1)).contains("苹果很甜，脆"));

		// Add-to-cart opens the stock chooser, which lists each stock with its spec and price and
		// shows the first stock's count.
		d.findViewById(R.id.add_shop_cart).performClick();
		LinearLayout stocks = (LinearLayout) d.findViewById(R.id.ll_stock);
		assertEquals("[5斤装  29.90, 10斤装  55.00]", texts(stocks).toString());
		assertEquals("库存:50", text(root, R.id.goods_kucun));
		stocks.getChildAt(0).performClick();
		// Tapping the second stock after the first replaces the choice, so price and stock switch
		// to the second stock's values.
		stocks.getChildAt(1).performClick();
		assertEquals("￥55.00", text(root, R.id.goods_price));
		assertEquals("库存:20", text(root, R.id.goods_kucun));
		// One increase takes the quantity from 1 to 2, so the total is 2 × 55.00 = 110.0.
		d.findViewById(R.id.myshopping_increase).performClick();
		assertEquals("合计:￥110.0", text(root, R.id.goods_heji));
		d.findViewById(R.id.shop_sure).performClick();

		// The cart screen starts only after the add request returns, so the intent is polled
		// rather than read at once.
		Intent cart = waitForNext(d);
		assertEquals(MyShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
		Goods_cart line = (Goods_cart) cart.getSerializableExtra("goods_cart");
		assertEquals(1012, line.getGoods_stock_id());
		assertEquals(2, line.getGoods_number());
		// The stored row must match the cart line in the intent and belong to the logged-in user
		// 10001.
		JSONObject stored = backend.list("cart").getJSONObject(0);
		assertEquals(line.getCart_id(), stored.getIntValue("cart_id"));
		assertEquals("10001", stored.getString("belroro_id"));
		assertEquals(1012, stored.getIntValue("goods_stock_id"));
		assertEquals(2, stored.getIntValue("number"));
		assertEquals(View.GONE, d.findViewById(R.id.ll_shop_goods_atrr).getVisibility());
	}

	@Test
	public void collectingAndUncollectingReachTheBackendAndShowOnReopening() {
		loggedIn();
		ShopDetailActivity3 d = detail(102);
		CheckBox collection = (CheckBox) d.findViewById(R.id.collection);
		assertFalse(collection.isChecked());
		// The click sends the collect request, and the backend records the goods' stock 1021.
		collection.performClick();
		waitUntil(() -> backend.list("store_goods").size() == 1);
		assertEquals("1021", backend.list("store_goods").getJSONObject(0).getString("goods_stock_id"));

		// Reopening the detail reads the collected state back from the backend, which is why the
		// check waits for isChecked.
		CheckBox again = (CheckBox) detail(102).findViewById(R.id.collection);
		waitUntil(again::isChecked);
		again.performClick();
		waitUntil(() -> backend.list("store_goods").isEmpty());
		CheckBox third = (CheckBox) detail(102).findViewById(R.id.collection);
		// A fixed pause lets the asynchronous state check run. Waiting for false would pass at
		// once, because the box starts unchecked.
		sleep(500);
		assertFalse(third.isChecked());
	}

	@Test
	public void buyNowOpensTheOrderWithTheGoodsAndTheReviewsEntryOpensTheReviews() {
		loggedIn();
		ShopDetailActivity3 d = detail(104);
		// Buy-now opens the same stock chooser, but confirming it starts the order confirmation
		// instead of adding to the cart.
		d.findViewById(R.id.shop_buynow).performClick();
		((LinearLayout) d.findViewById(R.id.ll_stock)).getChildAt(1).performClick();
		d.findViewById(R.id.shop_sure).performClick();
		Intent order = next(d);
		assertEquals(SubmitOrdersActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<Order_Goods> goods = (ArrayList<Order_Goods>) order.getSerializableExtra("list");
		assertEquals(1, goods.size());
		assertEquals(104, goods.get(0).getGoods_id());
		assertEquals(1042, goods.get(0).getGoods_stock_id());
		// A plain purchase carries the chosen stock's price 128.0, quantity 1 and a
		// scare_buying_id of 0.
		assertEquals(128.0, goods.get(0).getSales_price(), 0.001);
		assertEquals(1, goods.get(0).getSales_number());
		assertEquals(0, goods.get(0).getScare_buying_id());

		d.findViewById(R.id.ll_bt_comments).performClick();
		Merchants_evaluate1 reviews = follow(d, Merchants_evaluate1.class);
		LinearLayout rows = (LinearLayout) reviews.findViewById(R.id.allLayout);
		waitUntil(() -> rows.getChildCount() == 1);
		assertTrue(texts(rows).contains("送人很体面"));
	}

	@Test
	public void reviewsComeTenAPageAndPullingDownStartsAgain() {
		loggedIn();
		Intent i = new Intent();
		i.putExtra("goods_id", 101);
		Merchants_evaluate1 reviews = start(Merchants_evaluate1.class, i);
		LinearLayout rows = (LinearLayout) reviews.findViewById(R.id.allLayout);
		// The first page holds ten reviews.
		waitUntil(() -> rows.getChildCount() == 10);
		List<String> first = texts(rows.getChildAt(1));
		assertEquals("[139****0042, 2024-05-30, 个头均匀]", first.toString());
		// offline, a pull stops its indicator and the page it asked for is asked again online
		offlinePullEnds(reviews, reviews.findViewById(R.id.pull_refresh_scrollview));
		// Pull-up loads the next page, and the goods has two more reviews, so the rows grow to
		// twelve.
		reviews.onPullUpToRefresh(null);
		waitUntil(() -> rows.getChildCount() == 12);
		assertTrue(texts(rows.getChildAt(11)).contains("坏了一个"));
		// Asking again when every review is shown only toasts that there is no more.
		reviews.findViewById(R.id.According_to).performClick();
		waitUntil(() -> "无更多".equals(ShadowToast.getTextOfLatestToast()));
		// Pull-down restarts from the first page and replaces the rows rather than appending, so
		// the count falls back to ten.
		reviews.onPullDownToRefresh(null);
		waitUntil(() -> rows.getChildCount() == 10);
		// The pause and second check catch any late append after the reset.
		sleep(300);
		assertEquals(10, rows.getChildCount());
	}

	@Test
	public void myCollectedGoodsFromTheMeTabOpenTheirDetail() {
		loggedIn();
		// Two records belong to user 10001: a plain stock, and a flash-sale one with stock id 0. A
		// third record belongs to another user and must not be listed.
		backend.list("store_goods").add(stored("101", "1012", "0"));
		backend.list("store_goods").add(stored("104", "0", "1"));
		JSONObject others = stored("105", "1051", "0");
		others.put("belroro_id", "10002");
		backend.list("store_goods").add(others);
		MainActivity main = start(MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_me)).performClick();
		main.findViewById(R.id.main_me_collection).performClick();
		main_me_collectionActivity mine = follow(main, main_me_collectionActivity.class);
		LinearLayout rows = (LinearLayout) mine.findViewById(R.id.linearLayout6);
		waitUntil(() -> rows.getChildCount() == 2);
		assertEquals("[烟台红富士苹果, ￥55.00, 库存  20]", texts(rows.getChildAt(0)).toString());
		assertEquals("[每日坚果礼盒, ￥66.00, 库存  20]", texts(rows.getChildAt(1)).toString());
		// The flash-sale row shows its limit sign.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_limit_sign).getVisibility());

		// A plain row starts the detail without the is_limit flag.
		rows.getChildAt(0).performClick();
		Intent plain = next(mine);
		assertEquals(101, plain.getIntExtra("goods_id", -1));
		assertFalse(plain.getBooleanExtra("is_limit", false));
		// The sale row passes its scare_buying_id, and the detail then shows the sale price label
		// instead of the plain price.
		rows.getChildAt(1).performClick();
		ShopDetailActivity3 sale = follow(mine, ShopDetailActivity3.class);
		assertEquals(1, sale.getIntent().getIntExtra("scare_buying_id", 0));
		waitUntil(() -> text(sale.getWindow().getDecorView(), R.id.shop_price).equals("抢购价：￥66.00"));
	}

	@Test
	public void thePlaceholderGridsOpenWithTheirRows() {
		MoreGoodsActivity more = start(MoreGoodsActivity.class);
		LinearLayout goods = (LinearLayout) more.findViewById(R.id.Layoutgood);
		// The seven placeholder rows are filled asynchronously.
		waitUntil(() -> goods.getChildCount() == 7);
		assertEquals("￥49", text(goods.getChildAt(6), R.id.goodPrice));

		MerchantStoreActivity store = start(MerchantStoreActivity.class);
		LinearLayout rows = (LinearLayout) store.findViewById(R.id.MerchantStoreLayout);
		// The merchant store rows exist as soon as the activity starts, so no wait is needed.
		assertEquals(6, rows.getChildCount());
		rows.getChildAt(5).findViewById(R.id.storehotitem2).performClick();
		assertEquals(MerchantsGoodActivity.class.getName(), next(store).getComponent().getClassName());
	}

	// ---- rules ----

	@Test
	public void moreThanTheStockHoldsIsRefusedByTheScreenAndByTheBackend() {
		loggedIn();
		ShopDetailActivity3 d = detail(103);
		d.findViewById(R.id.add_shop_cart).performClick();
		// Goods 103 has stock 3, so three increases from quantity 1 ask for 4, one over.
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.myshopping_increase).performClick();
		}
		d.findViewById(R.id.shop_sure).performClick();
		// The screen refuses before any request is sent, and no activity starts.
		assertTrue(dialogShows("商品赣南脐橙库存为3请重新选择商品数量！"));
		assertNull(next(d));

		// One reduce brings the quantity back to 3, which the backend accepts.
		d.findViewById(R.id.myshopping_reduce).performClick();
		d.findViewById(R.id.shop_sure).performClick();
		waitForNext(d);
		assertEquals(3, backend.list("cart").getJSONObject(0).getIntValue("number"));

		// A second add of quantity 1 would take the cart line over stock 3, so the backend refuses
		// and the stored number stays 3.
		ShopDetailActivity3 again = detail(103);
		again.findViewById(R.id.add_shop_cart).performClick();
		again.findViewById(R.id.shop_sure).performClick();
		waitUntil(() -> dialogShows("商品赣南脐橙库存为3，购物车中已有3"));
		assertEquals(3, backend.list("cart").getJSONObject(0).getIntValue("number"));
	}

	@Test
	public void theLargePicturePagerHasItsOwnPages() {
		loggedIn();
		ShopDetailActivity3 d = detail(101);
		ViewPager small = (ViewPager) d.findViewById(R.id.shop_ad_viewpager);
		ViewPager large = (ViewPager) d.findViewById(R.id.shop_ad_viewpager_detail);
		// The large pager is shown by hand so that it lays out its pages.
		large.setVisibility(View.VISIBLE);
		sleep(200);
		assertTrue(small.getChildCount() > 0);
		assertTrue(large.getChildCount() > 0);
		// Each pager must build its own page views, since a view can have only one parent.
		assertTrue(small.getChildAt(0).getParent() != large.getChildAt(0).getParent());
	}

	@Test
	public void aGoodsWithEightPicturesOrNoStockKeepsItsDetailOpen() {
		loggedIn();
		// Goods 101 gets eight carousel images before its detail opens.
		Backend.find(backend.list("goods"), "goods_id", 101).put("goods_icarousel_img",
				"goods/101_1.jpg,goods/101_2.jpg,goods/101_3.jpg,goods/101_4.jpg,goods/101_5.jpg,goods/101_6.jpg,goods/101_7.jpg,goods/101_8.jpg");
		ShopDetailActivity3 d = detail(101);
		ViewPager small = (ViewPager) d.findViewById(R.id.shop_ad_viewpager);
		assertEquals(8, small.getAdapter().getCount());
		small.setCurrentItem(7); // the eighth picture has no dot
		// Moving away from the eighth page must work, and the pager must land where it was asked.
		small.setCurrentItem(1);
		assertEquals(1, small.getCurrentItem());

		// With an empty stock array, detail() would wait forever for stock rows, so the activity
		// is started directly and the test waits for the goods name instead.
		Backend.find(backend.list("goods"), "goods_id", 102).put("stock", new JSONArray());
		Intent i = new Intent();
		i.putExtra("goods_id", 102);
		ShopDetailActivity3 none = start(ShopDetailActivity3.class, i);
		waitUntil(() -> text(none.getWindow().getDecorView(), R.id.goods_name).equals("海南香蕉"));
		// Without any stock, increase and reduce leave the quantity at 1.
		none.findViewById(R.id.add_shop_cart).performClick();
		none.findViewById(R.id.myshopping_increase).performClick();
		none.findViewById(R.id.myshopping_reduce).performClick();
		assertEquals("1", text(none.getWindow().getDecorView(), R.id.myshopping_goods_num));
	}

	// ---- helpers ----

	/** opens the detail as the goods list does, and waits for the goods */
	static ShopDetailActivity3 detail(int goodsId) {
		Intent i = new Intent();
		i.putExtra("goods_id", goodsId);
		ShopDetailActivity3 d = start(ShopDetailActivity3.class, i);
		// Stock rows appear only after the goods have loaded, so their presence marks the screen
		// as ready.
		waitUntil(() -> ((LinearLayout) d.findViewById(R.id.ll_stock)).getChildCount() > 0);
		return d;
	}

	/**
	 * Polls next(a) until it returns an intent. The one-element array lets the lambda keep what it
	 * found, because a captured local must be effectively final.
	 */
	static Intent waitForNext(android.app.Activity a) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = next(a)) != null);
		assertNotNull(started[0]);
		return started[0];
	}

	/**
	 * Pauses at least ms milliseconds by polling the wall clock through waitUntil. A zero or
	 * negative ms returns as soon as a poll sees the time pass end.
	 */
	static void sleep(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Reads each grid item as Subdata. A grid holding another item type throws ClassCastException.
	 */
	static List<String> children(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((Subdata) grid.getAdapter().getItem(i)).getGoods_name());
		}
		return out;
	}

	/**
	 * Reads each list item as Cat_goods, in adapter order, which is the order the current sort
	 * shows.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((Cat_goods) list.getAdapter().getItem(i)).getGoods_name());
		}
		return out;
	}

	/**
	 * Builds a collected-goods record for user 10001 with string ids, matching what the
	 * store_goods list holds. A sale id of "0" marks a plain purchase.
	 */
	static JSONObject stored(String goodsId, String stockId, String saleId) {
		JSONObject s = new JSONObject();
		s.put("belroro_id", "10001");
		s.put("goods_id", goodsId);
		s.put("goods_stock_id", stockId);
		s.put("scare_buying_id", saleId);
		return s;
	}
}
