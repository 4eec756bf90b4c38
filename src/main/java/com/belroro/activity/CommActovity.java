/*
 * Shows the user's get_divide_info entries under a header with avatar, name with belroro id, and
 * the balance passed in by the caller. onCreate sets up BitmapManager before init(), which needs
 * it for the avatar, then getcomm posts the request in an AsyncTask. The response's p1, p2 and p3
 * arrays are parsed the same way into one CommData list, sorted by MyReverseComparator from
 * largest total_money down, and each entry is inflated from commitem and appended to commLayout.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.CommData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommActovity extends BaseActivity implements View.OnClickListener{
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.commactovity);
			setTitle("我的提成", R.drawable.ic_back_white, 0, this);
			// Must be assigned before init(), which loads the avatar through bitmapManager.
			bitmapManager = BitmapManager.getInstance();
			init();
			getcomm();
		 
		}
		private BitmapManager bitmapManager;
		private ImageView	 touXing;
		private TextView	 tvName,tvmy_balance;
		private LinearLayout commLayout;
		private void init(){
			touXing=(ImageView)findViewById(R.id.main_me_iv_personal_photo);
			String url = UserData.getInstance().getPic();
			// A null or empty picture name shows the default drawable; otherwise the name is
			// appended to the upload path and loaded as a round bitmap.
			if (url == null || url.equals("") ) {
				touXing.setImageResource(R.drawable.my_photo);
			} else {
				bitmapManager.loadRoundBitmap("http://media.example/Public/Uploads/" + url, touXing);
			}

			tvName = (TextView)findViewById(R.id.tvName);

			// With no nickname (null or empty) the phone number is shown instead, followed by the
			// belroro id in parentheses.
			if (TextUtils.isEmpty(UserData.getInstance().getNickName()))
				tvName.setText(UserData.getInstance().getPhone() + " (" + UserData.getInstance().getBelroro_id() + ")");
			else
				tvName.setText(UserData.getInstance().getNickName() + " (" + UserData.getInstance().getBelroro_id() + ")");
			
			tvmy_balance=(TextView)findViewById(R.id.tvmy_balance);
			// The balance comes only from the caller's my_balance extra; if it is absent, string
			// concatenation prints "null" after the currency sign.
			tvmy_balance.setText("￥"+getIntent().getStringExtra("my_balance"));
			
			
		}
		
		
		 
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// The title's left icon closes the screen; other ids are ignored.
			case R.id.iv_title_left:
				finish();
				break;
		
			}
		}
		
		
		
		public void getcomm() {
			// With no network nothing happens: no dialog, no request, and no rows.
			if (SysTool.isNetworkAvailable()) {
				 new AsyncTask<Object, String, JSONObject>(){
					@Override
					protected JSONObject doInBackground(Object... params) {
						ContentValues values = new ContentValues();
						 
						values.put("belroro_id", UserData.getInstance().getBelroro_id());
						return HttpRequest.requestAction2("get_divide_info", values);
					}

					@Override
					protected void onPostExecute(JSONObject result) {
						dismissProgressDialog();
						try {
							int error;
							// A missing error key counts as failure and only error 0 builds rows;
							// a null result throws and is logged by the catch.
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}
							if (error == 0) {
								// Looked up only on success; rows are appended and never cleared,
								// so each successful call adds another full set.
								commLayout=(LinearLayout)findViewById(R.id.commLayout);
								JSONObject data = result.getJSONObject("data");
								// All three arrays must exist; a missing one throws before any row
								// is added.
								JSONArray p1=data.getJSONArray("p1");
								JSONArray p2=data.getJSONArray("p2");
								JSONArray p3=data.getJSONArray("p3");
								ArrayList<CommData> commDatas=new ArrayList<CommData>();
								// p1, p2 and p3 are read identically and merged into one list, so
								// CommData does not record which array an entry came from.
								for (int i = 0; i < p1.length(); i++) {
									CommData commdata=new CommData();
									JSONObject data1 = p1.getJSONObject(i);
									String add_time;
									if (data1.isNull("register_time")) {
										add_time = null;
									} else {
										add_time = data1.getString("register_time");
									}
									String pic;
									if (data1.isNull("pic")) {
										pic = null;
									} else {
										pic = data1.getString("pic");
									}
									
									double total_money;
									// A missing total_money counts as 0, which sorts after any
									// positive amount.
									if (data1.isNull("total_money")) {
										total_money = 0;
									} else {
										total_money = data1.getDouble("total_money");
									}
									
									String phone;
									if (data1.isNull("phone")) {
										phone = null;
									} else {
										phone = data1.getString("phone");
									}
									 
									commdata.setRegister_time(add_time);
									commdata.setPhone(phone);
									commdata.setTotal_money(total_money);
									commdata.setPic(pic);
									 
									commDatas.add(commdata);
									
								}
								for (int i = 0; i < p2.length(); i++) {
									CommData commdata=new CommData();
									JSONObject data1 = p2.getJSONObject(i);
									String add_time;
									if (data1.isNull("register_time")) {
										add_time = null;
									} else {
										add_time = data1.getString("register_time");
									}
									String pic;
									if (data1.isNull("pic")) {
										pic = null;
									} else {
										pic = data1.getString("pic");
									}
									
									double total_money;
									if (data1.isNull("total_money")) {
										total_money = 0;
									} else {
										total_money = data1.getDouble("total_money");
									}
									
									String phone;
									if (data1.isNull("phone")) {
										phone = null;
									} else {
										phone = data1.getString("phone");
									}
									 
									commdata.setRegister_time(add_time);
									commdata.setPhone(phone);
									commdata.setTotal_money(total_money);
									commdata.setPic(pic);
									commDatas.add(commdata);
									
								}
								for (int i = 0; i < p3.length(); i++) {
									CommData commdata=new CommData();
									JSONObject data1 = p3.getJSONObject(i);
									
									String add_time;
									if (data1.isNull("register_time")) {
										add_time = null;
									} else {
										add_time = data1.getString("register_time");
									}
									String pic;
									if (data1.isNull("pic")) {
										pic = null;
									} else {
										pic = data1.getString("pic");
									}
									
									double total_money;
									if (data1.isNull("total_money")) {
										total_money = 0;
									} else {
										total_money = data1.getDouble("total_money");
									}
									
									String phone;
									if (data1.isNull("phone")) {
										phone = null;
									} else {
										phone = data1.getString("phone");
									}
									 
									commdata.setRegister_time(add_time);
									
									commdata.setPhone(phone);
									commdata.setTotal_money(total_money);
									commdata.setPic(pic);
									commDatas.add(commdata);
									
								}
								
								// Collections.sort is stable, so entries with equal amounts keep
								// their p1, p2, p3 order.
								Collections.sort(commDatas,new MyReverseComparator());
								 
								for (int i = 0; i < commDatas.size(); i++) {
									CommData commdata=commDatas.get(i);
									 // One commitem view per entry, added in sorted order.
									 View	view=LayoutInflater.from(CommActovity.this).inflate(R.layout.commitem, null);
									TextView tvregister_time=(TextView)view.findViewById(R.id.tvregister_time);
									tvregister_time.setText(commdata.getRegister_time());
									
									ImageView imageView=(ImageView)view.findViewById(R.id.main_me_iv_personal_photo1);
									String pic = commdata.getPic();
									// Unlike the header avatar, a row with no picture keeps the
									// image its layout defines.
									if (pic != null && !pic.equals("")) {
										bitmapManager.loadRoundBitmap("http://media.example/Public/Uploads/" + pic, imageView);
									}
									TextView tvtotal_money = (TextView) view.findViewById(R.id.tvtotal_money);
									
									// The amount goes through double-to-string conversion, e.g.
									// 12.5 gives "￥12.5" and 3 gives "￥3.0".
									tvtotal_money.setText("￥"+commdata.getTotal_money());
									TextView tvphone = (TextView) view.findViewById(R.id.tvphone);
									String Phone=commdata.getPhone();
									
								
									// A phone of at least 11 characters shows the first 3 and
									// characters 7 to 10, e.g. 13812345678 gives 138****5678. A
									// shorter one shows as it is, a null one as empty.
									if (Phone != null && Phone.length() >= 11)
										Phone = Phone.substring(0, 3) + "****" + Phone.substring(7, 11);
									
									tvphone.setText("来自"+(Phone == null ? "" : Phone)+"的分成");
									
									// Only the last row hides its commlen view; INVISIBLE still
									// keeps its space in the layout.
									if( i== (commDatas.size()-1) ){
										View commlen=view.findViewById(R.id.commlen);
										commlen.setVisibility(View.INVISIBLE);
									}
									commLayout.addView(view);
								}
								
							}
						} catch (Exception e) {
							// Any parsing or view error is logged under the tag "length", and the
							// rows already added stay on screen.
							Log.e("length", "" + e.toString());

						}
					}

					@Override
					protected void onPreExecute() {
						showProgressDialog2("获取提成信息...");

					}
				}.execute(""); 
			}

		}
		
		 
		 /**
		  * Orders by total_money descending: 12.5 against 3.0 returns -1, placing 12.5 first;
		  * equal amounts return 0.
		  */
		 private class MyReverseComparator implements Comparator<CommData> {
				@Override
				public int compare(CommData item1, CommData item2) {

			
					double price1=item1.getTotal_money();
					double price2=item2.getTotal_money();
					if (price1 > price2)
						return -1;
					else if (price1 < price2)
						return 1;
					else
						return 0;
				}
			}

		
}
