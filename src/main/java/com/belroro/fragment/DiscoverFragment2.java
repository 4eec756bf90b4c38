/*
 * Builds a discover screen with an auto-rotating banner pager above a grid of server-supplied
 * entries laid out three per row. Banner data is fetched once into the static navs list and reused
 * by later instances. The pager, dots and a Timer-driven page advance are built from that list.
 * Grid data comes from discover(), which also reports a tapped entry when type is 2 and then
 * resets type to 1. Pulling down clears both lists and repeats both requests.
 */
package com.belroro.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.activity.BaseActivity;
import com.belroro.activity.MessageActivity;
import com.belroro.activity.MyRedPacketActivity;
import com.belroro.activity.ShopDetailActivity3;
import com.belroro.activity.WebViewForShopActivity;
import com.belroro.data.UserData;
import com.belroro.entry.Discover;
import com.belroro.entry.Shop_Top_Nav;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微店 发现
 */

@SuppressLint("NewApi")
public class DiscoverFragment2 extends Fragment implements OnClickListener,
		OnRefreshListener2<ScrollView> {

	private ViewPager viewPager;
	private MyAdapter myAdapter;
	/**
	 * Banner pages, rebuilt as a fresh list by initViewPager; MyAdapter and ScrollTask both size
	 * themselves from it.
	 */
	private ArrayList<View> imageViews = new ArrayList<View>();
	/**
	 * Seven fixed dot views from the layout; at most the first seven banners get one, made visible
	 * in order.
	 */
	private View v_dot0, v_dot1, v_dot2, v_dot3, v_dot4, v_dot5, v_dot6;
	private ArrayList<View> dots;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Index of the banner shown. Written on the Timer thread by ScrollTask and on the main thread
	 * by the page listener, and read by the handler.
	 */
	private int currentitem = 0;
	private int currentitem1 = 0;
	private LinearLayout DiscoverLayout;
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	/**
	 * Request mode for discover(): 1 fetches and redraws the list, 2 sends discover_id as a click
	 * report. Every reply and the no-network branch set it back to 1.
	 */
	private int type = 1;
	private String discover_id;
	private List<Discover> discovers = new ArrayList<Discover>();
	private Timer timer = new Timer(true);
	/**
	 * Null whenever no rotation is running; closeTimer and startAD keep at most one live timer.
	 */
	private Timer adTimer = null;
	/**
	 * One listener shared by every banner page; it reads the Shop_Top_Nav stored in the page's
	 * tag.
	 */
	View.OnClickListener my_top_Listener = new Top_Nav_Listener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because banner pages and grid rows are inflated later, after the network replies
		// arrive.
		mInflater = inflater;
		bmpManager = BitmapManager.getInstance();
		View view = inflater.inflate(R.layout.fragment_discover2, container,
				false);
		/***************** 上面图片滚动 ****************/

		viewPager = (ViewPager) view.findViewById(R.id.shop_ad_viewpager);

		/********************* 下面小圆点 ********************/

		v_dot0 = view.findViewById(R.id.v_dot0);
		v_dot1 = view.findViewById(R.id.v_dot1);
		v_dot2 = view.findViewById(R.id.v_dot2);
		v_dot3 = view.findViewById(R.id.v_dot3);
		v_dot4 = view.findViewById(R.id.v_dot4);
		v_dot5 = view.findViewById(R.id.v_dot5);
		v_dot6 = view.findViewById(R.id.v_dot6);

		/*************** 下拉刷新 ****************/
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// 设置模式
		mPullRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// 下拉刷新进行监听
		mPullRefreshScrollView.setOnRefreshListener(this);

		DiscoverLayout = (LinearLayout) view
				.findViewById(R.id.DiscoverLayout1);
		// Builds the banner now from cached navs, or starts a fetch whose callback builds it.
		initRequest();

		// type is 1 here, so this loads the grid rather than reporting a click.
		discover();
		return view;
	}

	/**
	 * Because navs is static, a recreated fragment reuses an already loaded non-empty list without
	 * a network call. A null or empty list triggers the fetch.
	 */
	private void initRequest() {
		if (navs != null && navs.size() > 0) {
			initViewPager();
		} else {
			get_top_image_Action();
		}

	}

	/** 关闭定时器 */
	private void closeTimer() {
		// A cancelled Timer cannot be rescheduled, so it is dropped and startAD creates a new one.
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts rotation from page 0 on every start. While navs is still null this does
		// nothing, and the fetch callback starts rotation instead.
		startAD();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Example: 3 navs give 3 pages and dots 0–2 made visible, with dot 0 highlighted. The switch
	 * only covers indexes 0–6, so any eighth or later banner gets a page but no dot.
	 */
	private void initViewPager() {
		imageViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		if (navs != null && navs.size() > 0) {
			for (int i = 0; i < navs.size(); i++) {
				Shop_Top_Nav nav = navs.get(i);
				View view = mInflater.inflate(R.layout.image_ad_item, null);
				view.setTag(nav);
				ImageView imageView = (ImageView) view.findViewById(R.id.img);
				bmpManager.loadBitmap("http://shop-host.example/wx3/Public/Uploads/"
						+ nav.getTop_image(), imageView);
				view.setOnClickListener(my_top_Listener);
				imageViews.add(view);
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

				}

			}

			// A lone banner hides its single dot, since there is nothing to page between.
			if (navs.size() <= 1) {
				v_dot0.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < dots.size(); i++) {
					if (i == 0) {
						dots.get(i).setBackgroundResource(R.drawable.sliderhover);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.slider);
					}

				}
			}

			// A new adapter on every build makes the ViewPager read the rebuilt imageViews list.
			myAdapter = new MyAdapter();
			viewPager.setAdapter(myAdapter);// 设置填充器
			viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置图片滑动监听
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timers stops ScrollTask from posting page changes after the fragment is
		// destroyed.
		timer.cancel();
		closeTimer();
	}

	public void discover() {
		final BaseActivity activity = (BaseActivity) getActivity();
		// 如果有网络连接
		if (SysTool.isNetworkAvailable()) {
			// doInBackground runs on a worker thread; onPostExecute runs on the main thread, which
			// is where the views are touched.
			new AsyncTask<Object, String, JSONObject>() {

				@Override
				protected void onPreExecute() {

				}

				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues attr = new ContentValues();
					attr.put("type", type);
					attr.put("belroro_id", UserData.getInstance().getBelroro_id());
					// doInBackground reads type and discover_id when it runs, so a click must set
					// both before calling discover().
					if (type == 2) {
						attr.put("discover_id", discover_id);
					}
					return HttpRequest.requestAction2(
							"get_discover", attr);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					// Ends the refresh spinner whether the reply is usable or not.
					mPullRefreshScrollView.onRefreshComplete();
					if (result != null) {
						try {
							int error;
							// A missing "error" field counts as 1, so only an explicit 0 changes
							// the grid.
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}
							switch (error) {
							case 0:
								// A reply to a click report (type 2) is not drawn.
								if (type == 1) {
									DiscoverLayout.removeAllViews();
									JSONArray array = result
											.getJSONArray("data");
									// Cleared before refilling so repeated successful loads do not
									// duplicate entries.
									discovers.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject data = array
												.getJSONObject(i);
										String discover_id;
										// Null fields become "", so a Discover never holds null;
										// the comparator reads an empty sort_order as 0.
										if (data.isNull("discover_id")) {
											discover_id = "";
										} else {
											discover_id = data
													.getString("discover_id");
										}

										String name;
										if (data.isNull("name")) {
											name = "";
										} else {
											name = data.getString("name");
										}

										String ico;
										if (data.isNull("ico")) {
											ico = "";
										} else {
											ico = data.getString("ico");
										}

										String url;
										if (data.isNull("url")) {
											url = "";
										} else {
											url = data.getString("url");
										}

										String sort_order;
										if (data.isNull("sort_order")) {
											sort_order = "";
										} else {
											sort_order = data
													.getString("sort_order");
										}
										Discover discover = new Discover(
												discover_id, name, ico, url,
												sort_order);
										discovers.add(discover);

									}

									// Any parse or sort exception is caught below, which leaves
									// the grid empty after removeAllViews.
									Collections.sort(discovers,
											new MyCompartor());
									getDiscover(discovers);
								}
							}
						} catch (Exception e) {
						}
					}
					// Runs after every reply, including null results and errors.
					type = 1;// 点击已上报，之后回到列表
				}

			}.execute("");
		} else {
			mPullRefreshScrollView.onRefreshComplete();
			type = 1;// 没有网络，点击不上报，之后回到列表
		}

	}

	/**
	 * Opens the entry's url in a web view, then reports the tap through discover() with type 2 and
	 * this entry's discover_id.
	 */
	class Discover_onClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Discover discover = (Discover) v.getTag();
			Intent intent = new Intent(getActivity(), WebViewForShopActivity.class);
			intent.putExtra("url", discover.getUrl());
			intent.putExtra("name", discover.getName());
			intent.putExtra("VISIBLE", 1);
			startActivity(intent);
			type = 2;
			discover_id = discover.getDiscover_id();
			discover();

		}

	}

	/**
	 * Compares numerically, so "2.5" sorts before "10" (2.5 < 10 gives -1), unlike string order. A
	 * non-numeric sort_order makes Double.valueOf throw NumberFormatException.
	 */
	class MyCompartor implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Discover discover1 = (Discover) lhs;
			Discover discover2 = (Discover) rhs;
			// an item without a sort order ("") sorts as 0
			double order1 = "".equals(discover1.getSort_order()) ? 0 : Double.valueOf(discover1.getSort_order());
			double order2 = "".equals(discover2.getSort_order()) ? 0 : Double.valueOf(discover2.getSort_order());
			return (order1 > order2 ? 1 : (order1 < order2 ? -1 : 0));
		}

	}

	/**
	 * Each row is one discover_item layout with three slots. Example: 5 entries give rows [0,1,2]
	 * and [3,4]; the second row's third slot and its separator v3 keep their layout defaults.
	 */
	public void getDiscover(List<Discover> discovers) {
		DiscoverLayout.removeAllViews();
		// Holds the current row across iterations. Slots 2 and 3 write into the row inflated when
		// i % 3 == 0; i starts at 0, so that row always exists.
		View view = null;
		for (int i = 0; i < discovers.size(); i++) {
			Discover discover = discovers.get(i);
			// 每行三个，第一个时新建一行
			if (i % 3 == 0) {
				view = mInflater.inflate(R.layout.discover_item, null);
				ImageView image_Discover1 = (ImageView) view
						.findViewById(R.id.image_Discover1);
				TextView tv__Discover1 = (TextView) view
						.findViewById(R.id.tv__Discover1);
				bmpManager.loadBitmap("http://shop-host.example/wx3/Public/Uploads/"
						+ discover.getIco(), image_Discover1);
				tv__Discover1.setText(discover.getName());
				DiscoverLayout.addView(view);
				RelativeLayout RelativeLayout1 = (RelativeLayout) view
						.findViewById(R.id.RelativeLayout1);
				RelativeLayout1.setTag(discover);
				RelativeLayout1.setOnClickListener(new Discover_onClick());

			}
			if (i % 3 == 1) {

				ImageView image_Discover2 = (ImageView) view
						.findViewById(R.id.image_Discover2);
				TextView tv__Discover2 = (TextView) view
						.findViewById(R.id.tv__Discover2);
				// The separators are shown only once a second entry fills the row.
				View v1 = view.findViewById(R.id.v1);
				View v2 = view.findViewById(R.id.v2);
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.VISIBLE);
				bmpManager.loadBitmap("http://shop-host.example/wx3/Public/Uploads/"
						+ discover.getIco(), image_Discover2);
				tv__Discover2.setText(discover.getName());
				RelativeLayout RelativeLayout2 = (RelativeLayout) view
						.findViewById(R.id.RelativeLayout2);
				RelativeLayout2.setTag(discover);
				RelativeLayout2.setOnClickListener(new Discover_onClick());
			}
			if (i % 3 == 2) {
				// Shown only when the row gets its third entry.
				View v3 = view.findViewById(R.id.v3);
				v3.setVisibility(View.VISIBLE);
				ImageView image_Discover3 = (ImageView) view
						.findViewById(R.id.image_Discover3);
				TextView tv__Discover3 = (TextView) view
						.findViewById(R.id.tv__Discover3);
				bmpManager.loadBitmap("http://shop-host.example/wx3/Public/Uploads/"
						+ discover.getIco(), image_Discover3);
				tv__Discover3.setText(discover.getName());
				RelativeLayout RelativeLayout3 = (RelativeLayout) view
						.findViewById(R.id.RelativeLayout3);
				RelativeLayout3.setTag(discover);
				RelativeLayout3.setOnClickListener(new Discover_onClick());
			}

		}
	}

	/**
	 * Pages are the prebuilt views in imageViews. instantiateItem returns the view itself as the
	 * key, so isViewFromObject is an identity check.
	 */
	public class MyAdapter extends PagerAdapter {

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

		/**
		 * The view is only detached and stays in imageViews, so it can be added again when the
		 * page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position));
		}
	}

	/**
	 * 当ViewPager中选中的页面发生改变时触发
	 */
	public class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Last highlighted dot; it starts at 0 to match the initial highlight set in
		 * initViewPager.
		 */
		private int oldPos = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// pages past the seventh have no dot; the dot marked last stays marked
		public void onPageSelected(int pos) {
			// Swipes update currentitem too, so the next timer tick continues from the page the
			// user chose.
			currentitem = pos;
			if (pos < dots.size()) {
				dots.get(oldPos).setBackgroundResource(R.drawable.slider);
				dots.get(pos).setBackgroundResource(R.drawable.sliderhover);
				oldPos = pos;
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs on the Timer's thread, where views cannot be touched, so it only computes the next
	 * index and posts message 1. Example: 3 pages and currentitem 2 give (2+1)%3 = 0, wrapping to
	 * the first page.
	 */
	private class ScrollTask extends TimerTask {
		@Override
		public void run() {
			if (imageViews != null && imageViews.size() > 0) {
				currentitem = (currentitem + 1) % imageViews.size();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created during field initialisation, so it handles messages on the thread that constructed
	 * the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				viewPager.setCurrentItem(currentitem);
				break;
			}

		};
	};

	/**
	 * Target page for banners of type 6.
	 */
	private String unionUrl = "http://union-host.example/wx_union/index.php/Public/";

	/**
	 * Static, so it is shared by every instance and outlives the fragment. It is assigned on a
	 * background thread in get_top_image_Action and cleared on pull-down.
	 */
	private static List<Shop_Top_Nav> navs;

	/**
	 * Fetches all top images and parses them off the main thread. It then builds the pager and
	 * starts rotation on the UI thread, but only for a non-empty result while an activity is
	 * attached.
	 */
	private void get_top_image_Action() {
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					return HttpRequest.requestAction2("get_top_image",
							values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {

						String reason;
						try {
							int error;
							if (result.isNull("error")) {
								error = 1;
							} else {
								error = result.getInt("error");
							}
							switch (error) {
							case 0:
								JSONArray data = null;
								if (result.isNull("data")) {
									data = null;
								} else {
									data = result.getJSONArray("data");
								}
								final JSONArray data1 = data;
								// Parsing runs in a plain Thread rather than in onPostExecute, so
								// the view work has to go back through runOnUiThread.
								new Thread() {
									public void run() {
										try {
											navs = get_top_image(data1);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The fragment may have been detached while the request
										// and parsing ran.
										if (navs != null && navs.size() > 0
												&& getActivity() != null) {
											getActivity().runOnUiThread(new Runnable() {

												@Override
												public void run() {
													initViewPager();
													startAD();
												}
											});

										}
									}
								}.start();

								break;
							default:
								if (!result.isNull("msg")) {
									reason = result.getString("msg");
								}
								break;
							}

						} catch (Exception e) {
							reason = "网络连接失败";
							e.printStackTrace();

						}

					}
				}
			}.execute();
		}

	}

	/**
	 * Missing int fields become -1 and a missing image becomes null. Only entries with
	 * show_position 5 are kept; for example, 4 entries of which 2 have position 5 yield a list of
	 * 2. Null data returns null, which makes the next initRequest fetch again.
	 */
	protected List<Shop_Top_Nav> get_top_image(JSONArray data)
			throws JSONException {
		if (data != null) {

			// This local list shadows the static navs; the caller assigns the result.
			List<Shop_Top_Nav> navs = new ArrayList<Shop_Top_Nav>();

			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);

				// 广告类型 1商品详情 2分类列表 3消息 4消息页面 5我的红包 6联盟
				int top_nav_type_id;
				if (json.isNull("top_nav_type_id")) {
					top_nav_type_id = -1;
				} else {
					top_nav_type_id = json.getInt("top_nav_type_id");
				}

				// 广告id
				int top_id;
				if (json.isNull("top_id")) {
					top_id = -1;
				} else {
					top_id = json.getInt("top_id");
				}

				// 排序
				int sort_order;
				if (json.isNull("sort_order")) {
					sort_order = -1;
				} else {
					sort_order = json.getInt("sort_order");
				}

				// 地址id
				int top_address_id;
				if (json.isNull("top_address_id")) {
					top_address_id = -1;
				} else {
					top_address_id = json.getInt("top_address_id");
				}

				// 图片地址
				String top_image;
				if (json.isNull("top_image")) {
					top_image = null;
				} else {
					top_image = json.getString("top_image");
				}

				Shop_Top_Nav shop_Top_Nav = new Shop_Top_Nav(top_nav_type_id,
						top_id, sort_order, top_address_id, top_image);

				int show_position;
				if (json.isNull("show_position")) {
					show_position = -1;
				} else {
					show_position = json.getInt("show_position");
				}
				shop_Top_Nav.setShow_position(show_position);

				if (shop_Top_Nav.getShow_position() == 5) {// 如果发现页广告
					navs.add(shop_Top_Nav);
				}
			}

			return navs;
		}
		return null;
	}

	/**
	 * Dispatches on top_nav_type_id using the types listed in get_top_image. The local type
	 * shadows the field, so banner taps never change discover()'s request mode.
	 */
	class Top_Nav_Listener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Shop_Top_Nav nav = (Shop_Top_Nav) v.getTag();
			int type = nav.getTop_nav_type_id();
			if (type == 1) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							ShopDetailActivity3.class);
					intent.putExtra("goods_id", nav.getTop_address_id());
					startActivity(intent);
				}
			} else if (type == 2) {
				Intent intent = new Intent(getActivity(),
						WebViewForShopActivity.class);
				// A stored password is passed through MD5.getMD5 before going into the query
				// string.
				String pwd = UserData.getInstance().getPassword();
				if (pwd != null) {
					try {
						pwd = MD5.getMD5(pwd);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
				// shop_id and sid come from string resources; cat_id is the banner's
				// top_address_id.
				String url = "http://shop-host.example/wx_html/"
						+ "index.php/Public/sort_list?shop_id="
						+ getString(R.string.shop_id)
						+ "&sid="
						+ getString(R.string.sid)
						+ "&phone="
						+ UserData.getInstance().getPhone()
						+ "&pwd="
						+ pwd
						+ "&cat_id=" + nav.getTop_address_id();
				intent.putExtra("url", url);
				startActivity(intent);
			} else if (type == 3) {// 消息
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(),
							MessageActivity.class));
				}
			} else if (type == 4) {// 消息页面
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							WebViewForShopActivity.class);
					String url = "http://shop-host.example/wx_html/"
							+ "index.php/Public/messages?" + "phone="
							+ UserData.getInstance().getPhone() + "&msg_id="
							+ nav.getTop_address_id();
					intent.putExtra("url", url);
					startActivity(intent);
				}
			} else if (type == 5) {// 我的红包
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(),
							MyRedPacketActivity.class));
				}
			} else if (type == 6) {// 联盟
				Intent intent = new Intent(getActivity(),
						WebViewForShopActivity.class);
				intent.putExtra("url", unionUrl);
				startActivity(intent);
			}
		}

	}

	/**
	 * Does nothing while navs is null. Any running timer is cancelled first, so calls from onStart
	 * and from the fetch callback never leave two timers running. The first tick comes after 3 s
	 * and moves from index 0 to 1, then every 3 s after that.
	 */
	private void startAD() {
		if (navs != null) {
			closeTimer();
			currentitem = 0;
			adTimer = new Timer();
			adTimer.schedule(new ScrollTask(), 3000, 3000);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clearing rather than nulling leaves navs empty, which makes initRequest fetch again.
		if(navs != null) navs.clear();// 置空给广告图片重新复制
		if(discovers != null) discovers.clear();// 置空给下拉刷新
		initRequest();
		discover();
	}

	/**
	 * Left empty; the mode set in onCreateView enables only pull-down.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

}
