/*
 * Shows the details of one merchant order passed in the launching Intent, together with a state
 * label also passed in that Intent. init fills the header fields and adds one row per ordered
 * item, each labelled from that item's goods status or refund state. The cancel control starts
 * enabled and can only be switched off, by a state label of "待付款" or by any item whose goods
 * status is 1, 2 or 3. Taps open other screens: shop details, a dialog with the shop phone number,
 * and the order-return screen. Every one of these carries values read from the same order object.
 */
package com.belroro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.MerchantsOrder;
import com.belroro.entry.Order_good;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MerchantsOrderReturnActivity extends BaseActivity implements
		OnClickListener {
	private BitmapManager bmpManager;
	/**
	 * Set once in init from the "order" extra. createDialog and the click handlers read it later,
	 * so it must be assigned before any of them run.
	 */
	private MerchantsOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_activity_order_return);
		setTitle("订单详情", R.drawable.ic_back_white, 0, this);
		init();
	}

	private void init() {
		bmpManager = BitmapManager.getInstance();
		// The "state" extra must be present, because equals is called on it before any null check.
		String state = (String) getIntent().getSerializableExtra("state");

		order = (MerchantsOrder) getIntent().getSerializableExtra("order");

		TextView tvOrderState = (TextView) findViewById(R.id.tvOrderState);
		tvOrderState.setText(state);
		// Its enabled flag can be cleared here or by any item row below, and nothing turns it back
		// on.
		final TextView canel_order = (TextView) findViewById(R.id.canel_order);
		if (state.equals("待付款")) {
			canel_order.setEnabled(false);
		}

		// With no order, every detail and item row is skipped, but the cancel control still gets
		// its listener, with a null tag.
		if (order != null) {
			TextView tv_Order_name = (TextView) findViewById(R.id.tv_Order_name);
			tv_Order_name.setText(order.getConsignee());

			TextView tv_Order_phone = (TextView) findViewById(R.id.tv_Order_phone);
			tv_Order_phone.setText("+86  " + order.getTelephone());
			TextView tv_Order_address = (TextView) findViewById(R.id.tv_Order_address);
			tv_Order_address.setText("收货地址:" + order.getAddress());
			TextView tv_Order_shop_name = (TextView) findViewById(R.id.tv_Order_shop_name);
			tv_Order_shop_name.setText(order.getShop_name());
			LinearLayout about_seller1 = (LinearLayout) findViewById(R.id.about_seller1);
			if (state.equals("交易中...")) {
			}
			// Passes the shop id under the key "sshop_id", the name the shop details screen is
			// expected to read.
			about_seller1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MerchantsOrderReturnActivity.this,
							MerchantShopDetailsActivity.class);
					i.putExtra("sshop_id", order.getShop_id());
					startActivity(i);

				}
			});
			TextView tv_Order_Businessphone = (TextView) findViewById(R.id.tv_Order_Businessphone);

			// Only this phone text opens the dialog, and that listener exists only when order is
			// non-null, so createDialog can read the field.
			tv_Order_Businessphone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createDialog();

				}
			});

			TextView tv_Order_postage = (TextView) findViewById(R.id.tv_Order_postage);
			tv_Order_postage.setText(order.getPostage());
			TextView tv_Order_money = (TextView) findViewById(R.id.tv_Order_money);
			tv_Order_money.setText("￥" + order.getOrder_total_money());
			TextView tv_order_id = (TextView) findViewById(R.id.tv_order_id);
			tv_order_id.setText("订单编号:" + order.getOrder_id());
			TextView tv_order_shipments_type = (TextView) findViewById(R.id.tv_order_shipments_type);
			tv_order_shipments_type
					.setText("货运方式:" + order.getShipments_type());
			TextView tv_order_tracking_number = (TextView) findViewById(R.id.tv_order_tracking_number);
			tv_order_tracking_number.setText("快递单号:" + order.getTracking_number());
			TextView tv_order_add_time = (TextView) findViewById(R.id.tv_order_add_time);
			// add_time is a numeric string in seconds, turned into milliseconds. For example, 60
			// becomes 60000 ms. A non-numeric value throws NumberFormatException, and the result
			// is formatted in the device's default time zone.
			Double Add_time = Double.valueOf(order.getAdd_time());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String shijian = sdf.format(new java.sql.Date((long) (Add_time * 1000)));
			tv_order_add_time.setText("下单时间:"+shijian);
			ArrayList<Order_good> list = order.getOrder_goods();
			LinearLayout ll_submit_orders_goods = (LinearLayout) findViewById(R.id.ll_submit_orders_goods1);
			// Adds one inflated row per item in list order. getOrder_goods must not return null.
			for (int i = 0; i < list.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.merchants_orders_goods_item, null);
				Order_good order_Goods = list.get(i);

				ImageView goods_img = (ImageView) view
						.findViewById(R.id.goods_img);
				// The image path is the fixed upload prefix joined to the item's image file name.
				bmpManager.loadBitmap(
						"http://shop-images.example/Public/Uploads/"
								+ order_Goods.getGoods_img(), goods_img);
				TextView goods_name = (TextView) view
						.findViewById(R.id.goods_name);
				goods_name.setText(order_Goods.getGoods_name());
				final TextView goods_stock_name = (TextView) view
						.findViewById(R.id.goods_stock_name);
				goods_stock_name.setText(order_Goods.getGoods_stock_name());
				final TextView goods_number = (TextView) view
						.findViewById(R.id.goods_number);
				goods_number.setText("x" + order_Goods.getSales_number());
				final TextView tv_goods_price = (TextView) view
						.findViewById(R.id.tv_goods_price);
				// The line total is the unit price times the quantity, rounded to 2 places by
				// MyMath. For example, a price of 12.5 and a quantity of 3 give 37.5.
				tv_goods_price.setText("￥"
						+ MyMath.round(
								MyMath.mul(
										order_Goods
												.getSales_price(), order_Goods
												.getSales_number()), 2));
				final int refund_state = order_Goods.getRefund_state();
				// The goods status arrives as a string. A non-numeric value throws
				// NumberFormatException here.
				final int goods_status = Integer.valueOf(order_Goods
						.getOrder_goods_status());
				// Goods status is tested before refund state. An item closed, completed or
				// cancelled (1, 2, 3) shows that label even if it carries a refund flag, and each
				// of these three disables the cancel control.
				if (goods_status == 1) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已关闭");

					canel_order.setEnabled(false);
				} else if (goods_status == 2) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已完成");

					canel_order.setEnabled(false);
				} else if (goods_status == 3) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已取消");

					canel_order.setEnabled(false);
				} else if (refund_state == 1 && order_Goods.getAgree_refund() == 0) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已申请退款");

					// The tag keeps the item with its label, so a click handler can read it from
					// the view.
					tv_state.setTag(order_Goods);
					tv_state.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else if (refund_state == 1 && order_Goods.getAgree_refund() == 1) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("退款中...");

					tv_state.setTag(order_Goods);
					tv_state.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else if (refund_state == 2) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已退款");

					tv_state.setTag(order_Goods);
					tv_state.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else if (refund_state == 3) {
					final TextView tv_state = (TextView) view
							.findViewById(R.id.state);
					tv_state.setVisibility(View.VISIBLE);
					goods_stock_name.setVisibility(View.GONE);
					tv_state.setText("已提交到第三方");
				}
				ll_submit_orders_goods.addView(view);
			}

		}
		// The listener reads the order back from the view tag, not from the field.
		canel_order.setTag(order);
		canel_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MerchantsOrder order = (MerchantsOrder) v.getTag();
				Intent intent = new Intent(MerchantsOrderReturnActivity.this,
						MerchantsOrderReturn.class);
				intent.putExtra("order", order);
				startActivity(intent);

			}
		});

	}



	// 弹出对话框
	public void createDialog() {
		// 导入布局
		View view = LayoutInflater.from(this).inflate(R.layout.businessphone,
				null);

		// The custom layout is set with zero spacing on every side and shown before its child
		// views are wired.
		final AlertDialog faceDialog = new AlertDialog.Builder(this).create(); // 创建对话框
		faceDialog.setView(view, 0, 0, 0, 0);
		faceDialog.show();

		// 取消
		TextView tvcancel = (TextView) view.findViewById(R.id.tvcancel);

		tvcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the dialog is left to this cancel text; the phone text below does not
				// dismiss it.
				faceDialog.cancel();

			}
		});

		TextView phone = (TextView) view.findViewById(R.id.phone);
		// Reads order without a null check, which is safe only because this dialog is reachable
		// only when order was present.
		phone.setText("商家电话：" + order.getShop_telephone());
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens BackCallActivity with the shop name and phone instead of dialing directly.
				// The dialog stays open behind it.
				Intent intent = new Intent(MerchantsOrderReturnActivity.this,
						BackCallActivity.class);

				intent.putExtra("name", order.getShop_name());
				intent.putExtra("phone", order.getShop_telephone());

				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The activity itself is the listener given to setTitle, so only the title's left icon is
		// handled here, and it closes the screen. Other ids fall through and are ignored.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;

		default:
			break;
		}

	}
}
