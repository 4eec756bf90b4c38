/*
 * Shows the signed-in user's red-packet amount. onCreate binds tv_red_packet and starts
 * get_user_red_packet, which checks connectivity, then posts belroro_id to the get_user_red_packet
 * action in an AsyncTask. On error 0 it writes the amount with a 元 suffix into the view; failures
 * leave the view unchanged and appear as a toast.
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
 * 我的红包：显示用户可用红包金额（与订单确认页同一接口）
 */
public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_red_packet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet);
		setTitle("我的红包", R.drawable.ic_back_white, 0, this);
		tv_red_packet = (TextView) findViewById(R.id.tv_red_packet);
		get_user_red_packet();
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

	/** 获取用户红包金额 */
	private void get_user_red_packet() {
		// With no network the request is skipped and tv_red_packet keeps whatever text the layout
		// gave it.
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
				return HttpRequest.requestAction2("get_user_red_packet", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				try {
					// A missing error field counts as failure (1); a null result makes isNull
					// throw, and the catch turns that into the connection-failure toast.
					int error = result.isNull("error") ? 1 : result.getInt("error");
					if (error == 0) {
						JSONObject data = result.getJSONObject("data");
						// A missing data object or red_packet field also throws and ends in the
						// same connection-failure toast.
						tv_red_packet.setText(data.getInt("red_packet") + "元");
					} else {
						msg = result.isNull("msg") ? null : result.getString("msg");
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}
				// msg stays null on success and when a failed reply carries no msg, so neither
				// case shows a toast.
				if (msg != null) {
					showToast(msg);
				}
			}
		}.execute();
	}
}
