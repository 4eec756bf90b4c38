/*
 * Shows one seller's detail screen. On creation it reads the seller id from the launching intent
 * and asks the server for the seller's detail in the background. When the reply comes back,
 * seller() fills the name, address, collect checkbox, phone button and image carousel, and shop()
 * then adds one row for each shop under the seller, each with up to three goods pictures. The
 * carousel pages and indicator dots are lists built once by initData and read later by the pager
 * adapter and the page listener. The collect checkbox sends a collect or cancel request and puts
 * itself back when the reply does not carry error 0.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名：商家详情
 *
 */
public class MerchantDetailActivity extends BaseActivity implements
		View.OnClickListener {
	
	private BitmapManager bmpManager;	//图片管理类[本地缓存与网络加载]
	
	/**
	 * Filled in init only when the application's isaddress value is 1; otherwise both stay null.
	 */
	private Double Latitude,Longitude;	//纬度，经度
	private MyApplication application;
	private String ssid;				//商家id
	private int isaddress;
	/**
	 * Set by seller() before shop() runs, so every shop row can show the seller's name.
	 */
	private String seller_name;
	private TextView tv_merchant_name, tv_merchant_area;//商家姓名，商家地址
	
	private ViewPager shop_ad_viewpager;//广告图
	private ImageView iv_phone;			//电话
	
	/**
	 * One inflated page per carousel image name, built by initData; the adapter hands out these
	 * same view objects.
	 */
	private List<View> imageViews;		// 滚动的图片
	/**
	 * Holds at most seven indicator views, where index i belongs to page i.
	 */
	private List<View> dots; 			// 图片标题正文的那些点
	
	private View v_dot0;
	private View v_dot1;
	private View v_dot2;
	private View v_dot3;
	private View v_dot4;
	private View v_dot5;
	private View v_dot6;
	private MyAdapter adapter;			//广告界面简单适配器
	
	private LinearLayout ll_merchant_shops_container;//商家下属商店布局容器
	
	int currenttab = -1;
	/**
	 * Updated by the page listener each time a page is selected.
	 */
	private int currentitem = 0; // 当前图片的索引号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail);
		
		application = (MyApplication) getApplication();
		
		init();
	}

	private void init() {
		// 获取本地缓存工具类实例
		bmpManager = BitmapManager.getInstance();
		
		// The same id is sent as "ssid" when loading the detail and as "seller_id" when
		// collecting.
		ssid = getIntent().getStringExtra("ssid");
		isaddress = application.getIsaddress();
		
		if(isaddress == 1){
			Latitude = application.getLatitude();
			Longitude = application.getLongitude();
		}
		
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		tv_merchant_area = (TextView) findViewById(R.id.tv_merchant_area);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_collection).setOnClickListener(this);
		
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		
		shop_ad_viewpager = (ViewPager) findViewById(R.id.shop_ad_viewpager);
		
		// Until seller() replaces this listener, a tap reaches onClick, and onClick has no case
		// for the phone icon.
		iv_phone.setOnClickListener(this);
		ll_merchant_shops_container = (LinearLayout) findViewById(R.id.ll_merchant_shops_container);
		
		imageViews = new ArrayList<View>();
		
		// 滚动图片右下指示器视图
		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		v_dot2 = findViewById(R.id.v_dot2);
		v_dot3 = findViewById(R.id.v_dot3);
		v_dot4 = findViewById(R.id.v_dot4);
		v_dot5 = findViewById(R.id.v_dot5);
		v_dot6 = findViewById(R.id.v_dot6);
		
		// Runs last because its reply writes into the views found above.
		getMerchantsShop();
	}
	
	/**
	 * 初始化控件和广告栏数据
	 * 
	 * @param strs
	 */
	private void initData(String[] strs) {
		// 获得广告的图片
		for (int i = 0; i < strs.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.image_ad_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			
			// The image address is the upload base path followed by the name from the server.
			bmpManager.loadBitmap("http://images.example/Public/Uploads/"+strs[i], imageView);
			
			imageViews.add(view);
		}
		
		dots = new ArrayList<View>();
		
		// Only the first seven pages get an indicator dot; onPageSelected leaves the dots alone on
		// the pages past them.
		for (int i = 0; i < imageViews.size(); i++) {
			switch (i) {
			case 0:
				v_dot0.setVisibility(View.VISIBLE);
				dots.add(v_dot0);
				break;
			case 1:
				v_dot1.setVisibility(View.VISIBLE);
				dots.add(v_dot1);
				break;
			case 2:
				v_dot2.setVisibility(View.VISIBLE);
				dots.add(v_dot2);
				break;
			case 3:
				v_dot3.setVisibility(View.VISIBLE);
				dots.add(v_dot3);
				break;
			case 4:
				v_dot4.setVisibility(View.VISIBLE);
				dots.add(v_dot4);
				break;
			case 5:
				v_dot5.setVisibility(View.VISIBLE);
				dots.add(v_dot5);
				break;
			case 6:
				v_dot6.setVisibility(View.VISIBLE);
				dots.add(v_dot6);
				break;

			default:
				break;
			}
		}
		
		// A single page needs no indicator, so dot0 is hidden again. With three pages, dots 0 to 2
		// are shown: dot 0 gets gundong2 as the current one and the others get gundong1.
		if(imageViews.size()<=1){
			v_dot0.setVisibility(View.GONE);
		}else{
			for (int i = 0; i < dots.size(); i++) {
				if (i == 0) {
					dots.get(i).setBackgroundResource(R.drawable.gundong2);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.gundong1);
				}
			}
		}
		
		adapter = new MyAdapter();
		// The listener is attached before the adapter, so later page changes update the dots.
		shop_ad_viewpager.setOnPageChangeListener(new MyPageChangeListener());
		shop_ad_viewpager.setAdapter(adapter);
	}
	
	// 响应ViewPager的事件监听：颜色点的背景切换
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the dot that initData marked as current.
		 */
		private int oldPos = 0; // 上一个图片位置

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			currentitem = pos;
			// Pages past the seventh have no dot; the dot marked last stays marked on them.
			if (pos < dots.size()) {
				dots.get(oldPos).setBackgroundResource(R.drawable.gundong1);
				dots.get(pos).setBackgroundResource(R.drawable.gundong2);
				oldPos = pos;
			}
		}
	}

	// 内部类：ViewPager的适配器
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		/**
		 * Adds the prebuilt view for this position and returns that view as its key, which
		 * isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		/**
		 * Removes that same view so it can be added again when the user pages back to it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_collection:
			// The click has already toggled the box: checked collects the seller, unchecked cancels.
			set_user_collect(((CheckBox) view).isChecked() ? "1" : "3");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 收藏（otype 1）或取消收藏（otype 3）商家（dtype 3）
	 */
	private void set_user_collect(final String otype) {
		// Posts the user id, the dtype, the chosen otype and the seller id; the result is handled
		// on the UI thread.
		new AsyncTask<Object, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... params) {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("dtype", "3");
				values.put("otype", otype);
				values.put("seller_id", ssid);
				return HttpRequest.clientPost("set_user_collect", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// A failed request changed nothing: the box goes back to how it was.
				if (result == null || result.optInt("error", 1) != 0) {
					((CheckBox) findViewById(R.id.bt_collection)).setChecked(otype.equals("3"));
				}
				// On success the server's "data" text is shown as a short toast.
				try {
					if (result.optInt("error", 1) == 0) {
						Toast.makeText(MerchantDetailActivity.this, result.optString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		}.execute();
	}

	/**
	 * 获取商家下属商店信息
	 */
	private void getMerchantsShop(){
		// The progress dialog opens in onPreExecute and closes when the reply arrives, whatever
		// the outcome.
		new AsyncTask<Object, String, JSONObject>() {
			
			@Override
			protected JSONObject doInBackground(Object... params) {
				
				ContentValues attr = new ContentValues();
				attr.put("ssid", ssid);
				attr.put("belroro_id", UserData.getInstance().getBelroro_id());
				
				return HttpRequest.requestAction2(
						"get_sellerunion_seller_detail", attr);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				try {
					// A missing or null "error" counts as failure, and then nothing on the screen
					// is filled.
					int error = result.isNull("error") ? 1 : result
							.getInt("error");
					if (error == 0) {
						
						JSONObject object = result.getJSONObject("data");
						
						// The order matters: seller() stores seller_name, and shop() reads it for
						// each row.
						seller(object);
						shop(object);
					}
				} catch (Exception e) {
				}
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog2("正在加载商家详情，请稍候...");
			}
		}.execute();
	}
	
	//商家信息标题
	private void seller(JSONObject object){
		try {
			JSONObject objectSeller = object.getJSONObject("seller");
			
			String seller_name = objectSeller.isNull("seller_name") ?"" : objectSeller.getString("seller_name");
			String seller_carousel_img = objectSeller.isNull("seller_carousel_img") ?"" :objectSeller.getString("seller_carousel_img");
			// The carousel names are comma separated, so "a.jpg,b.jpg" becomes two pages.
			String imgs[] = seller_carousel_img.split(",");

			String telephone = objectSeller.isNull("telephone") ?"" :objectSeller.getString("telephone");
			String address = objectSeller.isNull("address") ?"" :objectSeller.getString("address");
			
			String seller_logo = objectSeller.isNull("seller_logo") ?"" :objectSeller.getString("seller_logo");
					
			// Null fields were turned into empty text above, so the views never receive null.
			tv_merchant_name.setText(seller_name);
			tv_merchant_area.setText(address);
			((CheckBox) findViewById(R.id.bt_collection)).setChecked(objectSeller.optInt("collect") == 1);
			
			// The field is written from the local value so that shop() can read it later.
			this.seller_name = seller_name;
			
			// Captured so the listener below can use it; this listener replaces the activity-wide
			// one set in init.
			final String phone = telephone;
			iv_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MerchantDetailActivity.this,
							BackCallActivity.class);
					// The name is read from the text view at the moment of the tap, not from the
					// JSON.
					intent.putExtra("name", tv_merchant_name.getText().toString());
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
			});
			
			// Called after the text is set; a JSON error in any earlier step jumps to the catch,
			// and then no carousel is built.
			initData(imgs);
			
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * 下属商店信息
	 * @param result
	 */
	public void shop(JSONObject result) {
		try {
			// Each element holds a "shop" object and a "goods" array.
			JSONArray arrayData = result.getJSONArray("shop");
			for (int i = 0; i < arrayData.length(); i++) {
				JSONObject object = arrayData.getJSONObject(i);

				JSONObject objectShop = object.getJSONObject("shop");
				String shop_id = objectShop.isNull("shop_id") ? ""
						: objectShop.getString("shop_id");
				
				String shop_name = objectShop.isNull("shop_name") ? ""
						: objectShop.getString("shop_name");
				
				String shop_home_img = objectShop.isNull("shop_home_img") ? ""
						: objectShop.getString("shop_home_img");
				
				View view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.merchant_shop_item, null);

				ImageView iv_shop_pic = (ImageView) view
						.findViewById(R.id.iv_shop_pic);
				TextView tv_shop_name = (TextView) view
						.findViewById(R.id.tv_shop_name);
				TextView  tv_shop_descripe= (TextView) view
						.findViewById(R.id.tv_shop_descripe);

				// Each of these stays null until its goods index is reached below.
				ImageView iv_shop_detail_pic1 = null;
				ImageView iv_shop_detail_pic2 = null;
				ImageView iv_shop_detail_pic3 = null;
				
				bmpManager.loadBitmap("http://images.example/Public/Uploads/"+shop_home_img, iv_shop_pic);
				// The title line shows the shop's own name and the second line its seller's name.
				tv_shop_name.setText(shop_name);
				tv_shop_descripe.setText(seller_name);
				
				final String sshop_id = shop_id;
				// This header and the goods picture area both open MerchantShopDetailsActivity
				// with the same shop id.
				RelativeLayout DetailLayout =(RelativeLayout)view.findViewById(R.id.DetailLayout);
				DetailLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MerchantDetailActivity.this,MerchantShopDetailsActivity.class);
						i.putExtra("sshop_id", sshop_id);
						startActivity(i);
					}
				});
				
				JSONArray arrayGood = object.getJSONArray("goods");
				
				for (int j = 0; j < arrayGood.length(); j++) {
					JSONObject goodsobject = arrayGood.getJSONObject(j);
					String goods_home_img = goodsobject.isNull("goods_home_img") ? ""
							: goodsobject.getString("goods_home_img");
					
					// Only goods 0 to 2 get a picture, so with five goods the last two are
					// skipped. With fewer than three, the remaining picture views keep their
					// inflated content.
					switch (j) {
					case 0:
						iv_shop_detail_pic1 = (ImageView) view
								.findViewById(R.id.iv_shop_detail_pic1);
						
						bmpManager.loadBitmap("http://images.example/Public/Uploads/"+goods_home_img, iv_shop_detail_pic1);
						break;
					case 1:
						iv_shop_detail_pic2 = (ImageView) view
								.findViewById(R.id.iv_shop_detail_pic2);
						bmpManager.loadBitmap("http://images.example/Public/Uploads/"+goods_home_img, iv_shop_detail_pic2);
						break;
					case 2:
						iv_shop_detail_pic3 = (ImageView) view
								.findViewById(R.id.iv_shop_detail_pic3);
						bmpManager.loadBitmap("http://images.example/Public/Uploads/"+goods_home_img, iv_shop_detail_pic3);
						break;

					default:
						break;
					}
				}
				
				final String detailShopId = shop_id;
				view.findViewById(R.id.iv_shop_detail_picLayout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MerchantDetailActivity.this,MerchantShopDetailsActivity.class);
						i.putExtra("sshop_id", detailShopId);
						startActivity(i);
					}
				});
				
				// The row is added only after it is fully wired; an exception in any shop ends the
				// loop and keeps the rows already added.
				ll_merchant_shops_container.addView(view);
			}
		} catch (Exception e) {
		}
	}
}
