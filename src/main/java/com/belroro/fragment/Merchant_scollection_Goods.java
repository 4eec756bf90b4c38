/*
 * Shows the user's collected goods as a two-column grid of tappable cards and reloads them from
 * the server. A constructor hands in the first list, which onCreateView lays out once into a
 * cached root view. onResume skips its first call, and on each later one it runs
 * set_user_collect_goods, whose background post feeds get_Goods on the UI thread. get_Goods
 * replaces the list, updates the count label given through setMy_order_all, and rebuilds the grid
 * the same way onCreateView does. Each card opens MerchantsGoodActivity with its goods id.
 */
package com.belroro.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.activity.MerchantsGoodActivity;
import com.belroro.data.UserData;
import com.belroro.entry.Scollection_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class Merchant_scollection_Goods extends Fragment {
	private View rootView;
	String version;
	// Starts empty so the no-arg constructor lays out nothing. The other constructors replace it
	// with the caller's list object, and get_Goods swaps in a fresh one.
	ArrayList<Scollection_Goods> goods = new ArrayList<Scollection_Goods>();
	// The host owns this count label and sets it through setMy_order_all; get_Goods writes to it
	// only when it is not null.
	TextView my_order_all;

	public TextView getMy_order_all() {
		return my_order_all;
	}

	public void setMy_order_all(TextView my_order_all) {
		this.my_order_all = my_order_all;
	}

	// Counts onResume calls. Zero means the view was just built from constructor data, so no fetch
	// is needed yet.
	int n = 0;
	Context context;
	BitmapManager bmpManager;
	// Only the value 1 makes the second card of a row pass the coordinates below on to the detail
	// screen.
	private int isaddress;
	private Double Latitude;
	private Double Longitude;

	// The system makes the fragment again through this constructor when it restores the activity
	// (after a rotation or a process restart); the activity's own load then puts a filled list in
	// its place.
	public Merchant_scollection_Goods() {
		super();
		bmpManager = BitmapManager.getInstance();
	}

	public Merchant_scollection_Goods(ArrayList<Scollection_Goods> goods,
			Context context) {
		super();
		this.goods = goods;
		this.context = context;
		bmpManager = BitmapManager.getInstance();
	}

	// Also stores the location mode and coordinates that clicked cards forward.
	public Merchant_scollection_Goods(ArrayList<Scollection_Goods> goods,
			Context context, int isaddress, Double latitude, Double longitude) {
		super();
		this.goods = goods;
		this.context = context;
		this.isaddress = isaddress;
		this.Latitude = latitude;
		this.Longitude = longitude;
		bmpManager = BitmapManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreateView, which already shows the constructor list. Each
		// later resume refetches, for example on coming back from a goods detail screen. rootView
		// must exist because get_Goods draws into it.
		if (n > 0 && rootView != null) {

			set_user_collect_goods();
		}
		n++;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and filled only once. Later calls return the same cached view with
		// whatever get_Goods last drew, so re-creation does not rebuild from the constructor list.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.scollection_goods_item,
					container, false);
			LinearLayout scollection_goods_Layout = (LinearLayout) rootView
					.findViewById(R.id.scollection_goods_Layout);
			scollection_goods_Layout.removeAllViews();
			View view = null;
			// 商品, two per row: an even index inflates a new row, an odd index fills its second slot
			for (int i = 0; i < goods.size(); i++) {
				final Scollection_Goods good;
				good = goods.get(i);
				if (i % 2 == 0) {
					// The row layout is inflated without a parent and added to the column at its
					// first item. With 5 goods, indexes 0, 2 and 4 start three rows, and the third
					// row's second slot stays as the layout left it.
					view = LayoutInflater.from(context).inflate(
							R.layout.storehotitem, null);

					ImageView goods_home_img1 = (ImageView) view
							.findViewById(R.id.goods_home_img1);
					TextView tvgoods_name1 = (TextView) view
							.findViewById(R.id.tvgoods_name1);
					TextView tvprice1 = (TextView) view
							.findViewById(R.id.tvprice1);
					// The stored image name is appended to the fixed upload path, and the manager
					// loads the result into this slot.
					bmpManager.loadBitmap(
							"http://shop.example/Public/Uploads/"
									+ good.getGoods_home_img(),goods_home_img1);
					tvgoods_name1.setText(good.getGoods_name());
					// The raw price string is wrapped as is, so shop_price 12.50 shows ￥12.50元,
					// and an empty price shows only the two symbols.
					tvprice1.setText("￥" + good.getShop_price() + "元");
					

							LinearLayout storehotitem1 = (LinearLayout) view
									.findViewById(R.id.storehotitem1);
							storehotitem1
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// good is the final copy for this index, so each
											// listener opens its own item's id.
											Intent intent = new Intent(
													context,
													MerchantsGoodActivity.class);
											intent.putExtra("goods_id",
													good.getGoods_id());
											startActivity(intent);
										}
									});
							scollection_goods_Layout.addView(view);

				} else if (view != null && i % 2 == 1) {
					ImageView goods_home_img2 = (ImageView) view
							.findViewById(R.id.goods_home_img2);
					TextView tvgoods_name2 = (TextView) view
							.findViewById(R.id.tvgoods_name2);
					TextView tvprice2 = (TextView) view
							.findViewById(R.id.tvprice2);
					bmpManager.loadBitmap(
							"http://shop.example/Public/Uploads/"
									+ good.getGoods_home_img(),goods_home_img2);
					tvgoods_name2.setText(good.getGoods_name());
					tvprice2.setText("￥" + good.getShop_price() + "元");
					

							LinearLayout storehotitem2 = (LinearLayout) view
									.findViewById(R.id.storehotitem2);
							storehotitem2
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													context,
													MerchantsGoodActivity.class);
											intent.putExtra("goods_id",
													good.getGoods_id());
											// When isaddress is 1, the coordinates given at
											// construction go along as extras.
											if (isaddress == 1) {
												intent.putExtra(
														"isaddress", isaddress);
												intent.putExtra(
														"Latitude", Latitude);
												intent.putExtra(
														"Longitude", Longitude);
											}
											startActivity(intent);
										}
									});

						
				}
			}

		}
		return rootView;
	}

	public void set_user_collect_goods() {
		// With no network, nothing is posted and the current grid stays.
		if (SysTool.isNetworkAvailable()) {
			// doInBackground posts off the UI thread; onPostExecute runs on the UI thread, which
			// get_Goods needs in order to touch views.
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... arg0) {
					HashMap<String, String> values = new HashMap<String, String>();
					// The user id from the shared user data plus fixed fields form the request,
					// and the reply comes back as a JSONObject.
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("pid", "android");
					values.put("dtype", "1");
					values.put("otype", "2");
					return HttpRequest.clientPost("set_user_collect", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					try {
						int error = 0;
						// A missing or null error field counts as failure, and only an explicit 0
						// leads to a rebuild. A null result or a JSON error is swallowed by the
						// empty catch.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						if (error == 0) {
							get_Goods(result);

						}
					} catch (Exception e) {

					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}
			}.execute("");
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public void get_Goods(JSONObject result) throws JSONException {
		// Expects data.goods to be an array; a missing key throws JSONException to the caller's
		// catch.
		JSONObject data = result.getJSONObject("data");
		JSONArray array = data.getJSONArray("goods");
		ArrayList<Scollection_Goods> goodss = new ArrayList<Scollection_Goods>();
		String goods_id = "";
		String goods_name = "";
		String goods_home_img = "";
		String shop_price = "";
		String market_price = "";
		String shop_id = "";
		// Empties the list object held at this point, which may be the one the caller passed to
		// the constructor, before the new list replaces it below.
		goods.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// Each null or absent field becomes an empty string, so the entry and the card text
			// never receive null.
			if (object.isNull("goods_id")) {
				goods_id = "";
			} else {
				goods_id = object.getString("goods_id");
			}
			if (object.isNull("goods_name")) {
				goods_name = "";
			} else {
				goods_name = object.getString("goods_name");
			}
			if (object.isNull("goods_home_img")) {
				goods_home_img = "";
			} else {
				goods_home_img = object.getString("goods_home_img");
			}
			if (object.isNull("shop_price")) {
				shop_price = "";
			} else {
				shop_price = object.getString("shop_price");
			}
			if (object.isNull("market_price")) {
				market_price = "";
			} else {
				market_price = object.getString("market_price");
			}
			if (object.isNull("shop_id")) {
				shop_id = "";
			} else {
				shop_id = object.getString("shop_id");
			}

			Scollection_Goods good = new Scollection_Goods(goods_id,
					goods_name, goods_home_img, shop_price, market_price,
					shop_id);
			goodss.add(good);
		}
		// The new list replaces the field, so the count label and later lookups use this data.
		goods = goodss;
		if (my_order_all != null) {

			// With 3 goods the label reads 商品(3).
			my_order_all.setText("商品" + "(" + goods.size() + ")");
		}
		// Needs onCreateView to have run. The grid is cleared and rebuilt from scratch with the
		// same two-per-row pairing.
		LinearLayout scollection_goods_Layout = (LinearLayout) rootView
				.findViewById(R.id.scollection_goods_Layout);
		scollection_goods_Layout.removeAllViews();
		View view = null;
		// 商品

		for (int i = 0; i < goodss.size(); i++) {
			final Scollection_Goods good;
			good = goods.get(i);
			if (i % 2 == 0) {
				view = LayoutInflater.from(context).inflate(
						R.layout.storehotitem, null);

				ImageView goods_home_img1 = (ImageView) view
						.findViewById(R.id.goods_home_img1);
				TextView tvgoods_name1 = (TextView) view
						.findViewById(R.id.tvgoods_name1);
				TextView tvprice1 = (TextView) view.findViewById(R.id.tvprice1);
				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/" + good.getGoods_home_img(),goods_home_img1);
				tvgoods_name1.setText(good.getGoods_name());
				tvprice1.setText("￥" + good.getShop_price() + "元");
				LinearLayout storehotitem1 = (LinearLayout) view
						.findViewById(R.id.storehotitem1);
				storehotitem1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", good.getGoods_id());
						startActivity(intent);
					}
				});
				scollection_goods_Layout.addView(view);
			} else if (view != null && i % 2 == 1) {
				ImageView goods_home_img2 = (ImageView) view
						.findViewById(R.id.goods_home_img2);
				TextView tvgoods_name2 = (TextView) view
						.findViewById(R.id.tvgoods_name2);
				TextView tvprice2 = (TextView) view.findViewById(R.id.tvprice2);
				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ good.getGoods_home_img(),goods_home_img2);
				tvgoods_name2.setText(good.getGoods_name());
				tvprice2.setText("￥" + good.getShop_price() + "元");
				LinearLayout storehotitem2 = (LinearLayout) view
						.findViewById(R.id.storehotitem2);
				storehotitem2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", good.getGoods_id());
						if (isaddress == 1) {
							intent.putExtra("isaddress", isaddress);
							intent.putExtra("Latitude", Latitude);
							intent.putExtra("Longitude", Longitude);
						}
						startActivity(intent);
					}
				});

			}
		}

	}

}
