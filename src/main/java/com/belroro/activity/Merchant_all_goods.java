/*
 * Shows a merchant's goods as a two-column list that grows page by page as the user pulls up.
 * onCreate reads type and sshop_id from the launching Intent and the location switch from the
 * application, then makes the first request. get_sellerunion_goods_list posts those values plus
 * start_item and length in the background, and on success getAllGoods inflates rows into
 * all_goods_Layout. onPullUpToRefresh moves start_item on from page and asks again until a short
 * page clears isAll. Tapping a goods cell opens MerchantsGoodActivity with that cell's goods_id.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchant_all_goods extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView mPullRefreshScrollView;//下拉上拉
	/**
	 * Cleared once a page returns fewer than length entries; while it is false, a pull-up only
	 * ends the refresh animation and makes no request.
	 */
	private  boolean isAll=true;
	private String sshop_id;
	/**
	 * Count of pages already loaded; the next request starts at item page * length.
	 */
	private int page = 1;
	private int start_item = 0;
	private int length = 10;
	private int isaddress; //定位开关 0关闭 1开启
	private String type;
	/**
	 * False for the first load, which shows a progress dialog. The first pull-up sets it true;
	 * after that, loads show only the pull indicator, and each successful load advances page.
	 */
	private boolean isRefresh = false;
	/**
	 * Latitude and Longitude are filled and sent only when isaddress is 1; otherwise they stay
	 * null and are left out of the request.
	 */
	private Double Latitude;
	private Double Longitude;
	private BitmapManager bmpManager;
	private LinearLayout all_goods_Layout;
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_all_goods);
		application = (MyApplication) getApplication();
		type = this.getIntent().getStringExtra("type");
		sshop_id = this.getIntent().getStringExtra("sshop_id");
		bmpManager = BitmapManager.getInstance();
		isaddress = application.getIsaddress();
		if (isaddress == 1) {
			Latitude = application.getLatitude();
			Longitude = application.getLongitude();
		}
		// Only type "1" or "2" sets a title; any other value keeps the layout's own title.
		if (type.equals("1")) {
			setTitle("全部商品", R.drawable.ic_back_white, 0,
					this);
		
		} else if (type.equals("2")){
			setTitle("推荐商品", R.drawable.ic_back_white, 0,
					this);
		}
		// init must run before the request, because both the no-network path and the completion
		// path call onRefreshComplete on the view that init looks up.
		init();
		get_sellerunion_goods_list();
	}
	/**
	 * 初始化
	 */
	private void init() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-up is enabled, so loading more is the single gesture, and onPullDownToRefresh
		// is left empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
		mPullRefreshScrollView.setOnRefreshListener(this);
		all_goods_Layout=(LinearLayout) findViewById(R.id.all_goods_Layout);
	}
	
	/**
	 * 全部精品请求
	 */
	public void get_sellerunion_goods_list() {
		// Without a network, no task runs and only the pull indicator is stopped.
		if (!SysTool.isNetworkAvailable()) {
			// 不可用网络
			mPullRefreshScrollView.onRefreshComplete();
		} else {
			// 可用网络
			@SuppressWarnings("rawtypes")
			AsyncTask task = new AsyncTask() {


				@Override
				protected Object doInBackground(Object... params) {
					// The parameters are built on the background thread from the fields as they
					// are at that moment; start_item is still 0 on the first call.
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance()
							.getBelroro_id());
					values.put("type", type);
					values.put("sshop_id", sshop_id); 
					values.put("start_item",start_item+ ""); 
					values.put("length", length + ""); 
					if (isaddress == 1) {
						values.put("latitude", Latitude);
						values.put("longitude", Longitude);
					}
					return HttpRequest.requestAction2(
							"get_sellerunion_goods_list", values);
				}

				@Override
				protected void onPostExecute(Object result) {
					// The dialog and the pull indicator are closed before parsing, so both end
					// even when the reply is an error or fails to parse.
					dismissProgressDialog();
					mPullRefreshScrollView.onRefreshComplete();
					try {
						JSONObject jsondata = (JSONObject) result;
						// A missing error field counts as failure (1), and only 0 appends rows. A
						// failed cast or JSON exception falls into the empty catch and adds
						// nothing.
						int error = jsondata.isNull("error") ? 1
								: jsondata.getInt("error");
						if (error == 0) {
							// A loaded page moves the page counter on.
							if (isRefresh) {
								page++;
							}
							getAllGoods(jsondata);
						}
					} catch (Exception e) {

					}
				}

				@Override
				protected void onPreExecute() {
					if (!isRefresh) {
						showProgressDialog2("获取商品信息");
					}

				}

			};
			task.execute("");
		}
	}
	
	/**
	 * 解析数据商品推荐数据
	 * 
	 * @param jsondata
	 * @throws JSONException
	 */
	public void getAllGoods(JSONObject jsondata) throws JSONException {

		// Rows are only appended, never cleared, so each new page adds beneath the earlier ones.
		JSONArray jsonArray = jsondata.getJSONArray("data");
		// A short page is the last one; later pull-ups load nothing.
		if (jsonArray.length() < length) {
			isAll = false;
		}

		// Holds the row inflated for an even index so the following odd index fills its second
		// cell. With 3 entries, one row holds items 0 and 1 and the next holds item 2 alone.
		View shop_surprice_item = null;

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonobj = jsonArray.getJSONObject(i);
			String goods_id = jsonobj.isNull("goods_id") ? "" : jsonobj
					.getString("goods_id");
			String goods_name = jsonobj.isNull("goods_name") ? "" : jsonobj
					.getString("goods_name");
			String goods_home_img = jsonobj.isNull("goods_home_img") ? ""
					: jsonobj.getString("goods_home_img");
			String shop_price = jsonobj.isNull("shop_price") ? "" : jsonobj
					.getString("shop_price");
			String market_price = jsonobj.isNull("market_price") ? "" :jsonobj
					.getString("market_price");
			String shop_id = jsonobj.isNull("shop_id") ? "" : jsonobj
					.getString("shop_id");
			String add_time = jsonobj.isNull("add_time") ? "" : jsonobj
					.getString("add_time");
			// Even indexes start a new row and add it to the layout at once; that row's second
			// cell is made visible only if an odd-index entry follows.
			if (i % 2 == 0) {
				shop_surprice_item = LayoutInflater.from(this).inflate(
						R.layout.merchants_goods, null);

				final View item1 = shop_surprice_item.findViewById(R.id.item1);
				item1.setVisibility(View.VISIBLE);
				// The goods_id is stored on the cell's tag and read back in the click listener.
				item1.setTag(goods_id);
				TextView price1 = (TextView) shop_surprice_item
						.findViewById(R.id.price1);
				TextView msg1 = (TextView) shop_surprice_item
						.findViewById(R.id.msg1);
				

				
				price1.setText(goods_name);
				msg1.setText("￥" + shop_price);

				ImageView img1 = (ImageView) shop_surprice_item
						.findViewById(R.id.img1);

				// The image file name from the reply is appended to a fixed upload path.
				bmpManager.loadBitmap("http://files.shop.example/wx3/Public/Uploads/"
						+ goods_home_img, img1);
			
				all_goods_Layout.addView(shop_surprice_item);

				item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String goods_id = (String) item1.getTag();

						Intent intent = new Intent(
								Merchant_all_goods.this, MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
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

				bmpManager.loadBitmap("http://files.shop.example/wx3/Public/Uploads/"
						+ goods_home_img, img2);

				item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String goods_id = (String) item2.getTag();

						Intent intent = new Intent(
								Merchant_all_goods.this, MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);

					}

				});
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Once isAll is false, further pull-ups make no request.
		if (isAll) {
		isRefresh = true;
		
		// With length 10, the first pull-up asks from item 10; page moves to 2 only when that page
		// has loaded, so a failed page is asked again. The first load used start_item 0.
		start_item = page * length;	
		get_sellerunion_goods_list();
		} else {
		mPullRefreshScrollView.onRefreshComplete();

		}
	}

}
