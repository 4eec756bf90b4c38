/*
 * Fetches the current user's withdrawal records in the background and shows them in a list.
 * get_divide_list runs once from onCreate: it checks the network, posts a request keyed by the
 * user's id, turns each returned item into a Withdraw with a formatted date, and then sets an
 * adapter on the ListView. The back icon closes this screen and opens MyBonusActivity.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belroro.R;
import com.belroro.adapter.Present_record_Adapter;
import com.belroro.data.UserData;
import com.belroro.entry.Withdraw;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Present_recordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Rows are appended here on each successful response; only onCreate triggers a load, so the
	 * list fills once per screen instance.
	 */
	private ArrayList<Withdraw> list = new ArrayList<Withdraw>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_record);
		setTitle("提现记录", R.drawable.ic_back_white, 0, this);
		listView = (ListView) findViewById(R.id.listView1);
		get_divide_list();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			// The bonus screen is started explicitly after finish(), so back returns there rather
			// than to whatever screen opened this one.
			Intent intent = new Intent(this, MyBonusActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void get_divide_list() {
		// With no network, no task starts and the list stays empty.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		AsyncTask<Object, String, JSONObject> asy = new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog2("获取提成信息...");
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("ts", SysTool.isCheck());
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				// Fixed paging values ask for everything from the first item in one page.
				values.put("start_item", "0");
				values.put("length", "11111");
				return HttpRequest.requestAction2(
						"app_user_withdraw_list", values);

			}

			protected void onPostExecute(JSONObject result) {
				
				dismissProgressDialog();
				// A null result leaves the list empty and no adapter is set.
				if (result!= null) {


				
				try {
					JSONArray jsonArray = result.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String amount = jsonObject.getString("amount");
	            String  withdraw_account = jsonObject.getString("withdraw_account");
	            String is_complete = jsonObject.getString("is_complete");
	            String complete_time = jsonObject.getString("complete_time");
	            String	add_time = jsonObject.getString("add_time");
	            // add_time is read as seconds and scaled to milliseconds; for example "86400"
	            // becomes 86,400,000 ms, formatted in the device's default time zone (1970-01-02
	            // in UTC).
	            Double shizhuan = Double.parseDouble(add_time);
	            @SuppressWarnings("deprecation")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            String	shijian=sdf.format(new Date((long) (shizhuan* 1000)));
	            
	            // Only add_time is reformatted; is_complete and complete_time are passed through
	            // as the raw strings from the response.
	            Withdraw withdraw = new Withdraw(amount, withdraw_account, is_complete, complete_time, shijian);
	            list.add(withdraw);
						
					}
					// The adapter is built only after the whole loop, so any exception on one item
					// means no rows at all are shown.
					Present_record_Adapter adapter = new Present_record_Adapter(list, Present_recordActivity.this);	
					listView.setAdapter(adapter);
				
				
				}catch (Exception e){} 

			}
			}
		}; asy.execute();
	}
}
