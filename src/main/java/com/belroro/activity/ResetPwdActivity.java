/*
 * Resets a forgotten password in two steps. The get-code button validates the phone field and
 * calls getCode, which posts the phone to HttpRequest.code. The confirm button checks phone, code
 * and password length, then resetPwd posts phone, code and the MD5 of the new password to
 * HttpRequest.forget_password and closes the screen when error is 0. Both requests run in an
 * AsyncTask behind a progress dialog and report through a toast.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belroro.R;
import com.belroro.request.HttpRequest;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 找回密码：手机号取短信验证码，再用验证码设置新密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;//手机号码
	private EditText et_code;//短信验证码
	private EditText et_new_pwd;//新密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		setTitle("找回密码", R.drawable.ic_back_white, 0, this);
		et_phone = (EditText) findViewById(R.id.edit_phone);
		et_code = (EditText) findViewById(R.id.et_reset_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		findViewById(R.id.get_recode).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.get_recode://获取验证码
			if (et_phone.length() == 0) {
				showToast("请输入手机号码");
			} else if (!TextUtils.isDigitsOnly(et_phone.getText().toString().trim())) {
				showToast("手机号码只能为数字");
			} else {
				getCode(et_phone.getText().toString().trim());
			}
			break;
		case R.id.btn_ok://重设密码
			if (et_phone.length() == 0) {
				showToast("请输入手机号码");
			} else if (et_code.length() == 0) {
				showToast("请输入验证码");
			} else if (et_new_pwd.length() < 6) {//与登录一致：密码不少于6位
				showToast("密码长度小于6位数");
			} else {
				// Phone and code are trimmed but the password is passed as typed, so spaces in it
				// count toward the six-character minimum and are hashed with it.
				resetPwd(et_phone.getText().toString().trim(), et_code.getText().toString().trim(),
						et_new_pwd.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/** 获取短信验证码 */
	private void getCode(final String phone) {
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
				values.put("phone", phone);
				return HttpRequest.requestAction2(HttpRequest.code, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				try {
					// A null result throws inside the try and becomes the connection-failure
					// toast; a missing error field counts as 1.
					int error = result.isNull("error") ? 1 : result.getInt("error");
					msg = result.isNull("msg") ? null : result.getString("msg");
					// The server's msg is shown for either outcome; the built-in success text is
					// used only when error is 0 and no msg came back.
					if (msg == null && error == 0) {
						msg = "短信验证码发送成功，请注意查收";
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

	/** 用验证码设置新密码，成功后关闭 */
	private void resetPwd(final String phone, final String rcode, final String password) {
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
				values.put("phone", phone);
				values.put("rcode", rcode);
				String pwd = null;
				try {
					// If hashing throws NoSuchAlgorithmException, pwd stays null and the request
					// is still sent with that value.
					pwd = MD5.getMD5(password);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				values.put("pwd", pwd);//新密码，MD5
				return HttpRequest.requestAction2(HttpRequest.forget_password, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				// error starts at 1 and is set back to 1 in the catch, so only a parsed error of 0
				// closes the screen.
				int error = 1;
				try {
					error = result.isNull("error") ? 1 : result.getInt("error");
					msg = result.isNull("msg") ? null : result.getString("msg");
					if (msg == null && error == 0) {
						msg = "密码修改成功";
					}
				} catch (Exception e) {
					error = 1;
					msg = "网络连接失败";
					e.printStackTrace();
				}
				if (msg != null) {
					showToast(msg);
				}
				if (error == 0) {
					finish();
				}
			}
		}.execute();
	}
}
