/*
 * Walks the shopping cart, order confirmation, address management and payment screens under
 * Robolectric. Each test taps views, then checks shown text, dialogs, toasts and the backend's
 * stored cart, orders, addresses, stock and user rows. State is prepared in order before a screen
 * starts: loggedIn first, then offer to load the shop's full-reduce offer through a launch, then
 * cart lines, a default address or an edited stock. Dialogs are answered through press and
 * pickItem, which search shown dialogs by text. Results of screens started for a result are passed
 * back with returnTo.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.belroro.activity.AddressManagerActivity;
import com.belroro.activity.LoadingActivity;
import com.belroro.activity.LoginActivity;
import com.belroro.activity.MainActivity;
import com.belroro.activity.ModeOfPaymentActivity;
import com.belroro.activity.MyApplication;
import com.belroro.activity.MyShoppingCartActivity;
import com.belroro.activity.ShopDetailActivity3;
import com.belroro.activity.SubmitOrdersActivity;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order_Goods;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The shop cart, the order confirmation, delivery addresses and the payment stand-in. */
public class ShopCartOrderTest extends AppTest {

	@Test
	public void checkingOutOneCartLineWithANewAddressLeavesAnOrderToPayAndTheOtherLine() {
		loggedIn();
		offer();
		// The apples' first stock is added at quantity 1, then two bags of goods 105, leaving two
		// cart lines.
		ShopDetailActivity3 apple = ShopBrowseTest.detail(101);
		apple.findViewById(R.id.add_shop_cart).performClick();
		((LinearLayout) apple.findViewById(R.id.ll_stock)).getChildAt(0).performClick();
		apple.findViewById(R.id.shop_sure).performClick();
		follow(apple, MyShoppingCartActivity.class);
		ShopDetailActivity3 chips = ShopBrowseTest.detail(105);
		chips.findViewById(R.id.add_shop_cart).performClick();
		((LinearLayout) chips.findViewById(R.id.ll_stock)).getChildAt(0).performClick();
		chips.findViewById(R.id.myshopping_increase).performClick();
		chips.findViewById(R.id.shop_sure).performClick();
		MyShoppingCartActivity cart = follow(chips, MyShoppingCartActivity.class);
		LinearLayout lines = (LinearLayout) cart.findViewById(R.id.my_shopping_list);
		waitUntil(() -> lines.getChildCount() == 2);
		assertEquals("[烟台红富士苹果, 5斤装, ￥29.90, −, 1, +, 删除]", texts(lines.getChildAt(0)).toString());
		assertEquals("[原味薯片, 100g, ￥6.50, −, 2, +, 删除]", texts(lines.getChildAt(1)).toString());
		// Only the apple line is checked, so the count is 1 and the total is 29.90, which falls
		// short of the 100 threshold by 100 − 29.90 = 70.10.
		lines.getChildAt(0).findViewById(R.id.myshopping_checkbox).performClick();
		assertEquals("结算(1)", text(cart.getWindow().getDecorView(), R.id.myshopping_pay));
		assertEquals("合计：￥29.9", text(cart.getWindow().getDecorView(), R.id.myshopping_total_price));
		assertEquals("满100元减10元 , 还差70.10元", text(cart.getWindow().getDecorView(), R.id.myshopping_freight));

		// With no default address, the confirmation asks for one, and confirming opens the address
		// manager.
		cart.findViewById(R.id.myshopping_pay).performClick();
		SubmitOrdersActivity order = follow(cart, SubmitOrdersActivity.class);
		assertTrue(dialogShows("请选择您的送货地址!"));
		press("确定");
		AddressManagerActivity addresses = follow(order, AddressManagerActivity.class);
		// An empty address list still has one row: the add-new entry.
		waitUntil(() -> list(addresses).getChildCount() == 1);
		list(addresses).getChildAt(0).performClick(); // + 新增收货地址
		fill(addresses, "张三", "13912345678", "建国路1号", "北京市", "北京市", "朝阳区");
		addresses.findViewById(R.id.save).performClick();
		// Saving rebuilds the list, so the wait checks that the container exists before counting.
		waitUntil(() -> list(addresses) != null && list(addresses).getChildCount() == 2);
		assertEquals("[张三, 13912345678, 北京市北京市朝阳区建国路1号, 编辑]", texts(list(addresses).getChildAt(0)).toString());
		// Tapping an address chooses it and finishes the manager with a result.
		list(addresses).getChildAt(0).performClick();
		assertTrue(addresses.isFinishing());
		returnTo(order, addresses);
		View root = order.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.ex_price).equals("￥0.00")); // apples ship free
		assertEquals("收货人：张三    电话： 13912345678", text(root, R.id.address_name));
		assertEquals("地址：北京市北京市朝阳区建国路1号", text(root, R.id.address));
		assertEquals("[烟台红富士苹果, 5斤装, ￥29.9, x1]", texts(order.findViewById(R.id.ll_submit_orders_goods)).toString());
		assertEquals("实付款:￥29.9", text(root, R.id.pay_price));

		// Submitting stores the order and opens payment with its order number.
		order.findViewById(R.id.commit_order).performClick();
		ModeOfPaymentActivity pay = follow(order, ModeOfPaymentActivity.class);
		assertEquals("[支付订单, 订单号：1019, 烟台红富士苹果 , 5斤装 , 应付金额：, ￥29.9, 确认支付]",
				texts(pay.getWindow().getDecorView()).toString());
		// Unless pay_accepts is switched on, payment is refused: the screen stays open and the
		// order keeps is_payment 0.
		pay.findViewById(R.id.pay).performClick();
		waitUntil(() -> "未支付：支付服务暂不可用，订单仍为待付款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		JSONObject stored = backend.list("orders").getJSONObject(backend.list("orders").size() - 1);
		assertEquals("1019 shop 0 29.90", stored.getString("order_id") + " " + stored.getString("kind") + " "
				+ stored.getString("is_payment") + " " + stored.getString("fact_total_fee"));
		// Only the checked apple stock went into the order, and the unchecked chips line stays in
		// the cart.
		assertEquals(1011, stored.getJSONArray("goods").getJSONObject(0).getIntValue("goods_stock_id"));
		assertEquals(1, backend.list("cart").size());
		assertEquals(1051, backend.list("cart").getJSONObject(0).getIntValue("goods_stock_id"));
	}

	@Test
	public void cartCountsOnlyCheckedLinesKeepsQuantitiesWithinStockAndDeletes() {
		loggedIn();
		offer();
		cartLine(1, 103, 1031, 2); // 赣南脐橙 35.00, stock 3
		cartLine(2, 106, 1061, 1); // 东北大米 59.90
		MyShoppingCartActivity cart = start(MyShoppingCartActivity.class);
		View root = cart.getWindow().getDecorView();
		LinearLayout lines = (LinearLayout) cart.findViewById(R.id.my_shopping_list);
		waitUntil(() -> lines.getChildCount() == 2);
		View oranges = lines.getChildAt(0), rice = lines.getChildAt(1);
		oranges.findViewById(R.id.myshopping_increase).performClick(); // unchecked: no count, no total
		assertEquals("3", text(oranges, R.id.myshopping_goods_num));
		assertEquals("结算(0) 合计：￥0.0", text(root, R.id.myshopping_pay) + " " + text(root, R.id.myshopping_total_price));
		// A fourth orange would exceed stock 3, so a toast refuses it and the number stays 3.
		oranges.findViewById(R.id.myshopping_increase).performClick();
		assertEquals("赣南脐橙(5斤装)没有库存", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(oranges, R.id.myshopping_goods_num));

		// Checking the line counts its 3 items: 3 × 35.00 = 105.0, and reaching 100 takes 10 off,
		// giving 95.0.
		oranges.findViewById(R.id.myshopping_checkbox).performClick();
		assertEquals("结算(3) 合计：￥95.0", text(root, R.id.myshopping_pay) + " " + text(root, R.id.myshopping_total_price));
		assertEquals("满100元减10元,已优惠10.00元", text(root, R.id.myshopping_freight));
		// At 2 items the total is 70.0, below 100, so no reduction applies.
		oranges.findViewById(R.id.myshopping_reduce).performClick();
		assertEquals("结算(2) 合计：￥70.0", text(root, R.id.myshopping_pay) + " " + text(root, R.id.myshopping_total_price));
		assertFalse(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());

		rice.findViewById(R.id.myshopping_checkbox).performClick(); // every line checked
		assertTrue(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
		rice.findViewById(R.id.myshopping_checkbox).performClick();
		cart.findViewById(R.id.myshopping_select).performClick(); // after a manual uncheck, select all checks all
		assertTrue(((CheckBox) rice.findViewById(R.id.myshopping_checkbox)).isChecked());
		// All lines checked gives 2 × 35.00 + 59.90 = 129.90, minus 10, which is 119.9.
		assertEquals("结算(3) 合计：￥119.9", text(root, R.id.myshopping_pay) + " " + text(root, R.id.myshopping_total_price));

		// Deleting asks first. Confirming removes the line from the backend, and the totals fall
		// back to the oranges alone.
		rice.findViewById(R.id.myshopping_delete).performClick();
		assertTrue(dialogShows("确定删除此商品?"));
		press("确定");
		waitUntil(() -> backend.list("cart").size() == 1);
		assertEquals("结算(2) 合计：￥70.0", text(root, R.id.myshopping_pay) + " " + text(root, R.id.myshopping_total_price));
		cart.findViewById(R.id.myshopping_select).performClick(); // uncheck all
		// With nothing checked, pay only toasts and starts nothing.
		cart.findViewById(R.id.myshopping_pay).performClick();
		assertEquals("没有商品，请选择商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(cart));
	}

	@Test
	public void confirmationTakesTheOfferOnceWhateverTheAddressAndTheBackendAgreesOnTheTotals() {
		loggedIn();
		offer();
		// A Beijing default address is set before the confirmation opens, so no address prompt
		// appears.
		UserData.getInstance().set_default_address(new My_Address("李四", "13900000000", "北京市", "北京市", "海淀区", "中关村1号", "110000"));
		SubmitOrdersActivity order = confirm(new Order_Goods(106, "东北大米", "goods/106.jpg", 1061, 59.90, 2, "10kg", 0));
		View root = order.getWindow().getDecorView();
		// Freight here is 8.00, and the total 2 × 59.90 = 119.8 minus 10 plus 8 gives 117.8.
		waitUntil(() -> text(root, R.id.ex_price).equals("￥8.00"));
		assertEquals("￥119.8 -￥10.00 实付款:￥117.8", text(root, R.id.total_price) + " " + text(root, R.id.preferential_price)
				+ " " + text(root, R.id.pay_price));
		assertFalse(order.findViewById(R.id.toggleButton).isEnabled()); // no red packet with an offer

		UserData.getInstance().set_default_address(new My_Address("李四", "13900000000", "广东省", "广州市", "天河区", "体育西路2号", "440000"));
		order.findViewById(R.id.ll_address).performClick();
		// The manager is started from the intent the confirmation sent and is closed with no
		// choice. Handing back its result makes the confirmation pick up the new Guangzhou
		// default, whose freight is 12.00.
		returnTo(order, start(AddressManagerActivity.class, next(order)));
		waitUntil(() -> text(root, R.id.ex_price).equals("￥12.00"));
		// 119.8 − 10 + 12 = 121.8, so the offer is deducted once, not again for the second
		// address.
		assertEquals("实付款:￥121.8", text(root, R.id.pay_price));
		order.findViewById(R.id.commit_order).performClick();
		ModeOfPaymentActivity pay = follow(order, ModeOfPaymentActivity.class);
		assertEquals("￥121.8", text(pay.getWindow().getDecorView(), R.id.product_price));
		// The stored goods total already has the 10 off (119.80 − 10 = 109.80), and 109.80 + 12.00
		// postage gives 121.80.
		JSONObject stored = backend.list("orders").getJSONObject(backend.list("orders").size() - 1);
		assertEquals("109.80 10 12.00 121.80 广东省广州市天河区体育西路2号", stored.getString("order_total_money") + " "
				+ stored.getString("full_reduce") + " " + stored.getString("postage") + " " + stored.getString("fact_total_fee")
				+ " " + stored.getString("address"));
		// Submitting took the 2 ordered bags off stock 1061, leaving 38.
		assertEquals(38, stock(1061).getIntValue("goods_number"));
	}

	@Test
	public void redPacketLowersThePaymentAFailedSubmitIsRetriedAndAnAcceptedPaymentMarksTheOrderPaid() {
		loggedIn();
		backend.state.getJSONObject("shop_action").put("action_type", 0); // no offer: the red packet can be used
		offer();
		// With is_use_red 3 on this stock and quantity 2, the usable red packet comes to 6.
		stock(1061).put("is_use_red", 3);
		UserData.getInstance().set_default_address(new My_Address("李四", "13900000000", "北京市", "北京市", "海淀区", "中关村1号", "110000"));
		SubmitOrdersActivity order = confirm(new Order_Goods(106, "东北大米", "goods/106.jpg", 1061, 59.90, 2, "10kg", 3));
		View root = order.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.ex_price).equals("￥8.00") && text(root, R.id.tv_red_packet).startsWith("可使用"));
		assertEquals("可使用 6元红包，抵用金额6元", text(root, R.id.tv_red_packet));
		((ToggleButton) order.findViewById(R.id.toggleButton)).setChecked(true);
		// The red packet takes 6 off: 119.8 + 8 − 6 = 121.8.
		assertEquals("-6.0 实付款:￥121.8", text(root, R.id.red_price) + " " + text(root, R.id.pay_price));

		// With only 1 left in stock, the backend refuses the submit, and the failure dialog offers
		// a retry.
		stock(1061).put("goods_number", 1);
		order.findViewById(R.id.commit_order).performClick();
		waitUntil(() -> dialogShows("东北大米(10kg)库存不足，剩余1"));
		assertTrue(dialogShows("订单提交失败"));
		// Restoring the stock before the retry lets the same order through.
		stock(1061).put("goods_number", 40);
		press("重新提交");
		ModeOfPaymentActivity pay = follow(order, ModeOfPaymentActivity.class);
		JSONObject stored = backend.list("orders").getJSONObject(backend.list("orders").size() - 1);
		assertEquals("6 121.80", stored.getString("red_packet") + " " + stored.getString("fact_total_fee"));
		// The 6 spent on the red packet leave the user's balance at 4.
		assertEquals(4, me().getIntValue("red_packet"));

		backend.switches.put("pay_accepts", true);
		pay.findViewById(R.id.pay).performClick();
		waitUntil(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// stored is the backend's own order object, so the payment's change shows without reading
		// it again.
		assertEquals(1, stored.getIntValue("is_payment"));
	}

	@Test
	public void anOrderRightAfterTheFirstLoginIsTakenAtTheTotalShown() {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		follow(login, MainActivity.class); // the offer comes with the next launch
		UserData.getInstance().set_default_address(new My_Address("李四", "13900000000", "北京市", "北京市", "海淀区", "中关村1号", "110000"));
		// Goods 108 at 129.00 ships free. No offer is loaded yet, so nothing is deducted even
		// though 129 passes 100.
		SubmitOrdersActivity order = confirm(new Order_Goods(108, "不粘炒锅", "goods/108.jpg", 1081, 129.00, 1, "32cm", 0));
		View root = order.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.ex_price).equals("￥0.00"));
		assertEquals("实付款:￥129.0", text(root, R.id.pay_price));
		order.findViewById(R.id.commit_order).performClick();
		follow(order, ModeOfPaymentActivity.class);
		JSONObject stored = backend.list("orders").getJSONObject(backend.list("orders").size() - 1);
		assertEquals("129.00 0 129.00", stored.getString("order_total_money") + " " + stored.getString("full_reduce") + " "
				+ stored.getString("fact_total_fee"));
	}

	@Test
	public void anAddressIsEditedAndChosenAsTheDefault() {
		loggedIn();
		// An ordered JSONObject keeps the fields in insertion order, like the backend's own rows.
		JSONObject a = new JSONObject(true);
		a.fluentPut("address_id", 7).fluentPut("belroro_id", "10001").fluentPut("consignee", "王五").fluentPut("telephone", "13700000000")
				.fluentPut("provincial_id", "330000").fluentPut("municipality_id", "330100").fluentPut("county_id", "330102")
				.fluentPut("address", "湖滨路3号");
		backend.list("addresses").add(a);
		SubmitOrdersActivity order = confirm(new Order_Goods(102, "海南香蕉", "goods/102.jpg", 1021, 29.90, 1, "5斤装", 0));
		// The confirmation first asks for an address. Cancelling leaves it open so that the
		// address row can be tapped.
		press("取消");
		order.findViewById(R.id.ll_address).performClick();
		AddressManagerActivity addresses = follow(order, AddressManagerActivity.class);
		waitUntil(() -> list(addresses).getChildCount() == 2);
		// The stored area ids are shown as province, city and county names.
		assertEquals("[王五, 13700000000, 浙江省杭州市上城区湖滨路3号, 编辑]", texts(list(addresses).getChildAt(0)).toString());
		list(addresses).getChildAt(0).findViewById(R.id.tv_edit).performClick();
		assertEquals("王五", ((EditText) addresses.findViewById(R.id.edit_name)).getText().toString());
		// Province and city keep their values, and only the county is picked again.
		fill(addresses, "王五", "13700000001", "湖滨路5号", null, null, "西湖区");
		addresses.findViewById(R.id.save).performClick();
		waitUntil(() -> list(addresses) != null && list(addresses).getChildCount() == 2);
		assertEquals("[王五, 13700000001, 浙江省杭州市西湖区湖滨路5号, 编辑]", texts(list(addresses).getChildAt(0)).toString());
		// Editing updates the existing record rather than adding a second one.
		assertEquals(1, backend.list("addresses").size());
		list(addresses).getChildAt(0).performClick();
		returnTo(order, addresses);
		View root = order.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.ex_price).equals("￥12.00"));
		assertEquals("收货人：王五    电话： 13700000001", text(root, R.id.address_name));
		assertEquals("地址：浙江省杭州市西湖区湖滨路5号", text(root, R.id.address));

		// A freshly opened manager marks the address chosen earlier as the default.
		AddressManagerActivity again = start(AddressManagerActivity.class);
		waitUntil(() -> list(again).getChildCount() == 2);
		assertTrue(texts(list(again).getChildAt(0)).contains("默认"));
	}

	// ---- helpers ----

	/** the shop's offer, as a logged-in launch through LoadingActivity puts it into the application */
	static void offer() {
		// With first launch turned off, the loading screen goes on to MainActivity. The wait ends
		// once the application holds a non-empty full-reduce offer.
		UserData.getInstance().setFirst(false);
		follow(start(LoadingActivity.class), MainActivity.class);
		waitUntil(() -> !MyApplication.getInstance().getFull_reduce().isEmpty());
	}

	static void cartLine(int cartId, int goodsId, int stockId, int number) {
		// Adds a cart row for user 10001 straight to the backend's list, bypassing the detail
		// screen. The ids must match seeded goods and stock.
		JSONObject line = new JSONObject(true);
		backend.list("cart").add(line.fluentPut("cart_id", cartId).fluentPut("belroro_id", "10001").fluentPut("goods_id", goodsId)
				.fluentPut("goods_stock_id", stockId).fluentPut("number", number));
	}

	/** the confirmation of these goods, as the cart or the goods detail opens it */
	static SubmitOrdersActivity confirm(Order_Goods... goods) {
		// The goods are copied into an ArrayList, which is Serializable and can be put in the
		// intent as "list".
		ArrayList<Order_Goods> list = new ArrayList<Order_Goods>();
		for (Order_Goods g : goods) {
			list.add(g);
		}
		return start(SubmitOrdersActivity.class, new Intent().putExtra("list", list));
	}

	static JSONObject me() {
		// Looks up the backend's user row for 10001.
		return backend.user(java.util.Collections.singletonMap("belroro_id", "10001"));
	}

	/** a shop goods' stock in the backend's state */
	static JSONObject stock(int stockId) {
		// Searches every goods' stock array and returns the backend's own object, so puts on it
		// change the live state. An unknown id throws.
		for (Object g : backend.list("goods")) {
			for (Object s : ((JSONObject) g).getJSONArray("stock")) {
				if (((JSONObject) s).getIntValue("goods_stock_id") == stockId) {
					return (JSONObject) s;
				}
			}
		}
		throw new IllegalArgumentException("no stock " + stockId);
	}

	/**
	 * The container can be null while the manager rebuilds its list, which is why callers check
	 * for null before counting.
	 */
	static LinearLayout list(AddressManagerActivity a) {
		return (LinearLayout) a.findViewById(R.id.ll_address_manager_rootview);
	}

	/** fills the address form; a null area keeps the chosen one */
	static void fill(AddressManagerActivity a, String name, String phone, String street, String province, String city, String county) {
		((EditText) a.findViewById(R.id.edit_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) a.findViewById(R.id.edit_address)).setText(street);
		// The three area fields are filled in order, since each pick can change the next list.
		// ShadowAlertDialog.reset ensures the dialog picked from is the one this tap opened.
		int[] ids = { R.id.tvAddress, R.id.tvAddress1, R.id.tvAddress2 };
		String[] names = { province, city, county };
		for (int i = 0; i < 3; i++) {
			if (names[i] != null) {
				ShadowAlertDialog.reset();
				a.findViewById(ids[i]).performClick();
				pickItem(names[i]);
			}
		}
	}

	/** taps the item of that name in the list dialog shown next */
	static void pickItem(String name) {
		// Waits until the latest dialog exists and has a list.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView() != null);
		ListAdapter items = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are matched by their toString text, and the test fails if none matches.
			if (name.equals(items.getItem(i).toString())) {
				((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, i, 0);
				return;
			}
		}
		fail("no item " + name);
	}

	/** hands the closed screen's result to the screen that started it for a result */
	static void returnTo(Activity caller, Activity closed) {
		// The caller receives the closed screen's starting intent together with whatever result
		// code and data it set before finishing.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** taps the button of that text in a shown dialog */
	static void press(String text) {
		// Only dialogs still showing are searched, so a button in a dismissed dialog is never
		// pressed. The first match wins.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				Button b = button(d.getWindow().getDecorView(), text);
				if (b != null) {
					b.performClick();
					return;
				}
			}
		}
		fail("no button " + text);
	}

	/**
	 * Searches depth-first for a Button whose text equals text exactly, and returns null when
	 * there is none.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
