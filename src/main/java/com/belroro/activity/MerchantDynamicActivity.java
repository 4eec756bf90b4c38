/*
 * Shows a shop's goods as a feed that grows on pull-up. The shop id comes from the intent, and the
 * first page loads on creation behind a progress dialog. Each pull-up then asks for the next block
 * of length items. The paging fields page, start_item, isAll and isRefresh are shared by
 * onPullUpToRefresh, the request and getAllGoods. Each returned item becomes a row appended to
 * dynamicLayout, and tapping it opens the goods screen with that item's id.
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

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDynamicActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private String sshop_id;//商店id
	private PullToRefreshScrollView mPullRefreshScrollView; // 上拉刷新ScrollView控件
	private LinearLayout dynamicLayout;
	/**
	 * Stays true while every page comes back full; getAllGoods clears it.
	 */
	private boolean isAll = true;
	private int page = 1;// 加载页数
	private int start_item = 0;// 加载起始位置
	private int length = 10;
	/**
	 * False only for the first load; once true it hides the progress dialog and lets a loaded page
	 * advance the counter.
	 */
	private boolean isRefresh = false;// 是否刷新
	
	private BitmapManager bmpManager;	//图片管理类[本地缓存与网络加载]

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantdynamic);
		setTitle("店铺动态", R.drawable.ic_back_white, 0, this);
		sshop_id = getIntent().getStringExtra("sshop_id");
		// 获取本地缓存工具类实例
		bmpManager = BitmapManager.getInstance();
		init();
	}

	private void init() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-up is enabled, so onPullDownToRefresh is never used for loading.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
		mPullRefreshScrollView.setOnRefreshListener(this);
		
		dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
		
		get_sellerunion_goods_list();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isAll) {
			isRefresh = true;
			// With length 10, the first pull-up requests items 10 onward; page moves to 2 only when
			// that page has loaded, so a failed page is asked again. The next one starts at 20.
			start_item = page * length;
			get_sellerunion_goods_list();
		} else {
			// Once the last page has arrived, a pull-up only stops its animation.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * 获取商店商品动态
	 */
	public void get_sellerunion_goods_list() {
		// With no network, no request is sent and a pull-up only ends its refresh animation.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					// start_item and length are sent as strings, while type is sent as the integer
					// 3.
					values.put("type", 3);
					values.put("sshop_id", sshop_id);
					values.put("start_item", "" + start_item);
					values.put("length", "" + length);
					return HttpRequest.requestAction2(
							"get_sellerunion_goods_list", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					// The pull animation stops whether the reply is good or not.
					mPullRefreshScrollView.onRefreshComplete();
					try {
						// A missing or null "error" counts as failure, and then no rows are added.
						int error = result.isNull("error") ? 1 : result
								.getInt("error");
						if (error == 0) {
							// A loaded page moves the page counter on.
							if (isRefresh) {
								page++;
							}
							getAllGoods(result);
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
			}.execute("");
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * 获取商店动态动态
	 * @param result
	 * @throws JSONException
	 */
	public void getAllGoods(JSONObject result) throws JSONException {
		JSONArray arrayData = result.getJSONArray("data");
		// A short page is the last one; later pull-ups load nothing.
		if (arrayData.length() < length) {
			isAll = false;
		}
		for (int i = 0; i < arrayData.length(); i++) {
			JSONObject object = arrayData.getJSONObject(i);

			/**
			 *  add_time 发布时间
				goods_home_img 动态图片
				goods_id 商品ID
				goods_name 动态标题
				market_price 市场价
				shop_price 本店价(原价)
				shop_id 商店id
			 */
			String goods_id = object.isNull("goods_id") ? "" : object.getString("goods_id");
			String goods_name = object.isNull("goods_name") ? "" : object.getString("goods_name");
			String goods_home_img = object.isNull("goods_home_img") ? "" : object.getString("goods_home_img");
			String shop_price = object.isNull("shop_price") ? "" : object.getString("shop_price");
			String market_price = object.isNull("market_price") ? "" : object.getString("market_price");
			String shop_id = object.isNull("shop_id") ? "" : object.getString("shop_id");
			// add_time is in seconds; a missing value becomes 0.
			Long add_time = object.isNull("add_time") ? 0l : object.getLong("add_time");
			SimpleDateFormat df =  new SimpleDateFormat("MM-dd HH:mm");//设置日期格式
			
			View view = LayoutInflater.from(this).inflate(R.layout.dynamicitem,
					null);

			TextView tv_dyName = (TextView) view.findViewById(R.id.tv_dyName);
			
			ImageView image_ic_logo = (ImageView) view.findViewById(R.id.image_ic_logo);
			
			bmpManager.loadBitmap("http://images.example/Public/Uploads/"+goods_home_img, image_ic_logo);
			
			TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
			tv_goods_name.setText(goods_name);
			
			TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
			tv_goods_price.setText("￥"+shop_price);
			
			TextView tv_dyTiem = (TextView) view.findViewById(R.id.tv_dyTiem);
			// The seconds are multiplied by 1000 because SimpleDateFormat expects milliseconds;
			// the text is shown in the device's default time zone.
			tv_dyTiem.setText(""+df.format(add_time*1000));
			
			
			LinearLayout goodsLayout = (LinearLayout) view.findViewById(R.id.goodsLayout);
			// The id travels on the view's tag, and the click handler reads it back from the
			// tapped view.
			goodsLayout.setTag(goods_id);
			goodsLayout.setOnClickListener(new View.OnClickListener() { //商店商品
				
				@Override
				public void onClick(View v) {
					String goods_id = (String) v.getTag();
					Intent intent = new Intent(MerchantDynamicActivity.this,
							MerchantsGoodActivity.class);
					intent.putExtra("goods_id" , goods_id);
					
					startActivity(intent);
				}
			});
			
			// Rows are appended, so earlier pages stay on screen below one another.
			dynamicLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the title bar's left icon, which setTitle wired to this listener.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
