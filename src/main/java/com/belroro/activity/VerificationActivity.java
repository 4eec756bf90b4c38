/*
 * Submits an Alipay account and real name for withdrawal verification. The title and type come
 * from the launching intent, and type is forwarded unchanged in the request, so the caller decides
 * between first submission and resubmission. On success it opens VerificationingActivity with two
 * status strings and finishes, so going back skips this form.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import org.json.JSONObject;

/**
 * 提现账户验证：提交支付宝账号和真实姓名，type 1 首次提交，2 审核失败后重新提交。
 * 提交成功后进入审核中页面。
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_Alipay_account;
	private EditText et_Alipay_name;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		setTitle(getIntent().getStringExtra("title"), R.drawable.ic_back_white, 0, this);
		// type is null when the caller omits the extra, and it is put into the request values as
		// it is.
		type = getIntent().getStringExtra("type");
		et_Alipay_account = (EditText) findViewById(R.id.et_Alipay_account);
		et_Alipay_name = (EditText) findViewById(R.id.et_Alipay_name);
		findViewById(R.id.bt_Alipay_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.bt_Alipay_register:
			String account = et_Alipay_account.getText().toString().trim();
			String username = et_Alipay_name.getText().toString().trim();
			// Both fields are trimmed first, so whitespace-only input is rejected as empty.
			if (TextUtils.isEmpty(account)) {
				showToast("请输入支付宝账号");
			} else if (TextUtils.isEmpty(username)) {
				showToast("请输入真实姓名");
			} else {
				app_withdraw_account(account, username);
			}
			break;
		default:
			break;
		}
	}

	/** 提交提现账户 */
	private void app_withdraw_account(final String account, final String username) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("提交验证信息...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("account", account);
				values.put("username", username);
				values.put("type", type);
				return HttpRequest.requestAction2("app_withdraw_account", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// A missing or non-numeric error counts as failure; the server's msg is shown when
				// present, otherwise a generic failure text.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					Intent intent = new Intent(VerificationActivity.this, VerificationingActivity.class);
					intent.putExtra("account", "支付宝验证已提交");
					intent.putExtra("account1", "正在审核中");
					startActivity(intent);
					finish();
				} else {
					showToast(result.isNull("msg") ? "提交失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}
