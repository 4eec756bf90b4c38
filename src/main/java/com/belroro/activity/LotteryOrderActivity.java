/*
 * Lists the user's lottery prize orders one page at a time. get_lottery_order sends the current
 * offset and page size, appends one row per returned order, and moves start_item forward by the
 * count received. Pulling up at the end of the scroll view asks for the next page. The empty-state
 * text shows only while no order has been loaded. Each row keeps its order JSON in its tag and
 * opens the order detail screen with the order's fields as String extras.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽奖订单：列出用户的奖品订单，上拉加载更多，点击打开订单详情。
 */
public class LotteryOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Prefix joined with each order's goods_img value to form the image address.
	 */
	private static final String GOODS_IMG_URL = "http://shop.example/app/Public/Uploads/";
	private LinearLayout lotterll_my_order;
	private TextView tv_msg;
	private PullToRefreshScrollView scrollView;
	private BitmapManager bmpManager;
	/** 已加载的订单数，即下一页的 start_item */
	private int start_item = 0;
	/**
	 * Page size, sent as "length" with every request.
	 */
	private final int length = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotteryactivity_my_order);
		setTitle("抽奖订单", R.drawable.ic_back_white, 0, this);
		bmpManager = BitmapManager.getInstance();
		lotterll_my_order = (LinearLayout) findViewById(R.id.lotterll_my_order);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the end is enabled, so the gesture loads more and never reloads from
		// the top.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				get_lottery_order();
			}
		});
		get_lottery_order();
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

	/** 获取抽奖订单，每次一页 */
	private void get_lottery_order() {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			// The pull indicator must be stopped on every exit, or it stays spinning after a
			// failed attempt.
			scrollView.onRefreshComplete();
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				// The blocking dialog is used only for the first page; later pages show just the
				// pull indicator.
				if (start_item == 0) {
					showProgressDialog2("获取抽奖订单...");
				}
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
				values.put("start_item", start_item + "");
				values.put("length", length + "");
				return HttpRequest.requestAction2("get_lottery_order", values);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				scrollView.onRefreshComplete();
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				// Only an explicit 0 in "error" counts as success. A failure leaves start_item
				// unchanged, so the next pull asks for the same page again.
				int error = result.isNull("error") ? 1 : result.optInt("error", 1);
				if (error != 0) {
					showToast(result.isNull("msg") ? "获取抽奖订单失败" : result.optString("msg"));
					return;
				}
				JSONArray data = result.optJSONArray("data");
				int count = data == null ? 0 : data.length();
				for (int i = 0; i < count; i++) {
					addOrder(data.optJSONObject(i));
				}
				// Example: the first load returns 15 rows, so start_item becomes 15. The next pull
				// sends start_item 15; if it gets 0 rows, this toast appears and start_item stays
				// 15.
				if (start_item > 0 && count == 0) {
					showToast("没有更多订单了");
				}
				start_item += count;
				// Visible only while the total loaded is still 0.
				tv_msg.setVisibility(start_item == 0 ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	/**
	 * optString turns a JSON null into the text "null", so null and missing keys become "" here
	 * before anything is shown or passed on.
	 */
	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key);
	}

	/** 订单状态：order_status 0 时按 is_payment 分未领取/已领取，1 已完成，2 已关闭 */
	private static String getState(JSONObject order) {
		// An unknown or missing order_status, such as "3", gives an empty label.
		String order_status = str(order, "order_status");
		if ("0".equals(order_status)) {
			return "1".equals(str(order, "is_payment")) ? "已领取" : "未领取";
		} else if ("1".equals(order_status)) {
			return "已完成";
		} else if ("2".equals(order_status)) {
			return "已关闭";
		}
		return "";
	}

	private void addOrder(JSONObject order) {
		View view = getLayoutInflater().inflate(R.layout.lottery_prize_item, lotterll_my_order, false);
		// Images load through the shared BitmapManager instance into the row's image view.
		bmpManager.loadBitmap(GOODS_IMG_URL + str(order, "goods_img"), (ImageView) view.findViewById(R.id.lottery_img));
		((TextView) view.findViewById(R.id.lottery_name)).setText(str(order, "goods_name"));
		((TextView) view.findViewById(R.id.goods_stock_name)).setText(str(order, "goods_stock_name"));
		((TextView) view.findViewById(R.id.lottery_price)).setText("￥" + str(order, "total_fee"));
		((TextView) view.findViewById(R.id.my_order_state)).setText(getState(order));
		// The tag carries the order, so the click handler opens the order of the row that was
		// tapped.
		view.setTag(order);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject o = (JSONObject) v.getTag();
				// 订单详情读取的 extras，全部为 String
				Intent intent = new Intent(LotteryOrderActivity.this, LotterMyOrderDetailActivity.class);
				intent.putExtra("Is_payment", str(o, "is_payment"));
				intent.putExtra("Consignee", str(o, "consignee"));
				intent.putExtra("Telephone", str(o, "telephone"));
				intent.putExtra("Address", str(o, "address"));
				intent.putExtra("Total_fee", str(o, "total_fee"));
				intent.putExtra("Order_id", str(o, "order_id"));
				intent.putExtra("Shipments_type", str(o, "shipments_type"));
				intent.putExtra("Tracking_number", str(o, "tracking_number"));
				intent.putExtra("Market_price", str(o, "market_price"));
				intent.putExtra("Goods_img", str(o, "goods_img"));
				intent.putExtra("Add_time", str(o, "add_time"));
				intent.putExtra("order_status", str(o, "order_status"));
				intent.putExtra("Goods_name", str(o, "goods_name"));
				intent.putExtra("Goods_stock_name", str(o, "goods_stock_name"));
				intent.putExtra("services", str(o, "services"));
				startActivity(intent);
			}
		});
		lotterll_my_order.addView(view);
	}
}
