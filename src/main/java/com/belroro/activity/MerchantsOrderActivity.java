/*
 * Shows the user's orders in four tabs: all, to-pay, to-receive and to-review, inside a scroll
 * view that loads more when pulled up. At start, and again after any order change, each of the
 * four categories requests its first page from the get_sellerunion_order_info action. Each reply
 * either replaces or extends that category's list. The reply redraws the screen only if its tab,
 * held in the type field, is the one shown. The drawing methods choose a card builder from
 * order_status, is_payment and is_shipments. Each builder inflates a card, adds one row per goods
 * line, computes the amount paid, and wires buttons that open the detail, payment, refund or
 * review screens or that confirm an action. Cancelling an order and confirming receipt post
 * update_order_status with type 1 or 2, then fetch all categories again, as do returns from the
 * refund and review screens.
 */
package com.belroro.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.MerchantsOrder;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.Order_good;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MyMath;
import com.belroro.utils.SysTool;
import com.belroro.widget.CustomDialog;
import com.belroro.widget.CustomDialog.ActionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class MerchantsOrderActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ScrollView> {
	/**
	 * Tab selector. Its change listener is the only place that sets type and decides which list is
	 * drawn into ll_my_order.
	 */
	private RadioGroup radioGroup;
	private RadioButton my_order_all;
	private RadioButton my_order_wait_for_money;
	private RadioButton my_order_wait_for_sent_goods;
	private RadioButton my_order_wait_for_goods;
	/**
	 * Pull-up fetches another page of the selected tab while this is true; every tab sets it.
	 */
	private boolean isAll = true;
	/**
	 * Single container for the shown tab. Every init method clears and refills it, and every card
	 * builder appends one card to it.
	 */
	private LinearLayout ll_my_order;
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	/**
	 * Orders of category 0 (all). A first-page reply replaces it with a new list; a pull-up reply
	 * appends to it. The to-send view also reads this list.
	 */
	ArrayList<MerchantsOrder> orders = new ArrayList<MerchantsOrder>();
	/**
	 * Orders of category 1, drawn by initWaitMoney. It is replaced or extended in the same way as
	 * orders.
	 */
	ArrayList<MerchantsOrder> pay_goods = new ArrayList<MerchantsOrder>();
	/**
	 * Orders of category 2, drawn by initWaitGoods as to-receive cards.
	 */
	ArrayList<MerchantsOrder> wait_goods = new ArrayList<MerchantsOrder>();
	/**
	 * Orders of category 3, drawn by initCommentsGoods. A successful review also removes orders
	 * from it.
	 */
	ArrayList<MerchantsOrder> comments_goods = new ArrayList<MerchantsOrder>();
	/**
	 * Set only by the radio listener. A reply compares its category against this value to decide
	 * whether to redraw. A pull-up uses it to choose which category's next page to fetch.
	 */
	int type = 0;// 0 代表全部 , 1 待付款, 2 待收货 ,3 待评论
	// 刷新
	private int page = 1;
	/**
	 * Offset of the last pull-up request for the all list. It is recomputed from page on every
	 * pull, so it is never reset.
	 */
	private int start_item = 0;
	/**
	 * False means a category-0 reply replaces orders; true means the reply is appended. Only a
	 * pull-up sets it, and only reload clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * The pay_, wait_ and comments_ triples below repeat page, offset and append flag for
	 * categories 1, 2 and 3. Each triple is read and written only in its own case of the pull-up
	 * and reply switches.
	 */
	private int pay_page = 1;
	private int pay_start_item = 0;
	private boolean pay_isRefresh = false;
	private int wait_page = 1;
	private int wait_start_item = 0;
	private boolean wait_isRefresh = false;
	// 待评论
	private int comments_page = 1;
	private int comments_start_item = 0;
	private boolean comments_isRefresh = false;
	/**
	 * Underline markers under the four tabs. The radio listener keeps exactly one of them visible.
	 */
	private TextView tv_bar1;
	private TextView tv_bar2;
	private TextView tv_bar3;
	private TextView tv_bar4;
	/**
	 * Scroll view with a pull-up indicator. Every reply, and every pull made without network, must
	 * call onRefreshComplete, or the indicator keeps spinning.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Page size sent as the length parameter with every list request. It is also the multiplier
	 * that turns a page counter into an offset.
	 */
	private int length = 5;

	/**
	 * Sets the layout and title, then hands all setup and the first requests to init.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantsorder);
		setTitle("我的订单", R.drawable.ic_back_white, 0, this);
		init();
	}

	/**
	 * Must run before any reply arrives, because replies use mPullRefreshScrollView, ll_my_order
	 * and the inflater that are set here.
	 */
	private void init() {
		mInflater = getLayoutInflater();
		bmpManager = BitmapManager.getInstance();
		my_order_all = (RadioButton) findViewById(R.id.my_order_all);
		my_order_wait_for_money = (RadioButton) findViewById(R.id.my_order_wait_for_money);
		my_order_wait_for_goods = (RadioButton) findViewById(R.id.my_order_wait_for_goods);
		my_order_wait_for_sent_goods = (RadioButton) findViewById(R.id.my_order_wait_for_sent_goods);
		ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		radioGroup = (RadioGroup) findViewById(R.id.my_order_radiogroup);
		tv_bar1 = (TextView) findViewById(R.id.tv_bar1);
		tv_bar2 = (TextView) findViewById(R.id.tv_bar2);
		tv_bar3 = (TextView) findViewById(R.id.tv_bar3);
		tv_bar4 = (TextView) findViewById(R.id.tv_bar4);
		// The tab buttons also report clicks to this activity's onClick. That switch handles only
		// iv_title_left, so tab changes come solely from the radio group listener.
		my_order_all.setOnClickListener(this);
		my_order_wait_for_money.setOnClickListener(this);
		my_order_wait_for_goods.setOnClickListener(this);
		my_order_wait_for_sent_goods.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// The all tab resets type to 0 before drawing, so a later category-0 reply
						// also redraws this tab.
						case R.id.my_order_all:
							isAll = true;
							tv_bar1.setVisibility(View.VISIBLE);
							tv_bar2.setVisibility(View.INVISIBLE);
							tv_bar3.setVisibility(View.INVISIBLE);
							tv_bar4.setVisibility(View.INVISIBLE);
							type = 0;
							initAll();

							break;
						// initWaitMoney reads only pay_goods, not type, so setting type after the
						// call does not change what is drawn.
						case R.id.my_order_wait_for_money:
							tv_bar1.setVisibility(View.INVISIBLE);
							tv_bar2.setVisibility(View.VISIBLE);
							tv_bar3.setVisibility(View.INVISIBLE);
							tv_bar4.setVisibility(View.INVISIBLE);
							// 初始化view
							isAll = true;
							initWaitMoney();
							type = 1;
							break;

						// This radio id selects category 2, the list whose cards are paid and
						// shipped orders awaiting receipt.
						case R.id.my_order_wait_for_sent_goods:
							tv_bar1.setVisibility(View.INVISIBLE);
							tv_bar2.setVisibility(View.INVISIBLE);
							tv_bar3.setVisibility(View.VISIBLE);
							tv_bar4.setVisibility(View.INVISIBLE);
							isAll = true;
							type = 2;
							initWaitGoods();

							break;

						// This radio id selects category 3, the review list.
						case R.id.my_order_wait_for_goods:
							tv_bar1.setVisibility(View.INVISIBLE);
							tv_bar2.setVisibility(View.INVISIBLE);
							tv_bar3.setVisibility(View.INVISIBLE);
							tv_bar4.setVisibility(View.VISIBLE);
							isAll = true;
							type = 3;
							initCommentsGoods();

							break;
						}
					}
				});
		// The label shown while the user pulls. The mode makes only pull-up trigger a load.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.getLoadingLayoutProxy()
				.setPullLabel("上拉刷新...");
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// This activity receives the pull callbacks; onPullUpToRefresh chooses which category
		// pages.
		mPullRefreshScrollView.setOnRefreshListener(this);

		// 请求各分类的订单
		get_order_info(1, 0);
		get_order_info(2, 0);
		get_order_info(3, 0);
		// The all list is requested last. Its reply is the only one that draws at startup, because
		// the all tab is the one shown.
		get_order_info(0, 0);
	}

	/**
	 * Fetches the first page of every category again, as init does, after an order changed; the
	 * shown tab is redrawn when its reply comes.
	 */
	private void reload() {
		// Clearing the append flags makes every reply to the four requests below replace its list
		// instead of adding duplicates. Setting the page counters back to 1 makes the next pull
		// start again at offset 5.
		isRefresh = pay_isRefresh = wait_isRefresh = comments_isRefresh = false;
		page = pay_page = wait_page = comments_page = 1;
		get_order_info(1, 0);
		get_order_info(2, 0);
		get_order_info(3, 0);
		get_order_info(0, 0);
	}

	/**
	 * 显示全部界面
	 */
	public void initAll() {
		// When orders is empty, this method neither clears nor draws anything, so the container
		// keeps what was drawn before.
		if (orders != null && orders.size() != 0) {
			// Callers are the radio listener and onPostExecute, both on the UI thread, so the
			// runnable runs at once.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// num1 counts unpaid open orders and num2 counts shipped open orders. Both
						// count only the loaded pages of the all list.
						int num1 = 0;
						int num2 = 0;
						ll_my_order.removeAllViews();
						if (orders.size() == 0) {
							View item = View.inflate(
									MerchantsOrderActivity.this,
									R.layout.no_order_item, null);
							ll_my_order.addView(item);
						} else {
							for (int i = 0; i < orders.size(); i++) {
								MerchantsOrder order = orders.get(i);
								// Status 0 orders are split by payment and shipment. Example:
								// status 0, is_payment 1 and is_shipments 0 goes to load_to_send.
								// Status 1 is drawn as completed, 2 as closed and 3 as in trade.
								// Any other status, or status 0 with is_payment 1 and an
								// is_shipments value other than 0 or 1, gets no card.
								int state = order.getOrder_status();
								if (state == 0) {
									int is_pay = order.getIs_payment();
									int is_ship = order.getIs_shipments();
									if (is_pay == 0) {
										load_to_pay(order);
										num1++;

									} else if (is_pay == 1 && is_ship == 0) {
										load_to_send(order);

									} else if (is_pay == 1 && is_ship == 1) {
										num2++;
										load_to_get(order);
									}
								} else if (state == 1) {
									load_to_end(order);
								} else if (state == 2) {
									load_to_close(order);
								} else if (state == 3) {
									load_to_wait_end(order);
								}
							}
						}
						// The counts are stored as strings in the shared UserData instance, where
						// other screens can read them.
						UserData.getInstance().setWait_pay_num(num1 + "");
						UserData.getInstance().setWait_goods_num(num2 + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 交易中
	 * 
	 * @param order
	 */
	protected void load_to_wait_end(final MerchantsOrder order) {
		// Card for status 3 (in trade). It has no action button. Each goods line shows its line
		// status or refund status.
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "交易中...");
			}
		});
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("交易中...");

		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		// count adds up sales_number across lines. Lines of quantity 2 and 3 give "共5件商品".
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		int count = 0;
		for (int i = 0; i < order_goods_list.size(); i++) {
			Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			ImageView goods_img = (ImageView) item.findViewById(R.id.goods_img);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			goods_name.setText(goods.getGoods_name());
			count += goods.getSales_number();
			int state = goods.getRefund_state();
			// order_goods_status is a string from deJson, "" when the field is null.
			// Integer.valueOf then throws NumberFormatException, and the caller's try/catch stops
			// the drawing.
			int goods_status = Integer.valueOf(goods.getOrder_goods_status());
			// Line statuses 1 to 3 are checked before refund_state, so a closed, completed or
			// cancelled line shows that status even if it has a refund state.
			if (goods_status == 1) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已关闭");
			} else if (goods_status == 2) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已完成");
			} else if (goods_status == 3) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已取消");
			} else if (state == 1 && goods.getAgree_refund() == 0) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已申请退款");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (state == 1 && goods.getAgree_refund() == 1) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("退款中...");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (state == 2) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已退款");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (state == 3) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已提交到第三方");
			}
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + goods.getSales_price());
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + goods.getSales_number());
			ll_add_goods_msg.addView(item);
		}

		// The header count is the summed quantity from the loop above.
		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		total_num.setText("共" + count + "件商品    实付:");
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		// red_packet must parse as a whole number, and the total and postage as numbers. An empty
		// string from deJson throws here. Example: total "100.50", red packet "10", postage "8"
		// gives 90.5, then 98.5, shown as ￥98.5.
		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		// In this card, canel_order is a status caption, and the second button is hidden.
		canel_order.setText("等待交易完成");
		TextView bt = (TextView) view.findViewById(R.id.bt);
		bt.setVisibility(View.GONE);
		ll_my_order.addView(view);
	}

	/**
	 * 交易完成
	 * 
	 * @param order
	 */
	protected void load_to_end(final MerchantsOrder order) {
		// Card for status 1 (completed). It shows goods rows and the paid total only; rows carry
		// no refund labels and the action button is hidden.
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "已完成");
			}
		});
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("已完成");

		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		int count = 0;
		for (int i = 0; i < order_goods_list.size(); i++) {
			Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			ImageView goods_img = (ImageView) item.findViewById(R.id.goods_img);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			goods_name.setText(goods.getGoods_name());
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + goods.getSales_price());
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + goods.getSales_number());
			ll_add_goods_msg.addView(item);
			count += goods.getSales_number();
		}

		// The same rounded total as the other cards: total minus red packet, rounded to 2 places,
		// then plus postage, rounded again.
		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		total_num.setText("共" + count + "件商品    实付:");
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);

		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		canel_order.setText("订单已完成");
		TextView bt = (TextView) view.findViewById(R.id.bt);
		bt.setVisibility(View.GONE);
		ll_my_order.addView(view);
	}

	/**
	 * 显示待评论
	 */
	public void initCommentsGoods() {
		if (comments_goods.size() == 0) {
			ll_my_order.removeAllViews();
			View item = View.inflate(this, R.layout.no_order_item, null);
			ll_my_order.addView(item);
		} else {
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						ll_my_order.removeAllViews();
						int count = 0;
						for (int i = 0; i < comments_goods.size(); i++) {
							MerchantsOrder order = comments_goods.get(i);
							int state = order.getOrder_status();
							int is_pay = order.getIs_payment();
							int is_ship = order.getIs_shipments();
							// Paid and shipped orders that were received (status 1).
							if (state == 1 && is_pay == 1 && is_ship == 1) {
								count++;
								load_to_getComment(order);
							}
						}
						if (count == 0) {
							View item = View.inflate(
									MerchantsOrderActivity.this,
									R.layout.no_order_item, null);
							ll_my_order.addView(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Review card. Tapping a goods image opens that goods' page. The button opens the review
	 * screen with request 101, and onActivityResult then drops the reviewed order from
	 * comments_goods.
	 */
	protected void load_to_getComment(final MerchantsOrder order) {
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待评论");
			}
		});
		int count = 0;
		TextView tv_Order_shop_name = (TextView) view
				.findViewById(R.id.tv_Order_shop_name);
		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("待评论");
		tv_Order_shop_name.setText(order.getShop_name());

		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		for (int i = 0; i < order_goods_list.size(); i++) {
			final Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			final ImageView goods_img = (ImageView) item
					.findViewById(R.id.goods_img);
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			TextView tv__stock_name = (TextView) item
					.findViewById(R.id.tv__stock_name);

			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			// The tag and listener are set per row, so each image opens its own goods_id even
			// though all rows share one listener shape.
			goods_img.setTag(goods);
			goods_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Order_good goods = (Order_good) goods_img.getTag();
					Intent intent = new Intent(
							MerchantsOrderActivity.this,
							MerchantsGoodActivity.class);
					intent.putExtra("goods_id", goods.getGoods_id());
					startActivity(intent);
				}
			});
			sales_price.setText("￥" + goods.getSales_price());
			sales_number.setText("x" + goods.getSales_number());
			goods_name.setText(goods.getGoods_name());
			tv__stock_name.setText(goods.getGoods_stock_name());
			ll_add_goods_msg.addView(item);
			count += goods.getSales_number();
		}
		total_num.setText("共" + count + "件商品 实付:");

		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		canel_order.setVisibility(View.INVISIBLE);
		canel_order.setTag(order);
		canel_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		TextView bt = (TextView) view.findViewById(R.id.bt);
		// Merchants_comments receives the whole order. On RESULT_OK it is expected to return the
		// reviewed order id in the int extra "msg", which onActivityResult matches against
		// getOrder_id.
		bt.setText("评论");
		bt.setTag(order);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerchantsOrderActivity.this,
						Merchants_comments.class);
				intent.putExtra("order", order);
				startActivityForResult(intent, 101);
			}
		});
		ll_my_order.addView(view);
	}

	/**
	 * 显示待收货
	 */
	public void initWaitGoods() {
		if (wait_goods.size() == 0) {
			ll_my_order.removeAllViews();
			View item = View.inflate(this, R.layout.no_order_item, null);
			ll_my_order.addView(item);
		} else {
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						ll_my_order.removeAllViews();
						int count = 0;
						for (int i = 0; i < wait_goods.size(); i++) {
							MerchantsOrder order = wait_goods.get(i);
							int state = order.getOrder_status();
							if (state == 0) {
								int is_pay = order.getIs_payment();
								int is_ship = order.getIs_shipments();
								if (is_pay == 1 && is_ship == 1) {
									count++;
									load_to_get(order);
								}
							}
						}
						if (count == 0) {
							View item = View.inflate(
									MerchantsOrderActivity.this,
									R.layout.no_order_item, null);
							ll_my_order.addView(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 交易中(待收货)
	 * 
	 * @param order
	 */
	protected void load_to_get(final MerchantsOrder order) {
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		TextView tv_Order_shop_name = (TextView) view
				.findViewById(R.id.tv_Order_shop_name);
		tv_Order_shop_name.setText(order.getShop_name());
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待收货");
			}
		});
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("待收货");
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		int count = 0;
		for (int i = 0; i < order_goods_list.size(); i++) {
			final Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			ImageView goods_img = (ImageView) item.findViewById(R.id.goods_img);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			goods_name.setText(goods.getGoods_name());
			count += goods.getSales_number();
			int state = goods.getRefund_state();
			if (state == 1 && goods.getAgree_refund() == 0) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("退款申请中...");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Order_good tag = (Order_good) v.getTag();
					}
				});
			} else if (state == 2) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("已退款");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (state == 1 && goods.getAgree_refund() == 1) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("退款中...");
				tv_state.setTag(goods);
				tv_state.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else if (state == 1 && goods.getAgree_refund() == 2) {
				TextView tv_state = (TextView) item.findViewById(R.id.state);
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("拒绝退款");
			}
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + goods.getSales_price());
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + goods.getSales_number());
			ll_add_goods_msg.addView(item);
		}

		// The header count is the summed quantity of all lines, for example 1 + 4 gives "共5件商品".
		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		total_num.setText("共" + count + "件商品    实付:");
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		// The left button opens the refund screen for the whole order.
		canel_order.setText("退款");

		canel_order.setTag(order);
		canel_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantsOrder order = (MerchantsOrder) v.getTag();
				Intent intent = new Intent(MerchantsOrderActivity.this,
						MerchantsOrderReturn.class);
				intent.putExtra("order", order);
				// Request 100: the list is fetched again when the user returns.
				startActivityForResult(intent, 100);
			}
		});
		TextView bt = (TextView) view.findViewById(R.id.bt);
		// Confirming receipt asks first. Only buttonIndex 1 calls update_order_status2; other
		// indexes send nothing.
		bt.setText("确认收货");
		bt.setTag(order);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MerchantsOrder order = (MerchantsOrder) v.getTag();
				final CustomDialog dialog = new CustomDialog(
						MerchantsOrderActivity.this);
				dialog.setCancelable(true);
				dialog.setTitle("提示！");
				dialog.setMessage("确定收货完成，货款将会支付给商家!");
				dialog.setCancelButton(R.string.com_cancel);
				dialog.setOtherButtons(new String[] { "确定" });
				dialog.setListener(new ActionListener() {
					@Override
					public void onClick(CustomDialog dialog, int buttonIndex) {
						if (buttonIndex == 1) {
							update_order_status2(order);
						}
					}
				});
				dialog.show();
			}
		});
		ll_my_order.addView(view);
	}

	/**
	 * 显示待付款
	 */
	public void initWaitMoney() {
		// The to-pay tab draws from pay_goods, which holds the category 1 replies. Only status 0
		// unpaid orders among them become cards.
		if (pay_goods.size() == 0) {
			ll_my_order.removeAllViews();
			View item = View.inflate(this, R.layout.no_order_item, null);
			ll_my_order.addView(item);
		} else {
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						ll_my_order.removeAllViews();
						int count = 0;
						for (int i = 0; i < pay_goods.size(); i++) {
							MerchantsOrder order = pay_goods.get(i);
							int state = order.getOrder_status();
							if (state == 0) {
								int is_pay = order.getIs_payment();
								if (is_pay == 0) {
									count++;
									load_to_pay(order);
								}
							}
						}
						if (count == 0) {
							View item = View.inflate(
									MerchantsOrderActivity.this,
									R.layout.no_order_item, null);
							ll_my_order.addView(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 待付款
	 * 
	 * @param order
	 */
	protected void load_to_pay(final MerchantsOrder order) {
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "待付款");
			}
		});
		int count = 0;
		TextView tv_Order_shop_name = (TextView) view
				.findViewById(R.id.tv_Order_shop_name);
		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("待付款");
		tv_Order_shop_name.setText(order.getShop_name());

		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		for (int i = 0; i < order_goods_list.size(); i++) {
			final Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			final ImageView goods_img = (ImageView) item
					.findViewById(R.id.goods_img);
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);

			TextView tv__stock_name = (TextView) item
					.findViewById(R.id.tv__stock_name);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			goods_img.setTag(goods);
			goods_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Order_good goods = (Order_good) goods_img.getTag();
					Intent intent = new Intent(
							MerchantsOrderActivity.this,
							MerchantsGoodActivity.class);
					intent.putExtra("goods_id", goods.getGoods_id());
					startActivity(intent);
				}
			});
			sales_price.setText("￥" + goods.getSales_price());
			sales_number.setText("x" + goods.getSales_number());
			goods_name.setText(goods.getGoods_name());
			tv__stock_name.setText(goods.getGoods_stock_name());
			ll_add_goods_msg.addView(item);
			count += goods.getSales_number();
		}
		total_num.setText("共" + count + "件商品 实付:");

		// Cancellation runs only after buttonIndex 1 in the dialog. On success,
		// update_order_status switches to the all tab and fetches all lists again.
		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		canel_order.setTag(order);
		canel_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final MerchantsOrder order = (MerchantsOrder) v.getTag();
				final CustomDialog dialog = new CustomDialog(
						MerchantsOrderActivity.this);
				dialog.setCancelable(true);
				dialog.setTitle("提示！");
				dialog.setMessage("确定要取消订单吗?");
				dialog.setCancelButton(R.string.com_cancel);
				dialog.setOtherButtons(new String[] { "确定" });
				dialog.setListener(new ActionListener() {
					@Override
					public void onClick(CustomDialog dialog, int buttonIndex) {
						if (buttonIndex == 1) {
							update_order_status(order);
						}
					}
				});
				dialog.show();
			}
		});
		TextView bt = (TextView) view.findViewById(R.id.bt);
		bt.setTag(order);
		// Builds the payment request from the order in the button's tag, not from the drawn text.
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantsOrder order = (MerchantsOrder) v.getTag();
				// Here the red packet is subtracted without rounding first; only the sum with
				// postage is rounded. Example: 100.5 − 10 + 8 = 98.5.
				double total_price2 = Double.valueOf(order
						.getOrder_total_money())
						- Integer.valueOf(order.getRed_packet());
				double total_price3 = MyMath.round(MyMath.add(total_price2,
						Double.valueOf(order.getPostage())), 2);

				ArrayList<Order_good> orders_goods = order.getOrder_goods();
				// Names and stock names are joined with no separator. Lines "Tea" and "Cup" give
				// "TeaCup".
				String name = "";
				String msg = "";
				for (int i = 0; i < orders_goods.size(); i++) {
					name += orders_goods.get(i).getGoods_name();
					msg += orders_goods.get(i).getGoods_stock_name();
				}
				Intent intent = new Intent(MerchantsOrderActivity.this,
						ModeOfPaymentActivity.class);
				intent.putExtra("type", "S");
				intent.putExtra("sales_price", total_price3 + "");// 商品总价格
				intent.putExtra("goods_name", name);
				intent.putExtra("order_msg", msg);
				intent.putExtra("order_no", order.getOrder_id() + "");
				// finish() closes the list after starting payment, so the list is built again from
				// scratch the next time it is opened.
				startActivity(intent);
				finish();
			}
		});
		ll_my_order.addView(view);
	}

	/**
	 * 显示待发货
	 */
	public void initWaitSentGoods() {
		if (orders.size() != 0) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ll_my_order.removeAllViews();
						int count = 0;
						for (int i = 0; i < orders.size(); i++) {
							MerchantsOrder order = orders.get(i);
							int state = order.getOrder_status();
							if (state == 0) {
								int is_pay = order.getIs_payment();
								int is_ship = order.getIs_shipments();
								if (is_pay == 1 && is_ship == 0) {
									count++;
									load_to_send(order);
								}
							}
						}
						if (count == 0) {
							View item = View.inflate(
									MerchantsOrderActivity.this,
									R.layout.no_order_item, null);
							ll_my_order.addView(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Card for paid, unshipped orders. Its only action is the refund button; the second button is
	 * hidden.
	 */
	protected void load_to_send(final MerchantsOrder order) {
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "等待发货");
			}
		});
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		my_order_state.setText("待发货");

		int count = 0;
		TextView tv_Order_shop_name = (TextView) view
				.findViewById(R.id.tv_Order_shop_name);
		tv_Order_shop_name.setText(order.getShop_name());
		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		for (int i = 0; i < order_goods_list.size(); i++) {
			Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			final ImageView goods_img = (ImageView) item
					.findViewById(R.id.goods_img);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);

			goods_img.setTag(goods);
			goods_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Order_good goods = (Order_good) goods_img.getTag();
					Intent intent = new Intent(
							MerchantsOrderActivity.this,
							MerchantsGoodActivity.class);
					intent.putExtra("goods_id", goods.getGoods_id());
					startActivity(intent);
				}
			});
			count += goods.getSales_number();
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			goods_name.setText(goods.getGoods_name());
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + goods.getSales_price());
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + goods.getSales_number());
			TextView tv__stock_name = (TextView) item
					.findViewById(R.id.tv__stock_name);

			tv__stock_name.setText(goods.getGoods_stock_name());
			ll_add_goods_msg.addView(item);
		}

		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		total_num.setText("共" + count + "件商品 实付:");
		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		canel_order.setText("退款");
		canel_order.setTag(order);
		canel_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantsOrder order = (MerchantsOrder) v.getTag();
				Intent intent = new Intent(MerchantsOrderActivity.this,
						MerchantsOrderReturn.class);
				intent.putExtra("order", order);
				// Request 100: the list is fetched again when the user returns.
				startActivityForResult(intent, 100);

			}
		});
		TextView bt = (TextView) view.findViewById(R.id.bt);
		bt.setVisibility(View.GONE);
		ll_my_order.addView(view);
	}

	/**
	 * 取消订单
	 * 
	 * @param order
	 */
	private void update_order_status(final MerchantsOrder order) {
		// Without network, only the shared network message is shown and no request is made.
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
					return HttpRequest
							.requestAction2("update_order_status", values);
				}

				// A null result makes result.isNull throw. The catch then sets the
				// connection-failure reason, and because error is still 1, the toast is shown.
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					String reason = null;
					int error = 1;
					try {
						// A reply with no error key counts as failure (error 1). Its msg, if
						// present, becomes the toast text.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						System.out.print("order_in" + result.toString());
						if (error == 0) {// 取消订单
							// Checking the all tab fires the radio listener, which redraws the
							// list as it was; every category is then fetched again, so the order
							// shows as closed in each list that holds it.
							my_order_all.setChecked(true);
							reload();

						} else {
							if (result.isNull("msg")) {
								reason = null;
							} else {
								reason = result.getString("msg");
							}
						}
					} catch (Exception e) {
						reason = "网络连接失败";
						e.printStackTrace();
					}
					// A failed reply without msg shows nothing; error 0 never shows a toast.
					if (reason != null && error != 0) {
						showToast(reason);
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("取消订单...");
				}

			}.execute();
		}
	}

	/**
	 * 已关闭
	 * 
	 * @param order
	 */
	@SuppressLint("ResourceAsColor")
	protected void load_to_close(final MerchantsOrder order) {
		View view = mInflater.inflate(R.layout.my_order_item1, null);
		View rl_check = view.findViewById(R.id.rl_check_order_state);
		TextView tv_Order_shop_name = (TextView) view
				.findViewById(R.id.tv_Order_shop_name);
		tv_Order_shop_name.setText(order.getShop_name());

		rl_check.setTag(order);
		rl_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailListener(order, "已关闭");
			}
		});
		TextView my_order_state = (TextView) view
				.findViewById(R.id.my_order_state);
		// getColor with a resource id is the form that the ResourceAsColor suppression above
		// covers.
		my_order_state.setTextColor(getResources().getColor(R.color.black_shop2));
		my_order_state.setText("已关闭");

		LinearLayout ll_add_goods_msg = (LinearLayout) view
				.findViewById(R.id.ll_add_goods_msg);
		ArrayList<Order_good> order_goods_list = order.getOrder_goods();
		int count = 0;
		for (int i = 0; i < order_goods_list.size(); i++) {
			Order_good goods = order_goods_list.get(i);
			View item = mInflater.inflate(R.layout.order_goods_item3, null);
			ImageView goods_img = (ImageView) item.findViewById(R.id.goods_img);
			bmpManager.loadBitmap("http://shop.example/Public/Uploads/"
					+ goods.getGoods_img(), goods_img);
			TextView goods_name = (TextView) item.findViewById(R.id.goods_name);
			goods_name.setText(goods.getGoods_name());
			TextView sales_price = (TextView) item
					.findViewById(R.id.sales_price);
			sales_price.setText("￥" + goods.getSales_price());
			TextView sales_number = (TextView) item
					.findViewById(R.id.sales_number);
			sales_number.setText("x" + goods.getSales_number());
			ll_add_goods_msg.addView(item);
			count += goods.getSales_number();
		}

		TextView total_num = (TextView) view.findViewById(R.id.total_num);
		total_num.setText("共" + order_goods_list.size() + "件商品    实付:");
		TextView total_price = (TextView) view.findViewById(R.id.total_price);
		double total_price2 = MyMath.round(MyMath.sub(Double.valueOf(order
				.getOrder_total_money()), Integer.valueOf(order.getRed_packet())), 2);
		double total_price3 = MyMath.round(MyMath.add(total_price2,
				Double.valueOf(order.getPostage())), 2);
		total_price.setText("￥" + total_price3);
		TextView canel_order = (TextView) view.findViewById(R.id.canel_order);
		canel_order.setText("订单已关闭");
		TextView bt = (TextView) view.findViewById(R.id.bt);
		bt.setVisibility(View.GONE);
		ll_my_order.addView(view);
	}

	/**
	 * 跳转订单详情
	 * 
	 * @param order
	 * @param state
	 */
	public void MyOrderDetailListener(MerchantsOrder order, String state) {
		if (order != null) {
			Intent intent = new Intent(MerchantsOrderActivity.this,
					MerchantsOrderReturnActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("state", state);
			startActivity(intent);
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param order
	 */
	private void update_order_status2(final MerchantsOrder order) {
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
					return HttpRequest
							.requestAction2("update_order_status", values);
				}

				// Handles errors the same way as cancellation: a null or malformed reply shows the
				// connection-failure toast, and a non-zero error shows msg if present.
				protected void onPostExecute(JSONObject result) {
					dismissProgressDialog();
					String reason = null;
					int error = 1;
					try {
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						if (error == 0) {// 确认收货
							// Every category is fetched again, and the shown tab is redrawn: the
							// order leaves to-receive and joins to-review.
							reload();

						} else {
							if (result.isNull("msg")) {
								reason = null;
							} else {
								reason = result.getString("msg");
							}
						}
					} catch (Exception e) {
						reason = "网络连接失败";
						e.printStackTrace();
					}
					if (reason != null && error != 0) {
						showToast(reason);
					}
				}

				@Override
				protected void onPreExecute() {
					showProgressDialog2("确认收货...");
				}
			}.execute();
		}
	}

	/**
	 * 订单信息
	 * 
	 * @param type
	 * @param start_item
	 */
	public void get_order_info(final int type, final int start_item) {
		// Without a network connection nothing is sent and no message is shown; only the pull
		// indicator is ended.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					// The request carries the user's belroro_id, the offset, the page size and the
					// category.
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("start_item", start_item + "");
					values.put("length", length + "");
					values.put("type", type + "");
					return HttpRequest.requestAction2(
							"get_sellerunion_order_info", values);
				}

				protected void onPostExecute(JSONObject result) {
					// Each reply ends the pull indicator and dismisses the progress dialog,
					// whichever category it belongs to.
					dismissProgressDialog();
					mPullRefreshScrollView.onRefreshComplete();
					int error = 1;
					try {
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						// A non-zero error leaves the lists and screen unchanged and shows no
						// message.
						if (error == 0) {

							switch (type) {
							case 0:// 全部
								// Once a pull sets a category's refresh flag, every later reply for
								// that category is appended instead of replacing the list, until
								// reload() sets the flag back to false.
								if (isRefresh) {
									orders.addAll(deJson(result));
									page++;// a loaded page moves its counter on
								} else {
									orders = deJson(result);
								}
								break;

							case 1:// 待付款
								if (pay_isRefresh) {
									pay_goods.addAll(deJson(result));
									pay_page++;
								} else {
									pay_goods = deJson(result);
								}
								break;
							case 2:// 待收货

								if (wait_isRefresh) {
									wait_goods.addAll(deJson(result));
									wait_page++;
								} else {
									wait_goods = deJson(result);
								}

								break;
							case 3:// 待评论

								if (comments_isRefresh) {
									comments_goods.addAll(deJson(result));
									comments_page++;
								} else {
									comments_goods = deJson(result);
								}
								break;
							}
							// A reply redraws its list only while its tab is the one shown.
							int shown = MerchantsOrderActivity.this.type;
							// Example: the to-pay tab is shown (type 1) when a category-0 reply
							// arrives. orders is updated, but nothing is drawn until the user
							// selects the all tab.
							if (type == 0 && shown == 0) {
								initAll();
							} else if (type == 1 && shown == 1) {
								initWaitMoney();
							} else if (type == 2 && shown == 2) {
								initWaitGoods();
							} else if (type == 3 && shown == 3) {
								initCommentsGoods();
							}

						}
					} catch (Exception e) {
					}
				}

				@Override
				protected void onPreExecute() {
					// Only a first-page request for the all list shows the progress dialog; paging
					// and the other categories load silently.
					switch (type) {
					case 0:
						if (!isRefresh) {
							showProgressDialog2("获取订单信息...");
						}
						break;

					default:
						break;
					}
				}
			}.execute("");
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Parses "data" as an array of objects, each holding an order_info object and an order_goods
	 * array. Absent or null scalar fields default to "" or 0. A missing data, order_info or
	 * order_goods key throws JSONException. A null argument returns null.
	 */
	private ArrayList<MerchantsOrder> deJson(JSONObject data)
			throws JSONException {
		ArrayList<MerchantsOrder> ordersitem = null;
		if (data == null) {
			ordersitem = null;
		} else {
			ordersitem = new ArrayList<MerchantsOrder>();
			JSONArray array = data.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ArrayList<Order_good> order_goods = new ArrayList<Order_good>();
				JSONObject order_info = object.getJSONObject("order_info");
				// Numeric flags default to 0, so an order with none of these fields looks like an
				// open, unpaid order and is drawn as to-pay.
				int order_id = order_info.isNull("order_id") ? 0 : order_info
						.getInt("order_id");
				String shop_id = order_info.isNull("shop_id") ? "" : order_info
						.getString("shop_id");
				String add_time = order_info.isNull("add_time") ? ""
						: order_info.getString("add_time");
				String address = order_info.isNull("address") ? ""
						: order_info.getString("address");
				String consignee = order_info.isNull("consignee") ? ""
						: order_info.getString("consignee");
				String telephone = order_info.isNull("telephone") ? ""
						: order_info.getString("telephone");
				// Money fields stay strings here; the card builders parse them with Double.valueOf
				// and Integer.valueOf when computing totals.
				String order_total_money = order_info.isNull("order_total_money") ? ""
						: order_info.getString("order_total_money");
				String fact_total_fee = order_info.isNull("fact_total_fee") ? ""
						: order_info.getString("fact_total_fee");
				String red_packet = order_info.isNull("red_packet") ? ""
						: order_info.getString("red_packet");
				int is_payment = order_info.isNull("is_payment") ? 0
						: order_info.getInt("is_payment");
				String shipments_type = order_info.isNull("shipments_type") ? ""
						: order_info.getString("shipments_type");
				String tracking_number = order_info.isNull("tracking_number") ? ""
						: order_info.getString("tracking_number");
				int is_shipments = order_info.isNull("is_shipments") ? 0
						: order_info.getInt("is_shipments");
				int order_status = order_info.isNull("order_status") ? 0
						: order_info.getInt("order_status");
				String remark = order_info.isNull("remark") ? "" : order_info
						.getString("remark");
				String postage = order_info.isNull("postage") ? "" : order_info
						.getString("postage");
				String shop_name = order_info.isNull("shop_name") ? ""
						: order_info.getString("shop_name");
				String shop_telephone = order_info.isNull("shop_telephone") ? ""
						: order_info.getString("shop_telephone");
				MerchantsOrder order = new MerchantsOrder(order_id, shop_id,
						add_time, address, consignee, telephone,
						order_total_money, fact_total_fee, red_packet,
						is_payment, shipments_type, tracking_number,
						is_shipments, order_status, remark, postage, shop_name,
						shop_telephone);
				// Goods lines are collected per order, in reply order, into a new list that is
				// attached to the order below.
				JSONArray json_goods = object.getJSONArray("order_goods");
				for (int j = 0; j < json_goods.length(); j++) {
					JSONObject json_good = json_goods.getJSONObject(j);
					String order_goods_id = json_good.isNull("order_goods_id") ? ""
							: json_good.getString("order_goods_id");
					String order_id1 = json_good.isNull("order_id") ? ""
							: json_good.getString("order_id");
					String goods_id = json_good.isNull("goods_id") ? ""
							: json_good.getString("goods_id");
					String goods_name = json_good.isNull("goods_name") ? ""
							: json_good.getString("goods_name");
					String goods_stock_id = json_good.isNull("goods_stock_id") ? ""
							: json_good.getString("goods_stock_id");
					String goods_stock_name = json_good.isNull("goods_stock_name") ? ""
							: json_good.getString("goods_stock_name");
					String goods_img = json_good.isNull("goods_img") ? ""
							: json_good.getString("goods_img");
					int sales_number = json_good.isNull("sales_number") ? 0
							: json_good.getInt("sales_number");
					// Kept as a string; load_to_wait_end parses it with Integer.valueOf.
					String order_goods_status = json_good.isNull("order_goods_status") ? ""
							: json_good.getString("order_goods_status");
					// Per-line money fields are read as doubles, defaulting to 0 when null.
					double sales_price = json_good.isNull("sales_price") ? 0
							: json_good.getDouble("sales_price");
					double fact_pay_money = json_good.isNull("fact_pay_money") ? 0
							: json_good.getDouble("fact_pay_money");
					int is_shipments1 = json_good.isNull("is_shipments") ? 0
							: json_good.getInt("is_shipments");
					double fact_red_packet = json_good
							.isNull("fact_red_packet") ? 0 : json_good
							.getDouble("fact_red_packet");
					double refund_total_money = json_good
							.isNull("refund_total_money") ? 0 : json_good
							.getDouble("refund_total_money");
					int refund_state = json_good.isNull("refund_state") ? 0
							: json_good.getInt("refund_state");
					int agree_refund = json_good.isNull("agree_refund") ? 0
							: json_good.getInt("agree_refund");
					double should_pay_money = json_good
							.isNull("should_pay_money") ? 0 : json_good
							.getDouble("should_pay_money");
					Order_good good = new Order_good(order_goods_id, order_id1,
							goods_id, goods_name, goods_stock_id,
							goods_stock_name, goods_img, sales_number,
							order_goods_status, sales_price, fact_pay_money,
							is_shipments1, fact_red_packet,
							refund_total_money, refund_state, agree_refund,
							should_pay_money);

					order_goods.add(good);
				}
				order.setOrder_goods(order_goods);
				// Orders keep the server's order; nothing is sorted or deduplicated, so
				// overlapping pages would show repeated cards.
				ordersitem.add(order);
			}
		}
		return ordersitem;
	}

	/**
	 * Only iv_title_left is handled, and it closes the screen; other clicks routed here fall
	 * through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:// 返回
			finish();
			break;
		}
	}

	/**
	 * With the mode set to pull-up only in init, the library does not offer pull-down here.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	/**
	 * Sets the category's append flag before requesting, so the reply is added to the existing
	 * list instead of replacing it.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Every tab sets isAll, so each fetches its own next page.
		if (isAll) {
			switch (type) {
			case 0:
				isRefresh = true;
				// Offsets for later pages. The page counter starts at 1 because init already
				// fetched offset 0. The first pull asks for start_item 5 (1 × length); page becomes
				// 2 only when that page has loaded, so a failed page is asked again.
				start_item = page * length;
				get_order_info(type, start_item);
				break;
			// Each tab pages on its own counter. Example: after two successful pay pulls, pay_page
			// is 3 and the next pull asks for offset 15.
			case 1:
				pay_isRefresh = true;
				pay_start_item = pay_page * length;
				get_order_info(type, pay_start_item);
				break;
			case 2:
				wait_isRefresh = true;
				wait_start_item = wait_page * length;
				get_order_info(type, wait_start_item);
				break;
			case 3:
				comments_isRefresh = true;
				comments_start_item = comments_page * length;
				get_order_info(type, comments_start_item);
				break;
			}
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Request 100 reloads whatever resultCode the refund screen returns, including a back press.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from the refund screen, whose answer changes the order's lines.
		if (requestCode == 100) {
			reload();
		}
		// Only a successful review is handled. The returned int "msg" is the reviewed order's id.
		if (resultCode == RESULT_OK && requestCode == 101) {
			int msg = data.getExtras().getInt("msg");

			// Orders whose id matches are removed locally instead of fetching the list again.
			for (int i = 0; i < comments_goods.size(); i++) {
				if (comments_goods.get(i).getOrder_id() == msg) {
					comments_goods.remove(i);
				}
			}
			// Review cards come only from initCommentsGoods, so the review tab is the one shown
			// here, and it is redrawn from the trimmed list.
			initCommentsGoods();
		}
	}
}
