/*
 * Registers a user with a phone number and an SMS code, then logs them in. init wires the views,
 * registers a high-priority SMS receiver that fills the code field, ties the register button to
 * the agreement checkbox and starts a one-second timer that drives the resend countdown.
 * Requesting a code calls get_rcode, which stores rand_id. Registering calls registerAction1,
 * which sends the phone number, a hash of the code and rand_id. On success it chains to
 * loginAction, which saves UserData and opens MainActivity. onDestroy cancels the timer and
 * unregisters the receiver.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.testin.agent.TestinAgent;
import com.belroro.BroadcastReceiver.SMSBroadcastReceiver;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;//手机号码
	private EditText et_code;//短信验证码
	private TextView tv_agreement;//会员注册协议
	CheckBox checkBox;//同意会员注册协议选框
	RadioButton bt_register;//注册
	private TextView bt_recode;
	/**
	 * Static, so it is shared by every instance and survives recreation of the activity. get_rcode
	 * sets it, and both register methods send it only when it is non-null.
	 */
	private static String rand_id;
	private TextView tv_msg;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private static final String ACTION = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
	/**
	 * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
	 */
	private Timer timer2=new Timer(true);
	int count = 30;
	Timer timer = new Timer();
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
	    init();
	}
	

	
	private void init(){
		findViewById(R.id.back_button).setOnClickListener(this);
		bt_register = (RadioButton) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		bt_recode = (TextView) findViewById(R.id.get_recode);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		bt_recode.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.register_phone);
		et_code = (EditText) findViewById(R.id.et_reset_code);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		String content = "";
		content += "<a href='http://portal.example/wx_html/index.php/Public/protocol_h5?pid=-1'>《我信云APP使用协议》</a>";
		Html.fromHtml(content);
		// The visible text is the plain title; tapping it opens the agreement page through the
		// tv_agreement case in onClick.
		tv_agreement.setText("《我信云APP使用协议》");
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		

//注册广播接收器
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Maximum priority puts this receiver as early as the system allows among receivers of the
		// ordered SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener()
		{
			
			@Override
			public void onReceived(String message)
			{
				// Whatever string the receiver hands over replaces the code field wholesale; any
				// extraction of the code happens inside the receiver.
				et_code.setText(message);
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                // Registration is possible only while the agreement box is checked; the
	                // background drawable switches along with the enabled state.
	                if (isChecked) {
	                	bt_register.setEnabled(true);
	                	bt_register.setBackgroundResource(R.drawable.login_selector2);
	                }else{
	                	bt_register.setEnabled(false);
	                	bt_register.setBackgroundResource(R.drawable.login_selector3);
	                }
	            }
	        });

		// The timer starts as soon as the screen is set up and ticks every second, whether or not
		// a code was ever requested.
		startTimer2();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	//定时器
	public void startTimer2(){

    
    // The task has no initial delay and a 1000 ms period. It runs on the timer's thread, which is
    // why changeState posts its work to the UI thread.
    timer2.schedule(new TimerTask() {
        @Override
        public void run() {
            changeState();
        }
    }, 0, 1000);

	}
	/**
	 * Starts at -1 so early ticks show the default label; onClick sets it to 60. Trace: at 60 the
	 * next tick shows 60 and leaves 59, and after the tick that shows 1 the value is 0, so the
	 * label and clickability are restored.
	 */
	int count1 = -1;
	private void changeState() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (bt_recode != null) {
					if (count1 > 0) {
					
						bt_recode.setText(count1+"秒后可再次获取");
						count1--;

					} else {
						// While count1 is 0 or less, this branch rewrites the label and re-enables
						// the button on every tick.
						bt_recode.setText("获取初始密码");
						bt_recode.setClickable(true);

					}
				}
			}

		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer2.cancel();
		// This pairs with registerReceiver in init; the receiver is registered only there.
		unregisterReceiver(mSMSBroadcastReceiver);
	}

	 Handler handler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.bt_register:
			String phone_number;
			String pwd;
			String phone2;
			String rcode;
			// The length is taken on the untrimmed text and the digit check on the trimmed text.
			// For example, "138 0000000" has 11 characters and passes here, but then fails
			// isDigitsOnly.
			if (!(phone.length()==11)) {
				showToast("请输入正确手机号码");

			} else if (!(et_code.length() != 0)) {
				showToast("请输入密码");
			} else {
			phone_number = phone.getText().toString().trim();
			
			
			// The empty pwd and phone2 go to registerAction1, which ignores the password argument
			// in favor of the code and sends phone2 as an empty referrer.
			pwd="";
			phone2="";
			rcode = et_code.getText().toString().trim();

			if (!TextUtils.isDigitsOnly(phone_number)) {
				showToast("手机号码只能为数字");
				return;
			}
			registerAction1(phone_number, pwd,phone2, rcode);
			} 
			break;
		case R.id.get_recode:
			if (phone.length()==0) {
				showToast("请输入手机号码");
			} else {
			// break here leaves the switch, so no code is requested and the countdown is not
			// started.
			if (!checkBox.isChecked()) {
				showToast("请先阅读并同意使用协议");
				break;
			}
			// The countdown begins before the request, so it runs even if the request fails.
			count1=60;
			bt_recode.setClickable(false);
			bt_recode.setText("60秒后可再次获取");
			
			get_rcode(phone.getText().toString().trim());
			}
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent(this, WebViewForShopActivity.class);
			intent.putExtra("url", "http://portal.example/wx_html/index.php/Public/protocol_h5?pid=-1&top=yes");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void get_rcode(final String phone) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		AsyncTask<Object, String, JSONObject> asy = new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("phone", phone);
				values.put("type", "1");

				return HttpRequest.requestAction2(
						"get_rcode", values);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				try {

					int error = 0;
					// A missing error key counts as failure. A null result makes this call throw,
					// and the catch only prints the trace, so the user sees no message.
					if (result.isNull("error")) {
						error = 1;
					} else {
						error = result.getInt("error");
					}
					if (error == 0) {
						// The server's data value becomes rand_id for the following registration;
						// a success without data clears it to null.
						rand_id = (result.isNull("data")) ? null : result
								.getString("data");
						CustomDialog customDialog = new CustomDialog(
								RegisterActivity.this);
						customDialog.setCancelable(true);
						customDialog.setTitle("提示！");
						customDialog.setMessage("短信验证码发送成功。请注意查收！");
						customDialog.setCancelButton(R.string.com_cancel);
						customDialog
								.setOtherButtons(new String[] { "确定" });
						customDialog
								.setListener(new CustomDialog.ActionListener() {
									// Both buttons only dismiss; no action is attached.
									@Override
									public void onClick(
											CustomDialog dialog,
											int buttonIndex) {
									}
								});
						customDialog.show();
							
					} else {
						String error_message = (result.isNull("msg")) ? null
								: result.getString("msg");
						if (error_message != null) {
							showToast(error_message);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		};
		asy.execute();
	}


	/**
	 * Registers with an MD5 hash of the given password and logs in with the same plain password on
	 * success. On failure the server message appears both in a dialog and as a toast.
	 */
	private void registerAction(final String phone, final String password, final String recommend, final String rcode) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		AsyncTask<Object, String, JSONObject> asy = new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("phone", phone);
				String pwd = null;
				try {
					pwd = MD5.getMD5(password);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				values.put("pwd", pwd);
				if (rand_id!= null) {
					values.put("rand_id", rand_id);
					}
				values.put("rcode", rcode);
				values.put("referrer", recommend);
				return HttpRequest.requestAction2(
						"app_register", values);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result!= null) {
					
					String error_message = null;
					int error = 0;
					try {
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}

						System.out.println(result.toString());

						if (error == 0) {
							loginAction(phone, password);
						} else {
							error_message = (result.isNull("msg")) ? null
									: result.getString("msg");
							CustomDialog customDialog = new CustomDialog(RegisterActivity.this); 
							customDialog.setCancelable(true); 
							customDialog.setTitle("提示！"); 
							customDialog.setMessage(error_message); 
							customDialog.setCancelButton(R.string.com_cancel); 
							customDialog.setOtherButtons(new String[] { "确定" }); 
							customDialog.setListener(new CustomDialog.ActionListener() { 
							@Override public void onClick(CustomDialog dialog, int buttonIndex) { 
								} }); 
							customDialog.show();

						}

					} catch (Exception e) {
						e.printStackTrace();
						error_message = "网络连接失败";
					}
					if (error_message != null && error != 0) {
						showToast(error_message);
					}
				}
			
			}

		};
		asy.execute();
	}
	/**
	 * Registers using the SMS code as the credential: its MD5 hash is sent as pwd, and on success
	 * loginAction gets the same code, so the login hash matches. A failure message goes into
	 * tv_msg and is also toasted.
	 */
	private void registerAction1(final String phone, final String password, final String recommend, final String rcode) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		AsyncTask<Object, String, JSONObject> asy = new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("phone", phone);
				String pwd = null;
				try {
					pwd = MD5.getMD5(rcode);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			
				values.put("pwd",  pwd);
				if (rand_id!= null) {
				values.put("rand_id", rand_id);
				}
				values.put("rcode", rcode);
				values.put("referrer", recommend);
				return HttpRequest.requestAction2(
						"app_register_V2", values);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				if (result!= null) {
					
					String error_message = null;
					int error = 0;
					// error starts at 0, so if parsing throws before it is assigned, the
					// network-failure text is set but not toasted, because the check below needs
					// error != 0.
					try {
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}

						System.out.println(result.toString());
						if (error == 0) {
							loginAction(phone, rcode);
						} else {
							error_message = (result.isNull("msg")) ? null
									: result.getString("msg");
									
									tv_msg.setText(error_message);

						}

					} catch (Exception e) {
						e.printStackTrace();
						error_message = "网络连接失败";
					}
					if (error_message != null && error != 0) {
						showToast(error_message);
					}
				}
			
			}

		};
		asy.execute();
	}

	/**
	 * Logs in with an MD5 hash of the password; on success it stores the session and replaces this
	 * screen with MainActivity.
	 */
	private void loginAction(final String phone, final String password) {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		AsyncTask<Object, String, JSONObject> asy = new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("phone", phone);
				String pwd = null;
				try {
					pwd = MD5.getMD5(password);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				values.put("pwd", pwd);
				return HttpRequest.requestAction2(
						"app_login", values);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String error_message = null;
				// error starts at 1, so a thrown exception, including a null result, reaches the
				// toast with the network-failure text.
				int error = 1;
				try {
					if (result.isNull("error")) {
						error = 1;
					} else {
						error = result.getInt("error");
					}
					System.out.print(result.toString());
					if (error == 0) {
						TestinAgent.setUserInfo(phone);
						JSONObject userinfo = result.getJSONObject("data");
						String account = userinfo.isNull("phone") ? phone  : userinfo.getString("phone");
						String belroro_id = userinfo.isNull("belroro_id") ? null  : userinfo.getString("belroro_id");
						String seller_user_id = userinfo.isNull("seller_user_id") ? null  : userinfo.getString("seller_user_id");

						// Stores the phone argument and the plain password passed in, not its
						// hash; ids missing from the response are stored as null.
						UserData.getInstance().save(phone, belroro_id, password, seller_user_id);

						gotoActivity(MainActivity.class);
						// finish() removes registration from the back stack once the main screen
						// is open.
						finish();
					} else {
						error_message = (result.isNull("msg")) ? null : result
								.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					error_message = "网络连接失败";
				}
				if (error_message != null && error != 0) {
					showToast(error_message);
				}
			}
		};
		asy.execute();
	}

}
