/*
 * Signs the user in for the day: the sign button calls sign, which posts belroro_id to
 * HttpRequest.sign in an AsyncTask and writes the server's msg, or a fallback text, into
 * sign_in_msg instead of a toast. Each tap sends a new request, and the server's reply decides
 * what is shown.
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
 * 每日签到：点签到按钮向服务器签到，显示服务器的回答
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
	private TextView sign_in_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		setTitle("签到", R.drawable.ic_back_white, 0, this);
		sign_in_msg = (TextView) findViewById(R.id.sign_in_msg);
		findViewById(R.id.sign_in_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.sign_in_bt://签到
			sign();
			break;
		default:
			break;
		}
	}

	/** 今日签到 */
	private void sign() {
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
				return HttpRequest.requestAction2(HttpRequest.sign, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				try {
					// A null result throws here, and the catch sets the connection-failure text.
					int error = result.isNull("error") ? 1 : result.getInt("error");
					msg = result.isNull("msg") ? null : result.getString("msg");
					// The server's msg is used for either outcome; without one, error 0 shows
					// success and anything else, including a missing error field, shows failure.
					if (msg == null) {
						msg = error == 0 ? "签到成功" : "签到失败";
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}
				sign_in_msg.setText(msg);
			}
		}.execute();
	}
}
