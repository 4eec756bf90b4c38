/*
 * Shows one order in detail: receiver, item rows, price breakdown, shipping info, order time and
 * shop info, with actions to pay, call the shop or open its page. onCreate reads the "order" and
 * "state" extras and switches the buttons for the pending-payment state. It then either shows a
 * dialog that closes the screen when no order came in, or calls initdata. initdata fills the views
 * and wires the listeners. The pay listener recomputes the amount and hands it to
 * ModeOfPaymentActivity. createDialog and call both pass the shop phone to BackCallActivity.
 * onClick handles the title-back, about_seller and call_shopman ids.
 */
package com.belroro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.URLConst;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order;
import com.belroro.entry.Order_Goods;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.widget.CustomDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout about_seller1;
	private BitmapManager bmpManager;
	private LinearLayout ll_submit_orders_goods;
	private double totalPrice;// 订单总价

	private TextView tv_breaks;

	private AlertDialog myDialog = null;
	/**
	 * Set in initdata and read by the dialog built in createDialog, so that dialog shows the
	 * number only after initdata has run.
	 */
	private String shop_telephone;
	private TextView bt1;
	private TextView bt2;

	/**
	 * Assigned once in onCreate from the "order" extra; every other method reads it from here.
	 */
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail1);
		setTitle("订单详情", R.drawable.ic_back_white, 0, this);
		bmpManager = BitmapManager.getInstance();

		order = (Order) getIntent().getSerializableExtra("order");
		String state = (String) getIntent().getSerializableExtra("state");
		TextView tvOrderState = (TextView) findViewById(R.id.tvOrderState);
		tv_breaks = (TextView) findViewById(R.id.tv_breaks);
		tvOrderState.setText(state);

		bt1 = (TextView) findViewById(R.id.bt1);
		bt2 = (TextView) findViewById(R.id.bt2);
		// The "state" extra must be present, because equals is called on it. Only the
		// pending-payment state shows the pay button bt1 and hides bt2.
		// Other states keep the layout defaults.
		if (state.equals("待付款")) {
			bt1.setEnabled(true);
			bt1.setVisibility(View.VISIBLE);
			bt2.setVisibility(View.GONE);

		}
		// Without an order, initdata is skipped, so the pay, phone and shop listeners are never
		// attached.
		if (order == null) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("提示！");
			dialog.setMessage("没有取得订单信息!");
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new String[] { "确定" });
			dialog.setListener(new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					// Either button index closes the activity, so the screen can't stay open
					// without an order.
					if (buttonIndex == 1) {
						MyOrderDetailActivity.this.finish();
					} else if (buttonIndex == 0) {
						MyOrderDetailActivity.this.finish();
					}
				}
			});
			dialog.show();
		} else {
			initdata();
		}
	}

	/**
	 * Runs only when order is non-null. The address, goods list, amounts and add_time are
	 * dereferenced or parsed without checks, so they must be present and numeric.
	 */
	private void initdata() {
		// 填充订单编号
		((TextView) findViewById(R.id.tv_order_id1)).setText("订单号:"
				+ order.getOrder_id());
		// 填充收货人信息
		My_Address my_Address = order.getMy_Address();

		// 优惠金额
		tv_breaks.setText("-￥" + order.getFull_reduce() + ".00");

		((TextView) findViewById(R.id.address_name1)).setText("收货人："
				+ my_Address.getName() + "    电话： " + my_Address.getPhone());
		((TextView) findViewById(R.id.address1)).setText("地址："
				+ my_Address.getAddress());
		// 商品列表
		ArrayList<Order_Goods> list = order.getOrder_Goods();
		// Rows are appended to whatever the container already holds; onCreate calls this method
		// once.
		ll_submit_orders_goods = (LinearLayout) findViewById(R.id.ll_submit_orders_goods1);
		// An empty goods list skips the loop and leaves the item section blank.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.submit_orders_goods_item, null);
				Order_Goods order_Goods = list.get(i);
				ImageView goods_img = (ImageView) view
						.findViewById(R.id.goods_img);// 商品图片
				bmpManager.loadBitmap("http://app.example/wx3/Public/Uploads/" + order_Goods.getGoods_img(),
						goods_img);
				TextView goods_name = (TextView) view
						.findViewById(R.id.goods_name);// 商品名
				goods_name.setText(order_Goods.getGoods_name());
				TextView goods_stock_name = (TextView) view
						.findViewById(R.id.goods_stock_name);// 商品规格
				goods_stock_name.setText(order_Goods.getGoods_stock_name());
				TextView goods_number = (TextView) view
						.findViewById(R.id.goods_number);// 商品数量
				goods_number.setText("x" + order_Goods.getSales_number());
				TextView tv_goods_price = (TextView) view
						.findViewById(R.id.tv_goods_price);// 商品价格
				// Line price is the unit sales price times the quantity, passed through
				// MyMath.round with 2.
				tv_goods_price
						.setText("￥"
								+ MyMath.round(MyMath.mul(Double
										.valueOf(order_Goods.getSales_price()),
										order_Goods.getSales_number()), 2));
				// 将商品添加进去
				ll_submit_orders_goods.addView(view);
			}
		}

		// 填充店家电话
		shop_telephone = order.getShop_telephone();

		// 填充买的总价
		((TextView) findViewById(R.id.total_price1)).setText("￥"
				+ order.getOrder_total_money());
		//填充运费
		((TextView) findViewById(R.id.red_price1)).setText("+￥"
				+ order.getPostage());
		//填充红包
		((TextView) findViewById(R.id.tvRed_packet)).setText("-￥"
				+ order.getRed_packet());

		// 支付总价：订单价+运费-红包
		double total_price = MyMath.round(MyMath.add(
				Double.valueOf(order.getOrder_total_money()),
				Double.valueOf(order.getPostage())), 2);
		// The same sum is repeated in the bt1 listener, so both places must change together. For
		// example, a total of 100 with 10 postage and a 5 red packet gives 105.
		total_price = MyMath.round(
				MyMath.sub(total_price, Double.valueOf(order.getRed_packet())),
				2);
		((TextView) findViewById(R.id.pay_price1)).setText("实付款:" + "￥"
				+ total_price);
// Null or empty shipping type shows both labels with no value. Otherwise each label is overwritten
// only when its value is non-empty, so the tracking number must be non-null in that branch.
if(TextUtils.isEmpty(order.getShipments_type())){
	 ((TextView) findViewById(R.id.tcShipments_type)).setText("货运方式："  );
	 ((TextView) findViewById(R.id.tvTracking_number)).setText("运单号： ");
}else{
		if (!order.getShipments_type().equals("")) {
			((TextView) findViewById(R.id.tcShipments_type))
					.setText("货运方式: " + order.getShipments_type());
		}
		if (!order.getTracking_number().equals("")) {
			((TextView) findViewById(R.id.tvTracking_number))
					.setText("运单号: " + order.getTracking_number());
		}
}
		// 填充下单时间
		TextView tvOrderTime = (TextView) findViewById(R.id.tv0rderTime);
		// add_time holds seconds as a numeric string; for example "1500000000" becomes
		// 1500000000000 ms. The result is formatted in the device's default time zone.
		Double double1 = Double.parseDouble(order.getAdd_time());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String shijian = sdf.format(new Date((long) (double1 * 1000)));
		tvOrderTime.setText("下单时间:" + shijian);

		// The amount is recomputed from order at click time rather than read back from pay_price1.
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double total_price = MyMath.round(MyMath.add(
						Double.valueOf(order.getOrder_total_money()),
						Double.valueOf(order.getPostage())), 2);
				total_price = MyMath.round(MyMath.sub(total_price,
						Double.valueOf(order.getRed_packet())), 2);

				ArrayList<Order_Goods> orders_goods = order.getOrder_Goods();
				String name = "";
				String msg = "";
				// Item names and stock names are each joined with no separator.
				for (int i = 0; i < orders_goods.size(); i++) {
					name += orders_goods.get(i).getGoods_name();
					msg += orders_goods.get(i).getGoods_stock_name();
				}
				Intent intent = new Intent(MyOrderDetailActivity.this,
						ModeOfPaymentActivity.class);
				// The payment screen gets type "S", the amount as a string, the joined names and
				// the order id.
				intent.putExtra("type", "S");
				intent.putExtra("sales_price", "" + total_price);
				intent.putExtra("goods_name", name);
				intent.putExtra("order_msg", msg);
				intent.putExtra("order_no", "" + order.getOrder_id());
				startActivity(intent);
			}
		});
		//商家电话
		findViewById(R.id.tvBusinessphone).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{				
				createDialog( );
			}
		});
		//跳商家详情页面
		 about_seller1 = (LinearLayout)findViewById(R.id.about_seller1);
			// The shop page address is built from SHOP_DETAIL_URL, the sid resource and the
			// logged-in user's phone.
			about_seller1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailActivity.this, WebViewForShopActivity.class);
				 	String url = URLConst.SHOP_DETAIL_URL + "sid=" + getString(R.string.sid) + "&phone=" + UserData.getInstance().getPhone();
					intent.putExtra("url", url);
					System.out.println(url);
					startActivity(intent);
				}
			});
			//所属商家
			ImageView imgic = (ImageView) findViewById(R.id.imgic);
			
				// The shop icon and name come from app resources, not from the order.
				imgic.setImageResource(R.drawable.ic_launcher);
			//店家名称  
			TextView tvName = (TextView) findViewById(R.id.tvName);
			tvName.setText(getString(R.string.shop_name));

	}

	// 商家电话
	public void createDialog()
	
    {
		  // Inflates the businessphone layout into an AlertDialog with no padding. Its cancel text
		  // closes the dialog, and tapping the phone text opens BackCallActivity with the shop
		  // name and shop_telephone.
		  View  experience = LayoutInflater.from(MyOrderDetailActivity.this)
                  .inflate(R.layout.businessphone, null);

          final AlertDialog faceDialog = new AlertDialog.Builder(MyOrderDetailActivity.this)
                  .create();
          faceDialog.setView(experience,0,0,0,0);

          // The inner views are found on the inflated layout, so they can be looked up after show.
          faceDialog.show();
    TextView tvcancel  = (TextView)experience.findViewById(R.id.tvcancel);
    tvcancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			faceDialog.cancel();
			
		}
	});
        TextView	phone= (TextView) experience.findViewById(R.id.phone);
        phone.setText("商家电话："+shop_telephone);
        phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailActivity.this,
							BackCallActivity.class);
					intent.putExtra("name", getString(R.string.shop_name));
					intent.putExtra("phone", shop_telephone);
					startActivity(intent);

				}
			});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		// Opens the same screen as the about_seller1 listener, but with a literal base address
		// instead of URLConst.
		case R.id.about_seller:
			Intent intent = new Intent(this, WebViewForShopActivity.class);
		 	String url = "http://app.example/wx_html/index.php/Public/shop_detail?sid=" + getString(R.string.sid) + "&phone=" + UserData.getInstance().getPhone();
			intent.putExtra("url", url);
			System.out.println(url);
			startActivity(intent);
			break;
		case R.id.call_shopman:// 联系商家
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("提示！");
			dialog.setMessage("您将使用" + getString(R.string.app_name) + "拨打商家联系电话!");
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new String[] { "确定" });
			dialog.setListener(new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					// Only button index 1 places the call; any other index just dismisses.
					if (buttonIndex == 1) {
						call();
					}
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the phone from order directly, while createDialog uses the cached shop_telephone.
	 */
	private void call() {
		Intent intent = new Intent(this, BackCallActivity.class);
		intent.putExtra("name", getString(R.string.shop_name));
		intent.putExtra("phone", order.getShop_telephone());
		startActivity(intent);
	}
}
