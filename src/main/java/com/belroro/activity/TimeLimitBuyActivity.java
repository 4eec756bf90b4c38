/*
 * Shows flash-sale goods fetched from the server page by page, with one row per item.
 * get_scare_buying sends the type and page in a background task, and its onPostExecute clears both
 * containers on a page-1 result, parses each entry into a Scare_Goods and passes it to
 * getViewItem. getViewItem puts the first three rows into the top container with one layout and
 * every later row into the second container with another. showMyView then sets each row's state
 * (upcoming, running with a per-second countdown thread, ended or sold out). Pull-down reloads
 * page 1, and pull-up asks for loaded_page + 1. Tapping a row works out isCanBuy and opens the
 * detail screen with the item's fields.
 */
package com.belroro.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.entry.Scare_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时购界面
 */
public class TimeLimitBuyActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ScrollView> {

	/**
	 * Top container; it takes rows only while it holds fewer than three children.
	 */
	private LinearLayout ll_limit_goods_list;
	/**
	 * Receives every row once the top container already holds three.
	 */
	private LinearLayout ll_limit_goods_list2;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private BitmapManager bmpManager;// 异步加载图片类
	/**
	 * Created with the activity on the main thread; countdown threads post their view updates
	 * through it so the TextViews change on the UI thread.
	 */
	private Handler handler = new Handler();
	private Timer timer = new Timer();
	/**
	 * Stops every countdown thread started in showMyView (each also ends at its sale's end, or when
	 * its row is cleared). Only onDestroy sets it.
	 */
	private boolean stop = false;
	/**
	 * Counts the clearings of both containers; a countdown thread ends once the rows it was
	 * started for are cleared.
	 */
	private int clearings = 0;
	/**
	 * Shared by all rows: a row's click listener sets it just before startLimitShopDetailActivity
	 * reads it, so it holds the state of the row tapped last.
	 */
	private boolean isCanBuy = true;
	/**
	 * Sent as the request's type parameter; this class never changes it.
	 */
	private int type = 1;
	/**
	 * Page to request next; 1 means a reload that clears both containers before rows are added.
	 */
	private int page = 1;
	/** The last page loaded; a pull-up asks for the one after it. */
	private int loaded_page = 0;
	/**
	 * Buy button of the row most recently built with the second layout; getViewItem must set it
	 * before calling showMyView with index 2, which reads it.
	 */
	private TextView tv_buy;
	/**
	 * Set by either pull handler and never reset, so after the first pull no progress dialog is
	 * shown again.
	 */
	private boolean isOnRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_limit);
		setTitle("限时购 ", R.drawable.ic_back_white, 0, this);
		// The views must be bound before the first request, because onPostExecute writes into
		// them.
		init();
		get_scare_buying();
	}

	private void init() {
		ll_limit_goods_list = (LinearLayout) findViewById(R.id.ll_timelimit_container);
		ll_limit_goods_list2 = (LinearLayout) findViewById(R.id.ll_limit_goods_list);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		ILoadingLayout endLabels = mPullToRefreshScrollView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示

		ILoadingLayout startLabels = mPullToRefreshScrollView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据...");// 下拉达到一定距离时，显示的提示
		mPullToRefreshScrollView.setOnRefreshListener(this);
		bmpManager = BitmapManager.getInstance();
	}

	/**
	 * 获取商品信息
	 */
	private void get_scare_buying() {
		// 实例化AsyncTask异步类
		if (SysTool.isNetworkAvailable()) {
			// doInBackground runs off the main thread; onPreExecute and onPostExecute run on it,
			// so only they touch views and fields shared with the UI.
			new AsyncTask<Object, String, JSONObject>() {
				/**
				 * 设置消息体,并返回接口返回值
				 */
				@Override
				protected JSONObject doInBackground(Object... arg0) {
					ContentValues cv = new ContentValues();
					cv.put("type", type);
					cv.put("page", page);
					return HttpRequest.requestAction2(
							"get_scare_buying", cv);
				}

				/**
				 * 更新UI
				 */
				@Override
				protected void onPostExecute(JSONObject result) {
					// Runs for every response, null included, so the dialog and the pull indicator
					// never stay up.
					dismissProgressDialog();
					mPullToRefreshScrollView.onRefreshComplete();
					// 判断接口是否返回正确的值
					if (result != null) {
						// Clearing happens only after a non-null result, so a failed reload keeps
						// the old rows; raising clearings first makes the removed rows' countdown
						// threads end.
						if (page == 1) {
							clearings++;
							ll_limit_goods_list.removeAllViews();// 清空容器
							ll_limit_goods_list2.removeAllViews();// 清空容器
						}
						// 取出返回的MSG，根据错误提示进行判断
						try {
							// Defaults to 1, so a response with no error field counts as a failure
							// and shows the toast.
							int error = 1;
							if (result.isNull("error") == false) {
								error = result.getInt("error");
							}
							if (error == 0) {
								// Advanced only on success, so a later pull-up asks for the first
								// page that did not load.
								loaded_page = page;
								JSONArray array = null;
								if (result.isNull("data") == false) {
									array = result.getJSONArray("data");
								}
								if (array != null) {// 找出新数据，并根据新数据新建限时购Item
									// A missing or mistyped field throws JSONException and ends
									// the loop; rows already added stay and the later entries are
									// skipped.
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										Scare_Goods goods = new Scare_Goods();
										goods.setGoods_home_img(json
												.getString("goods_home_img"));
										goods.setGoods_name(json
												.getString("goods_name"));
										goods.setGoods_price(json
												.getString("goods_price"));
										goods.setScare_buying_price(json
												.getString("scare_buying_price"));
										goods.setUser_scare_buying_number(json
												.getInt("user_scare_buying_number"));
										goods.setScare_buying_number(json
												.getInt("scare_buying_number"));
										goods.setBegin_time(json
												.getLong("begin_time"));
										goods.setEnd_time(json
												.getLong("end_time"));
										goods.setGoods_id(json
												.getInt("goods_id"));
										goods.setScare_buying_id(json
												.getInt("scare_buying_id"));
										goods.setGoods_stock_id(json
												.getInt("goods_stock_id"));
										getViewItem(goods, array.length());// 新建控件
									}
								}
							} else {
								showToast("没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				protected void onPreExecute() {
					if (!isOnRefresh) {
						showProgressDialog2("正在获取信息，请稍候");
					}
				};
			}.execute();
		} else {
			// Without network no request is made; the pull indicator stops here.
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}

	@SuppressLint("NewApi")
	private void getViewItem(final Scare_Goods scare_goods, int goods_count) {
		View view;
		// Example after a reload with five items: the child counts 0, 1 and 2 send items one to
		// three to the top, and items four and five go to the second list; later pages go entirely
		// to the second list.
		if (ll_limit_goods_list.getChildCount() < 3) {
			view = LayoutInflater.from(this).inflate(R.layout.time_limit_item,
					null);
			TextView tv_market_price = (TextView) view
					.findViewById(R.id.tv_market_price);// 原价
			tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			TextView tv_limit_price = (TextView) view
					.findViewById(R.id.tv_limit_price);// 现价
			ImageView iv_limit_goods_image = (ImageView) view
					.findViewById(R.id.iv_limit_goods_image);// 商品图片

			// Index 1 keeps showMyView from touching tv_buy, which belongs to second-layout rows.
			view = showMyView(scare_goods, view, 1);

			tv_market_price.setText("￥" + scare_goods.getGoods_price());// 原价
			tv_limit_price.setText("￥" + scare_goods.getScare_buying_price());// 现价

			bmpManager.loadBitmap(
					"http://shop.example/app/Public/Uploads/"
							+ scare_goods.getGoods_home_img(),
					iv_limit_goods_image);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Times arrive in seconds and are scaled to milliseconds; the check is redone
					// at tap time, so a row built before its sale began can still open as buyable.
					if ((scare_goods.getBegin_time() * 1000) > System
							.currentTimeMillis()// 判断是否在抢购时间内且未抢光
							|| (scare_goods.getEnd_time() * 1000) < System
									.currentTimeMillis()
							|| scare_goods.getScare_buying_number() == 0) {
						isCanBuy = false;
					} else {
						isCanBuy = true;
					}
					TimeLimitBuyActivity.this
							.startLimitShopDetailActivity(scare_goods);
				}
			});
			ll_limit_goods_list.addView(view);
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.time_limit_item_2, null);
			TextView tv_goods_name = (TextView) view
					.findViewById(R.id.tv_goods_abstract);// 商品名字
			TextView tv_limit_count = (TextView) view
					.findViewById(R.id.tv_limit_count);// 限购数量
			TextView tv_market_price = (TextView) view
					.findViewById(R.id.tv_market_price);// 原价
			tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			TextView tv_limit_price = (TextView) view
					.findViewById(R.id.tv_limit_price);// 现价
			ImageView iv_limit_goods_image = (ImageView) view
					.findViewById(R.id.iv_limit_goods_image);// 商品图片
			// Must be assigned here, before showMyView(…, 2) disables it for upcoming, ended or
			// sold-out items.
			tv_buy = (TextView) view.findViewById(R.id.tv_buy);// 立即购买

			view = showMyView(scare_goods, view, 2);

			bmpManager.loadBitmap(
					"http://shop.example/app/Public/Uploads/"
							+ scare_goods.getGoods_home_img(),
					iv_limit_goods_image);
			tv_goods_name.setText(scare_goods.getGoods_name());
			int user_buy_number = scare_goods.getUser_scare_buying_number();
			// A per-user limit of 0 is shown as unlimited.
			if (user_buy_number == 0) {
				tv_limit_count.setText("限购数量：不限");
			} else {
				tv_limit_count.setText("限购数量：" + user_buy_number);
			}
			tv_market_price.setText("￥" + scare_goods.getGoods_price());// 原价
			tv_limit_price.setText("￥" + scare_goods.getScare_buying_price());// 现价

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((scare_goods.getBegin_time() * 1000) > System
							.currentTimeMillis()// 判断是否在抢购时间内且未抢光
							|| (scare_goods.getEnd_time() * 1000) < System
									.currentTimeMillis()
							|| scare_goods.getScare_buying_number() == 0) {
						isCanBuy = false;
					} else {
						isCanBuy = true;
					}
					TimeLimitBuyActivity.this
							.startLimitShopDetailActivity(scare_goods);
				}
			});
			ll_limit_goods_list2.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	/**
	 * 自定义Item
	 * 
	 * @param scare_goods
	 * @param view
	 * @param index
	 */
	private View showMyView(final Scare_Goods scare_goods, View view, int index) {
		// Both item layouts must contain these ids, because showMyView serves both.
		LinearLayout ll_buy_begin = (LinearLayout) view
				.findViewById(R.id.ll_buy_begin);// 开抢提示
		TextView tv_buy_out = (TextView) view.findViewById(R.id.tv_buy_out);// 抢光
		LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);// 时间容器
		final TextView tv_day = (TextView) view.findViewById(R.id.tv_day);// 天
		final TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);// 小时
		final TextView tv_minu = (TextView) view.findViewById(R.id.tv_minu);// 分钟
		final TextView tv_second = (TextView) view.findViewById(R.id.tv_second);// 秒

		// Seconds from the server become milliseconds, e.g. 1,000 s gives 1,000,000 ms.
		final long begin_time = scare_goods.getBegin_time() * 1000;
		final long end_time = scare_goods.getEnd_time() * 1000;
		long current_time = System.currentTimeMillis();

		String begin_time_str = getFormatedTime("yy-MM-dd HH:mm:ss", begin_time);
		String end_time_str = getFormatedTime("yy-MM-dd HH:mm:ss", end_time);
		String current_time_str = getFormatedTime("yy-MM-dd HH:mm:ss",
				current_time);

		// The pattern gives "yy-MM-dd HH:mm:ss", so characters 0–7 hold the date, character 8 is
		// the space and 9 onward hold the time.
		String ymd_begin = begin_time_str.substring(0, 8);// 截取年月日
		String hms_begin = begin_time_str.substring(9);// 截取时分秒
		String ymd_end = end_time_str.substring(0, 8);// 截取年月日
		String hms_end = end_time_str.substring(9);// 截取时分秒
		String ymd_cu = current_time_str.substring(0, 8);// 截取年月日
		String hms_cu = current_time_str.substring(9);// 截取时分秒

		// 实时刷新商品剩余时间
		if (begin_time < System.currentTimeMillis()
				&& end_time > System.currentTimeMillis()
				&& scare_goods.getScare_buying_number() != 0) {
			// Snapshot of clearings; the loop exits once a page-1 reload raises the field past it.
			final int clearing = clearings;
			new Thread() {
				@Override
				public void run() {
					// 到结束时间为止，或到这一行被清空为止
					while (stop != true && end_time > System.currentTimeMillis() && clearing == clearings) {
						try {
							// Sleeping before the post means the first countdown update comes
							// about one second after the row is built.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Views may only change on the main thread, so each tick is posted through
						// handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Example: 90,061,000 ms left gives day 1, hour 1, minute 1,
								// second 1; the last tick after the end shows zeros.
								long time = Math.max(0, end_time - System.currentTimeMillis());
								long day = time / (1000 * 60 * 60 * 24);
								long hour = time % (1000 * 60 * 60 * 24)
										/ (1000 * 60 * 60);
								long minute = time % (1000 * 60 * 60)
										/ (1000 * 60);
								long second = time % (1000 * 60) / 1000;
								tv_day.setText(day + "天");
								// Pads to two digits.
								tv_hour.setText(hour <= 9 ? "0" + hour : ""
										+ hour);
								tv_minu.setText(minute <= 9 ? "0" + minute : ""
										+ minute);
								tv_second.setText(second <= 9 ? "0" + second
										: "" + second);
							}
						});
					}
				};
			}.start();
		}

		if (begin_time > current_time) {// 倒计时显示隐藏
			ll_time.setVisibility(View.GONE);
			ll_buy_begin.setVisibility(View.VISIBLE);// 开抢提示显示
			// Only second-layout rows have a buy button to disable.
			if (index == 2) {
				tv_buy.setBackgroundResource(R.drawable.bg_limit_buy_not);// 设置背景图片
				tv_buy.setEnabled(false);// 设置不能点击
			}
			// 判断是否是今天的
			if (ymd_begin.equals(ymd_cu)) {
				TextView tv_hour_begin = (TextView) view
						.findViewById(R.id.tv_hour_begin);
				tv_hour_begin.setText(hms_begin.substring(0, 2));// 取出小时
				TextView tv_minu_begin = (TextView) view
						.findViewById(R.id.tv_minu_begin);
				tv_minu_begin.setText(hms_begin.substring(3, 5));// 取出分钟
			} else {
				LinearLayout ll_time_begin = (LinearLayout) view
						.findViewById(R.id.ll_time_begin);
				ll_time_begin.setVisibility(View.GONE);
				TextView tv_day_begin = (TextView) view
						.findViewById(R.id.tv_day_begin);
				tv_day_begin.setText(ymd_begin.substring(3, 8));// 取出日期
				tv_day_begin.setVisibility(View.VISIBLE);
			}
		}

		// The ended text wins over sold out: an expired item with 0 stock shows 已结束. An upcoming
		// item with 0 stock gets both the start hint and 已抢光.
		if (end_time < current_time
				|| scare_goods.getScare_buying_number() == 0) {// 如果商品已经抢光或者已经过期
			ll_time.setVisibility(View.GONE);
			if (end_time < current_time) {
				tv_buy_out.setText("已结束");
			} else {
				tv_buy_out.setText("已抢光");
			}
			tv_buy_out.setVisibility(View.VISIBLE);
			if (index == 2) {
				tv_buy.setBackgroundResource(R.drawable.bg_limit_buy_not);// 设置背景图片
				tv_buy.setEnabled(false);// 设置不能点击
			}
		}

		return view;
	}

	/**
	 * 时间戳转化为String
	 * 
	 * @param formatStr
	 * @param timestamp
	 * @return
	 */
	private String getFormatedTime(String formatStr, long timestamp) {
		// A new formatter per call, with its pattern replaced by formatStr and the default time
		// zone, so the day split in showMyView follows the device's zone.
		SimpleDateFormat sdf;
		sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		sdf.applyPattern(formatStr);
		Date date = new Date(timestamp);
		return sdf.format(date);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each countdown thread sees this after its current sleep and exits, though a tick already
		// posted may still run.
		stop = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isOnRefresh = true;
		// Page 1 makes onPostExecute clear both containers, so row routing starts again at the top
		// container.
		page = 1;
		get_scare_buying();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isOnRefresh = true;
		// The page after the last one loaded, so a failed page, or one with no data yet, is asked again.
		page = loaded_page + 1;
		get_scare_buying();
	}

	/**
	 * 打开限时购商品详情
	 */
	private void startLimitShopDetailActivity(Scare_Goods scare_goods) {
		// The whole Scare_Goods goes as an extra too, which Intent allows only for a Serializable
		// or Parcelable type.
		Intent it = new Intent(this, ShopDetailActivity3.class);
		it.putExtra("is_limit", true);
		it.putExtra("isCanBuy", isCanBuy);
		it.putExtra("goods_price", scare_goods.getGoods_price());// 原价
		it.putExtra("scare_buying_price", scare_goods.getScare_buying_price());// 限时购商品现价
		it.putExtra("begin_time", scare_goods.getBegin_time());// 商品抢购开始时间
		it.putExtra("end_time", scare_goods.getEnd_time());// 商品抢购结束时间
		it.putExtra("goods_number", scare_goods.getScare_buying_number());// 限时购商品数量
		it.putExtra("goods_id", scare_goods.getGoods_id());// 商品id
		it.putExtra("scare_buying_id", scare_goods.getScare_buying_id());// 限时购id
		it.putExtra("goods_stock_id", scare_goods.getGoods_stock_id());// 商品出货点id
		it.putExtra("user_scare_buying_number", scare_goods
				.getUser_scare_buying_number());// 每人限购数量

		it.putExtra("scare_goods", scare_goods);// 商品类
		startActivity(it);
	}
}
