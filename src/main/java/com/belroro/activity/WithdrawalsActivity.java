/*
 * Lets the user withdraw balance to the account passed in the intent extras. onCreate shows that
 * account and starts get_balance, which stores the withdrawable amount in the balance field.
 * onClick checks the typed amount against that field and, when it passes, app_user_withdraw posts
 * the request. Both requests run in AsyncTasks whose results are handled on the main thread, and
 * the screen closes itself only after a successful withdrawal.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import org.json.JSONObject;

/**
 * 提现：把奖金余额提现到已验证的支付宝账户（extras account、username）。
 * 余额取自 get_divide_list2 的 balance，金额须大于 0 且不超过余额。
 */
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
	private String account;
	private TextView my_balance;
	private EditText et_Alipay_money;
	/** 可提现余额，未取得时为 0 */
	private double balance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		setTitle("提现", R.drawable.ic_back_white, 0, this);
		account = getIntent().getStringExtra("account");
		((TextView) findViewById(R.id.tv_withdraw_account)).setText("支付宝：" + account + "（"
				+ getIntent().getStringExtra("username") + "）");
		my_balance = (TextView) findViewById(R.id.my_balance);
		et_Alipay_money = (EditText) findViewById(R.id.et_Alipay_money);
		findViewById(R.id.bt_Alipay_Withdrawals).setOnClickListener(this);
		// Called last, so the views it writes to are already bound. Until it returns, balance
		// stays 0 and every positive amount fails the balance check.
		get_balance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// R.id.iv_title_left closes the screen without sending anything.
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.bt_Alipay_Withdrawals:
			double amount;
			try {
				// Empty or non-numeric input throws and falls back to 0, so it lands in the
				// invalid-amount branch below.
				amount = Double.valueOf(et_Alipay_money.getText().toString().trim());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				showToast("请输入正确的提现金额");
			} else if (amount > balance) {
				showToast("提现金额不能大于可提现余额");
			} else {
				// Sends the trimmed text as typed, not the parsed double, so "5.0" goes out as
				// "5.0".
				app_user_withdraw(et_Alipay_money.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/** 获取可提现余额 */
	private void get_balance() {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2("get_divide_list2", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// When the request fails, the label and balance keep their previous values.
				if (result == null) {
					return;
				}
				// A missing or null error field counts as failure (1), so success needs an
				// explicit 0.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				JSONObject data = result.optJSONObject("data");
				if (error == 0 && data != null && !data.isNull("balance")) {
					try {
						// The parsed number drives the checks in onClick, while the label below
						// shows the server text unchanged. Text that does not parse leaves balance
						// at 0 but still appears in the label.
						balance = Double.valueOf(data.optString("balance"));
					} catch (NumberFormatException e) {
						balance = 0;
					}
					my_balance.setText("￥" + data.optString("balance"));
				}
			}
		}.execute();
	}

	/** 提现 */
	private void app_user_withdraw(final String amount) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("提现...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("amount", amount);
				// account is the value read from the intent in onCreate.
				values.put("account", account);
				return HttpRequest.requestAction2("app_user_withdraw", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// Dismissed before any branch, so the dialog closes on every outcome, including a
				// null result.
				dismissProgressDialog();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error == 0) {
					showToast(result.isNull("msg") ? "提现申请已提交" : result.optString("msg"));
					// The screen closes only on success; on failure it stays open so the user can
					// try again.
					finish();
				} else {
					showToast(result.isNull("msg") ? "提现失败" : result.optString("msg"));
				}
			}
		}.execute();
	}
}
