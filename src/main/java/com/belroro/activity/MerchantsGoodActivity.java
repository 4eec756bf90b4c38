/*
 * Shows one goods item from a seller union and lets the user favourite it, share it, buy it now or
 * add it to the cart. init reads the goods_id extra and the location from MyApplication, wires the
 * clicks and starts get_sellerunion_goods_detail. That reply creates the shared Order_Goods og and
 * is parsed in a fixed order: goods, attributes, seller, shops, stock entries, evaluations. The
 * parsers fill the carousel, lists and fields that later clicks read: stocks and og feed the
 * purchase popup, the collect ids feed the favourite request, and tUrl, goods_namewx,
 * Goods_home_img and seller_name feed sharing. The popup writes the chosen stock and quantity into
 * og, then either hands it to the order screen or posts it to the cart.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Evaluate;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.Stock;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;
import com.belroro.widget.CustomDialog.ActionListener;

import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsGoodActivity extends BaseActivity implements OnClickListener {
	/**
	 * Carousel pages, one inflated image view per name in goods_icarousel_img. MyAdapter and the
	 * page counter both read its size, so it must be filled before initData runs.
	 */
	private List<View> imageViews;
	private ViewPager viewPager;
	private MyAdapter myAdapter;
	private PopupWindow mPopupWindow;
	private TextView tvnum;
	private TextView tvGoodsName;
	private TextView tvshop_price;
	private TextView tvmarket_price;
	private RelativeLayout mediapalyertoplayout;
	private LinearLayout shopLayout1, divideLayout;
	/**
	 * Stock entry chosen in the popup. It is null until a popup opens with at least one stock
	 * entry, and the plus, minus and action buttons all read it.
	 */
	private Stock allstock;
	/**
	 * Last total worked out by the plus and minus buttons (quantity times unit price); it is only
	 * used for the price text.
	 */
	private double allprice;
	private CheckBox collection;
	/**
	 * Stock entries parsed by getStock. The popup lists them in this order and preselects the
	 * first; each parsed reply appends to this list.
	 */
	ArrayList<Stock> stocks = new ArrayList<Stock>();
	ArrayList<Evaluate> Evaluatelist = new ArrayList<Evaluate>();
	/**
	 * goods_id comes from the launching intent and is used in the detail request, the detail web
	 * link, the evaluation screen and the share link. seller_name is set by getSeller and used in
	 * the share text.
	 */
	private String goods_id, seller_name;
	private TextView tv_allevaluation;
	private int allnumber;
	/**
	 * Becomes true only at the end of getGoods, so the detail web link opens only after the goods
	 * section was parsed without an exception.
	 */
	private boolean goods;
	private MyApplication application;
	private String sshop_id;
	private int isbuy;
	/**
	 * Ids sent by set_user_collect. getGoods fills them, so they are null until the detail reply
	 * has been parsed.
	 */
	private String collect_shop_id, collect_goods_id;
	private LinearLayout postageLayout;
	/**
	 * Seller id stored by getSeller; the merchants button passes it to MerchantDetailActivity as
	 * "ssid".
	 */
	private String ssid;
	private ViewPager viewPager2;
	private BitmapManager bmpManager;
	/**
	 * 1 when MyApplication holds a location. Only then are Latitude and Longitude read, sent with
	 * the detail request and passed on to the shop screens.
	 */
	private int isaddress;
	private Double Latitude;
	private Double Longitude;
	private ImageView iv_back,bt_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdateagood);
		// application must be set before init, because init reads the location flag and
		// coordinates from it.
		application = (MyApplication) this.getApplication();
		init();
	}

	private void init() {
		goods_id = getIntent().getStringExtra("goods_id");
		bmpManager = BitmapManager.getInstance();
		isaddress = application.getIsaddress();
		// Coordinates are copied only when the flag is 1; otherwise Latitude and Longitude stay
		// null and are never sent.
		if(isaddress==1){
			Latitude = application.getLatitude();
			Longitude = application.getLongitude();
		}
		
		imageViews = new ArrayList<View>();
		findViewById(R.id.shopping_cart).setOnClickListener(this);
		findViewById(R.id.merchants).setOnClickListener(this);
		findViewById(R.id.shop_buynow).setOnClickListener(this);
		findViewById(R.id.add_shop_cart).setOnClickListener(this);
		findViewById(R.id.shop_goods_img_detail).setOnClickListener(this);
		tv_allevaluation = (TextView) findViewById(R.id.tv_allevaluation);
		tv_allevaluation.setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		postageLayout = (LinearLayout) findViewById(R.id.postageLayout);
		divideLayout = (LinearLayout) findViewById(R.id.divideLayout);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_share = (ImageView) findViewById(R.id.bt_share);
		viewPager = (ViewPager) findViewById(R.id.shop_ad_viewpager);
		tvnum = (TextView) findViewById(R.id.tvnum);
		tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
		tvshop_price = (TextView) findViewById(R.id.tvshop_price);
		tvmarket_price = (TextView) findViewById(R.id.tvmarket_price);
		// Strike-through paint flag, so the market price is drawn crossed out next to the shop
		// price.
		tvmarket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mediapalyertoplayout = (RelativeLayout) findViewById(R.id.mediapalyertoplayout);
		shopLayout1 = (LinearLayout) findViewById(R.id.shopLayout1);
		collection = (CheckBox) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		mediapalyertoplayout.setOnClickListener(this);
		// The request runs asynchronously. The views above must be looked up first, because its
		// reply handlers write to them.
		get_sellerunion_goods_detail();
		// Raises the top layout above its sibling views. The same layout is also the anchor the
		// popup is shown against.
		mediapalyertoplayout.bringToFront();
	}

	/**
	 * Called from getGoods once imageViews is filled, so the counter starts at "1/n"; for example,
	 * three images give "1/3".
	 */
	private void initData() {
		myAdapter = new MyAdapter();
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setAdapter(myAdapter);
		tvnum.setText("1/" + imageViews.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			MerchantsGoodActivity.this.finish();
			break;
		case R.id.bt_share:
			showShare();
			break;
		case R.id.shop_goods_img_detail:
			if (goods) {
				// The link carries the goods id, the request session id, the stored phone and the
				// MD5 digest of the stored password. If MD5 is unavailable, pwd stays null.
				String pwd = null;
				try {
					pwd = MD5.getMD5(UserData.getInstance().getPassword());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("http://shop.example/wx_html/index.php/Public/good_info?").append("goods_id=")
						.append(goods_id).append("&sid=").append(HttpRequest.sid)
						.append("&phone=").append(UserData.getInstance().getPhone())
						.append("&pwd=").append(pwd);
				Intent webIntent = new Intent(MerchantsGoodActivity.this,
						WebViewForShopActivity.class);
				webIntent.putExtra("url", sBuilder.toString());
				startActivity(webIntent);
			}
			break;
		case R.id.collection:
			// The click has already toggled the box, so its new state picks the request: checked
			// sends otype 1 (add), unchecked sends otype 3 (remove). set_user_collect puts the box
			// back if the request fails.
			if (collection.isChecked()) {
				set_user_collect("1", "1");
			} else {
				set_user_collect("1", "3");
			}
			break;
		case R.id.shop_buynow:
			// 1 labels the popup button for buying now and 2 for the cart. That label later
			// decides what the button does.
			initPopupView(1);
			break;
		case R.id.add_shop_cart:
			initPopupView(2);
			break;
		case R.id.tv_allevaluation:
			// goods_id is parsed as an int for the evaluation screen. A null or non-numeric id
			// throws, and the empty catch drops the click.
			try {
				Intent intent = new Intent(MerchantsGoodActivity.this,
						Merchants_evaluate1.class);
				intent.putExtra("goods_id", Integer.valueOf(goods_id));
				startActivity(intent);
			} catch (Exception e) {

			}

			break;
		case R.id.merchants:
			Intent intent1 = new Intent(MerchantsGoodActivity.this,
					MerchantDetailActivity.class);
			// ssid is null until getSeller has run.
			intent1.putExtra("ssid", ssid);
			startActivity(intent1);
			break;
		case R.id.shopping_cart:
			gotoActivity(MycartActivity.class);
			break;
		}
	}

	/**
	 * Serves the prebuilt views in imageViews. Each page object is the view itself, so
	 * isViewFromObject is an identity check and destroyItem removes the same view that
	 * instantiateItem added.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position));
		}
	}

	/**
	 * Only page selection is handled: it updates the "current/total" counter, so selecting index 1
	 * of 3 shows "2/3".
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPos = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			tvnum.setText((position + 1) + "/" + imageViews.size());
		}

	}

	public void get_sellerunion_goods_detail() {
		// With no network, nothing is sent and no progress dialog appears.
		if (SysTool.isNetworkAvailable()) {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("goods_id", goods_id);
					// Coordinates are added only when the location flag is 1.
					if(isaddress==1){
						values.put("latitude", Latitude);
						values.put("longitude", Longitude);
					}
					
					
					return HttpRequest.requestAction2(
							"get_sellerunion_goods_detail", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					// Dismissed first, so the dialog opened in onPreExecute closes whatever the
					// reply holds.
					dismissProgressDialog();
					try {
						int error = 0;
						// A reply with no "error" key counts as failure (1); only 0 goes on to
						// parsing.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}

						if (error == 0) {
							// og must exist before the parsers run, since getGoods, getSeller and
							// getStock write into it. Each successful reply creates a fresh one.
							og = new Order_Goods();
							// 成功！
							JSONObject data = result.getJSONObject("data");
							// Order matters: getGoods sets the collect ids and goods name before
							// it calls getUrl. Any exception from one parser, such as a missing
							// key or a non-numeric id, ends the whole chain; the catch swallows it
							// and the later sections stay unfilled.
							getGoods(data);
							getAttr(data);
							getSeller(data);
							getShop(data);
							getStock(data);
							getEvaluate(data);

						}
					} catch (Exception e) {
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("获取商品信息");

				}
			};
			task.execute("");
		}
	}

	/**
	 * Parses the "goods" object, turning absent keys into "" (collect into 0). It fills the
	 * carousel, name, prices and postage row, copies the ids, name, home image and shop id into
	 * og, and then builds the share URL. Integer.valueOf throws on an empty goods_id, which stops
	 * this method before goods becomes true.
	 */
	private void getGoods(JSONObject jsonObject) throws JSONException {
		JSONObject jsonData = jsonObject.getJSONObject("goods");
		String goods_id = jsonData.isNull("goods_id") ? "" : jsonData
				.getString("goods_id");
		String goods_name = jsonData.isNull("goods_name") ? "" : jsonData
				.getString("goods_name");
		goods_namewx = goods_name;
		Goods_home_img = jsonData.isNull("goods_home_img") ? "" : jsonData
				.getString("goods_home_img");
		String goods_icarousel_img = jsonData.isNull("goods_icarousel_img") ? ""
				: jsonData.getString("goods_icarousel_img");
		String meterage_name = jsonData.isNull("meterage_name") ? "" : jsonData
				.getString("meterage_name");
		String shop_price = jsonData.isNull("shop_price") ? "" : jsonData
				.getString("shop_price");
		String market_price = jsonData.isNull("market_price") ? "" : jsonData
				.getString("market_price");
		String is_postage = jsonData.isNull("is_postage") ? "" : jsonData
				.getString("is_postage");
		// The postage row is shown only when is_postage is exactly "1".
		if (is_postage.equals("1")) {
			postageLayout.setVisibility(View.VISIBLE);
		} else {
			postageLayout.setVisibility(View.GONE);
		}
		String shop_id = jsonData.isNull("shop_id") ? "" : jsonData
				.getString("shop_id");
		// Stored for set_user_collect and getUrl. The local goods_id here is the reply's id and
		// shadows the field.
		collect_shop_id = shop_id;
		collect_goods_id = goods_id;
		int collect = jsonData.isNull("collect") ? 0 : jsonData
				.getInt("collect");
		// Image names are comma-separated, so "a.jpg,b.jpg" gives two pages, each loaded from the
		// uploads path.
		String[] goods_ad_imgs = goods_icarousel_img.split(",");
		for (int i = 0; i < goods_ad_imgs.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.image_ad_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			bmpManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + goods_ad_imgs[i], img);
			imageViews.add(view);
		}
		// Only 1 ticks the box; any other value leaves it as the layout sets it.
		if (collect == 1) {
			collection.setChecked(true);
		}
		// Must follow the loop, so the adapter and the "1/n" counter see every page.
		initData();
		tvGoodsName.setText(goods_name);
		tvshop_price.setText("￥" + shop_price);
		tvmarket_price.setText("￥" + market_price);
		og.setGoods_id(Integer.valueOf(goods_id));
		og.setGoods_name(goods_name);
		og.setGoods_img(Goods_home_img);
		og.setShop_id(shop_id);
		// getUrl reads collect_shop_id and goods_namewx, which are set above, so it has to come
		// after them.
		getUrl();
		goods = true;
	}

	/**
	 * Adds one name/value row to attrLayout for each "attr" element. A missing "attr" array throws
	 * and stops the parsers after it.
	 */
	private void getAttr(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = jsonObject.getJSONArray("attr");

		LinearLayout attrLayout = (LinearLayout) findViewById(R.id.attrLayout);

		for (int i = 0; i < jsonArray.length(); i++) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.merchantsattritem, null);
			TextView tvattr_name = (TextView) view
					.findViewById(R.id.tvattr_name);
			TextView tvattr_value = (TextView) view
					.findViewById(R.id.tvattr_value);

			JSONObject jsonData = jsonArray.getJSONObject(i);
			String attr_name = jsonData.isNull("attr_name") ? "" : jsonData
					.getString("attr_name");
			String attr_value = jsonData.isNull("attr_value") ? "" : jsonData
					.getString("attr_value");
			String goods_id = jsonData.isNull("goods_id") ? "" : jsonData
					.getString("goods_id");
			tvattr_name.setText(attr_name);
			tvattr_value.setText(attr_value);
			attrLayout.addView(view);
		}
	}

	/**
	 * Parses "seller": it keeps the seller id and name for the merchants button and the share
	 * text, shows the name and address, and copies the id and name into og.
	 */
	private void getSeller(JSONObject jsonObject) throws JSONException {
		JSONObject jsonData = jsonObject.getJSONObject("seller");
		final String seller_id = jsonData.isNull("seller_id") ? "" : jsonData
				.getString("seller_id");
		ssid = seller_id;
		String seller_name = jsonData.isNull("seller_name") ? "" : jsonData
				.getString("seller_name");
		this.seller_name = seller_name;
		String address = jsonData.isNull("address") ? "" : jsonData
				.getString("address");
		int distance = jsonData.isNull("distance") ? 0 : jsonData
				.getInt("distance");

		TextView tvseller_name = (TextView) findViewById(R.id.tvseller_name);
		TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
		TextView tvseller_distance = (TextView) findViewById(R.id.tvseller_distance);

		tvseller_name.setText(seller_name);
		tvaddress.setText(address);
		// Only a positive distance is shown, in metres. Zero or a missing value leaves the text as
		// the layout set it.
		if (distance > 0) {
			tvseller_distance.setText(distance + "m");
		}
		og.setSeller_id(seller_id);
		og.setSeller_name(seller_name);

		// seller_id is final, so this listener opens the seller from this reply.
		shopLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerchantsGoodActivity.this,
						MerchantDetailActivity.class);
				intent.putExtra("ssid", seller_id);
				startActivity(intent);
			}
		});

	}

	/**
	 * Adds one row per "shop" element; tapping a row opens that shop's detail screen with its
	 * shop_id.
	 */
	private void getShop(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = jsonObject.getJSONArray("shop");
		LinearLayout shopLayout = (LinearLayout) findViewById(R.id.shopLayout);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonData = jsonArray.getJSONObject(i);
			final String shop_id = jsonData.isNull("shop_id") ? "" : jsonData
					.getString("shop_id");
			String shop_name = jsonData.isNull("shop_name") ? "" : jsonData
					.getString("shop_name");
			String address = jsonData.isNull("address") ? "" : jsonData
					.getString("address");
			int distance = jsonData.isNull("distance") ? 0 : jsonData
					.getInt("distance");

			View view = LayoutInflater.from(this).inflate(
					R.layout.merchants_shop_item, null);

			TextView tvshop_name = (TextView) view
					.findViewById(R.id.tvshop_name);
			TextView tvshop__address = (TextView) view
					.findViewById(R.id.tvshop__address);
			TextView tvshop_distance = (TextView) view
					.findViewById(R.id.tvshop_distance);

			tvshop_name.setText(shop_name);
			tvshop__address.setText(address);
			TextView tvshop_distance1 = (TextView) view
					.findViewById(R.id.tvshop_distance1);
			// Distance is in metres. 1 to 999 show as metres ("850m"), 1000 to 9999 as km ("2345"
			// gives "2.345km"), and 10000 or more as "10km" with the extra tvshop_distance1 label
			// shown. Zero shows nothing.
			if (distance > 0 && distance < 1000) {
				tvshop_distance.setText(distance + "m");
			} else if (distance >= 1000 && distance < 10000) {
				int distance1 = distance / 1000;
				int distance2 = distance % 1000;
				// metres part padded to three digits, e.g. 1050 -> 1.050km
				tvshop_distance
						.setText(distance1 + "." + String.format("%03d", distance2) + "km");
			} else if (distance >= 10000) {
				tvshop_distance.setText("10km");
				tvshop_distance1.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MerchantsGoodActivity.this,
							MerchantShopDetailsActivity.class);
					intent.putExtra("sshop_id", shop_id);
					// Location extras are added only when the flag is 1; otherwise the shop screen
					// gets no isaddress extra.
					if(isaddress==1){
						intent.putExtra("isaddress", isaddress);
						intent.putExtra("Latitude", Latitude);
						intent.putExtra("Longitude", Longitude);
					}
					
					startActivity(intent);
				}
			});

			shopLayout.addView(view);
		}
	}

	/**
	 * Appends one Stock per "stock" element. og keeps the last entry's stock name until the popup
	 * button overwrites it. divideLayout follows the last entry whose divide is 0 or 1; other
	 * values leave it unchanged.
	 */
	public void getStock(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = jsonObject.getJSONArray("stock");
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonData = jsonArray.getJSONObject(i);
			String goods_stock_id = jsonData.isNull("goods_stock_id") ? ""
					: jsonData.getString("goods_stock_id");
			String goods_id = jsonData.isNull("goods_id") ? "" : jsonData
					.getString("goods_id");
			String goods_stock_name = jsonData.isNull("goods_stock_name") ? ""
					: jsonData.getString("goods_stock_name");
			String goods_number = jsonData.isNull("goods_number") ? ""
					: jsonData.getString("goods_number");
			String goods_price = jsonData.isNull("goods_price") ? "" : jsonData
					.getString("goods_price");
			String is_use_red = jsonData.isNull("is_use_red") ? "" : jsonData
					.getString("is_use_red");
			og.setGoods_stock_name(goods_stock_name);
			int divide = jsonData.isNull("divide") ? 0 : jsonData
					.getInt("divide");
			if (divide == 1) {
				divideLayout.setVisibility(View.VISIBLE);
			} else if (divide == 0) {
				divideLayout.setVisibility(View.GONE);
			}
			Stock stock = new Stock(goods_stock_id, goods_id, goods_stock_name,
					goods_number, goods_price, is_use_red, divide);

			stocks.add(stock);
		}
	}

	/**
	 * Shows at most two evaluations. When a third exists, the loop reveals the "all evaluations"
	 * link at index 2 and stops, so five entries give two rows plus the link. add_time is in
	 * seconds, multiplied by 1000 for java.sql.Date and printed as year-month-day; an empty or
	 * non-numeric time throws and ends the parse.
	 */
	public void getEvaluate(JSONObject jsonObject) throws JSONException {
		JSONArray Evaluates = jsonObject.getJSONArray("evaluate");
		LinearLayout evaluationLayout = (LinearLayout) findViewById(R.id.evaluationLayout);
		for (int i = 0; i < Evaluates.length(); i++) {
			if (i == 2) {
				tv_allevaluation.setVisibility(View.VISIBLE);
			}
			if (i >= 2) {
				break;
			}
			JSONObject Evaluatedata = Evaluates.getJSONObject(i);
			String content = Evaluatedata.isNull("content") ? "" : Evaluatedata
					.getString("content");
			String add_time = Evaluatedata.isNull("add_time") ? "" : Evaluatedata
					.getString("add_time");
			String phone = Evaluatedata.isNull("phone") ? "" : Evaluatedata
					.getString("phone");
			String nickname = Evaluatedata.isNull("nickname") ? ""
					: Evaluatedata.getString("nickname");
			String pic = Evaluatedata.isNull("pic") ? "" : Evaluatedata
					.getString("pic");

			Evaluate Evaluate = new Evaluate(content, add_time, phone, nickname,
					pic);
			Evaluatelist.add(Evaluate);

			View view = LayoutInflater.from(this).inflate(R.layout.evaluate,
					null);
			TextView tv_nickname = (TextView) view
					.findViewById(R.id.tv_nickname);
			tv_nickname.setText(nickname);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Double Add_time = Double.valueOf(add_time);
			Date date = new Date((long) (Add_time * 1000));
			String shijian = sdf.format(date);
			TextView tv_add_time = (TextView) view
					.findViewById(R.id.tv_add_time);
			tv_add_time.setText(shijian);

			ImageView main_me_iv_personal_photo = (ImageView) view
					.findViewById(R.id.main_me_iv_personal_photo);
			bmpManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + pic,
					main_me_iv_personal_photo);

			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(content);
			evaluationLayout.addView(view);

		}
	}

	/**
	 * The callers in this class always pass dtype "1". otype 1 sends both the shop and goods ids,
	 * otype 3 only the goods id. The request also carries the app version name, a timestamp in
	 * seconds and the platform.
	 */
	public void set_user_collect(final String dtype, final String otype) {
		if (SysTool.isNetworkAvailable()) {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					PackageManager packageManager = getPackageManager();
					PackageInfo packInfo = null;
					try {
						packInfo = packageManager.getPackageInfo(
								getPackageName(), 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					String version = packInfo.versionName;
					String platform = "android";
					// Milliseconds divided by 1000, so 12,345 ms becomes "12".
					String curtime = "" + System.currentTimeMillis() / 1000;
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("ver", version);
					values.put("ts", curtime);
					values.put("pid", platform);
					values.put("dtype", dtype);
					values.put("otype", otype);
					if (otype.equals("1")) {
						values.put("shop_id", collect_shop_id);
						values.put("goods_id", collect_goods_id);
					} else if (otype.equals("3")) {
						values.put("goods_id", collect_goods_id);
					}
					return HttpRequest.clientPost("set_user_collect", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					// A failed request changed nothing: the box goes back to how it was.
					if (result == null || result.optInt("error", 1) != 0) {
						collection.setChecked(otype.equals("3"));
					}
					try {
						int error = 0;
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}

						// On success the toast shows the server's data text; for otype 3 a fixed
						// text replaces it.
						if (error == 0) {
							// 成功！
							String data = result.isNull("data") ? "" : result
									.getString("data");
							if (otype.equals("3")) {
								data = "取消收藏";
							}
							Toast.makeText(MerchantsGoodActivity.this, data,
									Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
					}
				}
			};
			task.execute("");
		} else {
			// Nothing was sent: the box goes back to how it was.
			collection.setChecked(otype.equals("3"));
		}
	}

	// add_shop_cart
	public void get_shopping_cart() {
		// Posts og as a cart line with type "1". og must already hold the stock id, unit price and
		// quantity, which the popup button sets just before calling this. A success dialog follows
		// error 0 and the server msg follows error 1; other codes and a null reply show nothing.
		if (SysTool.isNetworkAvailable()) {
			AsyncTask<Object, String, JSONObject> task = new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "1");// 增加
					values.put("shop_id", og.getShop_id());
					values.put("goods_id", og.getGoods_id() + "");
					values.put("goods_stock_id", og.getGoods_stock_id() + "");
					values.put("goods_stock_name", og.getGoods_stock_name());
					values.put("goods_name", og.getGoods_name());
					values.put("goods_img", og.getGoods_img());
					values.put("goods_price", og.getSeller__price());
					values.put("goods_number", og.getSeller__number());
					return HttpRequest.clientPost("get_shopping_cart", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {
						try {
							int error = 0;
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}

							if (error == 0) {
								CustomDialog dialog = new CustomDialog(
										MerchantsGoodActivity.this);
								dialog.setCancelable(true);
								dialog.setTitle("添加购物车！");
								dialog.setMessage("商品已添加到购物车");
								dialog.setCancelButton(R.string.com_cancel);
								dialog.setOtherButtons(new String[] { "确定" });
								dialog.setListener(new ActionListener() {
									@Override
									public void onClick(CustomDialog dialog,
											int buttonIndex) {
									}
								});
								dialog.show();
							} else if (error == 1) {
								String msg = result.isNull("msg") ? null
										: result.getString("msg");
								CustomDialog dialog = new CustomDialog(
										MerchantsGoodActivity.this);
								dialog.setCancelable(true);
								dialog.setTitle("添加购物车失败！");
								dialog.setMessage(msg);
								dialog.setCancelButton(R.string.com_cancel);
								dialog.setOtherButtons(new String[] { "确定" });
								dialog.setListener(new ActionListener() {
									@Override
									public void onClick(CustomDialog dialog,
											int buttonIndex) {
									}
								});
								dialog.show();
							}
						} catch (Exception e) {

						}
					}
				}
			};
			task.execute("");
		}
	}

	/**
	 * Order line shared by the parsers and the popup. It is null until the first successful detail
	 * reply, and the popup button checks it.
	 */
	Order_Goods og;

	/**
	 * Builds a new popup on each call. It lists every stock entry with the first preselected,
	 * keeps the chosen entry in allstock and the quantity in tvnumber, and wires the plus, minus
	 * and action buttons.
	 */
	private void initPopupView(int isbuy) {
		final ArrayList<LinearLayout> list = new ArrayList<LinearLayout>(0);

		View popupView = getLayoutInflater().inflate(R.layout.popuptview,
				null, false);

		mPopupWindow = new PopupWindow(popupView, getWindowManager()
				.getDefaultDisplay().getWidth(), 1100, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);// 设置他的背景色
		mPopupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 40% opacity; the dismiss listener below sets it back to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();

		final TextView tvinventory = (TextView) popupView
				.findViewById(R.id.tvinventory);
		final LinearLayout popuptLayout = (LinearLayout) popupView
				.findViewById(R.id.popuptLayout);
		final TextView tvnumber = (TextView) popupView
				.findViewById(R.id.tvnumber);
		final TextView tvprice = (TextView) popupView
				.findViewById(R.id.tvprice);
		final TextView tvbutton = (TextView) popupView
				.findViewById(R.id.tvbutton);
		
		if (isbuy == 1) {
			tvbutton.setText("立即购买");
		} else if (isbuy == 2) {
			tvbutton.setText("加入购物车");
		}
		// With no stock entries, allstock keeps its earlier value, which is null before any popup
		// has chosen one.
		if (stocks.size() > 0) {
			for (int i = 0; i < stocks.size(); i++) {

				final View view = LayoutInflater.from(this).inflate(
						R.layout.popuptviewitem, null);
				final LinearLayout WindowLayout = (LinearLayout) view
						.findViewById(R.id.WindowLayout);
				list.add(WindowLayout);
				final Stock stock = stocks.get(i);
				TextView tvstock = (TextView) view.findViewById(R.id.tvstock);
				TextView tvstock_goods_price = (TextView) view
						.findViewById(R.id.tvstock_goods_price);
				// The first entry is preselected: highlighted, with its stock count and unit price
				// shown.
				if (i == 0) {
					WindowLayout.setBackgroundResource(R.drawable.xuanzhong);
					tvinventory.setText(stock.getGoods_number());
					allstock = stock;
					tvprice.setText(stock.getGoods_price() + "元");
				}
				tvstock.setText(stock.getGoods_stock_name());
				tvstock_goods_price.setText(stock.getGoods_price() + "元");
				// Choosing an entry highlights it, shows its count and unit price, and resets the
				// quantity to 1, so a total never mixes entries.
				WindowLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < list.size(); j++) {
							list.get(j).setBackgroundResource(
									R.drawable.meixuan);
							WindowLayout
									.setBackgroundResource(R.drawable.xuanzhong);
							tvinventory.setText(stock.getGoods_number());
							allstock = stock;
							tvnumber.setText("1");
							tvprice.setText(stock.getGoods_price() + "元");
						}
					}

				});
				popuptLayout.addView(view);
			}
		}
		tvbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A goods with no stock entries has no stock chosen, and counts as out of stock.
				int all = allstock == null ? 0 : Integer.valueOf(allstock.getGoods_number());
				if (og != null && all > 0) {
					// Copies the quantity text, unit price, stock name and stock id into og and
					// wraps it in a one-element list. The button label set from isbuy picks the
					// order screen or the cart post, so these labels must match the ones set
					// above.
					ArrayList<Order_Goods> l = new ArrayList<Order_Goods>();
					og.setSeller__number(tvnumber.getText().toString());
					og.setSeller__price(allstock.getGoods_price());
					og.setGoods_stock_name(allstock.getGoods_stock_name());
					og.setGoods_stock_id(Integer.valueOf(allstock
							.getGoods_stock_id()));
					l.add(og);

					if (tvbutton.getText().toString().equals("立即购买")) {
						Intent it = new Intent(MerchantsGoodActivity.this,
								MerchantsSubmitOrdersActivity.class);
						it.putExtra("list", l);
						startActivity(it);
					} else if (tvbutton.getText().toString().equals("加入购物车")) {
						get_shopping_cart();
					}
				} else {
					// Shown when og is missing or the chosen entry's count is 0 or less.
					CustomDialog dialog = new CustomDialog(
							MerchantsGoodActivity.this);
					dialog.setCancelable(true);
					dialog.setTitle("库存不足");
					dialog.setMessage(allstock == null ? "商品库存为0" : "商品" + allstock.getGoods_stock_name()
							+ "库存为" + allstock.getGoods_number() + "请重新选择商品数量！");
					dialog.setCancelButton(R.string.com_cancel);
					dialog.setOtherButtons(new String[] { "确定" });
					dialog.setListener(new ActionListener() {
						@Override
						public void onClick(CustomDialog dialog, int buttonIndex) {
						}
					});

					dialog.show();
				}
			}
		});
		// Plus raises the quantity only while it is below the stock count, so it never goes over
		// it. For example, quantity 2, count 5 and unit "12.5" give 3 and "37.50". Parse errors
		// and a null allstock are caught and logged.
		popupView.findViewById(R.id.tvjia).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int number = Integer.valueOf(tvnumber.getText()
									.toString());
							int allnumber = Integer.valueOf(allstock.getGoods_number());
							if (number < allnumber) {
								number++;
								Double price = Double.valueOf(allstock
										.getGoods_price());
								allprice = number * price;
								DecimalFormat df = new DecimalFormat(
										"######0.00");
								tvprice.setText(df.format(allprice) + "元");
								tvnumber.setText(number + "");
							}
						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}
					}
				});
		// Minus lowers the quantity down to 1 and never below, recomputing the total the same way;
		// errors are ignored.
		popupView.findViewById(R.id.tvjian).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int number = Integer.valueOf(tvnumber.getText()
									.toString());
							if (number > 1) {
								number--;
								tvnumber.setText(number + "");
								Double price = Double.valueOf(allstock
										.getGoods_price());
								allprice = number * price;
								DecimalFormat df = new DecimalFormat(
										"######0.00");
								tvprice.setText(df.format(allprice) + "元");
							}
						} catch (Exception e) {

						}
					}
				});
		// Opens 300 px below the top of the window; the top layout only supplies the window the
		// popup attaches to.
		mPopupWindow.showAtLocation(mediapalyertoplayout, Gravity.TOP, 0, 300);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Home image name and goods name, both set by getGoods and read by getUrl and showShare.
	 */
	private String Goods_home_img;
	private String goods_namewx;

	/**
	 * Builds the share link into tUrl from the sid and shop_id string resources, the seller shop
	 * id, user id, goods id and goods name, and logs it.
	 */
	private void  getUrl(){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://shop.example/wx_html/index.php/Shop/index?");
		sBuilder.append("sid=").append(getString(R.string.sid));
		sBuilder.append("&sshop_id=").append(collect_shop_id);
		sBuilder.append("&shop_id=").append(getString(R.string.shop_id))
				.append("&belroro_id=").append(UserData.getInstance().getBelroro_id());
		sBuilder.append("&goods_id=").append(goods_id);
		sBuilder.append("&go=good_detail&title=").append(goods_namewx);
		tUrl = sBuilder.toString();
		Log.e("tUrl", tUrl);
	}
	/**
	 * Stays empty until getGoods reaches getUrl, so sharing before that uses an empty link.
	 */
	String tUrl = "";

	/**
	 * Initialises ShareSDK and opens its one-key share UI. The goods name is the title and tUrl
	 * the title, site and page link. The text is built from seller_name, and the home image is
	 * added only when its name is non-empty.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
				
		// 关闭sso授权
			oks.disableSSOWhenAuthorize();

		oks.setTitle(goods_namewx);
		oks.setTitleUrl(tUrl);
		
		String t = "我在"+seller_name+"发现一个不错的商品，赶快来看看吧。";
		
		
		oks.setText(t);
		
		if(Goods_home_img!=null&&!Goods_home_img.equals("")){
			oks.setImageUrl("http://shop.example/wx3/Public/Uploads/"+Goods_home_img);
		}
		
		oks.setUrl(tUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(tUrl);

		// 启动分享GUI
		oks.show(this);
		}

}
