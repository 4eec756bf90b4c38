/*
 * Shows one lottery order's details built only from the string extras of the starting Intent, with
 * no network request. The status and payment flags choose the state text and whether bt1 and bt2
 * show. Goods, address, price, shipping and order-time fields are then filled. Listeners are wired
 * last: the seller area opens a shop web page, the business-phone row opens a call dialog, and bt1
 * opens ModeOfPaymentActivity with the order's fields. init must run after setContentView so its
 * view lookups succeed, and it calls initData only after every field is bound.
 */
package com.belroro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.URLConst;
import com.belroro.data.UserData;
import com.belroro.utils.BitmapManager;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class LotterMyOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvTracking_number,tcShipments_type;
	private LinearLayout about_seller1;
	private TextView bt1;
	private TextView address_name1;
	private TextView address1;
	private TextView total_price1;
	private TextView red_price1;
	private TextView pay_price1;
	private TextView tv_order_id1;
	private Intent intent;
	private BitmapManager bmpManager;
	private TextView tvOrderState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail2);
		setTitle("订单详情", R.drawable.ic_back_white, 0, this);
		bmpManager = BitmapManager.getInstance();
		// Kept in a field for initData; the seller-area listener declares its own local intent
		// with the same name.
		intent = getIntent();
		init();
	}

	private void init() {
		tvOrderState = (TextView) findViewById(R.id.tvOrderState);
		address_name1 = (TextView) findViewById(R.id.address_name1);
		address1 = (TextView) findViewById(R.id.address1);
		total_price1 = (TextView) findViewById(R.id.total_price1);
		red_price1 = (TextView) findViewById(R.id.red_price1);
		pay_price1 = (TextView) findViewById(R.id.pay_price1);
		about_seller1 = (LinearLayout) findViewById(R.id.about_seller1);
		tv_order_id1 = (TextView) findViewById(R.id.tv_order_id1);
		tvTracking_number = (TextView) findViewById(R.id.tvTracking_number);
		tcShipments_type = (TextView) findViewById(R.id.tcShipments_type);
		bt1 = (TextView) findViewById(R.id.bt1);

		initData();
	}

	private void initData() {
		// order_status, Is_payment and Add_time are dereferenced or parsed below, so the starting
		// Intent must supply them.
		String Is_payment = intent.getStringExtra("Is_payment");
		String Consignee = intent.getStringExtra("Consignee");
		String Telephone = intent.getStringExtra("Telephone");
		String Address = intent.getStringExtra("Address");
		final String Total_fee = intent.getStringExtra("Total_fee");
		final String order_id = intent.getStringExtra("Order_id");
		String Shipments_type = intent.getStringExtra("Shipments_type");
		String Tracking_number = intent.getStringExtra("Tracking_number");
		String Market_price = intent.getStringExtra("Market_price");
		String Goods_img = intent.getStringExtra("Goods_img");
		String Add_time = intent.getStringExtra("Add_time");
		String order_status = intent.getStringExtra("order_status");
		final String Goods_name = intent.getStringExtra("Goods_name");
		final String Goods_stock_name = intent.getStringExtra("Goods_stock_name");
		final String services = intent.getStringExtra("services");
		
		// With order_status "0", Is_payment "0" shows 未领取 with bt1 visible and enabled, and "1"
		// shows 已领取 with bt1 hidden. Statuses "1" and "2" disable bt1 but leave its visibility as
		// laid out. Any other value changes none of these views. bt2 is hidden in every listed
		// branch.
		if(order_status.equals("0")){
			if (Is_payment.equals("0")) {
				tvOrderState.setText("未领取");
				bt1.setVisibility(View.VISIBLE);
				findViewById(R.id.bt2).setVisibility(View.GONE);
				bt1.setEnabled(true);
			} else if (Is_payment.equals("1")) {
				tvOrderState.setText("已领取");
				bt1.setVisibility(View.GONE);
				findViewById(R.id.bt2).setVisibility(View.GONE);
				bt1.setEnabled(false);
				
			}
		}else if(order_status.equals("1")){
			tvOrderState.setText("已完成");
			findViewById(R.id.bt2).setVisibility(View.GONE);
			bt1.setEnabled(false);
		}else if(order_status.equals("2")){
			tvOrderState.setText("已关闭");
			findViewById(R.id.bt2).setVisibility(View.GONE);
			bt1.setEnabled(false);
		}
		
		
		//商品图片
		ImageView goods_img = (ImageView) findViewById(R.id.goods_img);
		// The image path is the Goods_img extra appended to a fixed upload base URL.
		bmpManager.loadBitmap("http://shop.example/app/Public/Uploads/"+Goods_img, goods_img);
		//商品名
		TextView goods_name = (TextView) findViewById(R.id.goods_name);
		goods_name.setText(Goods_name);
		//商品标签
		TextView goods_stock_name = (TextView) findViewById(R.id.goods_stock_name);
		goods_stock_name.setText(Goods_stock_name);
		//商品价格
		TextView tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_price.setText("￥"+Market_price);
		address_name1.setText("收货人：" + Consignee + "    电话： " + Telephone);
		address1.setText(Address);
		// The total, red_price1 and pay rows all show the same Total_fee value.
		total_price1.setText("￥"+Total_fee);
		red_price1.setText("￥"+Total_fee);
		pay_price1.setText("￥"+Total_fee);
		tv_order_id1.setText("订单编号 :"+order_id);
		// Unpaid orders show bare labels. Paid orders append each non-empty value after its label,
		// and an empty string leaves the layout's text unchanged.
		if(Is_payment.equals("0")){
			tvTracking_number.setText("快递单号:");
			tcShipments_type.setText("快递方式:");
		}else if(Is_payment.equals("1")){
			if(!"".equals(Tracking_number)){
				tvTracking_number.setText("快递单号:"+Tracking_number);
			}
			if(!"".equals(Shipments_type)){
				tcShipments_type.setText("快递方式:"+Shipments_type);
			}
		}
		
		TextView tvOrderTime = (TextView) findViewById(R.id.tv0rderTime);	
		// Add_time is read as seconds, possibly fractional, and scaled to milliseconds. Example:
		// "1500000000.5" becomes 1500000000500 ms, then formatted in the device's default time
		// zone.
		Double d=Double.parseDouble(Add_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String xdtime = sdf.format(new Date((long)(d * 1000))); 
		tvOrderTime.setText("下单时间:"+(xdtime));
		
		about_seller1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LotterMyOrderDetailActivity.this,WebViewForShopActivity.class);
				// Built from a shop-detail constant, the sid string resource and the stored user's
				// phone.
				String url=URLConst.SHOP_DETAIL_URL+"sid="
						+getString(R.string.sid)+"&phone="+UserData.getInstance().getPhone();
				intent.putExtra("url", url);
				System.out.println(url);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.tvBusinessphone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// services is the seller phone number, which is shown in the dialog and passed
					// on when calling.
					createDialog(services);
			}
			
		});
		
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payment screen receives type "P", and the order number and amount as
				// strings.
				Intent intent = new Intent(LotterMyOrderDetailActivity.this, ModeOfPaymentActivity.class);
				intent.putExtra("type", "P");
				intent.putExtra("sales_price", ""+Total_fee);
				intent.putExtra("goods_name", Goods_name);
				intent.putExtra("order_msg", Goods_stock_name);
				intent.putExtra("order_no", ""+order_id);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Each call inflates a new dialog with zero padding around its view and shows it before wiring
	 * the buttons. Cancel closes the dialog. Tapping the phone line opens BackCallActivity with
	 * the shop-name resource and the services number.
	 */
	public void createDialog(final String services) { 
		
		LayoutInflater inflater = LayoutInflater.from(this);
        View exitView = inflater.inflate(R.layout.businessphone, null);
        final AlertDialog faceDialog = new AlertDialog.Builder(this).create();
        faceDialog.setView(exitView,0,0,0,0);
        faceDialog.show();
		
		TextView tvcancel = (TextView) exitView.findViewById(R.id.tvcancel);
		tvcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceDialog.cancel();
			}
		});
		
		TextView phone= (TextView) exitView.findViewById(R.id.phone);
		phone.setText("商家电话："+services);
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LotterMyOrderDetailActivity.this, BackCallActivity.class);
				intent.putExtra("name", getString(R.string.shop_name));
				intent.putExtra("phone", services);
				// The dialog is not dismissed here, so it is still showing when the user comes
				// back.
				startActivity(intent);
			}
		});
		
			
 
   }

	@Override
	public void onClick(View v) {
		// Only the title bar's left icon is handled; this listener was passed to setTitle in
		// onCreate.
		switch(v.getId())
		 {
		  case R.id.iv_title_left:
			finish();
		   break;
		 }
	}
}
