/*
 * Shows an order's number, goods name, note and price from intent extras. The pay button posts the
 * user id, order number, price and type to the pay endpoint, and success closes the screen.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import org.json.JSONObject;

/**
 * 支付订单：显示商品名称和金额，通过服务器 pay 接口支付。
 * type：S 商城/联盟订单，P 抽奖订单。
 */
public class ModeOfPaymentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the launching intent and sent unchanged in the pay request.
	 */
	private String type, sales_price, order_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_of_payment);
		setTitle("支付订单", R.drawable.ic_back_white, 0, this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		sales_price = intent.getStringExtra("sales_price");
		order_no = intent.getStringExtra("order_no");
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号：" + order_no);
		((TextView) findViewById(R.id.product_subject)).setText(intent.getStringExtra("goods_name"));
		((TextView) findViewById(R.id.tv_order_msg)).setText(intent.getStringExtra("order_msg"));
		((TextView) findViewById(R.id.product_price)).setText("￥" + sales_price);
		findViewById(R.id.pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.pay:
			pay();
			break;
		default:
			break;
		}
	}

	/** 支付 */
	private void pay() {
		// Without a network, no request is made and no dialog is shown; the user can tap pay
		// again.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("正在支付...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("order_no", order_no);
				values.put("sales_price", sales_price);
				values.put("type", type);
				return HttpRequest.requestAction2(HttpRequest.pay, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// Only an explicit "error" of 0 counts as paid; a missing, null or non-numeric
				// value is a failure.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					showToast("支付成功");
					// Finishing on success returns to the caller. On failure the screen stays open
					// so the user can try again.
					finish();
				} else {
					// 未支付时显示服务器的 msg
					showToast(result.isNull("msg") ? "支付失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}
