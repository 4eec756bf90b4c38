/*
 * Serves as the launch screen, choosing between a one-time guide and a splash. The guide appears
 * only when the loading_page string resource is "1" and the user is on a first launch. It is a
 * three-page pager whose start button appears on the last page and leads to LoginActivity.
 * Otherwise a splash image is shown and, after a delay, the user is sent to login or to the main
 * screen. On the main-screen path, shop promotion data is fetched into the shared MyApplication
 * object. onDestroy recycles the held bitmap and drops view references.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.testin.agent.TestinAgent;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitMapTools;
import com.belroro.utils.SysTool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 启动界面
 * 
 * */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap bg;
	private ViewPager viewPager;
	/**
	 * Drawables for the three guide pages; their order is the page order.
	 */
	int[] imgIds = new int[] { R.drawable.lead1,
			R.drawable.lead2, R.drawable.lead3 };
	private ImageView bt_start;
	private ArrayList<View> imageViews;
	private MyAdapter myAdapter;
	private ImageView imageview;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		TestinAgent.init(LoadingActivity.this, "YOUR_TESTIN_APP_KEY", "wx10001");
		application = (MyApplication) getApplication();
		// The first-launch flag is cleared as soon as the guide is shown, so it appears at most
		// once even if the user leaves before pressing start.
		if ("1".equals(getString(R.string.loading_page))&& UserData.getInstance().isFirst()) {
			viewPager = (ViewPager) findViewById(R.id.loading_viewpager);
			viewPager.setVisibility(View.VISIBLE);
			UserData.getInstance().setFirst(false);
			bt_start = (ImageView) findViewById(R.id.bt_start);
			bt_start.setOnClickListener(this);
			initViewPager();
		} else {
			imageview = (ImageView) findViewById(R.id.imageView_loading);
			toLoading();
		}
	}
	/**
	 * 显示应用程序的启动图片
	 * **/
	private void toLoading() {
		imageview.setVisibility(View.VISIBLE);
		// The splash bitmap is kept in bg so that onDestroy can recycle it.
		bg = BitMapTools.readBitMap(LoadingActivity.this,R.drawable.loading);
		if (bg != null) {
			BitmapDrawable bg_draw = new BitmapDrawable(bg);
			imageview.setImageDrawable(bg_draw);
		}
		// The splash image stays for 500 ms. A logged-out user gets LoginActivity; a logged-in one
		// gets MainActivity, and the shop offer fetch starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!UserData.getInstance().isLogin()) {
					gotoActivity(LoginActivity.class);
				} else {
					gotoActivity(MainActivity.class);
					// The fetch writes into the application object, which outlives this activity,
					// so finishing right afterwards does not lose its result.
					get_shop_action();
				}
				finish();
			}
		}, 500);
	}
	
	/**
	 * Builds every page view up front; bg is overwritten on each pass, so after the loop it holds
	 * the last page's bitmap, which is the one onDestroy recycles.
	 */
	private void initViewPager() {
		imageViews = new ArrayList<View>();
		for (int i = 0; i < imgIds.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.image_ad_item,null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			bg = BitMapTools.readBitMap(LoadingActivity.this, imgIds[i]);
			if (bg != null) {
				BitmapDrawable draw = new BitmapDrawable(bg);
				imageView.setImageDrawable(draw);
			}
			imageViews.add(view);
		}
		myAdapter = new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push SDK's onResume and onPause calls are kept paired with the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (bg != null) {
			bg.recycle();
		}
		if (imgIds != null) {
			imgIds = null;
		}
		if (imageViews != null) {
			imageViews.clear();
			imageViews = null;
		}
		if (myAdapter != null) {
			myAdapter = null;
		}
		if (viewPager != null) {
			viewPager = null;
		}
		if (imageview != null) {
			imageview = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_start:
			// The start button always leads to login, regardless of login state.
			gotoActivity(LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载应用程序赠送优惠信息
	 */
	public void get_shop_action() {
		// A missing network only produces a toast; the request below is still started.
		if (!SysTool.isNetworkAvailable()) {
			showToast("网络连接有问题");
		} 
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues attr = new ContentValues();
				attr.put("belroro_id", UserData.getInstance().getBelroro_id());
				// 异步返回json格式
				return HttpRequest.requestAction2("get_shop_action",attr);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					int error;
					// A missing "error" field counts as failure, and then nothing is stored.
					if(result.isNull("error")){
						error = 1;
					}else{
						error = result.getInt("error");
					}
					if (error == 0) {
						JSONObject data = result.getJSONObject("data");
						String full_reduce;//满减
						// Missing fields fall back to defaults: empty strings for full_reduce and
						// isshop_postage, and 4 for action_type.
						if(data.isNull("full_reduce")){
							full_reduce = "";
						}else{
							full_reduce = data.getString("full_reduce");
						}
						String isshop_postage;
						if(data.isNull("isshop_postage")){
							isshop_postage = "";
						}else{
							isshop_postage = data.getString("isshop_postage");
						}
						int action_type;
						if(data.isNull("action_type")){
							action_type = 4;
						}else{
							action_type = data.getInt("action_type");
						}
						// Fields are stored on the application object for other screens to read.
						application.setFull_reduce(full_reduce);//设置满减
						application.setIsshop_postage(isshop_postage);
						application.setAction_type(action_type);
					}
				} catch (Exception e) {
			
				}

			}
		}.execute("");
	}
	

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Index 2 is the last of the three guide pages, so the start button appears only there
			// and hides again when the user swipes back.
			if (arg0 == 2) {
				bt_start.setVisibility(View.VISIBLE);
			} else if (bt_start.getVisibility() == View.VISIBLE) {
				bt_start.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves the views prebuilt in initViewPager; pages are attached and detached, never
	 * recreated.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
