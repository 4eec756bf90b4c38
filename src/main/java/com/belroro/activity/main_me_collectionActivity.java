/*
 * Shows the user's saved goods as a vertical list of inflated rows. user_store_goods checks the
 * network and posts "user_store_goods" with type 2 off the main thread. getGoods then turns the
 * reply's "data" array into Collection objects, and onPostExecute rebuilds linearLayout6 from
 * them. Each row's price and stock text depend on whether the item has a flash-sale id or a stock
 * id, and a tap opens ShopDetailActivity3 with extras that match that case. The list reloads in
 * onRestart, where isRefresh, set in onStop, suppresses the progress dialog.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Collection;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class main_me_collectionActivity extends BaseActivity implements
		View.OnClickListener {
	private BitmapManager bmpManager;
	/**
	 * Shared by every row; each tap overwrites it just before putting it into the intent.
	 */
	private boolean isCanBuy = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_me_collection);
		setTitle("我的收藏", R.drawable.ic_back_white, 0, this);
		bmpManager = BitmapManager.getInstance();
		user_store_goods();
	}

	private void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	private void user_store_goods() {
		// With no network, the request is skipped and the existing rows stay as they were.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected void onPreExecute() {
					// Only the first load shows the dialog; once onStop has run, reloads happen
					// silently.
					if (!isRefresh)
						showProgressDialog2("获取列表信息...");
				}

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("type", "2");
					return HttpRequest.requestAction2("user_store_goods",
							values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					if (result != null) {
						try {

							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout6);
							ArrayList<Collection> conditions = getGoods(result);
							// A missing "error" counts as 1, so the list is cleared and left
							// empty; only 0 fills it.
							int state = result.isNull("error") ? 1 : result
									.getInt("error");
							// Clearing first keeps a reload from appending duplicate rows.
							linearLayout.removeAllViews();
							if (state == 0) {
								for (int i = 0; i < conditions.size(); i++) {
									final Collection condition = conditions
											.get(i);
									final View view = LayoutInflater.from(
											main_me_collectionActivity.this)
											.inflate(
													R.layout.activity_user_store_goods,
													null);

									ImageView imageStore = (ImageView) view
											.findViewById(R.id.imageStore);
									final ImageView iv_limit_sign = (ImageView) view
											.findViewById(R.id.iv_limit_sign);
									TextView Tv_storeName = (TextView) view
											.findViewById(R.id.Tv_storeName);
									TextView Tv_storepPrice = (TextView) view
											.findViewById(R.id.Tv_storepPrice);
									TextView tv_storeNum = (TextView) view
											.findViewById(R.id.tv_storeNum);

									bmpManager.loadBitmap(
											"http://wx3.shop.example/wx3/Public/Uploads/"
													+ condition
															.getGoods_home_img(),
											imageStore);

									Tv_storeName.setText(condition
											.getGoods_name());
									// A row with no sale id but a stock id shows the regular price
									// and goods_number. A row with a sale id but no stock id shows
									// the sale price and stock and reveals the limit sign. When
									// both ids or neither are "0", the texts keep their layout
									// defaults.
									if(condition.getScare_buying_id().equals("0")&&!condition.getGoods_stock_id().equals("0")){
										Tv_storepPrice.setText("\uffe5" + condition.getGoods_price());
										tv_storeNum.setText("库存  "+condition.getGoods_number());
									}
									if(!condition.getScare_buying_id().equals("0")&& condition.getGoods_stock_id().equals("0")){
										Tv_storepPrice.setText("\uffe5" + condition.getScare_buying_price());
										tv_storeNum.setText("库存  "+condition.getScare_buying_number());
										iv_limit_sign.setVisibility(View.VISIBLE);
									}
									
									// The tag carries the Collection, so the click handler reads
									// the row's data back from its view.
									view.setTag(condition);

									view.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Collection condition = (Collection) view
													.getTag();
											Intent intent = null;
											if (!condition.getScare_buying_id().equals("0")) {
												long current_time = System
														.currentTimeMillis();
												// Buyable only while the current time lies within
												// begin..end inclusive and sale stock is nonzero.
												// Times are in milliseconds because getGoods
												// multiplies the server's seconds by 1000.
												if (condition.getBegin_time() <= current_time
														&& condition
																.getEnd_time() >= current_time
														&& condition
																.getScare_buying_number() != 0) {
													isCanBuy = true;
												} else {
													isCanBuy = false;
												}
												intent = new Intent(
														main_me_collectionActivity.this,
														ShopDetailActivity3.class);
												intent.putExtra(
														"goods_id",
														Integer.valueOf(condition
																.getGoods_id()));
												intent.putExtra(
														"scare_buying_id",
														Integer.valueOf(condition
																.getScare_buying_id()));
												intent.putExtra("is_limit",
														true);
												intent.putExtra("isCanBuy",
														isCanBuy);
												intent.putExtra(
														"goods_price",
														condition
																.getGoods_price());
												intent.putExtra(
														"scare_buying_price",
														condition
																.getScare_buying_price());
												// Converted back to seconds for the detail screen;
												// for example 1,700,000,000,000 ms is passed as
												// 1,700,000,000.
												intent.putExtra("begin_time",
														condition
																.getBegin_time() / 1000);
												intent.putExtra("end_time",
														condition.getEnd_time() / 1000);
												intent.putExtra(
														"goods_number",
														condition
																.getScare_buying_number());
												intent.putExtra(
														"goods_stock_id",
														Integer.valueOf(condition
																.getGoods_stock_id()));
												intent.putExtra(
														"user_scare_buying_number",
														condition
																.getUser_scare_buying_number());
											} else if(!condition.getGoods_stock_id().equals("0")){
										        intent = new Intent(main_me_collectionActivity.this,ShopDetailActivity3.class);
										        intent.putExtra("goods_id", Integer.valueOf(condition.getGoods_id()));
											}
											// An item with neither a sale id nor a stock id builds
											// no intent, so its tap does nothing.
											if (intent != null)
												startActivity(intent);
										}
									});
									linearLayout.addView(view);
									Log.e("linearLayout", "" + linearLayout.getChildCount());
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			};
			task.execute("");
		}
	}
	
	/**
	 * Missing "goods_stock_id" or "scare_buying_id" become "0", matching how the rows test them. A
	 * missing "data" array or any bad entry, such as one without a "goods" object, ends parsing
	 * and returns the items read so far.
	 */
	public ArrayList<Collection> getGoods(JSONObject result) {
		ArrayList<Collection> list = new ArrayList<Collection>();
		try {

			JSONArray data = result.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				Collection condition = new Collection();
				JSONObject object = data.getJSONObject(i);

				condition.setGoods_id(object.isNull("goods_id") ? null : object
						.getString("goods_id"));
				// a missing id reads as "0" (none), as the rows compare it
				condition.setGoods_stock_id(object.isNull("goods_stock_id") ? "0" : object
						.getString("goods_stock_id"));
				condition
						.setScare_buying_id(object.isNull("scare_buying_id") ? "0"
								: object.getString("scare_buying_id"));
				condition.setUser_store_id(object.isNull("seller_user_id") ? null
						: object.getString("seller_user_id"));

				JSONObject object2 = object.getJSONObject("goods");

				condition
						.setGoods_name(object2.isNull("goods_name") ? null
								: object2.getString("goods_name"));
				condition.setGoods_home_img(object2.isNull("goods_home_img")?null:object2.getString("goods_home_img"));
				condition.setGoods_price(object2.isNull("goods_price") ? null:object2.getString("goods_price"));
				condition
				.setScare_buying_price(object2.isNull("scare_buying_price") ? null:object2.getString("scare_buying_price"));
				condition.setGoods_number(object2.isNull("goods_number")?0:object2.getInt("goods_number"));
				condition.setScare_buying_number(object2.isNull("scare_buying_number")?0:object2.getInt("scare_buying_number"));
				// Server times arrive in seconds and are stored in milliseconds; a missing value
				// stays 0.
				condition.setBegin_time(object2.isNull("begin_time")?0:object2.getLong("begin_time")*1000);
				condition.setEnd_time(object2.isNull("end_time")?0:object2.getLong("end_time")*1000);
				condition.setUser_scare_buying_number(object2.isNull("user_scare_buying_number")?0:object2.getInt("user_scare_buying_number"));

				list.add(condition);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * False until the activity has stopped once, and never reset after that.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onStop() {
		super.onStop();
		isRefresh = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refetches the list, so changes made elsewhere show up.
		user_store_goods();
	}
}
