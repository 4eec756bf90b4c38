/*
 * Shows an order-confirmation screen for the cart items passed in the "list" intent extra, totals
 * their prices, and lets the user choose a delivery address, apply a red-packet discount and
 * submit the order. onCreate builds one row per item and accumulates totalPrice, the goods_info
 * strings and the coupon allowance, then starts two background requests: one for the user's
 * red-packet balance and one for postage. The fields totalPrice, red_packet and postage are shared
 * state, and pay is recomputed from them by the toggle, the red-packet checkboxes and the postage
 * reply. Submission parses postage first, and only the postage reply sets it, so an order can only
 * go out after that reply has arrived. A successful insert opens the payment screen with the
 * returned order id.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belroro.R;
import com.belroro.data.URLConst;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.RedPacket;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on the view id of the title back
 * button, seller link, address row, cancel button and commit button.
 */
public class SubmitOrdersActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_submit_orders_goods;
	private double totalPrice; // 商品总价（满减后）
	/**
	 * Set once in onCreate. get_order_postage reads it so that the full-reduction discount is
	 * always taken from this value, which means a repeated postage reply cannot lower totalPrice
	 * twice.
	 */
	private double goodsPrice; // 商品总价（满减前）
	private My_Address my_Address;
	private TextView address_name, address, ex_price, total_price, pay_price;
	private ArrayList<Order_Goods> list;
	private BitmapManager bmpManager;
	private EditText et_remark;
	private String postage, provincial_id;
	private SimpleDateFormat sf;
	private LinearLayout ll_red_packet;

	private TextView tv_red_packet, red_price, preferential_price;
	/**
	 * keusered is the coupon allowance summed over the cart items, and hasusered is the red-packet
	 * balance reported by the server. The usable red packet is the smaller of the two.
	 */
	private int keusered = 0, hasusered = 0;
	/**
	 * Holds the most recently checked red-packet checkbox, so that checking another one can
	 * uncheck it and keep a single selection.
	 */
	private CheckBox oldCheckBox;
	// 红包状态
	private boolean isOpen = false;
	/**
	 * goods_info holds goods_id:count pairs and is sent with the postage request. goods_info1
	 * holds stock_id:count pairs and is sent with the order. Both are joined with '^'.
	 */
	private String goods_info = "", goods_info1 = "";
	private MyApplication app;
	/**
	 * Sent to the server as action_type. It is 1 when free shipping applies, 2 when the
	 * full-reduction applies and 0 otherwise, as decided by the postage reply or a checkbox
	 * change.
	 */
	private int Action_type = 0;
	/**
	 * Space-joined item names and spec names, passed to the payment screen as goods_name and
	 * order_msg.
	 */
	private String goods_name = "", goods_msg = "";
	// 红包
	private double red_packet = 0, have_red_packet = 0;
	// 应付款
	private double pay = 0;
	/**
	 * The seller-page URL is this base with sid and phone query parameters appended in onClick.
	 */
	String baseUrl = URLConst.SHOP_DETAIL_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_orders);
		setTitle("订单确认", R.drawable.ic_back_white, 0, this);

		bmpManager = BitmapManager.getInstance();
		app = (MyApplication) getApplication();

		// The list is required: the loop and the trailing-caret removal below both assume it is
		// non-null, and the substring needs at least one item or it throws.
		list = (ArrayList<Order_Goods>) getIntent().getSerializableExtra("list");
		// 购买商品（购物车选中的）
		ll_submit_orders_goods = (LinearLayout) findViewById(R.id.ll_submit_orders_goods);
		preferential_price = (TextView) findViewById(R.id.preferential_price);
		ll_submit_orders_goods.setVisibility(View.VISIBLE);
		// 收货地址
		findViewById(R.id.ll_address).setOnClickListener(this);
		// 取消订单
		findViewById(R.id.canel_order).setOnClickListener(this);
		// 提交订单
		findViewById(R.id.commit_order).setOnClickListener(this);
		// 关于商家
		findViewById(R.id.about_seller).setOnClickListener(this);
		// 订单留言
		et_remark = (EditText) findViewById(R.id.et_remark);

		// If any of the address, name or phone is missing, a dialog is shown instead of filling in
		// the address, and provincial_id stays null until an address is chosen.
		my_Address = UserData.getInstance().get_default_address();

		address_name = (TextView) findViewById(R.id.address_name);
		address = (TextView) findViewById(R.id.address);

		// 如果地址为空
		if (my_Address.getAddress() == null || my_Address.getName() == null || my_Address.getPhone() == null)
		{
			// 弹出对话框。请选择您的送货地址
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(true);
			dialog.setTitle("请确认地址");
			dialog.setMessage("请选择您的送货地址!");
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new String[] { "确定" });
			dialog.setListener(new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					// Only button index 1 opens the address manager. It uses request code 100, so
					// the result is handled in onActivityResult.
					if (buttonIndex == 1) {
						startActivityForResult(new Intent(SubmitOrdersActivity.this, AddressManagerActivity.class), 100);
					}
				}
			});
			dialog.show();
		} else {
			if (my_Address.getName() != null && my_Address.getPhone() != null && my_Address.getAddress() != null) {
				address_name.setText("收货人：" + my_Address.getName() + "    电话： " + my_Address.getPhone());
				address.setText("地址：" + my_Address.getProvincial() + my_Address.getMunicipality() + my_Address.getCounty() + my_Address.getAddress());
				provincial_id = my_Address.getProvincial_id();
			}
		}
		// 产品
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.submit_orders_goods_item, null);
				Order_Goods order_Goods = list.get(i);
				// 产品图片
				ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
				bmpManager.loadBitmap("http://img.shop.example/wx3/Public/Uploads/" + order_Goods.getGoods_img(), goods_img);
				// 产品名称
				TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
				goods_name.setText(order_Goods.getGoods_name());
				// 产品规格
				TextView goods_stock_name = (TextView) view.findViewById(R.id.goods_stock_name);
				goods_stock_name.setText(order_Goods.getGoods_stock_name());
				// 产品数量
				TextView goods_number = (TextView) view.findViewById(R.id.goods_number);
				goods_number.setText("x" + order_Goods.getSales_number());
				// 产品总价
				TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
				tv_goods_price.setText("￥" + MyMath.round(MyMath.mul(Double.valueOf(order_Goods.getSales_price()), order_Goods.getSales_number()), 2));
				// Each line total is price times quantity rounded to two places. For example,
				// "12.50" x2 plus "3.00" x1 gives 25.0 + 3.0 = 28.0.
				totalPrice = MyMath.round(MyMath.add(totalPrice, MyMath.mul(Double.valueOf(order_Goods.getSales_price()), order_Goods.getSales_number())), 2);

				ll_submit_orders_goods.addView(view);

				// 加抵用券
				keusered += order_Goods.getUsered() * order_Goods.getSales_number();
				// 加在货物资料 商品id：数量
				goods_info = goods_info + order_Goods.getGoods_id() + ":" + order_Goods.getSales_number() + "^";
				// 加上商品规格id：数量
				goods_info1 = goods_info1 + order_Goods.getGoods_stock_id() + ":" + order_Goods.getSales_number() + "^";
				// 加上 商品名称
				this.goods_name = this.goods_name + order_Goods.getGoods_name() + " ";
				// 加上商品规格名称
				this.goods_msg = this.goods_msg + order_Goods.getGoods_stock_name() + " ";
			}
		}
		// 去掉 商品id：数量^
		goods_info = goods_info.substring(0, goods_info.length() - 1);
		// Keeps the total from before any full-reduction so that get_order_postage can recompute
		// the discount from it.
		goodsPrice = totalPrice;

		// 商品总价
		total_price = (TextView) findViewById(R.id.total_price);
		// 邮费
		ex_price = (TextView) findViewById(R.id.ex_price);

		total_price.setText("￥" + totalPrice);
		// 下单时间
		TextView commit_order_time = (TextView) findViewById(R.id.commit_order_time);
		sf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sf.format(new Date());
		commit_order_time.setText("下单时间：" + date);

		final ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		// 如果有优惠活动
		if (app.getAction_type() != 0) {
			// 红包不能用
			toggleButton.setEnabled(false);
		}

		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					// 开关开启
					if (isChecked && have_red_packet != 0) {
						isOpen = true;// 开关
						// 设置红包 抵扣金额
						red_packet = have_red_packet;
						red_price.setText("-" + red_packet);
						// 应付款加刚开始总金额 减 红包金额
						pay = MyMath.round(MyMath.sub(totalPrice, red_packet), 2);
						// 加上 邮费
						pay = MyMath.round(MyMath.add(pay, Double.valueOf(postage)), 2);
						pay_price.setText("实付款:￥" + pay);
					} else {
						isOpen = false; // 开关关闭
						// 应付款加刚开始总金额 减 红包金额
						pay = totalPrice;
						// 设置红包 抵扣金额
						red_packet = 0;
						red_price.setText("-" + red_packet);
						// 加上 邮费
						pay = MyMath.round(MyMath.add(pay, Double.valueOf(postage)), 2);
						pay_price.setText("实付款:￥" + pay);
					}
				} catch (Exception e) {
				}
			}
		});

		// 红包板块
		ll_red_packet = (LinearLayout) findViewById(R.id.ll_red_packet);
		// 加载红包的信息
		tv_red_packet = (TextView) findViewById(R.id.tv_red_packet);
		// 红包抵扣金额
		red_price = (TextView) findViewById(R.id.red_price);
		// 实付款
		pay_price = (TextView) findViewById(R.id.pay_price);
		// 初始化红包
		get_user_red_packet();
		// 获取邮费
		get_order_postage();
	}

	private void loadRedPacket() {
		// Takes the smaller of the cart allowance and the server balance. For example, keusered 10
		// and hasusered 6 give have_red_packet 6.
		if (keusered > hasusered) {
			tv_red_packet.setText("可使用 " + hasusered + "元红包，抵用金额" + hasusered + "元");
			have_red_packet = hasusered;
		} else {
			tv_red_packet.setText("可使用 " + keusered + "元红包，抵用金额" + keusered + "元");
			have_red_packet = keusered;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for request code 100 whatever the result code is, and re-reads the default address
		// from UserData.
		if (requestCode == 100) {

			// 收货地址
			my_Address = UserData.getInstance().get_default_address();
			// 如果 姓名和电话都不为空
			if (!(my_Address.getName() == null | my_Address.getPhone() == null)) {
				// 如果地址不为空
				boolean isComplete = my_Address.getProvincial() != null;
				// The address is only shown if the province, city, county and street are all
				// present. Otherwise the old display and provincial_id are kept.
				isComplete &= my_Address.getMunicipality() != null;
				isComplete &= my_Address.getCounty() != null;
				isComplete &= my_Address.getAddress() != null;
				if (isComplete) {
					address_name.setText("收货人：" + my_Address.getName() + "    电话： " + my_Address.getPhone());
					address.setText("地址：" + my_Address.getProvincial() + my_Address.getMunicipality() + my_Address.getCounty() + my_Address.getAddress());
					// provincial_id must be updated before get_order_postage, because the postage
					// request sends it.
					provincial_id = my_Address.getProvincial_id();
					// 重新获取邮费
					get_order_postage();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left: // 返回
			finish();
			break;

		case R.id.about_seller: // 关于商家

			Intent intent = new Intent(SubmitOrdersActivity.this, WebViewForShopActivity.class);
			// Appends the sid resource string and the user's phone to baseUrl as query parameters.
			String url = baseUrl + "sid=" + getString(R.string.sid) + "&phone=" + UserData.getInstance().getPhone();
			intent.putExtra("url", url);
			System.out.println(url);
			startActivity(intent);

			break;
		case R.id.ll_address: // 收货地址
			Intent intent2 = new Intent(SubmitOrdersActivity.this, AddressManagerActivity.class);
			intent2.putExtra("submit_order", "submit_order");
			// Also uses request code 100, so a chosen address goes through the same refresh in
			// onActivityResult.
			startActivityForResult(intent2, 100);
			break;
		case R.id.canel_order: // 取消订单
			finish();
			break;

		case R.id.commit_order: // 提交订单
			// 留言
			String remark = et_remark.getText().toString().trim();
			// Double.valueOf throws while postage is still null or non-numeric. In that case the
			// toast is shown and insert_order is not called.
			try {
				// 检查邮费是否已获取
				Double.valueOf(postage);
				// 提交订单
				insert_order(remark);
			} catch (Exception e) {
				Toast.makeText(this, "下单失败 ，请检查收货所在区域不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds one checkbox row per red packet on the UI thread, tagging each checkbox with its
	 * RedPacket so the listener can read its size.
	 */
	private void loadRedPacket(final ArrayList<RedPacket> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll_red_packet.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					// 单个回抵用券
					final RedPacket redPacket = list.get(i);
					View view = getLayoutInflater().inflate(R.layout.my_order_redpacket_item, null);
					TextView tv_redpacket = (TextView) view.findViewById(R.id.tv_redpacket);
					tv_redpacket.setText("使用 " + redPacket.getRed_packet_size() + "元红包，抵用金额" + redPacket.getRed_packet_size() + "元");
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					checkBox.setTag(redPacket);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							try {
								// A checkbox only takes effect while the red-packet toggle is on.
								// Otherwise it is immediately unchecked.
								if (isOpen) {
									if (oldCheckBox != null) {
										oldCheckBox.setChecked(false);
									}
									oldCheckBox = (CheckBox) buttonView;
									RedPacket redPacket = (RedPacket) buttonView.getTag();
									red_packet = redPacket.getRed_packet_size();
									red_price.setText("-" + red_packet);
									// 应付款加刚开始总金额 减 红包金额
									pay = MyMath.round(MyMath.sub(totalPrice, red_packet), 2);
									// 加上 邮费
									pay = MyMath.round(MyMath.add(pay, Double.valueOf(postage)), 2);
									// 满减活动
									if (app.getAction_type() == 2) {
										String full_reduce = app.getFull_reduce();
										// full_reduce is read as "full:reduce". For example,
										// "100:10" with totalPrice 120 subtracts 10 from pay and
										// sets Action_type to 2, and with totalPrice 90 it sets
										// Action_type to 0.
										String[] s = full_reduce.split(":");
										// 满多少钱
										String full = s[0];
										// 减少多少钱
										String reduce = s[1];
										double full_ = Double.valueOf(full);
										double reduce_ = Double.valueOf(reduce);
										if (totalPrice >= full_) {
											pay = pay - reduce_;
											Action_type = 2;
										} else {
											Action_type = 0;
										}
									}
									pay_price.setText("实付款:￥" + pay);
								} else {
									buttonView.setChecked(false);
								}
							} catch (Exception e) {
							}
						}
					});
					ll_red_packet.addView(view);
				}
			}
		});
	}

	/**
	 * 时间处理过滤过期 红包
	 * 
	 * @param t
	 * @return
	 */
	private boolean isTime(String t) {
		// 指定时间格式.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		// 获取当前时间.
		String currentDate = dateFormat.format(new Date());

		// 字符串时间转时间戳
		long timestamp = Long.parseLong(t);

		// 时间戳转String时间
		String timeString = dateFormat.format(new Date(timestamp));
		// Both instants are formatted as fixed-width yyyyMMddHHmmss digits, so subtracting them as
		// longs orders them by time. A positive result means the end time t, read as epoch
		// milliseconds, has already passed.
		long time = Long.parseLong(currentDate) - Long.parseLong(timeString);

		return time > 0;
	}

	/** 反序列化，存在本地的抵用券 */
	private ArrayList<RedPacket> deserializeRedPacket() {
		ObjectInputStream objectInputStream = null;
		ArrayList<RedPacket> list = new ArrayList<RedPacket>();
		try {
			// Reads a serialized ArrayList of RedPacket from a file under external storage. Any
			// failure is printed and the list is returned as it stood, which is empty if the read
			// itself failed.
			objectInputStream = new ObjectInputStream(new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/belroro/" + "redpacket.hh")));
			list = (ArrayList<RedPacket>) objectInputStream.readObject();
			// 处理红包时间、过滤过期的红包
			for (int i = 0; i < list.size(); i++) {// 循环遍历list
				RedPacket redPacket = list.get(i);
				String time = redPacket.getEnd_time();
				if (isTime(time)) {
					// 过期移出list
					list.remove(i);
					// Stepping the index back after a removal makes the element that shifted into
					// slot i get checked too.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 把购物车选中的商品转为json字符串，再做URL编码
	 * 
	 * @return
	 */
	private String getGoodsJson() {
		StringBuilder sBuilder = new StringBuilder();
		// { "goods_id":"20", "goods_stock_id":"373", "goods_img":"", "sales_number":"1",
		// "sales_price":"1.00", "goods_name":"APP云测试产品", "goods_stock_name":"[尺码:L]" },
		sBuilder.append("[");
		// Besides building the JSON, each call appends the item names and spec names to goods_name
		// and goods_msg again.
		for (Order_Goods order_Goods : list) {
			sBuilder.append("{");

			sBuilder.append("\"goods_id\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getGoods_id() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"goods_name\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getGoods_name() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"goods_img\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getGoods_img() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"goods_stock_id\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getGoods_stock_id() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"goods_stock_name\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getGoods_stock_name() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"sales_price\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getSales_price() + "\"");
			sBuilder.append(',');

			sBuilder.append("\"sales_number\"");
			sBuilder.append(':');
			sBuilder.append("\"" + order_Goods.getSales_number() + "\"");

			sBuilder.append('}');
			sBuilder.append(',');

			// 加上 商品名称
			goods_name = goods_name + order_Goods.getGoods_name() + " ";
			// 加上商品规格名称
			goods_msg = goods_msg + order_Goods.getGoods_stock_name() + " ";
		}

		// 替换掉最后一个','
		sBuilder.delete(sBuilder.length() - 1, sBuilder.length());

		sBuilder.append("]");

		System.out.println("list" + sBuilder.toString());

		String encode = null;
		try {
			// The JSON array is URL-encoded as UTF-8. The result is null only if that encoding is
			// unsupported.
			encode = URLEncoder.encode(sBuilder.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encode;
	}

	/** 获取用户可用红包 */
	private void get_user_red_packet() {
		// 检查网络
		if (!SysTool.isNetworkAvailable())
			return;

		// No request is made without a network, in which case the red-packet text stays unset and
		// have_red_packet stays 0.
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues params2 = new ContentValues();
				params2.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2("get_user_red_packet", params2);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (result != null) {
					String msg = null;
					int error = 1;
					try {
						// A missing error field counts as failure (1). On success, data.red_packet
						// becomes hasusered, and loadRedPacket runs only when that value is
						// non-zero.
						error = result.isNull("error") ? 1 : result.getInt("error");
						if (error == 0) {
							JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");
							if (data != null) {
								hasusered = data.getInt("red_packet");
								if (hasusered != 0) {
									loadRedPacket();
								}
							}
							System.out.println("resu.packet" + result.toString());
						} else {
							msg = result.isNull("msg") ? null : result.getString("msg");
						}
					} catch (Exception e) {
						msg = "网络连接失败";
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 提交订单
	 */
	void insert_order(final String remark) {
		// 检查网络
		if (!SysTool.isNetworkAvailable())
			return;
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				// A missing network makes insert_order return before this point, with no message
				// and no progress dialog.
				showProgressDialog2("提交订单...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues params2 = new ContentValues();
				params2.put("belroro_id", UserData.getInstance().getBelroro_id());
				// The address is validated again in the background. A toast is posted to the UI
				// thread and null is returned, so onPostExecute only dismisses the progress
				// dialog.
				if (my_Address.getAddress() == null || my_Address.getName() == null || my_Address.getPhone() == null || my_Address.getProvincial() == null || my_Address.getMunicipality() == null || my_Address.getCounty() == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("请完善地址!");
						}
					});
					return null;
				}
				// 收货人电话
				params2.put("telephone", my_Address.getPhone());
				// 收货人姓名
				params2.put("consignee", my_Address.getName());
				// 详细地址
				params2.put("address", my_Address.getProvincial() + my_Address.getMunicipality() + my_Address.getCounty() + my_Address.getAddress());
				// 订单总金额
				params2.put("order_total_money", totalPrice + "");
				// 订单实际支付金额
				params2.put("total_fee", pay + "");
				// The red packet is sent only while the toggle is on, otherwise "0". total_fee is
				// the pay value as last recomputed.
				String open = "";
				if (isOpen) {
					open = red_packet + "";
				} else {
					open = "0";
				}
				// 红包金额
				params2.put("red_packet", open);
				// 留言
				params2.put("remark", remark);
				// 购买商品
				// 商品规格id:数量^
				params2.put("goods_info", goods_info1);
				params2.put("action_type", Action_type);
				// The scare_buying_id is taken from the first cart item only.
				params2.put("scare_buying_id", list.get(0).getScare_buying_id());
				try {
					// Postage is sent as a number. A parse failure aborts the request with a toast
					// and returns null.
					params2.put("postage", Double.valueOf(postage));
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SubmitOrdersActivity.this, "下单失败 ，请检测收货地址", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				}

				// 快递区域
				params2.put("provincial_id", Integer.valueOf(provincial_id));
				return HttpRequest.requestAction2("insert_order3", params2);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result != null) {
					String msg = null;
					int error = 0;
					try {
						// A missing error field counts as failure (1). A success without order_id
						// sends nothing to the payment screen and keeps this screen open.
						error = result.isNull("error") ? 1 : result.getInt("error");
						if (error == 0) {
							JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");
							String order_no = data.isNull("order_id") ? null : data.getString("order_id");
							System.out.println("order_no" + order_no);
							// 跳转到支付界面
							if (order_no != null) {
								Intent intent = new Intent(SubmitOrdersActivity.this, ModeOfPaymentActivity.class);
								// The payment screen receives type "S", the current pay as
								// sales_price, the joined names and the order id, and this screen
								// then finishes.
								intent.putExtra("type", "S");
								intent.putExtra("sales_price", pay + "");
								intent.putExtra("goods_name", goods_name);
								intent.putExtra("order_msg", goods_msg);
								intent.putExtra("order_no", order_no);
								Log.e("sales_price", pay + "");
								Log.e("goods_name", goods_name + "");
								Log.e("order_msg", goods_msg + "");
								Log.e("order_no", order_no + "");
								startActivity(intent);
								finish();
							}
							System.out.println("resu" + result.toString());
						} else {
							// 错误信息msg
							msg = result.isNull("msg") ? null : result.getString("msg");
							// 弹出提示框
							final CustomDialog dialog = new CustomDialog(SubmitOrdersActivity.this);
							dialog.setCancelable(true);
							dialog.setTitle("订单提交失败");
							dialog.setMessage(msg);
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "重新提交" });
							dialog.setListener(new CustomDialog.ActionListener() {
								@Override
								public void onClick(CustomDialog dialog, int buttonIndex) {
									if (buttonIndex == 1) {
										insert_order(remark);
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
		}.execute();

	}

	/**
	 * 获取邮费
	 */
	private void get_order_postage() {
		// 检查网络
		if (!SysTool.isNetworkAvailable())
			return;
		// The request sends provincial_id and the goods_id:count list. If there is no network,
		// postage stays null and commit keeps refusing.
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues params2 = new ContentValues();
				params2.put("belroro_id", UserData.getInstance().getBelroro_id());
				params2.put("provincial_id", provincial_id);
				params2.put("goods_info", goods_info);

				return HttpRequest.requestAction2("get_order_postage", params2);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				int error = 1;
				try {
					// A null result makes isNull throw, and the empty catch then leaves postage,
					// totalPrice and pay unchanged.
					error = result.isNull("error") ? 1 : result.getInt("error");
					if (error == 0) {
						JSONObject data = result.getJSONObject("data");
						// A missing postage field is treated as free postage, "0.0".
						postage = data.isNull("postage") ? "0.0" : data.getString("postage");
						// 包邮
						if (app.getAction_type() == 1) {
							// Free shipping: when totalPrice reaches the threshold, postage
							// becomes zero. For example, a threshold of 99 with totalPrice 120
							// gives "0.00" and Action_type 1.
							double isshop_postage = Double.valueOf(app.getIsshop_postage());
							if (totalPrice >= isshop_postage) {
								postage = "0.00";
								Action_type = 1;
							} else {
								Action_type = 0;
							}
						} else if (app.getAction_type() == 2) {
							String full_reduce = app.getFull_reduce();
							String[] s = full_reduce.split(":");
							// 满多少钱
							String full = s[0];
							// 减少多少钱
							String reduce = s[1];

							// For example, goodsPrice 120 with "100:10" sets totalPrice to 110 and
							// shows "-￥10.00". Below 100, totalPrice keeps its previous value.
							double full_ = Double.valueOf(full);
							double reduce_ = Double.valueOf(reduce);
							DecimalFormat df = new DecimalFormat("######0.00");
							// 每次邮费返回都从满减前的总价算起，满减只减一次
							if (goodsPrice >= full_) {
								totalPrice = goodsPrice - reduce_;
								preferential_price.setText("-￥" + df.format(reduce_));
								Action_type = 2;
							} else {
								Action_type = 0;
							}
						}

						pay_price.setText("实付款:￥" + pay);
						ex_price.setText("￥" + postage);

						// 计算合计付款 = 订单总价 —红包抵用金额+邮费
						pay = MyMath.round(MyMath.sub(totalPrice, red_packet), 2);
						pay = MyMath.round(MyMath.add(pay, Double.valueOf(postage)), 2);
						pay_price.setText("实付款:￥" + pay);

					}

				} catch (Exception e) {
				}
			}
		}.execute("");

	}
}
