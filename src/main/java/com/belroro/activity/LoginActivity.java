/*
 * Shows a phone-and-password login form, checks the input locally, and, when the network is
 * available, sends the phone and an MD5 digest of the password to the "app_login" request in a
 * background task. A progress dialog is shown before the request and dismissed when the reply
 * arrives. If the reply's error field is 0, the returned user fields are stored in the UserData
 * singleton, MainActivity opens and this screen finishes. Otherwise the server's msg is toasted,
 * or a network-failure text if handling the reply throws.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.testin.agent.TestinAgent;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEditText;
	private EditText pwdEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		phoneEditText = (EditText) findViewById(R.id.et_login_phone);
		pwdEditText = (EditText) findViewById(R.id.et_login_pwd);
		
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.bt_forget).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forget://忘记密码
			gotoActivity(ResetPwdActivity.class);
			break;
		case R.id.bt_login:
			// The checks run in order and stop at the first failure, so the phone format is only
			// checked once both fields pass. Example: phone "1380013800012345" (16 digits) with
			// password "abcdef" passes the password checks and fails the 13-digit limit.
			if (phoneEditText.length() == 0) {
				showToast("手机号码不能为空");
			} else if (pwdEditText.length() == 0) {
				showToast("密码不能为空");
			}else if (pwdEditText.length() < 6) {//密码长度不能小于6位数
				showToast("密码长度小于6位数");
			}else if (!TextUtils.isDigitsOnly(phoneEditText.getText().toString())||phoneEditText.length()>13) {
				showToast("手机号码只能为数字且长度不能大于13位");
			}else {
				// Only the phone is trimmed; the password is sent exactly as typed.
				loginAction(phoneEditText.getText().toString().trim()//用户名
						, pwdEditText.getText().toString());//密码
			}
			break;
		case R.id.bt_register://跳转到注册页面
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter presses are consumed here, so they never reach the default handling; other keys go
		// to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录
	 * 
	 * @param phone
	 * @param password
	 */
	private void loginAction(final String phone, final String password) {
		// Without a network no task starts and no progress dialog appears.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("phone", phone);
					// If MD5 is unavailable, pwd stays null and is put under "pwd" as null.
					String pwd = null;
					try {
						pwd = MD5.getMD5(password);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}//呼叫MD5对密码加密
					contentValues.put("pwd",pwd );//密码
					
					// The reply is handed to onPostExecute, which runs on the UI thread.
					return HttpRequest.requestAction2("app_login",contentValues);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					String msg = null;
					// Starts at 1 so that a reply without an "error" field counts as a failure.
					int error = 1;
					try {
						if (result.isNull("error"))
							error = 1;
						else
							error = result.getInt("error");
						System.out.print(result.toString());
						if (error == 0) {
							TestinAgent.setUserInfo(phone);
							
							JSONObject obj = result.getJSONObject("data");
							String uphone = null;
							if (obj.isNull("phone"))
								uphone = phone;
							else
								uphone = obj.getString("phone");

							String belroro_id = null;
							if (obj.isNull("belroro_id"))
								belroro_id = null;
							else
								belroro_id = obj.getString("belroro_id");
							
							String seller_user_id = null;
							if (obj.isNull("seller_user_id"))
								seller_user_id = null;
							else
								seller_user_id = obj.getString("seller_user_id");
							
							String headimgurl = null;
							if (obj.isNull("pic"))
								headimgurl = null;
							else
								headimgurl = obj.getString("pic");
							
							String nickname = null;
							if (obj.isNull("nickname"))
								nickname = null;
							else
								nickname = obj.getString("nickname");
							// save gets the phone as typed, not the reply's phone, and the
							// password as entered rather than its digest.
							UserData.getInstance().save(phone, belroro_id,
									password,seller_user_id);
							UserData.getInstance().setNickName(nickname);
							UserData.getInstance().setPic(headimgurl);

							gotoActivity(MainActivity.class);

							// Finishing removes the login screen, so Back from MainActivity does
							// not return here.
							finish();
						} else {
							if (result.isNull("msg"))
								msg = null;
							else
								msg = result.getString("msg");
						}
					} catch (Exception e) {
						// A null reply, malformed JSON or a missing "data" object all land here.
						msg = "网络连接失败";
						e.printStackTrace();
					}
					// Nothing is shown when a failed reply has no msg. Nothing is shown either
					// when error was already 0 and a later step threw, because error stays 0.
					if (msg != null && error != 0) {
						showToast(msg);
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.net_request);
				}
			}.execute();
		}
	}

}
