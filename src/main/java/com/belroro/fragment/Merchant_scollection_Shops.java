/*
 * Lists the user's collected shops, one tappable row each, and reloads them from the server. A
 * constructor supplies the first list, which onCreateView draws once into a cached root view.
 * After the first onResume, each resume runs set_user_collect_goods, whose background post passes
 * its JSON to get_Shop on the UI thread. get_Shop rebuilds the list from data.shop, updates the
 * count label given through setTv_shopname, and redraws the rows. Each row shows an image, a name
 * and a score to two decimals, and opens MerchantShopDetailsActivity with the shop id.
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
import com.belroro.activity.MerchantShopDetailsActivity;
import com.belroro.data.UserData;
import com.belroro.entry.Merchant_scollection_Shop;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@TargetApi(11)
public class Merchant_scollection_Shops extends Fragment {
	private View rootView;
	private LinearLayout shopLayout;
	@SuppressLint("NewApi")
	String version;
	/**
	 * Counts resumes. The first one is skipped because the view was just built from constructor
	 * data.
	 */
	int n = 0;
	/**
	 * Every constructor leaves this non-null so onCreateView can loop over it. get_Shop replaces
	 * it with a new list rather than clearing the old one.
	 */
	private ArrayList<Merchant_scollection_Shop> Shops;
	/**
	 * The host owns this count label; get_Shop updates it only when it is set.
	 */
	private TextView tv_shopname;
	private Context context;
	BitmapManager bmpManager;
    /**
     * When 1, clicked rows forward this value and the coordinates to the details screen.
     */
    private int isaddress;
	private Double Latitude;
    private Double Longitude;
	
	
	
	
	public TextView getTv_shopname() {
		return tv_shopname;
	}

	public void setTv_shopname(TextView tv_shopname) {
		this.tv_shopname = tv_shopname;
	}

	// The system makes the fragment again through this constructor when it restores the activity
	// (after a rotation or a process restart); the activity's own load then puts a filled list in
	// its place.
	public Merchant_scollection_Shops() {
		super();
		Shops = new ArrayList<Merchant_scollection_Shop>();
		bmpManager = BitmapManager.getInstance();
	}

	public Merchant_scollection_Shops(
			ArrayList<Merchant_scollection_Shop> shops,
			Context context) {
		super();
		Shops = shops;
		this.context = context;
		bmpManager = BitmapManager.getInstance();
	}
	
	public Merchant_scollection_Shops(
			ArrayList<Merchant_scollection_Shop> shops,
			Context context,int isaddress, Double latitude, Double longitude) {
		super();
		Shops = shops;
		this.context = context;
		this.isaddress = isaddress;
		this.Latitude = latitude;
		this.Longitude = longitude;
		bmpManager = BitmapManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// rootView must exist because get_Shop draws into it. A later resume, such as coming back
		// from a shop screen, refetches.
		if (n > 0 && rootView != null) {

			set_user_collect_goods();
		}
		n++;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and filled once, and later calls reuse it with the rows get_Shop
		// last drew. With the no-arg constructor the list is empty, so the loop never uses the
		// null context.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.scollection_shops, container,
					false);
			shopLayout = (LinearLayout) rootView.findViewById(R.id.shopLayout);
			shopLayout.removeAllViews();
			for (int i = 0; i < Shops.size(); i++) {
				final Merchant_scollection_Shop shop;
				shop = Shops.get(i);
				// Each shop gets its own row layout, which is added to the column at the end of
				// the loop.
				View view = LayoutInflater.from(context).inflate(
						R.layout.scollection_shops_item, null);
				
				ImageView shop_imageView = (ImageView) view
						.findViewById(R.id.shop_imageView);
				TextView tv_merchants_name = (TextView) view
						.findViewById(R.id.tv_merchants_name);
				TextView tvscore = (TextView) view.findViewById(R.id.tvscore);
				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ shop.getShop_home_img(),shop_imageView);
				tv_merchants_name.setText(shop.getShop_name());
				// The pattern keeps exactly two decimals: score 4.5 shows 4.50, and 4 shows 4.00.
				// A non-numeric score makes Double.valueOf throw NumberFormatException.
				DecimalFormat df = new DecimalFormat("######0.00");
				// A shop with no score yet (a null field from the server becomes "") shows none.
				Double Score = shop.getScore().equals("") ? null : Double.valueOf(shop.getScore());

				tvscore.setText(Score == null ? "" : "" + df.format(Score));
				// The tag carries the shop, and the listener reads it back from the captured row
				// view.
				view.setTag(shop);
				

							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Merchant_scollection_Shop shop = (Merchant_scollection_Shop) view
											.getTag();
									Intent i = new Intent(
											Merchant_scollection_Shops.this.context,
											MerchantShopDetailsActivity.class);
									// The details screen receives the id under the key sshop_id.
									i.putExtra("sshop_id", shop.getShop_id());
									if (isaddress == 1) {
										i.putExtra("isaddress", isaddress);
										i.putExtra("Latitude", Latitude);
										i.putExtra("Longitude", Longitude);
									}
									startActivity(i);
								}
							});
					
					shopLayout.addView(view);
			}
		}
		return rootView;
	}

	public void set_user_collect_goods() {
		// With no network, no request is made and the rows stay as they are.
		if (SysTool.isNetworkAvailable()) {
			// The post runs in the background; onPostExecute returns to the UI thread so get_Shop
			// can change views.
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... arg0) {
					HashMap<String, String> values = new HashMap<String, String>();
					// Posts the user id with fixed fields to set_user_collect; this fragment reads
					// only the shop array from the reply.
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("pid", "android");
					values.put("dtype", "1");
					values.put("otype", "2");
					return HttpRequest.clientPost("set_user_collect", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					// A null result or bad JSON throws here and is swallowed. The layout is cleared
					// only after parsing, so the old rows stay.
					try {
						int error = 0;
						// A null or missing error field is treated as failure, and only 0 leads to
						// get_Shop.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						if (error == 0) {
							get_Shop(result);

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

	public void get_Shop(JSONObject result) throws JSONException {
		// A missing data or shop key throws JSONException, which the caller's catch swallows
		// before any view changes.
		JSONObject data = result.getJSONObject("data");
		JSONArray array = data.getJSONArray("shop");
		ArrayList<Merchant_scollection_Shop> Shopss = new ArrayList<Merchant_scollection_Shop>();
		String shop_id = "";
		String shop_name = "";
		String shop_home_img = "";
		String score = "";
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// Null or absent fields become empty strings, and an empty score later shows no score.
			if (object.isNull("shop_id")) {
				shop_id = "";
			} else {
				shop_id = object.getString("shop_id");
			}
			if (object.isNull("shop_name")) {
				shop_name = "";
			} else {
				shop_name = object.getString("shop_name");
			}
			if (object.isNull("shop_home_img")) {
				shop_home_img = "";
			} else {
				shop_home_img = object.getString("shop_home_img");
			}
			if (object.isNull("score")) {
				score = "";
			} else {
				score = object.getString("score");
			}

			Merchant_scollection_Shop shop = new Merchant_scollection_Shop(
					shop_id, shop_name, shop_home_img, score);
			Shopss.add(shop);

		}
		// Swapping in the new list leaves the list object passed to the constructor untouched.
		Shops = Shopss;
		if (tv_shopname != null) {
			// For 2 shops the label reads 店铺(2).
			tv_shopname.setText("店铺(" + Shops.size() + ")");
		}
		// rootView comes from onCreateView. All rows are removed and redrawn with the same row
		// building as there.
		shopLayout = (LinearLayout) rootView.findViewById(R.id.shopLayout);
		shopLayout.removeAllViews();
		for (int i = 0; i < Shops.size(); i++) {
			final Merchant_scollection_Shop shop;
			shop = Shops.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.scollection_shops_item, null);
			
			ImageView shop_imageView = (ImageView) view
					.findViewById(R.id.shop_imageView);
			TextView tv_merchants_name = (TextView) view
					.findViewById(R.id.tv_merchants_name);
			TextView tvscore = (TextView) view.findViewById(R.id.tvscore);
			bmpManager.loadBitmap(
					"http://shop.example/Public/Uploads/"
							+ shop.getShop_home_img(),shop_imageView);
			tv_merchants_name.setText(shop.getShop_name());
			DecimalFormat df = new DecimalFormat("######0.00");
			// Scores are parsed row by row while drawing. A bad score throws partway, after the
			// earlier rows were added, and onPostExecute's catch takes the exception.
			Double Score = shop.getScore().equals("") ? null : Double.valueOf(shop.getScore());

			tvscore.setText(Score == null ? "" : "" + df.format(Score));
			view.setTag(shop);

			view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Merchant_scollection_Shop shop = (Merchant_scollection_Shop) view
									.getTag();
							Intent i = new Intent(
									Merchant_scollection_Shops.this.context,
									MerchantShopDetailsActivity.class);
							i.putExtra("sshop_id", shop.getShop_id());
							if (isaddress == 1) {
								i.putExtra("isaddress", isaddress);
								i.putExtra("Latitude", Latitude);
								i.putExtra("Longitude", Longitude);
							}
							startActivity(i);
						}
					});

			shopLayout.addView(view);
		}

	}

}
