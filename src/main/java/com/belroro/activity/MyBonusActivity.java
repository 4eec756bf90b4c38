/*
 * Shows the user's bonus screen. onCreate finds the views, wires the clicks, takes the local
 * contact list and starts two background requests to the same "get_divide_list2" action. The
 * first, get_divide_list, fills the recommender card through parseJson and loadData, and loadData
 * looks up the recommender's phone in the contact list. The second, get_divide_list1, fills the
 * amounts and three team counts through parseJson1. Those counts and the Isll_my_comend_info flag
 * set in parseJson are shared fields that onClick reads later. The withdraw button runs
 * get_Alipay, and its response decides which screen opens next.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.ContactData;
import com.belroro.data.PhoneData;
import com.belroro.data.UserData;
import com.belroro.entry.MyGain;
import com.belroro.entry.MyParent;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.ContactUtil;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBonusActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_my_commend_name;
	private TextView tv_my_commned_phone;
	private TextView tv_my_commned_money;
	private TextView tv_my_bonus;
	private TextView tv_my_balance;
	private ImageView iv_my_commend;
	private TextView tv_register_time;
	private BitmapManager bitmapManager;
	private View ll_my_comend_info;
	/**
	 * Stays false until parseJson succeeds. While false, tapping the recommender row only shows a
	 * toast and does not toggle the details panel.
	 */
	private boolean Isll_my_comend_info;
	private TextView Number_of_team;
	/**
	 * Team counts taken from parent_1n, parent_2n and parent_3n by get_divide_list1. Each is zero
	 * until that response is parsed, and all three are passed to MyCustomerActivity on the team
	 * click.
	 */
	private int firstCustomer_num;
	private int secondCustomer_num;
	private int thirdCustomer_num;
	private View include_activity_title;
	private TextView tv_Bonus;
	private LinearLayout WithdrawalsLayout;
	private TextView tv_Withdrawals;
	private TextView tv_Present_record;
	private ImageView main_me_icon_next_backgroud;
	private RelativeLayout commissionLayout;
	private LinearLayout my_comlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_of_my);

		setTitle(R.string.main_me_ll_bonus, R.drawable.ic_back_white, 0, this);
		bitmapManager = BitmapManager.getInstance();
		WithdrawalsLayout = (LinearLayout) findViewById(R.id.WithdrawalsLayout);
		commissionLayout = (RelativeLayout) findViewById(R.id.commissionLayout);

		tv_my_bonus = (TextView) findViewById(R.id.my_bonus);
		tv_my_balance = (TextView) findViewById(R.id.my_balance);
		iv_my_commend = (ImageView) findViewById(R.id.iv_my_commend);
		tv_my_commend_name = (TextView) findViewById(R.id.my_commend_name);
		tv_my_commned_phone = (TextView) findViewById(R.id.tv_my_commned_phone);
		tv_my_commned_money = (TextView) findViewById(R.id.tv_my_commned_money);
		tv_register_time = (TextView) findViewById(R.id.tv_register_time);
		tv_Withdrawals = (TextView) findViewById(R.id.tv_Withdrawals);
		tv_Present_record = (TextView) findViewById(R.id.tv_Present_record);
		Number_of_team = (TextView) findViewById(R.id.Number_of_team);
		ll_my_comend_info = findViewById(R.id.ll_my_comend_info);
		include_activity_title = findViewById(R.id.include_activity_title);
		main_me_icon_next_backgroud = (ImageView) findViewById(R.id.main_me_icon_next_backgroud);
		my_comlist = (LinearLayout) findViewById(R.id.my_comlist);
		// This view belongs to the included title bar, so it is looked up in that view and not in
		// the activity root.
		tv_Bonus = (TextView) include_activity_title.findViewById(R.id.tv_Bonus);
		findViewById(R.id.my_team).setOnClickListener(this);
		findViewById(R.id.my_comend).setOnClickListener(this);
		commissionLayout.setOnClickListener(this);
		tv_Present_record.setOnClickListener(this);
		tv_Bonus.setOnClickListener(this);
		tv_Withdrawals.setOnClickListener(this);
		my_comlist.setOnClickListener(this);
		tv_Bonus.setVisibility(View.VISIBLE);
		// contactList has to be set before either response arrives, because loadData reads it
		// through getContactData.
		contactList = ContactUtil.getInstance().getList();
		/**
		 * 获取推荐者信息
		 */
		get_divide_list();
		/**
		 * 执行分成明细
		 */

		get_divide_list1();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Withdrawals:
			// The panel is hidden right away, while get_Alipay decides asynchronously which screen
			// to open.
			get_Alipay();
			WithdrawalsLayout.setVisibility(View.GONE);

			break;
		case R.id.tv_Present_record:
			Intent intent = new Intent(this, Present_recordActivity.class);
			startActivity(intent);
			WithdrawalsLayout.setVisibility(View.GONE);
			// This screen is finished after the record list opens, so going back from that list
			// does not return here.
			finish();

			break;
		case R.id.commissionLayout:
			Intent Comm = new Intent(this, CommActovity.class);
			// The balance is passed as the text currently shown in tv_my_balance, not as a parsed
			// number.
			Comm.putExtra("my_balance", tv_my_balance.getText().toString());
			startActivity(Comm);

			break;
		case R.id.my_team:
			Intent it = new Intent(this, MyCustomerActivity.class);
			// These counts are still zero if get_divide_list1 has not yet succeeded.
			it.putExtra("firstCum", firstCustomer_num);
			it.putExtra("secondCum", secondCustomer_num);
			it.putExtra("thirdCum", thirdCustomer_num);
			gotoActivity(it);
			break;
		case R.id.my_comlist:
			Intent commlist = new Intent(this, MyCommListActivity.class);
			startActivity(commlist);

			break;
		case R.id.my_comend:
			// The details panel toggles between visible and invisible, and the arrow icon swaps to
			// match. Before a recommender is parsed, only a toast appears.
			if (Isll_my_comend_info) {
				if (ll_my_comend_info.getVisibility() == View.VISIBLE) {
					ll_my_comend_info.setVisibility(View.INVISIBLE);
					main_me_icon_next_backgroud.setImageResource(R.drawable.main_me_icon_next_backgroud);

				} else {
					ll_my_comend_info.setVisibility(View.VISIBLE);
					main_me_icon_next_backgroud.setImageResource(R.drawable.main_me_icon_next_backgroud01);

				}
			} else {
				Toast.makeText(this, "没有推荐者", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_Bonus:
			// Tapping the title's bonus label shows or hides the withdraw panel.
			if (WithdrawalsLayout.getVisibility() == View.GONE) {
				WithdrawalsLayout.setVisibility(View.VISIBLE);

			} else {
				WithdrawalsLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取奖金信息
	 */
	private void get_divide_list() {
		// Without network, the network error is shown, no request is made and the recommender card
		// keeps its layout defaults.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... params) {
				String url = "get_divide_list2";
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				// This runs on a worker thread. The JSON it returns is handed to onPostExecute on
				// the UI thread.
				return HttpRequest.requestAction2(url, values);
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取提成信息...");
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				try {
					int error;
					// A missing or null error field counts as failure (1), so only an explicit 0
					// fills the card.
					if (result.isNull("error"))
						error = 1;
					else
						error = result.getInt("error");
					if (error == 0) {

						// A JSONException from missing data or parent_1 fields, or a
						// ParseException from loadData, is caught below, and the card then stays
						// unfilled.
						MyGain myGain = parseJson(result);
						loadData(myGain);

					} else {
						if (result.isNull("msg")) {
							msg = null;
						} else {
							msg = result.getString("msg");
						}
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}

			}
		}.execute();

	}

	/**
	 * Reads data.contribute_total_amount, data.gain_total_amount and the data.parent_1 object. If
	 * any of them is missing, a JSONException is thrown before the flag is set, so the recommender
	 * toggle stays disabled.
	 */
	private MyGain parseJson(JSONObject result) throws JSONException {
		JSONObject dataJson = result.getJSONObject("data");
		String contribute_total_amount = dataJson.getString("contribute_total_amount");
		String gain_total_amount = dataJson.getString("gain_total_amount");
		JSONObject parentJson = dataJson.getJSONObject("parent_1");
		int belroro_id = parentJson.getInt("belroro_id");
		String phone = parentJson.getString("phone");
		long register_time = parentJson.getLong("register_time");
		String pic = parentJson.getString("pic");
		String nickname = parentJson.getString("nickname");

		MyParent parent = new MyParent(belroro_id, phone, register_time, pic, nickname);

		MyGain myGain = new MyGain(gain_total_amount, contribute_total_amount, parent);

		// A parsed recommender makes the toggle work.
		Isll_my_comend_info = true;

		return myGain;
	}

	List<ContactData> contactList;

	/**
	 * 加载数据
	 * 
	 * @throws ParseException
	 */
	private void loadData(MyGain myGain) throws ParseException {
		MyParent parent = myGain.getMyParent();

		// A null or empty contribution shows as ￥0.00. For example, "12.50" shows as ￥12.50.
		if (myGain.getContribute_total_amount() != null && !myGain.getContribute_total_amount().equals("")) {
			tv_my_commned_money.setText("￥" + myGain.getContribute_total_amount());

		} else {
			tv_my_commned_money.setText("￥0.00");

		}

		/**
		 * 设置日期
		 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// register_time is in seconds, and multiplying by 1000 gives the milliseconds Date
		// expects. For example, 86400 is one day after the epoch, formatted as a date in the
		// device time zone.
		String time = format.format(new Date(parent.getRegister_time() * 1000));
		tv_register_time.setText("注册时间" + time);
		/**
		 * 设置昵称或者微信号
		 */
		String nickname = parent.getNickname();
		String Phone = parent.getPhone();
		// The masked form keeps the first three characters and the characters at indexes 7 to 10,
		// so it needs a phone of at least 11 characters. For example, 13812345678 becomes
		// 138****5678.
		String Phone1 = Phone.substring(0, 3);

		String Phone2 = Phone.substring(7, 11);

		// A contact matches only when a stored number is exactly equal to this string. A number
		// written differently, for example with spaces, does not match and is shown masked.
		ContactData contactData = getContactData(Phone);

		if (contactData != null) {
			// A matching contact shows its name with the full number. Otherwise only the masked
			// number appears.
			tv_my_commned_phone.setText(contactData.getName() + "(" + Phone + ")");

		} else {
			tv_my_commned_phone.setText("(" + Phone1 + "****" + Phone2 + ")");

		}

		// The ID always appears. The nickname is prepended only when it is neither null nor empty.
		if (nickname == null || "".equals(nickname)) {
			tv_my_commend_name.setText("(ID:" + parent.getBelroro_id() + ")");
		} else {
			tv_my_commend_name.setText(nickname + "(ID:" + parent.getBelroro_id() + ")");

		}

		String url = parent.getPic();
		// Without a picture name the method returns here and leaves the image view as it was.
		if (url == null || "".equals(url)) {
			return;
		}

		// The stored picture name is appended to a fixed upload base address and loaded as a round
		// image.
		bitmapManager.loadRoundBitmap("http://uploads.example/Public/Uploads/" + url, iv_my_commend);
	}

	/**
	 * 查询本地联系人
	 * 
	 * @param Phone
	 * @return
	 */
	public ContactData getContactData(String Phone) {
		// Walks every contact and each of its numbers in order, returns the first contact with an
		// exactly equal number, and returns null if none matches.
		for (int i = 0; i < contactList.size(); i++) {
			ContactData contactData = contactList.get(i);
			List<PhoneData> phones = contactData.getPhones();

			for (int j = 0; j < phones.size(); j++) {

				PhoneData phoneData = phones.get(j);
				if (phoneData.getPhone().equals(Phone)) {
					Log.e("contactdata", contactData.getName());
					return contactData;

				}
			}
		}

		return null;
	}

	/**
	 * 获取支付宝信息
	 */

	private void get_Alipay() {

		// Without network only a toast is shown, and the withdraw panel has already been hidden by
		// onClick.
		if (!SysTool.isNetworkAvailable()) {

			showToast("请检查网络设置");

			return;
		}
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues contentValues = new ContentValues();
				String isCheck = SysTool.isCheck();
				Log.e("ts", isCheck);
				contentValues.put("ts", isCheck);
				contentValues.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2("app_get_withdraw_account", contentValues);
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取提成信息...");
			}

			@Override
			protected void onPostExecute(JSONObject jo) {
				dismissProgressDialog();
				// A null response only closes the progress dialog.
				if (jo == null) {
					return;
				}
				try {
					// error is read with getString, so a numeric 0 in the JSON also becomes "0"
					// and matches.
					String error = jo.getString("error");
					if (error.equals("0")) {

						JSONObject data = null;
						try {
							// A missing data object throws a JSONException. The inner catch then
							// opens the verification form instead.
							data = jo.getJSONObject("data");

							if (data.equals("")) {
								return;
							}
							String refusal_cause = "";
							if (data.isNull("refusal_cause")) {
								refusal_cause = "";
							} else {
								refusal_cause = data.getString("refusal_cause");
							}

							Intent intent = null;
							// validate picks the next screen. "1" opens the withdraw form with
							// account and username, "0" a pending-review notice, and "2" a
							// rejection notice carrying refusal_cause, which is empty when null.
							// The comparison matches only a JSON string value.
							if (data.get("validate").equals("1")) {
								intent = new Intent(MyBonusActivity.this, WithdrawalsActivity.class);
								intent.putExtra("account", data.getString("account"));
								intent.putExtra("username", data.getString("username"));

							} else if (data.get("validate").equals("0")) {
								intent = new Intent(MyBonusActivity.this, VerificationingActivity.class);
								intent.putExtra("account", "支付宝验证已提交");
								intent.putExtra("account1", "正在审核中");

							}

							else if (data.get("validate").equals("2")) {
								Log.e("验证失败", "验证失败");
								intent = new Intent(MyBonusActivity.this, VerificationingActivity.class);
								intent.putExtra("account", "审核失败");
								intent.putExtra("account1", refusal_cause);
							}

							// This screen finishes after handing off, so going back from the next
							// screen does not return here.
							startActivity(intent);
							finish();

						} catch (JSONException e) {
							// 没有账户数据时进入验证页面
							e.printStackTrace();
							Log.e("还没验证", "还没验证");
							Intent intent = new Intent(MyBonusActivity.this, VerificationActivity.class);
							intent.putExtra("title", "验证信息");
							intent.putExtra("type", "1");

							startActivity(intent);
							finish();
						}

					}

					else if (error.equals("1")) {
						Log.e("CustomDialog", "CustomDialog");
						// Error "1" shows a cancelable notice dialog. Any other error value shows
						// nothing.
						CustomDialog dialog = new CustomDialog(MyBonusActivity.this);
						dialog.setCancelable(true);
						dialog.setTitle("提示！");
						dialog.setMessage("加载失败！");

						dialog.setCancelButton(R.string.com_cancel);
						dialog.setOtherButtons(new String[] { "确定" });
						dialog.setListener(new CustomDialog.ActionListener() {

							@Override
							public void onClick(CustomDialog dialog, int buttonIndex) {

							}

						});
						dialog.show();
					}
				} catch (Exception e) {

				}

			}

		}.execute("");

	}

	/**
	 * 执行分成明细
	 */
	private void get_divide_list1() {
		// The same network check as get_divide_list applies. Without network, balance, bonus and
		// team count keep their layout defaults.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... params) {
				// This requests the same action as get_divide_list but reads different fields. The
				// two responses are handled independently and may arrive in either order.
				String url = "get_divide_list2";
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				return HttpRequest.requestAction2(url, values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				String msg = null;
				try {
					int error;
					if (result.isNull("error"))
						error = 1;
					else
						error = result.getInt("error");
					if (error == 0) {

						MyGain myGain = parseJson1(result);

						// gain_total_amount is shown in tv_my_balance, and balance in tv_my_bonus.
						// An empty gain amount leaves tv_my_balance unchanged.
						if (!myGain.getGain_total_amount().equals("")) {
							if (myGain.getGain_total_amount() != null && !myGain.getGain_total_amount().equals("")) {
								tv_my_balance.setText(myGain.getGain_total_amount());
							} else {
								tv_my_balance.setText("--");
							}
						}

						if (myGain.getBalance() != null && !myGain.getBalance().equals("")) {
							tv_my_bonus.setText(myGain.getBalance());
						} else {
							tv_my_bonus.setText("--");
						}

						// The counts are kept in fields so the team click can pass them on.
						firstCustomer_num = myGain.getParent_1n();
						secondCustomer_num = myGain.getParent_2n();
						thirdCustomer_num = myGain.getParent_3n();

						/**
						 * 设置团队数量
						 */
						int team_num = firstCustomer_num + secondCustomer_num + thirdCustomer_num;
						// The header shows the sum of the three counts. For example, 3, 5 and 0
						// show as (8).
						Number_of_team.setText("(" + team_num + ")");
					} else {
						if (result.isNull("msg")) {
							msg = null;
						} else {
							msg = result.getString("msg");
						}
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}

			}
		}.execute();

	}

	/**
	 * Unlike parseJson, this needs no parent_1 object. balance defaults to "--" when absent or
	 * null, and each of the three counts defaults to 0. The data object, both amounts and
	 * subnumber must be present, or a JSONException reaches the caller's catch.
	 * contribute_total_amount is required by getString even though only the other fields reach the
	 * MyGain.
	 */
	private MyGain parseJson1(JSONObject result) throws JSONException {

		JSONObject data = result.getJSONObject("data");
		String contribute_total_amount = data.getString("contribute_total_amount");
		String gain_total_amount = data.getString("gain_total_amount");

		MyGain myGain = new MyGain();

		String balance;
		if (data.isNull("balance"))
			balance = "--";
		else
			balance = data.getString("balance");
		myGain.setBalance(balance);

		myGain.setGain_total_amount(gain_total_amount);

		JSONObject subnumber = data.getJSONObject("subnumber");
		int parent_1n;
		int parent_2n;
		int parent_3n;
		if (subnumber.isNull("parent_1n"))
			parent_1n = 0;
		else
			parent_1n = subnumber.getInt("parent_1n");

		if (subnumber.isNull("parent_2n"))
			parent_2n = 0;
		else
			parent_2n = subnumber.getInt("parent_2n");
		if (subnumber.isNull("parent_3n"))
			parent_3n = 0;
		else
			parent_3n = subnumber.getInt("parent_3n");

		myGain.setParent_1n(parent_1n);
		myGain.setParent_2n(parent_2n);
		myGain.setParent_3n(parent_3n);

		return myGain;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
