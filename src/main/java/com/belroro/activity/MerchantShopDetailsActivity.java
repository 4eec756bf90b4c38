/*
 * Shows one shop's detail page: onCreate reads the "sshop_id" extra, wires the click targets and
 * starts a background request whose JSON reply fills the header, the recommended and all-goods
 * grids, and the collect checkbox. getShop stores the phone, home image, shop id and share URL in
 * fields, which later clicks read: the call screen, the collect request and the share sheet. These
 * fields stay empty until a successful reply arrives. Toggling the checkbox sends a collect or
 * cancel request and puts the box back if that request is not confirmed.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantShopDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shop id from the launching Intent; sent in the detail request and passed on to the
	 * goods-list and dynamic screens.
	 */
	private String sshop_id;
	private ImageView shop_ad_viewpager;
	private ImageView home_img;
	private TextView tvshop_name, tv_address;

	private LinearLayout storehot;
	private LinearLayout storehot1;
	private LinearLayout typeLayout;
	private LinearLayout typeLayout1;
	private LinearLayout typeLayout2;
	private LinearLayout typeLayout3;

	/**
	 * Set by getShop ("" when the reply has no phone) and handed to BackCallActivity; stays null
	 * until the detail has loaded.
	 */
	private String telephone;

	private MyApplication app;
	/**
	 * Copied from the application; location is copied only when it equals 1, so otherwise Latitude
	 * and Longitude stay null.
	 */
	private int isaddress;
	private Double Latitude;
	private Double Longitude;
	private CheckBox collection;
	/**
	 * Shop id the collect request sends; null until getShop runs.
	 */
	private String collect_shop_id;
	/**
	 * Home image file name kept for showShare, which shares an image only when this is non-empty.
	 */
	private String Shop_home_img;
	private BitmapManager bmpManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_shop_details);

		sshop_id = getIntent().getStringExtra("sshop_id");

		app = (MyApplication) getApplication();
		isaddress = app.getIsaddress();
		if (isaddress == 1) {
			Latitude = app.Latitude;
			Longitude = app.Longitude;
		}

		bmpManager = BitmapManager.getInstance();

		// Runs after setContentView, since init looks up views in that layout.
		init();

	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.typeLayout).setOnClickListener(this);
		findViewById(R.id.typeLayout1).setOnClickListener(this);
		findViewById(R.id.typeLayout2).setOnClickListener(this);
		findViewById(R.id.typeLayout3).setOnClickListener(this);
		// typeLayout2 also gets this listener, but onClick has no case for it, so a tap there does
		// nothing.
		findViewById(R.id.phoneLayout).setOnClickListener(this);

		home_img = (ImageView) findViewById(R.id.home_img);

		tvshop_name = (TextView) findViewById(R.id.tvshop_name);
		tv_address = (TextView) findViewById(R.id.tv_address);

		shop_ad_viewpager = (ImageView) findViewById(R.id.shop_ad_viewpager);

		storehot = (LinearLayout) findViewById(R.id.storehot);
		storehot1 = (LinearLayout) findViewById(R.id.storehot1);

		collection = (CheckBox) findViewById(R.id.collection);
		collection.setOnClickListener(this);

		// Starts the network load last, once every view the reply handlers touch has been looked
		// up.
		initData();
	}

	private void initData() {
		get_sellerunion_shop_detail();
	}

	public void get_sellerunion_shop_detail() {

		// With no network nothing is sent and no progress dialog is shown, so the page keeps its
		// layout defaults.
		if (SysTool.isNetworkAvailable()) {

			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("sshop_id", sshop_id);

					// Runs off the main thread; the reply is handled in onPostExecute on the UI
					// thread, where views may be touched.
					return HttpRequest.requestAction2(
							"get_sellerunion_shop_detail", values);

				}

				@Override
				protected void onPostExecute(JSONObject result) {

					// Dismissed before parsing so the dialog closes on success, on server error
					// and on parse failure alike.
					dismissProgressDialog();

					try {
						// A missing "error" counts as 1, so only an explicit 0 fills the page.
						int error = result.isNull("error") ? 1 : result
								.getInt("error");

						if (error == 0) {
							JSONObject data = result.getJSONObject("data");
							// Called first because it sets the share URL and collect id; if it
							// throws (e.g. no "shop" object) the catch below skips both goods
							// grids too.
							getShop(data);
							commend_goods(data);
							all_goods(data);

						}

					} catch (Exception e) {
						// Also catches a null result, which makes the isNull call throw; the
						// failure is only logged.
						Log.e("Exception", e.toString());
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("获取店铺信息");
				}

			}.execute("");

		}
	}

	// 获取店铺信息
	public void getShop(JSONObject data) throws JSONException {
		// Each missing or null field becomes "" (collect becomes 0), so the views below never
		// receive null text.
		JSONObject shop = data.getJSONObject("shop");
		String shop_id = shop.isNull("shop_id") ? "" : shop
				.getString("shop_id");
		String shop_name = shop.isNull("shop_name") ? "" : shop
				.getString("shop_name");
		String shop_carousel_img = shop.isNull("shop_carousel_img") ? ""
				: shop.getString("shop_carousel_img");
		telephone = shop.isNull("telephone") ? "" : shop.getString("telephone");
		String address = shop.isNull("address") ? "" : shop
				.getString("address");

		String shop_home_img = shop.isNull("shop_home_img") ? "" : shop
				.getString("shop_home_img");
		// Kept in a field for showShare, which runs later on a button tap.
		Shop_home_img = shop_home_img;
		String all_goods = shop.isNull("all_goods") ? "" : shop
				.getString("all_goods");
		String commend_goods = shop.isNull("commend_goods") ? "" : shop
				.getString("commend_goods");
		String promo_goods = shop.isNull("promo_goods") ? "" : shop
				.getString("promo_goods");
		String dynamic = shop.isNull("dynamic") ? "" : shop
				.getString("dynamic");
		int collect = shop.isNull("collect") ? 0 : shop.getInt("collect");

		// Builds tUrl now so the share button has a link once the detail has loaded.
		getUrl(shop_id, shop_name);

		TextView tv_all_goods = (TextView) findViewById(R.id.tv_all_goods);
		tv_all_goods.setText(all_goods);
		TextView tv_commend_goods = (TextView) findViewById(R.id.tv_commend_goods);
		tv_commend_goods.setText(commend_goods);
		TextView tv_promo_goods = (TextView) findViewById(R.id.tv_promo_goods);
		tv_promo_goods.setText(promo_goods);
		TextView tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		tv_dynamic.setText(dynamic);

		collect_shop_id = shop_id;

		// The file name is appended to the upload folder; an empty name leaves only the folder
		// URL.
		bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
				+ shop_home_img, home_img);

		bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
				+ shop_carousel_img, shop_ad_viewpager);

		tvshop_name.setText(shop_name);
		tv_address.setText(address);

		// Only ever checks the box; a reply with collect 0 leaves the checkbox as the layout set
		// it.
		if (collect == 1) {
			collection.setChecked(true);
		}

	}

	/**
	 * Share link built by getUrl; "" until the detail loads, so sharing earlier sends an empty
	 * link.
	 */
	String tUrl = "";

	/**
	 * The sshop_id parameter shadows the field but carries the shop_id from the reply.
	 */
	private void getUrl(final String sshop_id, final String shop_name) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://shop.example/wx_html/index.php/Shop/index?");
		sBuilder.append("sid=").append(getString(R.string.sid));
		sBuilder.append("&shop_id=").append(getString(R.string.shop_id))
				.append("&belroro_id=").append(UserData.getInstance().getBelroro_id());
		sBuilder.append("&sshop_id=").append(sshop_id);
		// Values are appended as they are, so a shop name holding "&" or spaces changes the query
		// string.
		sBuilder.append("&go=su_shop&title=").append(shop_name);

		tUrl = sBuilder.toString();
	}

	// 获取店铺的所有商品
	public void all_goods(JSONObject data) throws JSONException {
		// Builds two-cell rows in storehot1: an even index inflates a new row and fills its left
		// cell, and the next odd index fills the right cell of that same row. With 3 goods: index
		// 0 makes row A, 1 fills A's right cell, 2 makes row B, and B's right cell is left as
		// inflated.
		JSONArray all_goods = data.getJSONArray("all_goods");

		// Declared outside the loop so an odd index can reach the row the previous even index
		// created.
		View shop_surprice_item = null;

		for (int i = 0; i < all_goods.length(); i++) {
			JSONObject commendobj = all_goods.getJSONObject(i);

			String goods_id = commendobj.isNull("goods_id") ? "" : commendobj
					.getString("goods_id");
			String goods_name = commendobj.isNull("goods_name") ? ""
					: commendobj.getString("goods_name");
			String goods_home_img = commendobj.isNull("goods_home_img") ? ""
					: commendobj.getString("goods_home_img");
			String shop_price = commendobj.isNull("shop_price") ? ""
					: commendobj.getString("shop_price");
			String market_price = commendobj.isNull("market_price") ? ""
					: commendobj.getString("market_price");
			String shop_id = commendobj.isNull("shop_id") ? "" : commendobj
					.getString("shop_id");

			if (i % 2 == 0) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				shop_surprice_item = layoutInflater.inflate(
						R.layout.merchants_goods, null);

				final View item1 = shop_surprice_item.findViewById(R.id.item1);
				item1.setVisibility(View.VISIBLE);
				// The goods id rides on the view's tag and is read back in the click handler to
				// open that product.
				item1.setTag(goods_id);

				TextView price1 = (TextView) shop_surprice_item
						.findViewById(R.id.price1);
				TextView msg1 = (TextView) shop_surprice_item
						.findViewById(R.id.msg1);
				price1.setText(goods_name);
				msg1.setText("￥" + shop_price);

				ImageView img1 = (ImageView) shop_surprice_item
						.findViewById(R.id.img1);

				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ goods_home_img, img1);
				// Added now with only its left cell filled; the odd pass fills the right cell of
				// this same view.
				storehot1.addView(shop_surprice_item);

				item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) item1.getTag();
						Intent intent = new Intent(
								MerchantShopDetailsActivity.this,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", tag);
						startActivity(intent);
					}
				});

			} else if (i % 2 == 1) {

				final View item2 = shop_surprice_item.findViewById(R.id.item2);
				item2.setVisibility(View.VISIBLE);
				item2.setTag(goods_id);

				TextView price2 = (TextView) shop_surprice_item
						.findViewById(R.id.price2);
				TextView msg2 = (TextView) shop_surprice_item
						.findViewById(R.id.msg2);
				price2.setText(goods_name);
				msg2.setText("￥" + shop_price);

				ImageView img2 = (ImageView) shop_surprice_item
						.findViewById(R.id.img2);

				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ goods_home_img, img2);

				item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) item2.getTag();
						Intent intent = new Intent(
								MerchantShopDetailsActivity.this,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", tag);
						startActivity(intent);
					}
				});

			}
		}
	}

	// 推荐商品
	public void commend_goods(JSONObject data) throws JSONException {
		// Same two-per-row layout as all_goods, but the rows go into storehot rather than
		// storehot1.
		JSONArray commend_goods = data.getJSONArray("commend_goods");

		View shop_surprice_item = null;

		for (int i = 0; i < commend_goods.length(); i++) {
			JSONObject commendobj = commend_goods.getJSONObject(i);

			String goods_id = commendobj.isNull("goods_id") ? "" : commendobj
					.getString("goods_id");
			String goods_name = commendobj.isNull("goods_name") ? ""
					: commendobj.getString("goods_name");
			String goods_home_img = commendobj.isNull("goods_home_img") ? ""
					: commendobj.getString("goods_home_img");
			String shop_price = commendobj.isNull("shop_price") ? ""
					: commendobj.getString("shop_price");
			String market_price = commendobj.isNull("market_price") ? ""
					: commendobj.getString("market_price");
			String shop_id = commendobj.isNull("shop_id") ? "" : commendobj
					.getString("shop_id");

			if (i % 2 == 0) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				shop_surprice_item = layoutInflater.inflate(
						R.layout.merchants_goods, null);

				final View item1 = shop_surprice_item.findViewById(R.id.item1);
				item1.setVisibility(View.VISIBLE);
				item1.setTag(goods_id);

				TextView price1 = (TextView) shop_surprice_item
						.findViewById(R.id.price1);
				TextView msg1 = (TextView) shop_surprice_item
						.findViewById(R.id.msg1);
				price1.setText(goods_name);
				msg1.setText("￥" + shop_price);

				ImageView img1 = (ImageView) shop_surprice_item
						.findViewById(R.id.img1);

				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ goods_home_img, img1);

				// Recommended goods go into storehot, all goods into storehot1.
				storehot.addView(shop_surprice_item);

				item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) item1.getTag();
						Intent intent = new Intent(
								MerchantShopDetailsActivity.this,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", tag);
						startActivity(intent);
					}
				});

			} else if (i % 2 == 1) {

				final View item2 = shop_surprice_item.findViewById(R.id.item2);
				item2.setVisibility(View.VISIBLE);
				item2.setTag(goods_id);

				TextView price2 = (TextView) shop_surprice_item
						.findViewById(R.id.price2);
				TextView msg2 = (TextView) shop_surprice_item
						.findViewById(R.id.msg2);
				price2.setText(goods_name);
				msg2.setText("￥" + shop_price);

				ImageView img2 = (ImageView) shop_surprice_item
						.findViewById(R.id.img2);

				bmpManager.loadBitmap(
						"http://shop.example/Public/Uploads/"
								+ goods_home_img, img2);

				item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) item2.getTag();
						Intent intent = new Intent(
								MerchantShopDetailsActivity.this,
								MerchantsGoodActivity.class);
						intent.putExtra("goods_id", tag);
						startActivity(intent);
					}
				});

			}
		}
	}

	/*
	 * 收藏与取消收藏
	 */
	public void set_user_collect(final String dtype, final String otype) {
		// With no network, the else branch below puts the box back because nothing was sent.
		if (SysTool.isNetworkAvailable()) {

			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {

					// 当前软件版本号
					PackageManager packageManager = getPackageManager();
					PackageInfo packInfo = null;
					try {
						packInfo = packageManager.getPackageInfo(
								getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String version = packInfo.versionName;

					// Unix time in seconds, sent as "ts".
					String curtime = (System.currentTimeMillis() / 1000) + "";

					HashMap<String, String> values = new HashMap<String, String>();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("ver", version);
					values.put("ts", curtime);
					values.put("pid", "android");
					values.put("dtype", dtype);// 收藏类型
					values.put("otype", otype);// 操作类型：1收藏，3取消收藏

					// Both recognised operations send the same shop id; any other otype sends no
					// shop_id.
					if (otype.equals("1")) {
						values.put("shop_id", collect_shop_id);
					} else if (otype.equals("3")) {
						values.put("shop_id", collect_shop_id);
					}

					// Posted as form values under the action name; a null reply is dealt with in
					// onPostExecute.
					return HttpRequest.clientPost("set_user_collect", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					// A failed request changed nothing: the box goes back to how it was.
					if (result == null || result.optInt("error", 1) != 0) {
						// otype "3" means the user had just unchecked the box, so restoring sets
						// it checked; for "1" it is unchecked again.
						collection.setChecked(otype.equals("3"));
					}

					// A null result makes this throw, and the empty catch swallows it after the
					// box was already restored above.
					try {
						int e = result.isNull("error") ? 1 : result
								.getInt("error");
						if (e == 0) {

							String data = result.isNull("data") ? "" : result
									.getString("data");

							// On a successful cancel the server's message is replaced by a fixed
							// "cancelled" text.
							if (otype.equals("3")) {
								data = "取消收藏";
							}
							Toast.makeText(MerchantShopDetailsActivity.this,
									data, Toast.LENGTH_SHORT).show();

						}
					} catch (Exception ex) {
					}

				}

			}.execute("");

		} else {
			// Nothing was sent: the box goes back to how it was.
			collection.setChecked(otype.equals("3"));
		}

	}

	@Override
	public void onClick(View v) {

		// The ids in this switch belong to views registered in init; the checkbox id is also wired
		// there.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_share:
			showShare();
			break;
		case R.id.collection:

			// The CheckBox has already flipped when onClick runs, so isChecked gives the new state
			// the user asked for.
			if (collection.isChecked()) {
				set_user_collect("2", "1");// 收藏
			} else {
				set_user_collect("2", "3");// 取消收藏（otype=3）
			}
			break;

		case R.id.phoneLayout:
			Intent intent = new Intent(MerchantShopDetailsActivity.this,
					BackCallActivity.class);
			// The loaded shop name; name and phone are "" until the detail has loaded.
			intent.putExtra("name", tvshop_name.getText().toString());
			intent.putExtra("phone", telephone);
			startActivity(intent);
			break;

		case R.id.typeLayout:
			Intent i = new Intent(MerchantShopDetailsActivity.this,
					Merchant_all_goods.class);
			i.putExtra("sshop_id", sshop_id);
			// Both the typeLayout and typeLayout1 cases open the same goods list; only the "type"
			// extra differs ("1" or "2").
			i.putExtra("type", "1");
			startActivity(i);
			break;
		case R.id.typeLayout1:
			Intent i1 = new Intent(MerchantShopDetailsActivity.this,
					Merchant_all_goods.class);
			i1.putExtra("sshop_id", sshop_id);
			i1.putExtra("type", "2");
			startActivity(i1);
			break;
		case R.id.typeLayout3:
			Intent i3 = new Intent(MerchantShopDetailsActivity.this,
					MerchantDynamicActivity.class);
			i3.putExtra("sshop_id", sshop_id);
			startActivity(i3);
			break;
		}

	}

	// 分享
	private void showShare() {
		// Initialises the share SDK on each tap, before the OnekeyShare sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// tUrl is "" if the detail has not loaded, so the share then carries empty links.
		oks.setTitleUrl(tUrl);
		// text是分享文本
		if (Shop_home_img == null || Shop_home_img.equals("")) {
			oks.setText(getString(R.string.send_text_default1));
		} else {
			oks.setTitle(getString(R.string.send_text_default2));
			oks.setImageUrl("http://shop.example/Public/Uploads/"
					+ Shop_home_img);
		}

		oks.setUrl(tUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(tUrl);

		// 启动分享GUI
		oks.show(this);
	}

}
