/*
 * Shows an order confirmation screen and submits the order. init looks up the views, then initData
 * fills the address header from UserData's default address and adds one row per goods item from
 * the "list" extra. Along the way it builds totalPrice, goods_info and shop_id, then requests
 * postage. The postage response sets postage and pay. A tap on commit_order posts the order; with
 * an order_id it opens ModeOfPaymentActivity, otherwise it offers a resubmit dialog. Choosing an
 * address through AddressManagerActivity (request code 100) reloads the address and asks for
 * postage again.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MerchantsSubmitOrdersActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView address_name;
	private TextView address;
	private LinearLayout ll_submit_orders_goods;
	private TextView total_price;
	private TextView ex_price;
	private TextView pay_price;
	private BitmapManager bmpManager;
	private My_Address my_Address;
	private ArrayList<Order_Goods> list;
	private SimpleDateFormat sf;
	/**
	 * Sum of price times number over all rows, rounded to two places after each addition; rows
	 * 12.50 x 2 and 3.00 x 1 end at 28.0.
	 */
	private double totalPrice;
	/**
	 * Province id of the chosen address; both the postage request and the order send it, so it
	 * must be refreshed before postage is asked again.
	 */
	private String provincial_id;

	/**
	 * Goods for the postage request as id:number pairs joined by ^; goods 7 x2 and 9 x1 give
	 * 7:2^9:1 once initData trims the trailing ^.
	 */
	private String goods_info = "";

	/**
	 * Postage text from the last successful postage response, "0.0" when the response has none; it
	 * stays null until then, and insert_sellerunion_order will not submit while Double.valueOf
	 * cannot parse it.
	 */
	private String postage;
	private int hasusered = 0;
	/**
	 * Subtracted from totalPrice when pay is computed; nothing shown assigns it, so it stays 0,
	 * and the order sends red_packet 0.0 on its own.
	 */
	private double red_packet = 0;
	private double have_red_packet = 0;
	/**
	 * Amount to pay, totalPrice minus red_packet plus postage, set only by the postage response;
	 * it is sent as total_fee and handed to the payment screen.
	 */
	private double pay = 0;
	private String goods_name = "";
	private String goods_msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_submit_orders);

		setTitle("订单确认", R.drawable.ic_back_white, 0, this);
		bmpManager = BitmapManager.getInstance();
		// init must run first, because initData writes into the views it looks up.
		init();
		initData();

	}

	private void initData() {
		// A missing name, phone or address shows a dialog instead of filling the header, and
		// provincial_id then stays unset until onActivityResult reloads the address.
		my_Address = UserData.getInstance().get_default_address();
		if (my_Address.getAddress() == null || my_Address.getName() == null
				|| my_Address.getPhone() == null) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(true);
			// 设置标题
			dialog.setTitle("请确认地址");
			// 设置消息
			dialog.setMessage("请选择您的送货地址!");
			// 设置对话框左下角和右下角的按钮文字
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new String[] { "确定" });
			dialog.setListener(new CustomDialog.ActionListener() {

				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					// Only button index 1 opens the address manager, with request code 100, which
					// onActivityResult handles.
					if (buttonIndex == 1) {
						Intent it = new Intent(MerchantsSubmitOrdersActivity.this, AddressManagerActivity.class);
						startActivityForResult(it, 100);
					}
				}

			});
			dialog.show();
		} else {
			if (my_Address.getName() != null && my_Address.getPhone() != null
					&& my_Address.getAddress() != null) {
				address_name.setText("收货人：" + my_Address.getName() + "    "
						+ "电话： " + my_Address.getPhone());
				address.setText("地址：" + my_Address.getProvincial()
						+ my_Address.getMunicipality() + my_Address.getCounty()
						+ my_Address.getAddress());
				provincial_id = my_Address.getProvincial_id();
			}

		}
		// The caller must pass the goods as a serializable ArrayList under "list"; each entry adds
		// one row to ll_submit_orders_goods.
		list = (ArrayList<Order_Goods>) getIntent().getSerializableExtra("list");

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.submit_orders_goods_item1, null);
				Order_Goods order_Goods = list.get(i);
				// Overwritten on each row, so the postage and order requests use the shop of the
				// last goods item.
				shop_id = order_Goods.getShop_id();
				ImageView goods_img = (ImageView) view
						.findViewById(R.id.goods_img);
				bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
						+ order_Goods.getGoods_img(), goods_img);
				TextView goods_name = (TextView) view
						.findViewById(R.id.goods_name);
				goods_name.setText(order_Goods.getGoods_name());
				TextView goods_stock_name = (TextView) view
						.findViewById(R.id.goods_stock_name);
				goods_stock_name.setText(order_Goods.getGoods_stock_name());
				TextView goods_number = (TextView) view
						.findViewById(R.id.goods_number);
				goods_number.setText("x" + order_Goods.getSeller__number());
				TextView tv_goods_price = (TextView) view
						.findViewById(R.id.tv_goods_price);
				tv_goods_price.setText("￥" + order_Goods.getSeller__price());
				// Price and number come in as strings and are parsed here; a non-numeric value
				// throws.
				double Price = Double.valueOf(order_Goods.getSeller__price());
				int number = Integer.valueOf(order_Goods.getSeller__number());
				double allPrice = MyMath.mul(Price, number);
				totalPrice = MyMath
						.round(MyMath.add(totalPrice, allPrice), 2);
				ll_submit_orders_goods.addView(view);
				goods_info += order_Goods.getGoods_id() + ":"
						+ order_Goods.getSeller__number() + "^";
			}
		}

		findViewById(R.id.commit_order).setOnClickListener(this);
		TextView commit_order_time = (TextView) findViewById(R.id.commit_order_time);
		sf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sf.format(new Date());
		commit_order_time.setText("下单时间：" + date);
		// Drops the trailing ^ that the loop leaves after the last pair.
		goods_info = goods_info.substring(0, goods_info.length() - 1);
		total_price.setText("￥" + totalPrice);
		ImageView imgic = (ImageView) findViewById(R.id.imgic);
		imgic.setImageResource(R.drawable.ic_launcher);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tvName.setText(getString(R.string.shop_name));
		findViewById(R.id.canel_order).setOnClickListener(this);
		// Postage is requested last, once provincial_id, goods_info and shop_id are set.
		get_order_postage();
	}

	private void init() {
		address_name = (TextView) findViewById(R.id.address_name);
		address = (TextView) findViewById(R.id.address);
		ll_submit_orders_goods = (LinearLayout) findViewById(R.id.ll_submit_orders_goods);
		total_price = (TextView) findViewById(R.id.total_price);
		ex_price = (TextView) findViewById(R.id.ex_price);
		pay_price = (TextView) findViewById(R.id.pay_price);

		findViewById(R.id.ll_address).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return with code 100 reloads the default address, whatever resultCode is, and
		// requests postage again because the province may have changed.
		if (requestCode == 100) {
			my_Address = UserData.getInstance().get_default_address();
			address_name.setText("收货人：" + my_Address.getName() + "    "
					+ "电话： " + my_Address.getPhone());
			address.setText("地址：" + my_Address.getProvincial()
					+ my_Address.getMunicipality() + my_Address.getCounty()
					+ my_Address.getAddress());
			provincial_id = my_Address.getProvincial_id();
			get_order_postage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.ll_address:

			Intent intent = new Intent(this, AddressManagerActivity.class);
			intent.putExtra("submit_order", "submit_order");
			startActivityForResult(intent, 100);

			break;
		case R.id.canel_order:
			finish();
			break;

		case R.id.commit_order:
			insert_sellerunion_order();
			break;

		default:
			break;
		}
	}

	private String shop_id;
	private EditText et_remark;

	private void get_order_postage() {
		// Without a network nothing is requested, and postage, pay and their labels keep their
		// previous values.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("provincial_id", provincial_id);
					values.put("goods_info", goods_info);
					values.put("shop_id", shop_id);
					return HttpRequest.requestAction3(
							"get_order_postage", values);
				}

				@Override
				protected void onPostExecute(JSONObject object) {

					try {
						int error;
						// A missing error field counts as failure (1); only 0 updates the prices.
						if (object.isNull("error")) {
							error = 1;
						} else {
							error = object.getInt("error");
						}
						if (error == 0) {
							// 信息的获取
							JSONObject ob = object.getJSONObject("data");

							postage = ob.isNull("postage") ? "0.0" : ob
									.getString("postage");
							ex_price.setText("￥" + postage);

							// Example: totalPrice 28.0, red_packet 0 and postage "8" give pay
							// 36.0. A null response or unparsable field falls into the empty catch
							// and leaves the prices unchanged.
							pay = MyMath.round(MyMath.sub(totalPrice, red_packet),2);
							pay = MyMath.round(MyMath.add(pay, Double.valueOf(postage)), 2);
							pay_price.setText("实付款:" + "￥" + pay);
						}

					} catch (Exception e) {

					}

				}

			}.execute("");
		}

	}

	/**
	 * Builds a JSON array of the goods, one object per item, with every value written as a quoted
	 * string. The result is URL-encoded as UTF-8. Each call also lists every goods name and
	 * stock name, followed by a space, in goods_name and goods_msg (afresh, so a resubmit does not
	 * repeat them).
	 */
	private String getGoodsJson() {
		goods_name = "";
		goods_msg = "";
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[");
		for (Order_Goods order_Goods : list) {
			sBuilder.append("{").append("\"").append("goods_id").append("\"")
					.append(":").append("\"")
					.append(order_Goods.getGoods_id()).append("\"").append(",")
					.append("\"").append("goods_name").append("\"")
					.append(":").append("\"")
					.append(order_Goods.getGoods_name()).append("\"")
					.append(",").append("\"").append("goods_img").append("\"")
					.append(":").append("\"")
					.append(order_Goods.getGoods_img()).append("\"")
					.append(",").append("\"").append("goods_stock_id")
					.append("\"").append(":").append("\"")
					.append(order_Goods.getGoods_stock_id()).append("\"")
					.append(",").append("\"").append("goods_stock_name")
					.append("\"").append(":").append("\"")
					.append(order_Goods.getGoods_stock_name()).append("\"")
					.append(",").append("\"").append("sales_price")
					.append("\"").append(":").append("\"")
					.append(order_Goods.getSeller__price()).append("\"")
					.append(",").append("\"").append("sales_number")
					.append("\"").append(":").append("\"")
					.append(order_Goods.getSeller__number()).append("\"")
					.append("}").append(",");
			goods_name +=order_Goods.getGoods_name()+" ";
			goods_msg += order_Goods.getGoods_stock_name()+" ";
		}
		sBuilder.delete(sBuilder.length() - 1, sBuilder.length());
		sBuilder.append("]");
		System.out.println("list" + sBuilder.toString());
		String s = null;
		try {
			// URL-encoding turns the quotes, brackets and non-ASCII names into percent escapes; on
			// the unsupported-encoding path s stays null.
			s = URLEncoder.encode(sBuilder.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;

	}
	
	
	/**
	 * Submits the order. The address is checked off the UI thread, then the order fields are
	 * posted, and a reply with error 0 and an order_id opens ModeOfPaymentActivity and closes this
	 * screen.
	 */
	public void insert_sellerunion_order() {
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					JSONObject object = null;
					ContentValues values = new ContentValues();
					// This check runs in the background, so the toast is posted through
					// runOnUiThread; the null object returned then leaves onPostExecute only
					// closing the progress dialog.
					if (my_Address.getAddress() == null
							|| my_Address.getName() == null
							|| my_Address.getPhone() == null
							|| my_Address.getProvincial() == null
							|| my_Address.getMunicipality() == null
							|| my_Address.getCounty() == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								showToast("请完善地址!");
							}
						});
					} else {
						values.put("belroro_id", UserData.getInstance()
								.getBelroro_id());
						values.put("telephone", my_Address.getPhone());
						values.put("consignee", my_Address.getName());
						values.put("provincial_id", provincial_id);
						values.put("order_total_money", totalPrice);
						values.put("total_fee", pay);
						// postage is null until a postage response succeeds; Double.valueOf then
						// throws, the toast is posted and null is returned, so no order is sent.
						try {
							values.put("postage",
									Double.valueOf(postage));
						} catch (Exception e) {

							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											MerchantsSubmitOrdersActivity.this,
											"下单失败 ，请检测收货地址", Toast.LENGTH_SHORT)
											.show();
								}
							});
							return object;
						}
						values.put("remark", et_remark.getText().toString());
						values.put("shop_id", shop_id);
						// getGoodsJson also refills goods_name and goods_msg, which the success
						// branch passes on to the payment screen.
						values.put("goods", getGoodsJson());
						values.put("red_packet", 0.0);
						values.put("address", my_Address.getProvincial()
								+ my_Address.getMunicipality()
								+ my_Address.getCounty()
								+ my_Address.getAddress());
						object = HttpRequest.requestAction3(
								"insert_sellerunion_order", values);
					}

					return object;
				}

				@Override
				protected void onPostExecute(JSONObject object) {
					// Closes the dialog opened in onPreExecute on every outcome, including a null
					// response.
					dismissProgressDialog();
					if (object != null) {
						String msg = null;
						try {
							int error;
							if (object.isNull("error")) {
								error = 1;
							} else {
								error = object.getInt("error");
							}
							JSONObject data;
							if (error == 0) {
								if (object.isNull("data")) {
									data = null;
								} else {
									data = object.getJSONObject("data");
								}
								String order_no;
								if (data.isNull("order_id")) {
									order_no = null;
								} else {
									order_no = data.getString("order_id");
								}

								System.out.println("order_no" + order_no);

								// Without an order_id the screen stays open and nothing is shown.
								if (order_no != null) {
									Intent intent = new Intent(MerchantsSubmitOrdersActivity.this,
											ModeOfPaymentActivity.class);
									intent.putExtra("type", "S");
									intent.putExtra("sales_price", pay + "");
									intent.putExtra("goods_name", goods_name);
									intent.putExtra("order_msg", goods_msg);
									intent.putExtra("order_no", order_no);
									startActivity(intent);
									finish();
								}
								System.out.println("resu" + object.toString());
							} else {
								// A non-zero error shows the server msg in a dialog; its index 1
								// button runs insert_sellerunion_order again with the current
								// fields.
								if (object.isNull("msg")) {
									msg = null;
								} else {
									msg = object.getString("msg");
								}

								CustomDialog dialog = new CustomDialog(MerchantsSubmitOrdersActivity.this);
								dialog.setCancelable(true);
								// 设置标题
								dialog.setTitle("订单提交失败");
								// 设置消息
								dialog.setMessage(msg);
								// 设置对话框左下角和右下角的按钮文字
								dialog.setCancelButton(R.string.com_cancel);
								dialog.setOtherButtons(new String[] { "重新提交" });
								dialog.setListener(new CustomDialog.ActionListener() {

									@Override
									public void onClick(CustomDialog dialog,
											int buttonIndex) {
										if (buttonIndex == 1) {
											insert_sellerunion_order();
										}

									}
								});
								dialog.show();
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("提交订单...");

				}

			}.execute("");
		}

	}


}
