/*
 * Exercises the union shop screens against the backend's live state: goods detail, the stock
 * popup, collections, the per-shop cart and the order confirmation. Helpers seed or read that
 * state directly, through stock edits, addToCart via HttpRequest.clientPost and Order_Goods lines
 * built by line. Each test can thus set stock, cart and address before starting a screen, then
 * compare what the screen shows with the stored cart and orders. press and dialogShows work on the
 * dialogs Robolectric has recorded, so alerts are clicked through by button text.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.AddressManagerActivity;
import com.belroro.activity.MerchantDetailActivity;
import com.belroro.activity.MerchantShopDetailsActivity;
import com.belroro.activity.MerchantsGoodActivity;
import com.belroro.activity.MerchantsSubmitOrdersActivity;
import com.belroro.activity.Merchants_evaluate1;
import com.belroro.activity.MerchantscollectionActivity;
import com.belroro.activity.ModeOfPaymentActivity;
import com.belroro.activity.MyApplication;
import com.belroro.activity.MycartActivity;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** A union goods, the union collections, the union cart by shop and the order confirmation. */
public class UnionGoodsCartTest extends AppTest {

	static MerchantsGoodActivity goods(String id) {
		final MerchantsGoodActivity g = start(MerchantsGoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MerchantsGoodActivity.class).putExtra("goods_id", id));
		// Waiting for shop rows means the goods request has returned and the page is drawn.
		waitUntil(() -> UnionTest.rows(g, R.id.shopLayout) > 0);
		return g;
	}

	/** the stock popup the goods screen opened last */
	static View popup() {
		// Needs a popup to have been shown already, since it reads the latest one the application
		// recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** presses the button of that text in a shown dialog */
	static void press(String button) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			ArrayList<View> found = new ArrayList<View>();
			d.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				// findViewsWithText also matches text that merely contains the query, so exact
				// equality and isShowing keep a dismissed dialog or a differently labelled button
				// from being pressed.
				if (d.isShowing() && v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(button)) {
					v.performClick();
					return;
				}
			}
		}
		// No matching button fails the test instead of letting it continue silently.
		throw new AssertionError("no dialog button " + button);
	}

	/** the stock of a union goods in the live state */
	static JSONObject stock(int goods, String stock) {
		// The returned object belongs to the live state, so changing it sets stock for screens
		// opened afterwards.
		return Backend.find(Backend.find(backend.state.getJSONArray("goods"), "goods_id", goods).getJSONArray("stock"),
				"goods_stock_id", stock);
	}

	static JSONObject addToCart(String goods, String stock, String number) {
		// Adds to the cart straight through the HTTP client with type 1, skipping the UI; the
		// reply is parsed from its string form.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("belroro_id", UserData.getInstance().getBelroro_id());
		values.put("type", "1");
		values.put("goods_id", goods);
		values.put("goods_stock_id", stock);
		values.put("goods_number", number);
		return JSONObject.parseObject(HttpRequest.clientPost("get_shopping_cart", values).toString());
	}

	static Order_Goods line(int goods, String name, String shop, int stock, String stockName, String number, String price) {
		// Builds a checkout line as the cart or buy-now would pass it. Price is the unit price and
		// number the quantity, both as strings, and the image path comes from the goods id.
		Order_Goods og = new Order_Goods();
		og.setGoods_id(goods);
		og.setGoods_name(name);
		og.setGoods_img("goods/" + goods + ".png");
		og.setShop_id(shop);
		og.setGoods_stock_id(stock);
		og.setGoods_stock_name(stockName);
		og.setSeller__number(number);
		og.setSeller__price(price);
		return og;
	}

	static void hasAddress() {
		// A complete default address; the last field is the one aSubmitWithoutAPostage leaves
		// null.
		UserData.getInstance().set_default_address(new My_Address("张三", "13800000001", "广东省", "广州市", "天河区", "体育西路1号", "440000"));
	}

	@Test
	public void goodsDetailShowsItsSellerShopsAndReviewsCollectsAndShares() {
		loggedIn();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Setting a location makes the detail show distances to the seller, as the 1312m and
		// 1.312km texts show.
		app.setIsaddress(1);
		app.setLatitude(23.12);
		app.setLongitude(113.324);
		MerchantsGoodActivity g = goods("201");
		List<String> texts = texts(g.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("1/2", "招牌烧鹅", "￥68.00", "￥88.00", "商家", "粤味轩酒家", "1312m",
				"粤味轩酒家(天河店)", "1.312km", "老字号，值得一试", "味道不错，就是要排队", "查看全部评价")));
		// Only two reviews are drawn on the detail; the third is left for the all-reviews screen.
		assertFalse(texts.contains("皮脆肉嫩，分量足"));
		assertEquals(2, UnionTest.rows(g, R.id.evaluationLayout));

		g.findViewById(R.id.tv_allevaluation).performClick();
		Intent all = next(g);
		assertEquals(Merchants_evaluate1.class.getName(), all.getComponent().getClassName());
		// The all-reviews screen receives goods_id as an int.
		assertEquals(201, all.getIntExtra("goods_id", -1));
		g.findViewById(R.id.merchants).performClick();
		assertEquals(MerchantDetailActivity.class.getName(), next(g).getComponent().getClassName());
		((ViewGroup) g.findViewById(R.id.shopLayout)).getChildAt(0).performClick();
		// A shop row opens that shop with its id as sshop_id.
		assertEquals("801", next(g).getStringExtra("sshop_id"));
		g.findViewById(R.id.bt_share).performClick();
		// Sharing records the goods name as the title of the latest share.
		assertEquals("招牌烧鹅", OnekeyShare.shared.get(OnekeyShare.shared.size() - 1).get("title"));

		// The collect button toggles: the first press stores goods 201, the second removes it
		// again.
		g.findViewById(R.id.collection).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("201", backend.state.getJSONArray("union_collect").getJSONObject(0).getString("id"));
		g.findViewById(R.id.collection).performClick();
		waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.state.getJSONArray("union_collect").isEmpty());

		// a goods with no stock entries is out of stock
		Backend.find(backend.state.getJSONArray("goods"), "goods_id", 202).getJSONArray("stock").clear();
		g = goods("202");
		// Buy-now on a goods with an empty stock list reports zero stock and starts nothing.
		g.findViewById(R.id.shop_buynow).performClick();
		popup().findViewById(R.id.tvbutton).performClick();
		assertTrue(dialogShows("商品库存为0"));
		assertNull(next(g));
	}

	@Test
	public void theStockPopupKeepsTheQuantityWithinTheStockAndBuysOrAddsToTheCart() {
		loggedIn();
		// Stock 2012 is cut to 2 so the quantity cap can be reached.
		stock(201, "2012").put("goods_number", "2");
		MerchantsGoodActivity g = goods("201");
		g.findViewById(R.id.add_shop_cart).performClick();
		View pop = popup();
		// The popup opens showing 50 in stock. Picking the second row switches to stock 2012, and
		// three plus presses stop at its 2, priced 2 × 122.40 = 244.80.
		assertEquals("50", text(pop, R.id.tvinventory));
		((ViewGroup) pop.findViewById(R.id.popuptLayout)).getChildAt(1).findViewById(R.id.WindowLayout).performClick();
		for (int i = 0; i < 3; i++) {
			pop.findViewById(R.id.tvjia).performClick();
		}
		assertEquals(Arrays.asList("2", "2", "244.80元"), Arrays.asList(text(pop, R.id.tvinventory), text(pop, R.id.tvnumber), text(pop, R.id.tvprice)));
		pop.findViewById(R.id.tvbutton).performClick();
		waitUntil(() -> dialogShows("商品已添加到购物车"));
		// The stored cart row holds stock 2012 with number 2.
		JSONObject line = backend.state.getJSONArray("cart").getJSONObject(0);
		assertEquals(Arrays.asList(50001, "2012", 2), Arrays.asList(line.get("cart_id"), line.get("goods_stock_id"), line.get("number")));
		// the cart already holds the whole stock
		pop.findViewById(R.id.tvjian).performClick();
		pop.findViewById(R.id.tvjian).performClick();
		assertEquals("1", text(pop, R.id.tvnumber));
		pop.findViewById(R.id.tvbutton).performClick();
		waitUntil(() -> dialogShows("库存不足，购物车中已有2件"));

		// Buy-now relabels the popup button; one plus on stock 2011 gives quantity 2 at 68.00 from
		// shop 801, passed on as a one-line list.
		g.findViewById(R.id.shop_buynow).performClick();
		pop = popup();
		assertEquals("立即购买", text(pop, R.id.tvbutton));
		pop.findViewById(R.id.tvjia).performClick();
		pop.findViewById(R.id.tvbutton).performClick();
		@SuppressWarnings("unchecked")
		Order_Goods og = ((ArrayList<Order_Goods>) next(g).getSerializableExtra("list")).get(0);
		assertEquals(Arrays.asList(201, 2011, "标准", "2", "68.00", "801"), Arrays.asList(og.getGoods_id(), og.getGoods_stock_id(),
				og.getGoods_stock_name(), og.getSeller__number(), og.getSeller__price(), og.getShop_id()));

		// With stock 2011 at zero, buy-now is refused with a message and no screen starts.
		stock(201, "2011").put("goods_number", "0");
		g = goods("201");
		g.findViewById(R.id.shop_buynow).performClick();
		popup().findViewById(R.id.tvbutton).performClick();
		assertTrue(dialogShows("商品标准库存为0请重新选择商品数量！"));
		assertNull(next(g));
	}

	@Test
	public void collectionsListTheCollectedGoodsAndShops() {
		loggedIn();
		// One collected goods and one collected shop are seeded, so the tabs read 商品(1) and 店铺(1).
		UnionTest.collect("1", "1", "goods_id", "203");
		UnionTest.collect("2", "1", "shop_id", "803");
		final MerchantscollectionActivity c = start(MerchantscollectionActivity.class);
		waitUntil(() -> c.findViewById(R.id.scollection_goods_Layout) != null);
		View root = c.getWindow().getDecorView();
		assertEquals(Arrays.asList("商品(1)", "店铺(1)"), Arrays.asList(text(root, R.id.my_order_all), text(root, R.id.tv_shopname)));
		assertTrue(texts(root).containsAll(Arrays.asList("白切鸡", "￥58.00元")));
		// The goods row opens the goods detail with its id.
		c.findViewById(R.id.storehotitem1).performClick();
		assertEquals("203", next(c).getStringExtra("goods_id"));

		((RadioButton) c.findViewById(R.id.tv_shopname)).setChecked(true);
		UnionTest.idle();
		// The shop tab shows name, score label and score, and its row opens shop 803's detail.
		assertEquals(Arrays.asList("茶香阁(北京路店)", "评分 ", "4.80"), texts(c.findViewById(R.id.shopLayout)));
		((ViewGroup) c.findViewById(R.id.shopLayout)).getChildAt(0).performClick();
		Intent shop = next(c);
		assertEquals(MerchantShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("803", shop.getStringExtra("sshop_id"));
	}

	@Test
	public void collectionsWithoutNetworkWithAnUnscoredShopAndAfterARotation() {
		loggedIn();
		// no network: the tabs have nothing to show
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, starting the screen and flipping both tabs must not fail; the
		// network is restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		MerchantscollectionActivity off = start(MerchantscollectionActivity.class);
		((RadioButton) off.findViewById(R.id.tv_shopname)).setChecked(true);
		((RadioButton) off.findViewById(R.id.my_order_all)).setChecked(true);
		shadowOf(cm).setActiveNetworkInfo(online);

		// a new shop has no score yet
		Backend.find(backend.state.getJSONArray("union_shops"), "shop_id", "804").remove("score");
		// Shop 804 has no score, so its row shows the score label with nothing after it.
		UnionTest.collect("2", "1", "shop_id", "803");
		UnionTest.collect("2", "1", "shop_id", "804");
		ActivityController<MerchantscollectionActivity> c = Robolectric.buildActivity(MerchantscollectionActivity.class).setup();
		waitUntil(() -> c.get().findViewById(R.id.scollection_goods_Layout) != null);
		((RadioButton) c.get().findViewById(R.id.tv_shopname)).setChecked(true);
		UnionTest.idle();
		assertEquals(Arrays.asList("悦来酒店", "评分 ", "茶香阁(北京路店)", "评分 ", "4.80"), texts(c.get().findViewById(R.id.shopLayout)));
		// back from another screen the shops are fetched again
		UnionTest.collect("2", "1", "shop_id", "805");
		// A pause and resume fetches again, so the third collected shop appears and the tab reads
		// 店铺(3).
		c.pause().resume();
		waitUntil(() -> UnionTest.rows(c.get(), R.id.shopLayout) == 3);
		assertEquals("店铺(3)", text(c.get().getWindow().getDecorView(), R.id.tv_shopname));

		// turned on its side on either tab: the screen is made again and loads its lists again
		for (int tab : new int[] { R.id.tv_shopname, R.id.my_order_all }) {
			((RadioButton) c.get().findViewById(tab)).setChecked(true);
			// Recreating on either tab must reload the lists and show the same count again.
			c.recreate();
			waitUntil(() -> "店铺(3)".equals(text(c.get().getWindow().getDecorView(), R.id.tv_shopname)));
		}
		// Drives the controller's activity through to destroy at the end.
		c.pause().stop().destroy();
	}

	@Test
	public void theCartGroupsLinesByShopAndSettlesTheCheckedLinesOfOneShop() {
		loggedIn();
		// Stock 2032 is set to 3 so the quantity cap can be reached in the cart.
		stock(203, "2032").put("goods_number", "3");
		// Two goods of shop 801 and one of shop 803 make two shop groups.
		addToCart("201", "2011", "1");
		addToCart("203", "2032", "2");
		addToCart("215", "2151", "1");
		final MycartActivity cart = start(MycartActivity.class);
		waitUntil(() -> UnionTest.rows(cart, R.id.cartLayout) == 2);
		View shop801 = null, shop803 = null;
		// Groups are matched by shop name rather than by position.
		for (int i = 0; i < 2; i++) {
			View group = ((ViewGroup) cart.findViewById(R.id.cartLayout)).getChildAt(i);
			if (text(group, R.id.shop_name).equals("粤味轩酒家(天河店)")) {
				shop801 = group;
			} else {
				shop803 = group;
			}
		}
		assertEquals(Arrays.asList("粤味轩酒家(天河店)", "编辑", "招牌烧鹅", "标准", "￥68.0", "x", "1", "白切鸡", "加大", "￥104.4", "x", "2"),
				texts(shop801));
		// Settling with nothing checked asks the user to choose goods first.
		cart.findViewById(R.id.settlementLayout).performClick();
		assertTrue(dialogShows("请选择商品"));
		press("确定");

		// a shop checks its lines; a line of another shop unchecks it
		shop803.findViewById(R.id.myshopping_checkbox).performClick();
		// Checking shop 803 selects its only line at ￥168.0.
		assertEquals("￥168.0", text(cart.getWindow().getDecorView(), R.id.tv_cart_goods_price));
		View line201 = ((ViewGroup) shop801.findViewById(R.id.mycartitemLayout)).getChildAt(0);
		View line203 = ((ViewGroup) shop801.findViewById(R.id.mycartitemLayout)).getChildAt(1);
		// Checking a line of shop 801 unchecks shop 803, and the total becomes that line alone: 2
		// × 104.4 = 208.8.
		line203.findViewById(R.id.myshopping_checkbox1).performClick();
		assertTrue(((CheckBox) line203.findViewById(R.id.myshopping_checkbox1)).isChecked());
		assertFalse(((CheckBox) shop803.findViewById(R.id.myshopping_checkbox)).isChecked());
		assertEquals("￥208.8", text(cart.getWindow().getDecorView(), R.id.tv_cart_goods_price));

		// quantities within stock, saved to the cart
		shop801.findViewById(R.id.bianjiLayout).performClick();
		// Edit mode shows the quantity controls.
		assertTrue(line203.findViewById(R.id.numberLinearLayout).isShown());
		// The second press would go past the stock of 3, so a toast appears and the count stays at
		// 3.
		line203.findViewById(R.id.myshopping_increase).performClick();
		line203.findViewById(R.id.myshopping_increase).performClick();
		assertEquals("你选择的数量大于库存", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(line203, R.id.myshopping_goods_num));
		// Three minus presses stop at 1, and the quantity is saved to the second cart row.
		for (int i = 0; i < 3; i++) {
			line203.findViewById(R.id.myshopping_reduce).performClick();
		}
		assertEquals("1", text(line203, R.id.myshopping_goods_num));
		waitUntil(() -> backend.state.getJSONArray("cart").getJSONObject(1).getIntValue("number") == 1);

		// a deleted line stays out when its shop is checked again
		line201.findViewById(R.id.LinearLayout1).performClick();
		press("确定");
		waitUntil(() -> backend.state.getJSONArray("cart").size() == 2);
		shop801.findViewById(R.id.myshopping_checkbox).performClick();
		assertEquals("￥104.4", text(cart.getWindow().getDecorView(), R.id.tv_cart_goods_price));
		cart.findViewById(R.id.settlementLayout).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<Order_Goods> list = (ArrayList<Order_Goods>) next(cart).getSerializableExtra("list");
		assertEquals(1, list.size());
		assertEquals(Arrays.asList(203, 2032, "加大", "1", "104.4"), Arrays.asList(list.get(0).getGoods_id(), list.get(0).getGoods_stock_id(),
				list.get(0).getGoods_stock_name(), list.get(0).getSeller__number(), list.get(0).getSeller__price()));
	}

	static MerchantsSubmitOrdersActivity confirm(Order_Goods... lines) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchantsSubmitOrdersActivity.class);
		// The lines travel as a serializable list extra, as the cart and buy-now send them.
		i.putExtra("list", new ArrayList<Order_Goods>(Arrays.asList(lines)));
		return start(MerchantsSubmitOrdersActivity.class, i);
	}

	@Test
	public void theConfirmationCreatesTheOrderAndOpensThePayment() {
		loggedIn();
		hasAddress();
		// The cart holds three lines but only the two of shop 801 are confirmed: 2 × 122.40 +
		// 58.00 = 302.80, plus 8.00 postage makes 310.8.
		addToCart("201", "2012", "2");
		addToCart("203", "2031", "1");
		addToCart("215", "2151", "1");
		final MerchantsSubmitOrdersActivity c = confirm(line(201, "招牌烧鹅", "801", 2012, "加大", "2", "122.40"),
				line(203, "白切鸡", "801", 2031, "标准", "1", "58.00"));
		final View root = c.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.pay_price).length() > 0);
		assertTrue(texts(root).containsAll(Arrays.asList("收货人：张三    电话： 13800000001", "地址：广东省广州市天河区体育西路1号",
				"招牌烧鹅", "加大", "x2", "￥122.40", "白切鸡", "标准", "￥302.8", "￥8.00", "实付款:￥310.8")));
		((EditText) c.findViewById(R.id.et_remark)).setText("不要辣");
		// Submitting stores a union order with remark, totals and unpaid flag, and passes goods
		// and stock names as space-terminated lists.
		c.findViewById(R.id.commit_order).performClick();
		Intent pay = follow(c, ModeOfPaymentActivity.class).getIntent();
		// the seed's union orders go up to 5031
		assertEquals(Arrays.asList("S", "310.8", "招牌烧鹅 白切鸡 ", "加大 标准 ", "5032"), Arrays.asList(pay.getStringExtra("type"),
				pay.getStringExtra("sales_price"), pay.getStringExtra("goods_name"), pay.getStringExtra("order_msg"), pay.getStringExtra("order_no")));
		JSONObject order = backend.state.getJSONArray("orders").getJSONObject(backend.state.getJSONArray("orders").size() - 1);
		assertEquals(Arrays.asList("union", "5032", "801", "302.80", "8.00", "不要辣", 0), Arrays.asList(order.get("kind"), order.get("order_no"),
				order.get("shop_id"), order.get("order_total_money"), order.get("postage"), order.get("remark"), order.get("is_payment")));
		assertEquals("加大", order.getJSONArray("goods").getJSONObject(0).getString("goods_stock_name"));
		// the ordered lines leave the cart
		assertEquals(1, backend.state.getJSONArray("cart").size());
		assertEquals("2151", backend.state.getJSONArray("cart").getJSONObject(0).getString("goods_stock_id"));
	}

	@Test
	public void withoutAnAddressTheAddressScreenOpensAndAFailedSubmitCanBeRetried() {
		loggedIn();
		final MerchantsSubmitOrdersActivity c = confirm(line(215, "凤凰单丛茶礼盒", "803", 2151, "标准", "1", "168.00"));
		// Without an address the screen asks for one and opens the address manager.
		assertTrue(dialogShows("请选择您的送货地址!"));
		press("确定");
		Intent address = next(c);
		assertEquals(AddressManagerActivity.class.getName(), address.getComponent().getClassName());
		hasAddress();
		// Returning RESULT_OK after setting an address makes the screen load it and its totals.
		shadowOf(c).receiveResult(address, Activity.RESULT_OK, null);
		final View root = c.getWindow().getDecorView();
		// postage-free goods
		waitUntil(() -> text(root, R.id.pay_price).equals("实付款:￥168.0"));
		// Goods 215 has no postage, so the paid amount equals the goods price.
		assertEquals("￥0.00", text(root, R.id.ex_price));

		// Zeroing the stock makes the submit fail with a message for that goods.
		stock(215, "2151").put("goods_number", "0");
		c.findViewById(R.id.commit_order).performClick();
		waitUntil(() -> dialogShows("凤凰单丛茶礼盒库存不足"));
		// Restoring the stock and pressing the retry button submits again and reaches payment.
		stock(215, "2151").put("goods_number", "5");
		press("重新提交");
		Intent pay = follow(c, ModeOfPaymentActivity.class).getIntent();
		assertEquals(Arrays.asList("凤凰单丛茶礼盒 ", "标准 "), Arrays.asList(pay.getStringExtra("goods_name"), pay.getStringExtra("order_msg")));
	}

	/** without a postage (no province id) the order is not sent, and a toast says so */
	@Test
	public void aSubmitWithoutAPostageSaysSo() {
		loggedIn();
		// The last address field is null, so no postage can be found.
		UserData.getInstance().set_default_address(new My_Address("张三", "13800000001", "广东省", "广州市", "天河区", "体育西路1号", null));
		int orders = backend.state.getJSONArray("orders").size();
		confirm(line(201, "招牌烧鹅", "801", 2011, "标准", "1", "68.00")).findViewById(R.id.commit_order).performClick();
		waitUntil(() -> "下单失败 ，请检测收货地址".equals(ShadowToast.getTextOfLatestToast()));
		// The order count is unchanged: nothing reached the backend.
		assertEquals(orders, backend.state.getJSONArray("orders").size());
	}
}
