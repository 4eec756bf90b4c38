/*
 * Shows the signed-in user's orders as cards under five status tabs: all, awaiting payment,
 * awaiting shipment, awaiting receipt and awaiting review. get_order_info posts the user id, an
 * offset and a page length to the get_order_info action, and deJson builds Order objects with
 * their goods attached. A tab builder then clears ll_my_order on the UI thread and adds one
 * load_to_* card per matching order. All builders read the shared orders list, so switching tabs
 * redraws without a request. Pulling up on the all tab appends the next page. Cancel, receipt and
 * review results edit orders locally and redraw, while a refund result fetches again from offset
 * zero.
 */
package com.belroro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.My_Address;
import com.belroro.entry.Order;
import com.belroro.entry.Order_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements OnClickListener,
		OnRefreshListener2<ScrollView> {
	/**
	 * Base address for goods pictures. Each card joins it with the goods' image name and hands the
	 * result to bmpManager.loadBitmap together with the target ImageView.
	 */
	private static final String GOODS_IMG_URL = "http://shop.example/Public/Uploads/";

	/**
	 * Shared BitmapManager instance from getInstance. Every card builder uses it to load goods
	 * pictures into their image views.
	 */
	private BitmapManager bmpManager;

	private RadioGroup radioGroup;
	/**
	 * These are the tabs the code checks itself. my_order_all is checked after cancel, receipt or
	 * refund. The payment, receipt and review tabs are checked when the type or comments extra
	 * asks for them. The awaiting-shipment tab is only known by its id in the change listener.
	 */
	private RadioButton my_order_all, my_order_wait_for_money,
			my_order_wait_for_goods, my_order_wait_for_evaluate;
	/**
	 * Underline bars under the five tabs, in the order all, payment, shipment, receipt, review.
	 * The change listener makes the bar under the checked tab visible and hides the other four.
	 */
	private TextView tv_bar1, tv_bar2, tv_bar3, tv_bar4, tv_bar5;

	/**
	 * Card container. Every tab builder clears it and refills it with one my_order_item view per
	 * matching order, or with a single no_order_item view when none match.
	 */
	private LinearLayout ll_my_order;
	/**
	 * Wraps the card list. It is set to pull-up mode, so reaching the bottom asks for the next
	 * page through onPullUpToRefresh.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Orders of the loaded pages, with their goods attached. A fetch from the start replaces the
	 * list and a pull-up page is appended to it. Receipt, cancel and review results change its
	 * orders in place before a redraw.
	 */
	ArrayList<Order> orders = new ArrayList<Order>();

	private LayoutInflater mInflater;
	/**
	 * After a refund it is set to "goods" when the receipt tab was showing. initWaitMoney and
	 * initWaitGoods reset it to null after checking their tab, so later fetches draw the all tab.
	 */
	private String type; // "pay" 或 "goods" 时打开对应的标签页
	/**
	 * When the intent carries a non-empty comments extra, the first all-tab or review-tab draw
	 * checks the review tab. It then clears this field so the switch happens once.
	 */
	private String comments;
	/**
	 * True only while the all tab is checked. onPullUpToRefresh loads another page only then,
	 * since the other tabs draw from what is already loaded.
	 */
	private boolean isAll = true;
	/**
	 * Opens MyOrderDetailActivity for the Order found in a clicked view's tag, without a state
	 * label.
	 */
	private OnClickListener myListener = new MyOrderDetailListener();
	/**
	 * Paging state: page counts the pages loaded so far, start_item is the offset sent, and length
	 * is the page size. After two successful pull-ups page is 3, so the next pull asks from item
	 * 45 (3 × 15).
	 */
	private int page = 1, start_item = 0, length = 15;
	/**
	 * When true, the next get_order_info reply is appended to orders instead of replacing them,
	 * and no progress dialog is shown.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_order);
		// This activity is passed as the click listener. Its onClick closes the screen for the
		// view with id iv_title_left.
		setTitle("我的订单", R.drawable.ic_back_white, 0, this);
		// Both extras may be absent, which leaves the fields null and makes the all tab the target
		// of the first draw.
		this.type = getIntent().getStringExtra("type");
		this.comments = getIntent().getStringExtra("comments");
		bmpManager = BitmapManager.getInstance();
		mInflater = getLayoutInflater();
		ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		tv_bar1 = (TextView) findViewById(R.id.tv_bar1);
		tv_bar2 = (TextView) findViewById(R.id.tv_bar2);
		tv_bar3 = (TextView) findViewById(R.id.tv_bar3);
		tv_bar4 = (TextView) findViewById(R.id.tv_bar4);
		tv_bar5 = (TextView) findViewById(R.id.tv_bar5);
		my_order_wait_for_money = (RadioButton) findViewById(R.id.my_order_wait_for_money);
		my_order_wait_for_goods = (RadioButton) findViewById(R.id.my_order_wait_for_goods);
		radioGroup = (RadioGroup) findViewById(R.id.my_order_radiogroup);
		my_order_all = (RadioButton) findViewById(R.id.my_order_all);
		my_order_wait_for_evaluate = (RadioButton) findViewById(R.id.my_order_wait_for_evaluate);

		// Each case shows its tab's bar, sets isAll and redraws from the already loaded orders; no
		// request is made. setChecked from code fires this listener too, so a builder that checks
		// its own tab runs again through here.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_order_all:
					isAll = true;
					tv_bar1.setVisibility(View.VISIBLE);
					tv_bar2.setVisibility(View.INVISIBLE);
					tv_bar3.setVisibility(View.INVISIBLE);
					tv_bar4.setVisibility(View.INVISIBLE);
					tv_bar5.setVisibility(View.INVISIBLE);
					initAll();
					break;
				case R.id.my_order_wait_for_money:
					tv_bar1.setVisibility(View.INVISIBLE);
					tv_bar2.setVisibility(View.VISIBLE);
					tv_bar3.setVisibility(View.INVISIBLE);
					tv_bar4.setVisibility(View.INVISIBLE);
					tv_bar5.setVisibility(View.INVISIBLE);
					isAll = false;
					initWaitMoney();
					break;
				case R.id.my_order_wait_for_sent_goods:
					tv_bar1.setVisibility(View.INVISIBLE);
					tv_bar2.setVisibility(View.INVISIBLE);
					tv_bar3.setVisibility(View.VISIBLE);
					tv_bar4.setVisibility(View.INVISIBLE);
					tv_bar5.setVisibility(View.INVISIBLE);
					isAll = false;
					initWaitSentGoods();
					break;
				case R.id.my_order_wait_for_goods:
					tv_bar1.setVisibility(View.INVISIBLE);
					tv_bar2.setVisibility(View.INVISIBLE);
					tv_bar3.setVisibility(View.INVISIBLE);
					tv_bar4.setVisibility(View.VISIBLE);
					tv_bar5.setVisibility(View.INVISIBLE);
					isAll = false;
					initWaitGoods();
					break;
				case R.id.my_order_wait_for_evaluate:
					tv_bar1.setVisibility(View.INVISIBLE);
					tv_bar2.setVisibility(View.INVISIBLE);
					tv_bar3.setVisibility(View.INVISIBLE);
					tv_bar4.setVisibility(View.INVISIBLE);
					tv_bar5.setVisibility(View.VISIBLE);
					isAll = false;
					initWaitevaluate();
					break;
				}
			}
		});
		// Only pulling up is enabled, so onPullDownToRefresh never has work to do.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setMode(Mode.PULL_UP_TO_REFRESH);
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
		mPullRefreshScrollView.setOnRefreshListener(this);

		// First fetch: isRefresh is false and start_item is 0. The reply therefore replaces
		// orders, and a progress dialog is shown while it loads.
		get_order_info();
	}

	/**
	 * Draws every loaded order under the all tab and stores in UserData how many await payment and
	 * receipt. With no orders it returns at once, leaving whatever cards were shown. A status 0
	 * order is sorted by is_payment and is_shipments; statuses 1, 2 and 3 give completed, closed
	 * and in-trade cards. Any other combination, such as a status of -1 from a missing field,
	 * draws no card.
	 */
	public void initAll() {
		if (orders == null || orders.size() == 0) {
			return;
		}
		// Called both from the parsing thread in get_order_info and from UI callbacks, so the view
		// work is posted to the main thread. The list is read when the runnable runs, not when it
		// is posted.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					int orderWait_PayNum = 0;
					int orderWait_ReceiveNum = 0;

					// Cleared first so that each redraw replaces the cards instead of adding a
					// second copy.
					ll_my_order.removeAllViews();

					if (orders.size() == 0) {
						View view = View.inflate(MyOrderActivity.this,
								R.layout.no_order_item, null);
						ll_my_order.addView(view);
					} else {

						for (int i = 0; i < orders.size(); i++) {
							Order order = orders.get(i);
							int status = order.getOrder_status();
							String is_evaluate = order.getIs_evaluate();
							// Status 0 is an open order. is_payment 0 means unpaid; is_payment 1
							// with is_shipments 0 means paid but not shipped; both 1 means
							// shipped.
							if (status == 0) {
								int is_payment = order.getIs_payment();
								int is_shipments = order.getIs_shipments();
								if (is_payment == 0) {
									// 待付款
									load_to_pay(order);
									// Counted only for the orders loaded so far, so the totals
									// grow as pages are appended.
									orderWait_PayNum++;
								} else if (is_payment == 1 && is_shipments == 0) {
									// 待发货
									load_to_send(order);

								} else if (is_payment == 1 && is_shipments == 1) {
									// 待收货
									orderWait_ReceiveNum++;
									load_to_get(order);

								}
							} else if (status == 1) {
								// 已完成
								load_to_end(order);
							} else if (status == 2) {
								// 已关闭
								load_to_close(order);
							} else if (status == 3) {
								// 交易中
								load_to_wait_end(order);
							}
						}
						// Cleared before the tab is checked. Checking it calls initWaitevaluate,
						// which would otherwise see the extra again.
						if (!TextUtils.isEmpty(comments)) {
							comments = null;
							my_order_wait_for_evaluate.setChecked(true);
						}
					}
					// Both counts go to UserData as strings, so 3 becomes "3". An exception from
					// any card stops the loop, skips these two calls and is only printed.
					UserData.getInstance().setWait_pay_num(
							orderWait_PayNum + "");
					UserData.getInstance().setWait_goods_num(
							orderWait_ReceiveNum + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Builds the card for an in-trade order (status 3). Goods status 1, 2 and 3 show closed,
	 * completed and cancelled. Otherwise the refund state picks requested, refunding, refunded or
	 * sent-to-third-party. The first three labels open OrderReturnSuccessActivity with that goods
	 * line when tapped. The footer reads waiting for completion and the action button is hidden.
	 */
	protected void load_to_wait_end(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		// Tapping the card head opens MyOrderDetailActivity with this order and the card's own
		// state label, through MyOrderDetailListener(Order, String).
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "交易中...");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setText("交易中...");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			// Tapping a goods picture opens that goods' detail page through gotoActivity.
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			// Sums units, not lines: goods bought x2 and x3 show 5 items.
			total += order_goods.getSales_number();

			int refund_state = order_goods.getRefund_state();
			if (order_goods.getOrder_goods_status() == 1) {
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("已关闭");
			} else if (order_goods.getOrder_goods_status() == 2) {
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("已完成");
			} else if (order_goods.getOrder_goods_status() == 3) {
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("已取消");
			} else {
				// Only reached for goods statuses other than 1, 2 and 3, including -1 when the
				// field was missing.
				if (refund_state == 1 && order_goods.getAgree_refund() == 0) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("已申请退款");
					state.setTag(order_goods);
					state.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Order_Goods order_goods = (Order_Goods) v.getTag();
							Intent intent = new Intent(MyOrderActivity.this,
									OrderReturnSuccessActivity.class);
							intent.putExtra("order_goods", order_goods);
							startActivity(intent);
						}
					});

				} else if (refund_state == 1 && order_goods.getAgree_refund() == 1) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("退款中...");
					state.setTag(order_goods);
					state.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Order_Goods order_goods = (Order_Goods) v.getTag();
							Intent intent = new Intent(MyOrderActivity.this,
									OrderReturnSuccessActivity.class);
							intent.putExtra("order_goods", order_goods);
							startActivity(intent);
						}
					});

				} else if (refund_state == 2) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("已退款");
					state.setTag(order_goods);
					state.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Order_Goods order_goods = (Order_Goods) v.getTag();
							Intent intent = new Intent(MyOrderActivity.this,
									OrderReturnSuccessActivity.class);
							intent.putExtra("order_goods", order_goods);
							startActivity(intent);
						}
					});

				} else if (refund_state == 3) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					// Refund state 3 gets a label but no tap handler.
					state.setVisibility(View.VISIBLE);
					state.setText("已提交到第三方");
				}

			}

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		// Paid amount: MyMath.sub takes red_packet from order_total_money, MyMath.round keeps 2
		// places, then postage is added and rounded again. "120.50", "10" and "8" show ￥118.5.
		// red_packet must be a whole-number string, because Integer.valueOf rejects "10.5" or null
		// with a NumberFormatException. A null total or postage makes Double.valueOf throw. Either
		// exception ends the calling tab builder's loop.
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		// This card has no cancel action; the cancel slot only shows the waiting text.
		tv_cancel.setText("等待交易完成");

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.GONE);

		// Cards are appended in the order of the orders list.
		ll_my_order.addView(view);
	}

	/**
	 * Builds a card labelled refund request succeeded. Goods lines show refund requested when
	 * agree_refund is 0. When it is 1, they show refunding before shipment and go-return after it.
	 * Without a refund they show awaiting shipment or shipped, from the order's is_shipments. The
	 * cancel slot is hidden and the button reads order details.
	 */
	protected void load_pay_back_success(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "退款申请成功");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setText("退款申请成功");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			total += order_goods.getSales_number();

			int refund_state = order_goods.getRefund_state();

			if (refund_state == 1 && order_goods.getAgree_refund() == 0) {
				// 退款申请
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("退款申请中");
				state.setTag(order_goods);
				state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Order_Goods order_goods = (Order_Goods) v.getTag();
						Intent intent = new Intent(MyOrderActivity.this,
								OrderReturnSuccessActivity.class);
						intent.putExtra("order_goods", order_goods);
						startActivity(intent);
					}
				});

			} else if (refund_state == 1 && order_goods.getAgree_refund() == 1) {
				// 退换货处理中
				if (order.getIs_shipments() == 0) {
					// 发货前
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("退款中...");
					state.setTag(order_goods);
					state.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Order_Goods order_goods = (Order_Goods) v.getTag();
							Intent intent = new Intent(MyOrderActivity.this,
									OrderReturnSuccessActivity.class);
							intent.putExtra("order_goods", order_goods);
							startActivity(intent);
						}
					});
				} else if (refund_state == 1 && order_goods.getAgree_refund() == 1) {
					// 退货
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					// Reached when the order's is_shipments is not 0, since the repeated condition
					// already holds inside this branch.
					state.setVisibility(View.VISIBLE);
					state.setText("去退货");
					state.setTag(order_goods);
					state.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Order_Goods order_goods = (Order_Goods) v.getTag();
							Intent intent = new Intent(MyOrderActivity.this,
									OrderReturnSuccessActivity.class);
							intent.putExtra("order_goods", order_goods);
							startActivity(intent);
						}
					});
				}
			} else {
				// 未申请退款
				if (order.getIs_shipments() == 0) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("待发货");
				} else if (order.getIs_shipments() == 1) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("已发货");
				}
			}

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setVisibility(View.GONE);

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setText("订单详情");
		tv_pay.setTag(order);
		tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		ll_my_order.addView(view);
	}

	// 退款中
	protected void load_pay_back(Order order) {
		// Builds a card labelled refunding. Refund state 1 with agree_refund 0 gives a tappable
		// requested label, and state 2 a plain refunded label. Other states fall back to awaiting
		// shipment or shipped, from the order's is_shipments. The cancel slot is hidden and the
		// button shows refunding text.
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "退款中");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setText("退款中");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			total += order_goods.getSales_number();

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			int refund_state = order_goods.getRefund_state();

			if (refund_state == 1 && order_goods.getAgree_refund() == 0) {
				// 退款申请
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("退款申请中");
				state.setTag(order_goods);
				state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Order_Goods order_goods = (Order_Goods) v.getTag();
						Intent intent = new Intent(MyOrderActivity.this,
								OrderReturnSuccessActivity.class);
						intent.putExtra("order_goods", order_goods);
						startActivity(intent);
					}
				});

			} else if (refund_state == 2) {
				// 已退款
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("已退款");

			} else {

				// 未申请退款
				if (order.getIs_shipments() == 0) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("待发货");
				} else if (order.getIs_shipments() == 1) {
					TextView state = (TextView) goodsView
							.findViewById(R.id.state);
					state.setVisibility(View.VISIBLE);
					state.setText("已发货");
				}
			}

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setVisibility(View.GONE);

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setText("退款中..");

		ll_my_order.addView(view);
	}

	/**
	 * Review tab: draws completed orders (status 1) whose is_evaluate is "0", and shows
	 * no_order_item when none match. It returns without redrawing when no orders are loaded. A
	 * null is_evaluate throws on equals; the catch logs it and the cards drawn so far stay.
	 */
	public void initWaitevaluate() {
		if (orders.size() == 0) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					ll_my_order.removeAllViews();

					// Cleared before checking the tab, since checking it fires the listener, which
					// calls this method again.
					if (!TextUtils.isEmpty(comments)) {
						comments = null;
						my_order_wait_for_evaluate.setChecked(true);
					}
					// k counts the drawn cards, so the empty view appears only when none matched.
					int k = 0;
					for (int i = 0; i < orders.size(); i++) {
						Order order = orders.get(i);
						int status = order.getOrder_status();
						String is_evaluate = order.getIs_evaluate();
						if (status == 1) {
							if (is_evaluate.equals("0")) {
								// 待评价
								k++;
								load_to_evaluate(order);
							}
						}
					}

					if (k == 0) {
						View view = View.inflate(MyOrderActivity.this,
								R.layout.no_order_item, null);
						ll_my_order.addView(view);
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	protected void load_to_evaluate(Order order) {
		// Builds the awaiting-review card. Its button opens MyOrderCommentsActivity for request
		// 101 and records the order in evaluateOrder, so onActivityResult knows which order was
		// reviewed.
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待评价");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setTextColor(getResources().getColor(R.color.black_shop2));
		order_state.setText("待评价");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);

			total += order_goods.getSales_number();
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setVisibility(View.GONE);

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.VISIBLE);
		tv_pay.setText("待评价");
		tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderCommentsActivity.class);
				intent.putExtra("order", order);
				// Set before the screen starts, so the result handler can find this order even
				// after the cards are redrawn.
				evaluateOrder = order;
				startActivityForResult(intent, 101);
			}
		});

		ll_my_order.addView(view);
	}

	/**
	 * The last order whose review button was tapped; null until then. A RESULT_OK for request 101
	 * marks it reviewed.
	 */
	Order evaluateOrder;

	/**
	 * Builds the completed card (status 1): plain goods lines, the cancel slot showing the
	 * completed text, and no action button.
	 */
	protected void load_to_end(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "已完成");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setText("已完成");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);

			total += order_goods.getSales_number();
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setText("订单已完成");

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.GONE);

		ll_my_order.addView(view);
	}

	/**
	 * Builds the closed card (status 2), which a successful cancel also leads to. It matches the
	 * completed card, but with closed text and the state colored black_shop2.
	 */
	@SuppressLint("ResourceAsColor")
	protected void load_to_close(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "已关闭");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setTextColor(getResources().getColor(R.color.black_shop2));
		order_state.setText("已关闭");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);

			total += order_goods.getSales_number();
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setText("订单已关闭");

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.GONE);

		ll_my_order.addView(view);
	}

	/**
	 * Builds a cancelled card in the same layout as the closed one, with cancelled text and no
	 * action button.
	 */
	@SuppressLint("ResourceAsColor")
	protected void load_to_cancel(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "已取消");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setTextColor(getResources().getColor(R.color.black_shop2));
		order_state.setText("已取消");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);

			total += order_goods.getSales_number();
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setText("订单已取消");

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.GONE);

		ll_my_order.addView(view);
	}

	/**
	 * Builds the awaiting-receipt card. Requested, refunded and refunding labels open
	 * OrderReturnSuccessActivity; refused is a plain label; other refund states show nothing. The
	 * cancel slot becomes a refund button for request 100, and the action button asks for receipt
	 * confirmation.
	 */
	protected void load_to_get(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待收货");
			}
		});

		TextView order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		order_state.setText("待收货");

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			total += order_goods.getSales_number();

			int refund_state = order_goods.getRefund_state();

			if (refund_state == 1 && order_goods.getAgree_refund() == 0) {
				// 退款申请
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("退款申请中...");
				state.setTag(order_goods);
				state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Order_Goods order_goods = (Order_Goods) v.getTag();
						Intent intent = new Intent(MyOrderActivity.this,
								OrderReturnSuccessActivity.class);
						intent.putExtra("order_goods", order_goods);
						startActivity(intent);
					}
				});

			} else if (refund_state == 2) {
				// 已退款
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("已退款");
				state.setTag(order_goods);
				state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Order_Goods order_goods = (Order_Goods) v.getTag();
						Intent intent = new Intent(MyOrderActivity.this,
								OrderReturnSuccessActivity.class);
						intent.putExtra("order_goods", order_goods);
						startActivity(intent);
					}
				});

			} else if (refund_state == 1 && order_goods.getAgree_refund() == 1) {
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				state.setVisibility(View.VISIBLE);
				state.setText("退款中...");
				state.setTag(order_goods);
				state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Order_Goods order_goods = (Order_Goods) v.getTag();
						Intent intent = new Intent(MyOrderActivity.this,
								OrderReturnSuccessActivity.class);
						intent.putExtra("order_goods", order_goods);
						startActivity(intent);
					}
				});
			} else if (refund_state == 1 && order_goods.getAgree_refund() == 2) {
				// 拒绝申请
				TextView state = (TextView) goodsView.findViewById(R.id.state);
				// A refused refund (agree_refund 2) gets a plain label with no tap handler.
				state.setVisibility(View.VISIBLE);
				state.setText("拒绝退款");
			}

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setText("退款");
		tv_cancel.setTag(order);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Order order = (Order) v.getTag();
				Intent intent = new Intent(MyOrderActivity.this,
						OrderReturnActivity.class);
				intent.putExtra("order", order);
				// Request 100: after a refund request the orders are fetched again.
				startActivityForResult(intent, 100);
			}
		});

		TextView tv_affirm = (TextView) view.findViewById(R.id.bt);
		tv_affirm.setText("确认收货");
		tv_affirm.setTag(order);
		tv_affirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Order order = (Order) v.getTag();

				// Asks before confirming: the message warns that payment goes to the seller. Only
				// the confirm button triggers the request.
				final CustomDialog dialog = new CustomDialog(
						MyOrderActivity.this);
				dialog.setCancelable(true);
				dialog.setTitle("提示！");
				dialog.setMessage("确定收货完成，货款将会支付给商家!");
				dialog.setCancelButton(R.string.com_cancel);
				dialog.setOtherButtons(new String[] { "确定" });
				dialog.setListener(new CustomDialog.ActionListener() {

					@Override
					public void onClick(CustomDialog dialog, int buttonIndex) {
						// Index 0, the cancel button, does nothing. Index 1, the single other
						// button, sends the receipt request.
						switch (buttonIndex) {
						case 0:
							break;
						case 1:
							update_order_status2(order);
							break;
						}
					}
				});
				dialog.show();
			}
		});

		ll_my_order.addView(view);
	}

	/**
	 * Builds the awaiting-shipment card: plain goods lines, a refund button that starts
	 * OrderReturnActivity for request 100, and no action button.
	 */
	protected void load_to_send(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		TextView tv_state = (TextView) view.findViewById(R.id.my_order_state);
		tv_state.setText("待发货");
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待发货");
			}
		});

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			total += order_goods.getSales_number();

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setText("退款");
		tv_cancel.setTag(order);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Order order = (Order) v.getTag();
				Intent intent = new Intent(MyOrderActivity.this,
						OrderReturnActivity.class);
				intent.putExtra("order", order);
				// Request 100: after a refund request the orders are fetched again.
				startActivityForResult(intent, 100);
			}
		});

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setVisibility(View.GONE);

		ll_my_order.addView(view);
	}

	/**
	 * Opens MyOrderDetailActivity with the order and the label of the card that was tapped, so the
	 * detail screen receives the same state text. A null order opens nothing.
	 */
	public void MyOrderDetailListener(Order order, String state) {
		if (order != null) {
			Intent intent = new Intent(this, MyOrderDetailActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("state", state);
			startActivity(intent);
		}
	}

	/**
	 * Variant that reads the Order from the clicked view's tag and sends no state extra.
	 */
	class MyOrderDetailListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Order order = (Order) v.getTag();
			if (order != null) {
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds the awaiting-payment card. Its cancel slot asks for confirmation and then closes the
	 * order on the server. Its button starts payment for the order's amount.
	 */
	protected void load_to_pay(Order order) {
		int total = 0;
		View view = mInflater.inflate(R.layout.my_order_item, null);
		View rl_check_order_state = view
				.findViewById(R.id.rl_check_order_state);
		TextView tv_state = (TextView) view.findViewById(R.id.my_order_state);
		tv_state.setText("待付款");
		rl_check_order_state.setTag(order);
		rl_check_order_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待付款");
			}
		});

		// 添加商品的信息
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);

		ArrayList<Order_Goods> list = order.getOrder_Goods();
		for (int j = 0; j < list.size(); j++) {
			Order_Goods order_goods = list.get(j);
			View goodsView = mInflater.inflate(R.layout.order_goods_item, null);
			ImageView img_goods = (ImageView) goodsView
					.findViewById(R.id.goods_img);
			gotoActivity(img_goods, order_goods.getGoods_id());
			bmpManager
					.loadBitmap(
							GOODS_IMG_URL
									+ order_goods.getGoods_img(), img_goods);

			TextView goods_name = (TextView) goodsView
					.findViewById(R.id.goods_name);
			goods_name.setText(order_goods.getGoods_name());

			TextView sales_price = (TextView) goodsView
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + order_goods.getSales_price());

			TextView sales_number = (TextView) goodsView
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + order_goods.getSales_number());

			ll_add_goods_msg.addView(goodsView);

			total += order_goods.getSales_number();
		}

		TextView tv_total = (TextView) view.findViewById(R.id.total_num);
		tv_total.setText("共" + total + "件商品    实付:");

		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double order_price = MyMath.round(MyMath.sub(
				Double.valueOf(order.getOrder_total_money()),
				Integer.valueOf(order.getRed_packet()).intValue()), 2);
		order_price = MyMath.round(MyMath.add(order_price,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + order_price);

		// 取消按钮
		TextView tv_cancel = (TextView) view.findViewById(R.id.canel_order);
		tv_cancel.setTag(order);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog's confirm button calls update_order_status, which marks the order
				// closed on success.
				final Order order = (Order) v.getTag();
				final CustomDialog dialog = new CustomDialog(
						MyOrderActivity.this);
				dialog.setCancelable(true);
				dialog.setTitle("提示！");
				dialog.setMessage("确定要取消订单吗?");
				dialog.setCancelButton(R.string.com_cancel);
				dialog.setOtherButtons(new String[] { "确定" });
				dialog.setListener(new CustomDialog.ActionListener() {

					@Override
					public void onClick(CustomDialog dialog, int buttonIndex) {
						switch (buttonIndex) {
						case 0:
							break;
						case 1:
							update_order_status(order);
							break;
						}

					}
				});
				dialog.show();

			}
		});

		TextView tv_pay = (TextView) view.findViewById(R.id.bt);
		tv_pay.setTag(order);
		tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Order order = (Order) v.getTag();
				// Amount sent to payment: red_packet is taken from the total by plain double
				// subtraction, then postage is added and the sum rounded to 2 places. 120.50 minus
				// 10 is 110.5; plus 8 gives 118.5, sent as "118.5".
				double order_price = Double.valueOf(order.getOrder_total_money())
						- Integer.valueOf(order.getRed_packet()).intValue();
				order_price = MyMath.round(MyMath.add(order_price,
						Double.valueOf(order.getPostage())), 2);
				ArrayList<Order_Goods> order_goods = order.getOrder_Goods();
				String goods_names = "";
				String goods_msgs = "";
				// Names and stock names are joined with no separator, so goods "A" and "B" give
				// "AB".
				for (int i = 0; i < order_goods.size(); i++) {
					goods_names += order_goods.get(i).getGoods_name();
					goods_msgs += order_goods.get(i).getGoods_stock_name();
				}
				Intent intent = new Intent(MyOrderActivity.this,
						ModeOfPaymentActivity.class);
				intent.putExtra("type", "S");
				intent.putExtra("sales_price", order_price + "");
				intent.putExtra("goods_name", goods_names);
				intent.putExtra("order_msg", goods_msgs);
				intent.putExtra("order_no", order.getOrder_id() + "");
				startActivity(intent);
				// finish() removes the order list, so leaving the payment screen does not return
				// here.
				finish();
			}
		});

		ll_my_order.addView(view);
	}

	/**
	 * Payment tab: draws open orders (status 0) with is_payment 0, or no_order_item when none
	 * match. A type of "pay" is cleared here and the tab is checked, which fires the listener and
	 * draws again with type null.
	 */
	public void initWaitMoney() {
		if (orders.size() == 0) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if ("pay".equals(type)) {
						type = null;
						my_order_wait_for_money.setChecked(true);
					}
					ll_my_order.removeAllViews();
					int k = 0;
					for (int i = 0; i < orders.size(); i++) {
						Order order = orders.get(i);
						int status = order.getOrder_status();
						if (status == 0) {
							int is_payment = order.getIs_payment();
							if (is_payment == 0) {
								// 待付款
								k++;
								load_to_pay(order);
							}
						}
					}

					if (k == 0) {
						View view = View.inflate(MyOrderActivity.this,
								R.layout.no_order_item, null);
						ll_my_order.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Shipment tab: draws open orders that are paid but not shipped. No extra selects this tab, so
	 * it has no type check.
	 */
	public void initWaitSentGoods() {
		if (orders.size() == 0) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					ll_my_order.removeAllViews();
					int k = 0;
					for (int i = 0; i < orders.size(); i++) {
						Order order = orders.get(i);
						int status = order.getOrder_status();
						if (status == 0) {
							int is_payment = order.getIs_payment();
							int is_shipments = order.getIs_shipments();
							if (is_payment == 1 && is_shipments == 0) {
								// 待发货
								k++;
								load_to_send(order);
							}
						}
					}
					if (k == 0) {
						View view = View.inflate(MyOrderActivity.this,
								R.layout.no_order_item, null);
						ll_my_order.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Receipt tab: draws open orders that are both paid and shipped. A type of "goods", from the
	 * extra or from a refund result, is cleared and the tab checked, as initWaitMoney does for
	 * "pay".
	 */
	public void initWaitGoods() {
		if (orders.size() == 0) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					if ("goods".equals(type)) {
						type = null;
						my_order_wait_for_goods.setChecked(true);
					}
					ll_my_order.removeAllViews();
					int k = 0;
					for (int i = 0; i < orders.size(); i++) {
						Order order = orders.get(i);
						int status = order.getOrder_status();
						if (status == 0) {
							int is_payment = order.getIs_payment();
							int is_shipments = order.getIs_shipments();
							if (is_payment == 1 && is_shipments == 1) {
								// 待收货
								k++;
								load_to_get(order);
							}
						}
					}
					if (k == 0) {
						View view = View.inflate(MyOrderActivity.this,
								R.layout.no_order_item, null);
						ll_my_order.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Handles the title bar. Only iv_title_left acts, closing the screen.
	 */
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

	// 确定收货
	private void update_order_status2(final Order order) {

		// Confirms receipt by sending type 2, with the user and order id, to update_order_status.
		// Offline, it only shows the network notice. The progress dialog opens in onPreExecute and
		// is dismissed first in onPostExecute on every path.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("order_id", order.getOrder_id() + "");
					values.put("type", "2");

					return HttpRequest.requestAction2("update_order_status",
							values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					// error starts at 1, so a null result, which throws before error is set, still
					// shows the failure toast set in the catch.
					int error = 1;
					String msg;
					try {
						msg = null;
						error = result.isNull("error") ? 1 : result
								.getInt("error");
						if (error == 0) {
							// On success the all tab is checked and the order is set locally to
							// status 1 (completed), as cancelling does; nothing is fetched again.
							// Its goods without a refund are completed too, so that they can be
							// reviewed (MyOrderCommentsActivity rates only completed goods).
							my_order_all.setChecked(true);
							order.setOrder_status(1);
							for (Order_Goods goods : order.getOrder_Goods()) {
								if (goods.getRefund_state() == 0) {
									goods.setOrder_goods_status(2);
								}
							}
							initAll();
						} else {
							// A server error without msg leaves msg null, so no toast appears.
							msg = result.isNull("msg") ? null : result
									.getString("msg");
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = "网络连接失败";
					}
					if (msg != null && error != 0) {
						showToast(msg);
					}
				}

				protected void onPreExecute() {
					showProgressDialog2("确认收货...");
				};
			}.execute();
		}
	}

	// 取消订单
	private void update_order_status(final Order order) {

		// Cancels an unpaid order with the same request as update_order_status2, but type 1. On
		// success the order is marked closed (status 2) locally and the all tab is redrawn;
		// nothing is fetched again.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("order_id", order.getOrder_id() + "");
					values.put("type", "1");

					return HttpRequest.requestAction2("update_order_status",
							values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					int error = 1;
					String msg;
					try {
						msg = null;
						error = result.isNull("error") ? 1 : result
								.getInt("error");
						System.out.print("order_in" + result.toString());
						if (error == 0) {
							// If the all tab was not checked, the listener already calls initAll.
							// The explicit call covers the case where it was checked and no change
							// event fires.
							my_order_all.setChecked(true);
							order.setOrder_status(2);
							initAll();
						} else {
							msg = result.isNull("msg") ? null : result
									.getString("msg");
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = "网络连接失败";
					}
					if (msg != null && error != 0) {
						showToast(msg);
					}
				}

				protected void onPreExecute() {
					showProgressDialog2("取消订单...");
				};
			}.execute();
		}
	}

	private void get_order_info() {

		// Offline: shows the notice and ends the pull spinner so a pull-up does not stay stuck.
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			mPullRefreshScrollView.onRefreshComplete();
		} else {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {

					ContentValues values = new ContentValues();
					// Sends the user id with the page window, for example start_item 15 and length
					// 15 for the second page.
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("start_item", start_item + "");
					values.put("length", length + "");

					return HttpRequest
							.requestAction2("get_order_info", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					// The spinner ends on every reply, success or not.
					mPullRefreshScrollView.onRefreshComplete();
					try {
						String msg = null;
						int error = result.isNull("error") ? 1 : result
								.getInt("error");
						if (error == 0) {
							// A loaded page moves the page counter on.
							if (isRefresh) {
								page++;
							}
							// A missing data object leaves data null. The print below then throws,
							// and the catch shows the network-failure toast.
							JSONObject data = result.isNull("data") ? null
									: result.getJSONObject("data");
							System.out.println("data" + data.toString());
							// Parsing runs on a new thread, and the chosen builder posts its
							// drawing back to the UI thread. The orders field is assigned from
							// this thread.
							new Thread() {
								public void run() {
									try {
										if (isRefresh) {
											// Appended for a pull-up page and replaced otherwise.
											// A JSONException from deJson leaves orders as they
											// were and draws nothing.
											orders.addAll(deJson(data));
										} else {
											orders = deJson(data);
										}
										// type picks the tab drawn: "pay" and "goods" draw their
										// tabs and null draws the all tab. Any other value draws
										// nothing.
										if (type != null) {
											if ("pay".equals(type)) {
												initWaitMoney();
											} else if ("goods".equals(type)) {
												initWaitGoods();
											}
										} else {
											initAll();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								};
							}.start();
						} else {
							msg = result.isNull("msg") ? null : result
									.getString("msg");
							// Server error: its msg is shown in a dialog whose buttons run no
							// action.
							final CustomDialog dialog = new CustomDialog(
									MyOrderActivity.this);
							dialog.setCancelable(true);
							dialog.setTitle("提示！");
							dialog.setMessage(msg);
							dialog.setCancelButton(R.string.com_cancel);
							dialog.setOtherButtons(new String[] { "确定" });
							dialog.setListener(new CustomDialog.ActionListener() {

								@Override
								public void onClick(CustomDialog dialog,
										int buttonIndex) {
									switch (buttonIndex) {
									case 0:
										break;
									case 1:
										break;
									}
								}
							});
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("网络连接失败");
					}
				}

				protected void onPreExecute() {
					// Appended pages load without the dialog; only the pull spinner shows
					// progress.
					if (!isRefresh) {
						showProgressDialog2("获取订单信息...");
					}
				};
			}.execute();
		}
	}

	/**
	 * Builds orders in two passes. First the order_info array becomes Order objects; then each
	 * order_goods entry is attached to the order with the same order_id. Missing numbers become -1
	 * (full_reduce becomes 0) and missing strings become null. Null data returns null, and a
	 * missing array throws JSONException.
	 */
	private ArrayList<Order> deJson(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		} else {

			ArrayList<Order> orders = new ArrayList<Order>();

			JSONArray order_info_ary = data.getJSONArray("order_info");
			for (int i = 0; i < order_info_ary.length(); i++) {
				JSONObject order_info_json = order_info_ary.getJSONObject(i);
				int order_id = order_info_json.isNull("order_id") ? -1
						: order_info_json.getInt("order_id");
				String add_time = order_info_json.isNull("add_time") ? null
						: order_info_json.getString("add_time");
				String address = order_info_json.isNull("address") ? null
						: order_info_json.getString("address");
				String consignee = order_info_json.isNull("consignee") ? null
						: order_info_json.getString("consignee");
				String telephone = order_info_json.isNull("telephone") ? null
						: order_info_json.getString("telephone");
				// Consignee, telephone and address are grouped into one My_Address.
				My_Address my_address = new My_Address(consignee, telephone,
						address);

				String order_total_money = order_info_json
						.isNull("order_total_money") ? null : order_info_json
						.getString("order_total_money");
				String fact_total_fee = order_info_json.isNull("fact_total_fee") ? null
						: order_info_json.getString("fact_total_fee");
				String red_packet = order_info_json.isNull("red_packet") ? null
						: order_info_json.getString("red_packet");
				String shop_telephone = order_info_json.isNull("shop_telephone") ? null
						: order_info_json.getString("shop_telephone");
				String tracking_number = order_info_json
						.isNull("tracking_number") ? null : order_info_json
						.getString("tracking_number");
				String shipments_type = order_info_json
						.isNull("shipments_type") ? null : order_info_json
						.getString("shipments_type");
				String shipments_time = order_info_json
						.isNull("shipments_time") ? null : order_info_json
						.getString("shipments_time");
				String postage = order_info_json.isNull("postage") ? null
						: order_info_json.getString("postage");
				// -1 matches no status check in the tab builders. An order with order_status -1,
				// or with status 0 and is_payment -1, is therefore drawn on no tab.
				int is_payment = order_info_json.isNull("is_payment") ? -1
						: order_info_json.getInt("is_payment");
				int is_shipments = order_info_json.isNull("is_shipments") ? -1
						: order_info_json.getInt("is_shipments");
				int order_status = order_info_json.isNull("order_status") ? -1
						: order_info_json.getInt("order_status");

				int full_reduce = order_info_json.isNull("full_reduce") ? 0
						: order_info_json.getInt("full_reduce");

				Order order = new Order(order_id, add_time, my_address,
						order_total_money, fact_total_fee, red_packet,
						is_payment, is_shipments, order_status, shop_telephone);
				order.setTracking_number(tracking_number);
				order.setShipments_type(shipments_type);
				order.setShipments_time(shipments_time);
				order.setPostage(postage);
				order.setFull_reduce(full_reduce);

				String is_evaluate = order_info_json.isNull("is_evaluate") ? null
						: order_info_json.getString("is_evaluate");
				order.setIs_evaluate(is_evaluate);
				orders.add(order);
			}

			JSONArray order_goods_ary = data.getJSONArray("order_goods");
			for (int i = 0; i < order_goods_ary.length(); i++) {
				JSONObject order_goods_json = order_goods_ary
						.getJSONObject(i);
				int order_goods_id = order_goods_json.isNull("order_goods_id") ? -1
						: order_goods_json.getInt("order_goods_id");
				int order_id = order_goods_json.isNull("order_id") ? -1
						: order_goods_json.getInt("order_id");
				int goods_id = order_goods_json.isNull("goods_id") ? -1
						: order_goods_json.getInt("goods_id");
				String goods_name = order_goods_json.isNull("goods_name") ? null
						: order_goods_json.getString("goods_name");
				String goods_img = order_goods_json.isNull("goods_img") ? null
						: order_goods_json.getString("goods_img");
				String goods_stock_name = order_goods_json
						.isNull("goods_stock_name") ? null : order_goods_json
						.getString("goods_stock_name");
				int sales_number = order_goods_json.isNull("sales_number") ? -1
						: order_goods_json.getInt("sales_number");
				int goods_stock_id = order_goods_json
						.isNull("goods_stock_id") ? -1 : order_goods_json
						.getInt("goods_stock_id");
				int refund_state = order_goods_json.isNull("refund_state") ? -1
						: order_goods_json.getInt("refund_state");

				int agree_refund = order_goods_json.isNull("agree_refund") ? -1
						: order_goods_json.getInt("agree_refund");

				int order_goods_status = order_goods_json
						.isNull("order_goods_status") ? -1 : order_goods_json
						.getInt("order_goods_status");

				double sales_price = order_goods_json.isNull("sales_price") ? -1
						: order_goods_json.getDouble("sales_price");

				double fact_pay_money = order_goods_json
						.isNull("fact_pay_money") ? -1 : order_goods_json
						.getDouble("fact_pay_money");
				double fact_red_packet = order_goods_json
						.isNull("fact_red_packet") ? -1 : order_goods_json
						.getDouble("fact_red_packet");
				double refund_total_money = order_goods_json
						.isNull("refund_total_money") ? -1 : order_goods_json
						.getDouble("refund_total_money");
				double should_pay_money = order_goods_json
						.isNull("should_pay_money") ? -1 : order_goods_json
						.getDouble("should_pay_money");

				// Goods are built before matching, so goods whose order_id is not on this page are
				// dropped.
				Order_Goods order_goods = new Order_Goods(order_id,
						order_goods_id, goods_id, goods_name, goods_img,
						goods_stock_id, sales_price, sales_number,
						goods_stock_name, refund_state, agree_refund,
						fact_pay_money, fact_red_packet, refund_total_money,
						should_pay_money, order_goods_status);

				// 把商品挂到所属的订单下
				for (int j = 0; j < orders.size(); j++) {
					// The scan does not stop at a match, so a goods line is attached to every
					// order sharing that id. Setting the order back keeps it in the same position.
					Order order = orders.get(j);
					if (order.getOrder_id() == order_id) {
						ArrayList<Order_Goods> listOrdergoods = order
								.getOrder_Goods();
						listOrdergoods.add(order_goods);
						order.setOrder_Goods(listOrdergoods);
						orders.set(j, order);
					}
				}
			}
			return orders;
		}
	}

	/**
	 * The mode set in onCreate enables only pulling up, so this callback has no work.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isAll) {
			// This stays true after the first pull until the orders are fetched again from the start
			// (after a refund). Until then every get_order_info result is appended rather than
			// replacing the list, and no progress dialog is shown for it.
			isRefresh = true;
			// Offset of the next page. Page starts at 1, so the first pull asks from item 15 (1 ×
			// 15); page moves to 2 only when that page has loaded, so a failed page is asked again.
			start_item = page * length;
			get_order_info();
		} else {
			// Other tabs draw only from loaded orders, so the pull just ends the spinner.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * 跳转到商品详情界面
	 * 
	 * @param img_goods
	 * @param goods_id
	 */
	public void gotoActivity(ImageView img_goods, final int goods_id) {
		// Each goods picture gets its own listener capturing the goods id. A missing id arrives as
		// -1.
		img_goods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderActivity.this,
						ShopDetailActivity3.class);
				intent.putExtra("goods_id", goods_id);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code first; cancelled and other results change nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// Only RESULT_OK together with request 101 (review) or 100 (refund) changes anything.
			case 101: // 评论成功反馈数据
				Bundle bundle = data.getExtras();
				// evaluateOrder is the order whose evaluate button was tapped last. Marking it "1"
				// locally drops it from the evaluate tab without a new request.
				evaluateOrder.setIs_evaluate("1");
				initWaitevaluate();
				break;
			case 100: // 退款申请成功：重新获取订单，待收货标签留在原处，其他标签回到全部
				type = my_order_wait_for_goods.isChecked() ? "goods" : null;
				if (type == null) {
					my_order_all.setChecked(true);
				}
				// Resetting paging makes the reply replace orders, brings back the progress dialog
				// and asks for the first 15 items. Later pulls then start again from page 1.
				isRefresh = false;
				page = 1;
				start_item = 0;
				get_order_info();
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}
}
