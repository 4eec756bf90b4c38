/*
 * Shows the user's account balance, fetched once in onCreate from the balance endpoint with the
 * user's id and shown after a yuan sign.
 */
package com.belroro.activity;

import android.content.ContentValues;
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
 * 我的余额：向服务器查询余额并显示
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		setTitle("我的余额", R.drawable.ic_back_white, 0, this);
		tv_balance = (TextView) findViewById(R.id.activity_balance_tv_balance);
		get_balance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/** 查询余额 */
	private void get_balance() {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2(HttpRequest.get_balance, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				// msg stays null on success; any non-null value ends as a toast.
				String msg = null;
				try {
					// A missing or null "error" counts as failure. An error reply without "msg"
					// leaves msg null, so no toast is shown.
					int error = result.isNull("error") ? 1 : result.getInt("error");
					if (error == 0) {
						JSONObject data = result.getJSONObject("data");
						tv_balance.setText("￥" + data.getString("balance"));
					} else {
						msg = result.isNull("msg") ? null : result.getString("msg");
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}
				if (msg != null) {
					showToast(msg);
				}
			}
		}.execute();
	}
}
