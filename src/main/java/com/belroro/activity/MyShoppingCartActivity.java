/*
 * Shows the user's shopping cart, fetched from the server, as one inflated row per item, and keeps
 * a running unit count and price total for the checked rows. get_shopping_cart loads the cart in
 * the background, getGoods_cart turns the JSON into list, and initdata builds the rows and wires
 * their checkbox, quantity, image and delete handlers. Every handler adjusts the shared fields
 * count and totalprice by a delta instead of recomputing, then calls showTotal, which formats the
 * total under the promotion selected by the application's action type. Checkout collects the
 * checked rows and hands them to SubmitOrdersActivity.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Goods_cart;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;
import com.belroro.widget.CustomDialog.ActionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen. The row views in listLayout, not list, are the source of truth once built:
 * selection, deletion and checkout all walk listLayout's children and read each row's Goods_cart
 * from a view tag.
 */
public class MyShoppingCartActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout myshopping_select;
	private TextView myshopping_pay;
	private TextView myshopping_freight;
	private TextView myshopping_total_price;
	private LinearLayout listLayout;
	/**
	 * Total units, not rows, across checked rows. A checked row with quantity 3 adds 3.
	 */
	private int count;
	/**
	 * Sum of price times quantity over checked rows, rounded to two decimals after every change.
	 */
	private double totalprice;
	private BitmapManager bitmapManager;
	private CheckBox cb_select_all;
	MyApplication application;
	private ArrayList<Goods_cart> list = new ArrayList<Goods_cart>();
	/**
	 * Threshold and discount strings for action type 2, split from the application's full-reduce
	 * value in onCreate.
	 */
	String full, reduce;
	/**
	 * True means the next tap on the select-all area checks every row; false means it unchecks
	 * them.
	 */
	private boolean isshopping_select = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shopping_cart);
		setTitle("我的购物车", R.drawable.ic_back_white, 0, this);
		bitmapManager = BitmapManager.getInstance();
		myshopping_pay = (TextView) findViewById(R.id.myshopping_pay);
		myshopping_pay.setOnClickListener(this);
		myshopping_total_price = (TextView) findViewById(R.id.myshopping_total_price);
		myshopping_select = (LinearLayout) findViewById(R.id.myshopping_select);
		myshopping_select.setOnClickListener(this);
		myshopping_freight = (TextView) findViewById(R.id.myshopping_freight);
		listLayout = (LinearLayout) findViewById(R.id.my_shopping_list);
		cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
		application = (MyApplication) getApplication();
		// The value is expected as "threshold:discount". For example, "100:10" gives full "100" and
		// reduce "10".
		String str = application.getFull_reduce();
		// If the value has no colon or is null, the split or index throws, and the catch sets full
		// "1" and reduce "2". For any other action type, both stay null.
		try {
			if (application.getAction_type() == 2) {
				String[] ary = str.split(":");
				full = ary[0];
				reduce = ary[1];
			}
		} catch (Exception e) {
			full = "1";
			reduce = "2";
		}

		get_shopping_cart();
	}

	/**
	 * Updates the freight line and the total line from the given total. The caller's totalprice
	 * field is never changed, so a discount shown here is applied again on each call. A parse
	 * error in the thresholds is caught and only logged.
	 */
	public void showTotal(double totalprice) {
		try {
			DecimalFormat df = new DecimalFormat("######0.00");
			if (application.getAction_type() == 0) {
				myshopping_freight.setText("不含运费");
				myshopping_total_price.setText("合计：￥" + totalprice);
			} else if (application.getAction_type() == 2) {
				// Example with full "100" and reduce "10": a total of 120 shows 10.00 saved and a
				// total of 110. A total of 80 shows 20.00 still needed and a total of 80.
				double full_ = Double.valueOf(full);
				double reduce_ = Double.valueOf(reduce);
				double totalprice1 = totalprice - full_;
				if (totalprice >= full_) {
					myshopping_freight.setText("满" + full + "元减" + reduce + "元,已优惠"
							+ df.format(reduce_) + "元");
					totalprice = totalprice - reduce_;
				} else if (totalprice < full_) {
					myshopping_freight.setText("满" + full + "元减" + reduce + "元 , 还差"
							+ df.format(Math.abs(totalprice1)) + "元");
				}

				myshopping_total_price.setText("合计：￥" + totalprice);
			} else if (application.getAction_type() == 1) {
				// Free-shipping threshold. With 99 and a total of 50, the line shows 49.00 still
				// needed. The total itself is shown unchanged in both branches.
				double isshop_postage = Double.valueOf(application.getIsshop_postage());
				if (totalprice >= isshop_postage) {
					myshopping_freight.setText("满"
							+ application.getIsshop_postage() + "元包邮，已包邮");
					myshopping_total_price.setText("合计：￥" + totalprice);
				} else if (totalprice < isshop_postage) {
					myshopping_freight.setText("满"
							+ application.getIsshop_postage() + "元包邮,还差"
							+ df.format(Math.abs(totalprice - isshop_postage)) + "元");
					myshopping_total_price.setText("合计：￥" + totalprice);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
	}

	/**
	 * Builds one row per cart entry and appends it to listLayout. It runs only after a successful
	 * fetch and does nothing when list is empty.
	 */
	private void initdata() {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Goods_cart goods_cart = list.get(i);
				final int goods_id = goods_cart.getGoods_id();
				View view = View.inflate(this, R.layout.myshopping_cart_item,
						null);
				TextView myshopping_goods_num = (TextView) view
						.findViewById(R.id.myshopping_goods_num);
				// The quantity TextView carries the Goods_cart, so the plus and minus buttons
				// reach the item through their own tag and then this one.
				myshopping_goods_num.setTag(goods_cart);
				myshopping_goods_num.setText(goods_cart.getGoods_number() + "");
				final CheckBox myshopping_checkbox = (CheckBox) view
						.findViewById(R.id.myshopping_checkbox);
				myshopping_checkbox.setTag(goods_cart);
				myshopping_checkbox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// CompoundButton fires this only when the checked state actually
								// changes. That lets select-all call setChecked(true) on rows
								// already checked without counting them twice.
								Goods_cart goods_cart = (Goods_cart) buttonView
										.getTag();
								if (isChecked) {
									count = count + 1;
									int num = goods_cart.getGoods_number();
									// Select-all shows checked when every row on screen is checked.
									if (checkedRows() == listLayout.getChildCount()) {
										cb_select_all.setChecked(true);
										isshopping_select = false;
									} else {
										cb_select_all.setChecked(false);
										isshopping_select = true;
									}
									// Together with the +1 above, this adds the full quantity.
									// Example: quantity 3 at price 12.5 adds 3 to count and 37.5
									// to totalprice.
									count = count + (num - 1);
									totalprice = MyMath
											.round(MyMath
													.add(totalprice,
															MyMath.mul(
																	Double.valueOf(goods_cart
																			.getGoods_price()),
																	goods_cart
																			.getGoods_number())),
													2);
								} else {
									count = count - 1;
									int num = goods_cart.getGoods_number();
									cb_select_all.setChecked(false);
									isshopping_select = true;
									// Mirrors the checked branch. Unchecking any row clears
									// select-all and sets the flag so the next select-all tap
									// checks everything.
									count = count - (num - 1);
									totalprice = MyMath
											.round(MyMath
													.sub(totalprice,
															MyMath.mul(
																	Double.valueOf(goods_cart
																			.getGoods_price()),
																	goods_cart
																			.getGoods_number())),
													2);
								}
								myshopping_pay.setText("结算(" + count + ")");
								showTotal(totalprice);
							}
						});
				// An already unchecked box fires no change, so count and totalprice start
				// untouched and every row begins unselected.
				myshopping_checkbox.setChecked(false);
				ImageView myshopping_img = (ImageView) view
						.findViewById(R.id.myshopping_img);
				bitmapManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ goods_cart.getGoods_img(), myshopping_img);
				TextView myshopping_name = (TextView) view
						.findViewById(R.id.myshopping_name);
				myshopping_name.setText(goods_cart.getGoods_name());
				TextView myshopping_msg = (TextView) view
						.findViewById(R.id.myshopping_msg);
				myshopping_msg.setText(goods_cart.getGoods_stock_name());
				TextView myshopping_reduce = (TextView) view
						.findViewById(R.id.myshopping_reduce);
				TextView myshopping_increase = (TextView) view
						.findViewById(R.id.myshopping_increase);
				// Both buttons point at the quantity view, whose text is the current quantity
				// parsed on each tap.
				myshopping_reduce.setTag(myshopping_goods_num);
				myshopping_increase.setTag(myshopping_goods_num);

				myshopping_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyShoppingCartActivity.this,
								ShopDetailActivity3.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				});

				myshopping_reduce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView goodsnum = (TextView) v.getTag();
						Goods_cart goods_cart = (Goods_cart) goodsnum.getTag();
						int num = Integer.parseInt(goodsnum.getText()
								.toString());

						// The quantity never drops below 1. At 1, the tap does nothing.
						// Only a checked row counts in count and totalprice.
						if (num != 1) {
							num--;
							goods_cart.setGoods_number(num);
							goodsnum.setText(num + "");
							if (myshopping_checkbox.isChecked()) {
								count = count - 1;
								myshopping_pay.setText("结算(" + count + ")");
								// One tap changes the quantity by exactly one unit, so one unit
								// price is subtracted. Example: price 12.5 and total 37.5 give
								// 25.0.
								totalprice = MyMath.round(
										MyMath.sub(totalprice,
												Double.valueOf(goods_cart
														.getGoods_price())), 2);
								showTotal(totalprice);
							}
						}
					}
				});

				myshopping_increase.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView goodsnum = (TextView) v.getTag();
						Goods_cart goods_cart = (Goods_cart) goodsnum.getTag();
						int num = Integer.parseInt(goodsnum.getText()
								.toString());
						// The quantity never goes above the stock.
						if (num >= goods_cart.getStock_number()) {
							Toast.makeText(
									MyShoppingCartActivity.this,
									goods_cart.getGoods_name() + "("
											+ goods_cart.getGoods_stock_name()
											+ ")没有库存", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						num++;
						goods_cart.setGoods_number(num);
						goodsnum.setText(num + "");
						// Only a checked row counts in count and totalprice.
						if (myshopping_checkbox.isChecked()) {
							count = count + 1;
							myshopping_pay.setText("结算(" + count + ")");
							totalprice = MyMath.round(MyMath.add(totalprice,
									Double.valueOf(goods_cart.getGoods_price())), 2);
							showTotal(totalprice);
						}
					}
				});

				LinearLayout delete = (LinearLayout) view
						.findViewById(R.id.myshopping_delete);
				// The delete button's tag is the whole row, and the row's tag is its Goods_cart.
				// The confirm handler reads both to remove the view and find the cart id.
				delete.setTag(view);
				view.setTag(goods_cart);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View viewtag = (View) v.getTag();
						CustomDialog dialog = new CustomDialog(
								MyShoppingCartActivity.this);
						dialog.setCancelable(true);
						dialog.setTitle("提示！");
						dialog.setMessage("确定删除此商品?");
						dialog.setCancelButton(R.string.com_cancel);
						dialog.setOtherButtons(new String[] { "确定" });
						dialog.setListener(new ActionListener() {
							@Override
							public void onClick(CustomDialog dialog,
									int buttonIndex) {
								// Index 1 is the single confirm button, listed after cancel. The
								// row leaves the screen before the server call, and the view is
								// not restored if that call fails.
								if (buttonIndex == 1) {
									listLayout.removeView(viewtag);
									Goods_cart goods_cart = (Goods_cart) viewtag
											.getTag();
									get_shopping_cart_delete(goods_cart.getCart_id());
									if (myshopping_checkbox.isChecked()) {
										count = count - 1;
										int num = Integer.parseInt(myshopping_goods_num
												.getText().toString());
										// Removes all of the row's units from count. The quantity
										// text and getGoods_number stay equal because the plus and
										// minus handlers update both.
										count = count - (num - 1);
										myshopping_pay.setText("结算(" + count
												+ ")");
										totalprice = MyMath
												.round(MyMath
														.sub(totalprice,
																Double.valueOf(goods_cart
																		.getGoods_price())
																		* goods_cart
																				.getGoods_number()),
														2);
										showTotal(totalprice);
									}
								}
							}
						});
						dialog.show();
					}
				});

				TextView myshopping_price = (TextView) view
						.findViewById(R.id.myshopping_price);
				myshopping_price.setText("￥" + goods_cart.getGoods_price());
				listLayout.addView(view);
			}
			myshopping_pay.setText("结算(" + count + ")");
			showTotal(totalprice);
		}
	}

	/** the number of checked rows on screen */
	private int checkedRows() {
		int n = 0;
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			if (((CheckBox) listLayout.getChildAt(i).findViewById(R.id.myshopping_checkbox)).isChecked()) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.myshopping_select:
			// Setting each row's checkbox triggers that row's listener, which updates count,
			// totalprice and the select-all box. This branch only flips the flag.
			if (listLayout.getChildCount() > 0) {
				if (isshopping_select) {
					for (int i = 0; i < listLayout.getChildCount(); i++) {
						View view = listLayout.getChildAt(i);
						cb_select_all.setChecked(true);
						CheckBox myshopping_checkbox = (CheckBox) view
								.findViewById(R.id.myshopping_checkbox);
						myshopping_checkbox.setChecked(true);
					}
					isshopping_select = false;
				} else {
					for (int i = 0; i < listLayout.getChildCount(); i++) {
						View view = listLayout.getChildAt(i);
						cb_select_all.setChecked(false);
						CheckBox myshopping_checkbox = (CheckBox) view
								.findViewById(R.id.myshopping_checkbox);
						myshopping_checkbox.setChecked(false);
					}
					isshopping_select = true;
				}
			}

			break;
		case R.id.myshopping_pay:
			Intent intent = new Intent(MyShoppingCartActivity.this,
					SubmitOrdersActivity.class);
			// Order lines for the checked rows with a non-zero quantity, in on-screen order.
			ArrayList<Order_Goods> l = new ArrayList<Order_Goods>();
			String name = "";
			for (int i = 0; i < listLayout.getChildCount(); i++) {
				View view = listLayout.getChildAt(i);
				CheckBox myshopping_checkbox = (CheckBox) view
						.findViewById(R.id.myshopping_checkbox);
				if (myshopping_checkbox.isChecked()) {
					Goods_cart goods_cart = (Goods_cart) myshopping_checkbox
							.getTag();
					if (goods_cart.getGoods_number() != 0) {
						l.add(new Order_Goods(goods_cart.getGoods_id(),
								goods_cart.getGoods_name(), goods_cart
										.getGoods_img(), goods_cart
										.getGoods_stock_id(),
								Double.valueOf(goods_cart.getGoods_price()),
								goods_cart.getGoods_number(), goods_cart
										.getGoods_stock_name(), goods_cart
										.getUsered()));
						// A checked item with stock below 1 blocks checkout. If several such items
						// exist, name keeps the message of the last one.
						if (goods_cart.getStock_number() < 1) {
							name = goods_cart.getGoods_name() + "("
									+ goods_cart.getGoods_stock_name() + ")没有库存";
						}
					}
				}
			}
			// The empty-cart toast wins over the out-of-stock toast, because both checks come
			// after the loop.
			if (listLayout.getChildCount() == 0 || count <= 0) {
				Toast.makeText(MyShoppingCartActivity.this, "没有商品，请选择商品",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(name)) {
				Toast.makeText(MyShoppingCartActivity.this, name,
						Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("list", l);
			startActivity(intent);
			break;
		}
	}

	/** 获取最新的购物车数据 */
	private void get_shopping_cart() {
		// Without a network connection nothing is fetched, no progress dialog appears and the list
		// stays empty.
		if (!SysTool.isNetworkAvailable()) {
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog2("更新购物车..");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				// Type "2" on the get_shopping_cart action requests the cart contents. Deletion
				// uses the same action with type "4".
				values.put("type", "2");
				return HttpRequest.requestAction2("get_shopping_cart", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					return;
				}
				int error = 0;
				String reason = null;
				try {
					// A response without an error key counts as failure (1). If the msg key is
					// also absent, no toast is shown.
					if (result.isNull("error")) {
						error = 1;
					} else {
						error = result.getInt("error");
					}
					System.out.println("data" + result.toString());
					if (error == 0) {
						// 成功
						JSONArray data = null;
						if (!result.isNull("data")) {
							data = result.getJSONArray("data");
						}
						// initdata runs even without a data array, but list is then only rebuilt
						// if getGoods_cart ran. On the first load the list is empty and nothing is
						// drawn.
						if (data != null) {
							getGoods_cart(data);
						}
						initdata();
					} else {
						if (!result.isNull("msg")) {
							reason = result.getString("msg");
						}
					}
				} catch (Exception e) {
					reason = "网络连接失败";
					e.printStackTrace();
				}

				// Toasts only for server-reported or parse failures where error is non-zero. Error
				// 0 with a parse exception stays silent.
				if (reason != null && error != 0) {
					showToast(reason);
				}
			}
		}.execute();
	}

	/** 删除购物车数据 */
	private void get_shopping_cart_delete(final int cart_id) {
		if (!SysTool.isNetworkAvailable()) {
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("type", "4");
				values.put("cart_id", cart_id + "");
				return HttpRequest.requestAction2("get_shopping_cart", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (result == null) {
					return;
				}
				int error = 0;
				String reason = null;
				try {
					if (result.isNull("error")) {
						error = 1;
					} else {
						error = result.getInt("error");
					}
					if (error == 0) {
						// 成功
						UserData ud = UserData.getInstance();
						// Keeps the shared cart badge count in step, reducing it by one per
						// confirmed deletion.
						ud.setShop_cart_num(ud.getShop_cart_num() - 1);
					} else {
						// 失败
						if (!result.isNull("msg")) {
							reason = result.getString("msg");
						}
						CustomDialog dialog = new CustomDialog(
								MyShoppingCartActivity.this);
						dialog.setCancelable(true);
						dialog.setTitle("删除购物车失败！");
						dialog.setMessage("是否重新删除？");
						dialog.setCancelButton(R.string.com_cancel);
						dialog.setOtherButtons(new String[] { "确定" });
						dialog.setListener(new ActionListener() {
							@Override
							public void onClick(CustomDialog dialog,
									int buttonIndex) {
								if (buttonIndex == 1) {
									// Each confirm sends a fresh request with the same cart_id,
									// and each failure offers the dialog again, with no limit on
									// retries.
									get_shopping_cart_delete(cart_id);
								}
							}
						});
						dialog.show();
					}
				} catch (Exception e) {
					reason = "网络连接失败";
					e.printStackTrace();
				}
				if (reason != null && error != 0) {
					showToast(reason);
				}
			}
		}.execute();
	}

	/**
	 * Replaces list with the entries in data. A missing key leaves its default: -1 for numbers and
	 * null for strings.
	 */
	private void getGoods_cart(JSONArray data) throws JSONException {
		list.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);
			int goods_id = -1;
			int goods_stock_id = -1;
			String goods_name = null, goods_stock_name = null, goods_img = null;
			String goods_price = null;
			int cart_id = -1, goods_number = -1, stock_number = -1, is_use_red = -1;
			if (!json.isNull("goods_id")) {
				goods_id = json.getInt("goods_id");
			}

			if (!json.isNull("goods_stock_id")) {
				goods_stock_id = json.getInt("goods_stock_id");
			}
			if (!json.isNull("goods_name")) {
				goods_name = json.getString("goods_name");
			}
			if (!json.isNull("goods_stock_name")) {
				goods_stock_name = json.getString("goods_stock_name");
			}
			if (!json.isNull("goods_img")) {
				goods_img = json.getString("goods_img");
			}
			if (!json.isNull("goods_price")) {
				goods_price = json.getString("goods_price");
			}
			if (!json.isNull("cart_id")) {
				cart_id = json.getInt("cart_id");
			}
			if (!json.isNull("goods_number")) {
				goods_number = json.getInt("goods_number");
			}
			if (!json.isNull("stock_number")) {
				stock_number = json.getInt("stock_number");
			}
			if (!json.isNull("is_use_red")) {
				is_use_red = json.getInt("is_use_red");
			}
			// A null goods_price stored here makes Double.valueOf throw later in the checkbox and
			// checkout handlers.
			list.add(new Goods_cart(cart_id, goods_id, goods_stock_id,
					goods_stock_name, goods_name, goods_img, goods_price,
					goods_number, stock_number, is_use_red));
		}
		// The badge count is the number of cart entries, not the total units.
		UserData.getInstance().setShop_cart_num(list.size());
	}
}
