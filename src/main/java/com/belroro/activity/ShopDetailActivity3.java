/*
 * Shows one product's detail page and drives buying it. onCreate binds the views, reads the
 * campaign rule from the application object and the item's mode from the Intent extras, then
 * starts two background requests: one for the goods record and one for the first reviews. When the
 * goods record arrives, the callback fills the image carousels, prices, parameter list, stock rows
 * and promotion badges, and enables the buy button. Quantity buttons and stock rows share
 * goods_stock1 and myshopping_goods_num to recompute the total. The confirm button then either
 * posts the chosen stock to the cart or opens order submission. Flash-sale items (is_limit) take
 * their prices from extras and run a countdown on worker threads that post back through handler.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.entry.Evaluate;
import com.belroro.entry.Goods;
import com.belroro.entry.Goods_Attr;
import com.belroro.entry.Goods_Detail;
import com.belroro.entry.Goods_Stock;
import com.belroro.entry.Goods_cart;
import com.belroro.entry.Order_Goods;
import com.belroro.entry.Scare_Goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.MD5;
import com.belroro.utils.SysTool;
import com.belroro.utils.Tools;
import com.belroro.widget.CustomDialog;
import com.belroro.widget.CustomDialog.ActionListener;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the click listener for most static buttons and branches on view id in
 * onClick. The stock rows and quantity buttons get their own anonymous listeners. The field stop
 * ends the polling threads when the activity is destroyed.
 */
public class ShopDetailActivity3 extends BaseActivity implements OnClickListener {
	private ImageView iv_goods_detail_pics;
	private LinearLayout ll_viewPager_container;
	private LayoutInflater mInflater;
	private List<View> imageViews;
	private List<View> dots;
	private ViewPager viewPager, viewPager2;
	private BitmapManager bmpManager;
	private MyAdapter myAdapter;
	private View v_dot0, v_dot1, v_dot2, v_dot3, v_dot4, v_dot5, v_dot6;
	/**
	 * Index of the carousel page currently shown. MyPageChangeListener writes it on swipes,
	 * ScrollTask advances it, and handler applies it to viewPager on the main thread.
	 */
	private int currentitem = 0;
	private Timer adTimer = null;
	private FrameLayout fl_ad;
	private TextView myshopping_goods_num;
	private TextView tv_market_price;
	private View ll_shop_goods_attr;
	private TextView shop_sure1;
	private ImageView iv_free;
	private TextView tv_free;
	/**
	 * 优惠信息(优惠身份 is_use_red 分成 divide)
	 */
	private LinearLayout ll_red_and_commission;
	/**
	 * Promotion mode chosen in the goods callback. 0 means no split or red packet, 1 means split
	 * (divide) only, 2 means red packet only, 3 means both, and 4 means an app-wide campaign
	 * (action_type != 0), which overrides the others. The switch uses it to decide which badges to
	 * show.
	 */
	private int commission = 0;
	/** 优惠描述(红包 + 优惠券) */
	private LinearLayout ll_description;
	/** 所有商品详情 */
	private LinearLayout ll_goods_details;
	private LinearLayout ll_close_description;
	private CheckBox collection;
	private TextView tv_shop_price;
	private TextView tv_goods_heji;
	private View ll_bottom;
	private TextView tv_rest_time;
	private TextView tv_goods_kucun;
	private LinearLayout ll_tv_canshu;// 参数
	private TextView tv_limit_money;
	private LinearLayout ll_time_limit_buy;
	private BitmapManager bitmapManager;
	private TextView tv_commission_description;
	private TextView tv_red_description;
	private LinearLayout ll_commission_title;
	private LinearLayout ll_red_title;
	/**
	 * True when the caller marked this as a flash-sale item. It changes the prices read in
	 * parsing, the request parameters, the quantity cap and the countdown shown.
	 */
	private boolean isLimit;
	private TextView tv_red_parket;
	private TextView tv_red_commission;
	private ImageView image_commission;
	private ImageView image_red_parket;
	private MyApplication app;
	/**
	 * Threshold and discount amount of a "spend X, save Y" campaign, split from the application's
	 * full_reduce string. They stay null unless action_type is 2 and the string parses.
	 */
	String full;
	String reduce;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop3);
		app = (MyApplication) getApplication();
		bmpManager = BitmapManager.getInstance();
		

		// For action_type 2 the rule is stored as "full:reduce"; for example, "100:10" gives full
		// "100" and reduce "10". A null string or one without a colon throws inside the try. That
		// exception is swallowed, so both fields stay null, and setPromotionText later fails
		// quietly for that campaign.
		String str = app.getFull_reduce();
		try {
			if (app.getAction_type() == 2) {
				
				String[] ary = str.split(":");
				 full = ary[0];
				 reduce = ary[1];
			}

		} catch (Exception e) {
		}

		// init must run before the request below, because it sets goods_id and isLimit and binds
		// the views the callbacks write to. The quantity text view is bound after the request
		// starts. This still works because onPostExecute is posted to the main thread and cannot
		// run until onCreate has returned.
		init();
		Intent intent=getIntent();
		// A caller can pass type "hide" to open the page without the bottom bar of cart and buy
		// buttons.
		if ("hide".equals(intent.getStringExtra("type"))) {
			ll_bottom.setVisibility(View.GONE);
		}
		if (isLimit) {
			ll_time_limit_buy.setVisibility(View.VISIBLE);
			findViewById(R.id.add_shop_cart).setVisibility(View.GONE);
			findViewById(R.id.shop_cart).setVisibility(View.GONE);
		}
		// goods_id defaults to -1 when the Intent carries none. In that case no request is made
		// and the page keeps its empty layout.
		if (goods_id != -1) {
			get_single_goods_info(goods_id);
			wx_order_evaluate();
		}

		TextView myshopping_reduce = (TextView) findViewById(R.id.myshopping_reduce);
		ll_bt_comments = (LinearLayout) findViewById(R.id.ll_bt_comments);
		ll_bt_comments.setOnClickListener(this);
		myshopping_goods_num = (TextView) findViewById(R.id.myshopping_goods_num);
		ll_no_comments = (TextView) findViewById(R.id.ll_no_comments);
		TextView myshopping_increase = (TextView) findViewById(R.id.myshopping_increase);
		// Both buttons carry the quantity view as a tag, so their listeners read and write the
		// count through v.getTag().
		myshopping_reduce.setTag(myshopping_goods_num);
		myshopping_increase.setTag(myshopping_goods_num);
		myshopping_reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 商品信息未到或没有规格时，没有规格价可算
				if (goods_stock1 == null) {
					return;
				}
				TextView goodsnum = (TextView) v.getTag();
				// The count is parsed from the displayed text. The decrement below floors it at 1;
				// for example, 1 stays 1 and 3 becomes 2.
				int num = Integer.parseInt(goodsnum.getText().toString());
				if (num <= 1) {
					num = 1;
				} else {
					num--;
				}
				goodsnum.setText("" + num);
				// The total is unit price times count, rounded half-up to two places. For example,
				// 3 × 19.99 gives a double of about 59.97, which rounds to 59.97 and shows as
				// "合计:￥59.97". The same total feeds the promotion hint.
				Double num1 = Double.parseDouble(goods_stock1.getGoods_price());
				Double num2 = num * num1;
				BigDecimal b = new BigDecimal(num2);
				Double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_goods_heji.setText("合计:￥" + f1);
				setPromotionText(f1);
			}
		});
		myshopping_increase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 商品信息未到或没有规格时，没有规格价可算
				if (goods_stock1 == null) {
					return;
				}
				TextView goodsnum = (TextView) v.getTag();
				int num = Integer.parseInt(goodsnum.getText().toString());

				// For flash-sale items with a positive per-user limit, the count stops at that
				// limit and a toast names it. For example, with a limit of 2, a count of 2 stays
				// at 2. A limit of 0 or a normal item means no cap.
				int user_scare_buying_number = getIntent().getIntExtra("user_scare_buying_number", 0);
				if (isLimit) {
					if (user_scare_buying_number > 0) {
						if (num >= user_scare_buying_number) {
							num = user_scare_buying_number;
							Toast.makeText(ShopDetailActivity3.this, "该商品限购数量为" + user_scare_buying_number, Toast.LENGTH_SHORT).show();
						} else {
							num++;
						}
					} else {
						num++;
					}
				} else {
					num++;
				}
				goodsnum.setText("" + num);

				Double num1 = Double.parseDouble(goods_stock1.getGoods_price());
				Double num2 = num * num1;
				BigDecimal b = new BigDecimal(num2);
				double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_goods_heji.setText("合计:￥" + f1);
				setPromotionText(f1);
			}
		});
		// This default share link is used until getUrl replaces it with a product link once the
		// goods record has loaded.
		tUrl = "http://shop.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid);
	}

	/**
	 * 获取商品对象和goods_id
	 */
	private void init() {
		Intent intent = getIntent();
		// All mode flags come from the launching Intent. goods_id is -1 when absent, which
		// onCreate uses to skip loading.
		isLimit = intent.getBooleanExtra("is_limit", false);
		Scare_Goods serializableExtra = (Scare_Goods) intent.getSerializableExtra("scare_goods");
		goods_id = intent.getIntExtra("goods_id", -1);

		ll_red_and_commission = (LinearLayout) findViewById(R.id.ll_use_redpaket_and_commission_container);
		ll_description = (LinearLayout) findViewById(R.id.ll_red_and_commi_description);
		ll_goods_details = (LinearLayout) findViewById(R.id.ll_goods_details_container);
		ll_close_description = (LinearLayout) findViewById(R.id.ll_close_description);
		collection = (CheckBox) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		ll_red_title = (LinearLayout) findViewById(R.id.ll_red_title);
		ll_commission_title = (LinearLayout) findViewById(R.id.ll_commission_title);
		tv_red_description = (TextView) findViewById(R.id.tv_red_description);
		tv_commission_description = (TextView) findViewById(R.id.tv_commission_description);
		ll_bottom = findViewById(R.id.ll_bottom);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow_right);
		ll_time_limit_buy = (LinearLayout) findViewById(R.id.ll_limit_time_buy);
		tv_limit_money = (TextView) findViewById(R.id.tv_limit_money);
		tv_rest_time = (TextView) findViewById(R.id.tv_rest_time);
		// 包邮图片
		iv_free = (ImageView) findViewById(R.id.image_free);
		tv_free = (TextView) findViewById(R.id.tv_free);
		// viewpager
		bitmapManager = BitmapManager.getInstance();
		mInflater = getLayoutInflater();
		fl_ad = (FrameLayout) findViewById(R.id.fl_ad);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The carousel frame is made square, with both sides set to the display width.
		fl_ad.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		viewPager = (ViewPager) findViewById(R.id.shop_ad_viewpager);
		viewPager2 = (ViewPager) findViewById(R.id.shop_ad_viewpager_detail);
		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		v_dot2 = findViewById(R.id.v_dot2);
		v_dot3 = findViewById(R.id.v_dot3);
		v_dot4 = findViewById(R.id.v_dot4);
		v_dot5 = findViewById(R.id.v_dot5);
		v_dot6 = findViewById(R.id.v_dot6);
		// 店铺商品属性(价格,名称,参数)
		tv_shop_price = (TextView) findViewById(R.id.shop_price);
		tv_market_price = (TextView) findViewById(R.id.market_price);
		// The market price is drawn struck through, so it reads as the original price next to the
		// shop price.
		tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_goods_name = (TextView) findViewById(R.id.goods_name);
		tv_goods_heji = (TextView) findViewById(R.id.goods_heji);
		tv_goods_kucun = (TextView) findViewById(R.id.goods_kucun);
		ll_tv_canshu = (LinearLayout) findViewById(R.id.ll_tv_canshu);
		// 优惠件描述icon,优惠文字描述(红包 + 优惠券)
		image_red_parket = (ImageView) findViewById(R.id.image_red_parket);
		image_commission = (ImageView) findViewById(R.id.image_commission);
		tv_red_parket = (TextView) findViewById(R.id.tv_red_parket);
		tv_red_commission = (TextView) findViewById(R.id.tv_red_commission);
		// 商品规格(立即结算,购买弹出层)
		ll_shop_goods_attr = findViewById(R.id.ll_shop_goods_atrr);

		// 注册监听事件
		ll_red_and_commission.setOnClickListener(this);
		ll_close_description.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.shop_cart).setOnClickListener(this);
		ll_buynow = (LinearLayout) findViewById(R.id.shop_buynow);
		// The buy button starts disabled and is only enabled after the goods record loads, or when
		// a flash sale opens.
		ll_buynow.setOnClickListener(this);
		// 默认不可点击
		setBuyNowCanNotClick();
		findViewById(R.id.add_shop_cart).setOnClickListener(this);
		findViewById(R.id.shop_goods_img_detail).setOnClickListener(this);
		findViewById(R.id.ll_hide).setOnClickListener(this);
		findViewById(R.id.shop_sure).setOnClickListener(this);
		findViewById(R.id.ll_bt_canshu).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_qq).setOnClickListener(this);
		findViewById(R.id.bt_qqf).setOnClickListener(this);
		findViewById(R.id.bt_weixin).setOnClickListener(this);
		findViewById(R.id.bt_weixinf).setOnClickListener(this);
		findViewById(R.id.share_hide).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		shop_sure1 = (TextView) this.findViewById(R.id.shop_sure1);
		goods_img = (ImageView) findViewById(R.id.goods_img);
		goods_price = (TextView) findViewById(R.id.goods_price);
		ll_stock = (LinearLayout) findViewById(R.id.ll_stock);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Restarts auto-scrolling. Any previous timer is cancelled first, so only one ScrollTask runs,
	 * and the position resets to 0. The first advance comes after 5 s, then one every 5 s.
	 */
	private void startAD(String[] strs) {
		if (strs != null) {
			closeTimer();
			currentitem = 0;
			adTimer = new Timer();
			adTimer.schedule(new ShopDetailActivity3.ScrollTask(), 5000, 5000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	// 监听返回键被按下的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the overlays one at a time: first the full-screen picture pager if it is
		// showing, then the promotion description panel. Only when neither is open does the
		// default handling finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && ll_viewPager_container != null) {
			Log.d("onKeyDown", "isVisible:" + isVisible);
			if (isVisible) {
				ll_viewPager_container.setVisibility(View.GONE);
				isVisible = false;
				iv_goods_detail_pics.setScaleType(ImageView.ScaleType.FIT_XY);
				return true;
			}
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && descriptionIsVisible) {
			setDescriptionGone();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reverses the ll_use_redpaket_and_commission_container click. It hides the description and
	 * its close bar, restores the details and bottom bar, and clears the flag onKeyDown checks.
	 */
	private void setDescriptionGone() {
		ll_close_description.setVisibility(View.GONE);
		ll_description.setVisibility(View.GONE);
		ll_goods_details.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		descriptionIsVisible = false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches the listeners that init and onCreate registered with this. Each case matches
		// one view id from the layout.
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_share:
			showShare();
			break;
		case R.id.shop_goods_img_detail:
			// Opens the web detail page. The query carries goods_id, sid, the user's phone and an
			// MD5 of the stored password, so the page can identify the user. It only runs once
			// goods has loaded.
			if (goods != null) {
				String pwd = null;
				try {
					pwd = MD5.getMD5(UserData.getInstance().getPassword());
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				}
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("http://shop.example/wx_html/index.php/Public/good_info?").append("goods_id=").append(goods_id).append("&sid=")
						.append(HttpRequest.sid).append("&phone=").append(UserData.getInstance().getPhone()).append("&pwd=").append(pwd);
				Intent i2 = new Intent(this, WebViewForShopActivity.class);
				i2.putExtra("url", sBuilder.toString());
				startActivity(i2);
			}
			break;
		case R.id.ll_bt_canshu:
			// Toggles the parameter list and swaps the arrow drawable to match. INVISIBLE is used
			// rather than GONE, so the list keeps its space.
			if (ll_tv_canshu.getVisibility() == View.VISIBLE) {
				ll_tv_canshu.setVisibility(View.INVISIBLE);
				iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.main_me_icon_next_backgroud));
			} else {
				ll_tv_canshu.setVisibility(View.VISIBLE);
				iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.image_arrow_right));
			}
			break;
		// 收藏商品
		case R.id.collection:
			// By the time onClick runs, the CheckBox has already flipped, so isChecked is the
			// state the user wants. The request callbacks then set it to what the server answered.
			// Nothing is sent until a stock row exists (oldView) and goods has loaded.
			if (oldView != null) {
				Goods_Stock goods_Stock1 = (Goods_Stock) oldView.getTag();
				if (goods != null && goods_Stock1 != null) {
					String number1 = myshopping_goods_num.getText().toString().trim();
					Goods_cart goods_cart1 = new Goods_cart(goods.getGoods_id(), goods_Stock1.getGoods_stock_id(), goods_Stock1.getGoods_stock_name(),
							goods.getGoods_name(), goods.getGoods_home_img(), goods_Stock1.getGoods_price(), Integer.valueOf(number1));

					if (collection.isChecked()) {
						get_user_store_goods(goods_cart1);
					} else {
						cancel_user_store_goods(goods_cart1);
					}
				}
			}
			break;
		// 进入商品优惠描述
		case R.id.ll_use_redpaket_and_commission_container:
			// Shows the promotion description in place of the goods details and bottom bar.
			// descriptionIsVisible lets onKeyDown close it with back.
			ll_close_description.setVisibility(View.VISIBLE);
			ll_description.setVisibility(View.VISIBLE);
			ll_goods_details.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			descriptionIsVisible = true;
			break;
		case R.id.ll_bt_comments:
			Intent intent = new Intent(this, Merchants_evaluate1.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);

			break;
		case R.id.ll_close_description:
			setDescriptionGone();
			break;
		// 进入购物车
		case R.id.shop_cart:
			Intent intent2 = new Intent(this, MyShoppingCartActivity.class);
			startActivity(intent2);
			break;
		// 立即购买
		case R.id.shop_buynow:
			// type records which button opened the stock panel. shop_sure reads it: 0 means buy
			// now and 1 means add to cart.
			type = 0;
			ll_shop_goods_attr.setVisibility(View.VISIBLE);
			break;
		case R.id.add_shop_cart:
			// 加入购物车
			type = 1;
			ll_shop_goods_attr.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_hide:
			ll_shop_goods_attr.setVisibility(View.GONE);

			break;
		case R.id.shop_sure:
			// Builds the line item from the selected stock row (oldView's tag) and the typed
			// count. If no row has been created yet, oldView is null, the cast throws and the
			// catch below swallows it, so the tap does nothing.
			try {
				Goods_Stock goods_Stock = (Goods_Stock) oldView.getTag();
				if (goods != null && goods_Stock != null) {
					String number = myshopping_goods_num.getText().toString().trim();
					Goods_cart goods_cart = new Goods_cart(goods.getGoods_id(), goods_Stock.getGoods_stock_id(), goods_Stock.getGoods_stock_name(),
							goods.getGoods_name(), goods.getGoods_home_img(), goods_Stock.getGoods_price(), Integer.valueOf(number));

					// 加入购物车
					if (type == 1) {
						if (oldView != null) {
							// The requested count is checked against the selected stock's
							// goods_number. For example, asking for 5 with 3 in stock shows the
							// low-stock dialog instead of posting.
							if (Integer.valueOf(number) <= goods_Stock.getGoods_number()) {
								get_shopping_cart(goods_cart);
							} else {
								// 提示框

								final CustomDialog dialog = new CustomDialog(this);
								dialog.setCancelable(true);
								dialog.setTitle("库存不足");
								dialog.setMessage("商品" + goods.getGoods_name() + "库存为" + goods_Stock.getGoods_number() + "请重新选择商品数量！");
								dialog.setCancelButton(R.string.com_cancel);
								String otherBtns[] = { "确定" };
								dialog.setOtherButtons(otherBtns);
								dialog.setListener(new ActionListener() {
									public void onClick(CustomDialog dialog, int buttonIndex) {
									}
								});
								dialog.show();
							}
						} else {
							showToast("请选择分类");
						}
					}
					// 立即购买
					else if (type == 0) {
						if (oldView != null) {
							if (Integer.valueOf(number) <= goods_Stock.getGoods_number()) {
								Intent i;
								if (isLimit) {
									i = new Intent(this, SubmitOrdersActivity.class);
								} else {
									i = new Intent(this, SubmitOrdersActivity.class);
								}
								// Order submission receives a one-item list. The scare_buying_id
								// is attached so a flash-sale order can be tied to its campaign;
								// it is 0 for normal items.
								ArrayList<Order_Goods> l = new ArrayList<Order_Goods>();
								Order_Goods og = new Order_Goods(goods.getGoods_id(), goods.getGoods_name(), goods.getGoods_home_img(),
										goods_Stock.getGoods_stock_id(), Double.valueOf(goods_Stock.getGoods_price()), Integer.valueOf(number),
										goods_Stock.getGoods_stock_name(), goods_Stock.getIs_use_red());
								og.setScare_buying_id(goods.getScare_buying_id());
								l.add(og);
								i.putExtra("list", l);
								startActivity(i);
							} else {
								// 提示框
								final CustomDialog dialog = new CustomDialog(this);
								dialog.setCancelable(true);
								dialog.setTitle("库存不足");
								dialog.setMessage("商品" + goods.getGoods_name() + "库存为" + goods_Stock.getGoods_number() + "请重新选择商品数量！");
								dialog.setCancelButton(R.string.com_cancel);
								String otherBtns[] = { "确定" };
								dialog.setOtherButtons(otherBtns);
								dialog.setListener(new ActionListener() {
									public void onClick(CustomDialog dialog, int buttonIndex) {
									}
								});
								dialog.show();
							}
						} else {
							showToast("请选择分类");
						}
					}
					// The panel closes after confirm only if the user has tapped a stock row at
					// least once. If they kept the default first row, it stays open.
					if (ischeckbox) {
						ll_shop_goods_attr.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the shareable product link from the sid and shop_id string resources, the user's
	 * belroro_id and the goods id and name. It dereferences goods, so it is called only from the
	 * goods callback.
	 */
	private void getUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://shop.example/wx_html/index.php/Shop/index?");
		sBuilder.append("sid=").append(getString(R.string.sid));
		sBuilder.append("&MerchantID=").append(getString(R.string.sid));
		sBuilder.append("&shop_id=").append(getString(R.string.shop_id)).append("&belroro_id=").append(UserData.getInstance().getBelroro_id());
		sBuilder.append("&goods_id=").append(goods_id);
		sBuilder.append("&go=good_detail&title=").append(goods.getGoods_name());

		tUrl = sBuilder.toString();
	}

	/**
	 * 启动分享功能
	 */
	private void showShare() {
		// Fills the share dialog. It uses goods_namewx as the title and tUrl as every link field.
		// Before the goods load, the title is null and the link is the default download page.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(goods_namewx);

		// titleUrl跳转链接
		oks.setTitleUrl(tUrl);
		// text是分享文本
		if (goods != null) {
			oks.setText(getString(R.string.send_text_default1));
			// imageUrl网络图片
			oks.setImageUrl("http://shop.example/wx3/Public/Uploads/" + goods.getGoods_home_img());
		} else {
			oks.setText(getString(R.string.send_text_default1));
		}

		oks.setUrl(tUrl);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(tUrl);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Builds both carousels from the image file names. The first pager gets dot indicators and the
	 * auto-scroll position; the second is the full-size pager. Each ImageView loads asynchronously
	 * through BitmapManager.
	 */
	private void initViewPager(String[] strs) {
		imageViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i];
			View view = mInflater.inflate(R.layout.image_ad_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			// After the loop this holds the last image's ImageView, which onKeyDown resets to
			// FIT_XY.
			iv_goods_detail_pics = imageView;
			bitmapManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + str, imageView);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// 向ViewPager中添加Item数据
			imageViews.add(view);
			// 圆圈
			switch (i) {
			// Only seven dot views exist, so images past the seventh get no dot, and dots has
			// fewer entries than imageViews.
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
		// With a single image (or none), the lone dot is hidden. Otherwise the first dot is
		// highlighted and the rest are drawn in the normal state.
		if (strs.length <= 1) {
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
		myAdapter = new MyAdapter(imageViews);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// 大图 ViewPager 用自己的一组图片：一个 View 只能加到一个 ViewPager 中
		List<View> imageViews2 = new ArrayList<View>();
		// The same file names are inflated again, because each View can only be added to one
		// ViewPager.
		for (int i = 0; i < strs.length; i++) {
			View view = mInflater.inflate(R.layout.image_ad_item, null);
			bitmapManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + strs[i], (ImageView) view.findViewById(R.id.img));
			imageViews2.add(view);
		}
		viewPager2.setAdapter(new MyAdapter(imageViews2));
		viewPager2.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Cancels the auto-scroll timer and drops it, so startAD can create a fresh one.
	 */
	private void closeTimer() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
	}

	private Goods goods;
	private int goods_id;
	private ImageView goods_img;
	private LinearLayout ll_stock;
	private CheckBox checkBox;

	/**
	 * The stock row currently selected. Its tag holds that row's Goods_Stock, which shop_sure and
	 * the collection toggle read.
	 */
	private View oldView;
	private TextView goods_price;

	private TextView tv_goods_name;

	/**
	 * Set once the user taps any stock row; shop_sure uses it to decide whether to close the
	 * panel.
	 */
	private boolean ischeckbox;

	private int max_Stock;

	/**
	 * The stock whose price drives the total. It is null until the goods record loads, which is
	 * why the quantity buttons return early before then.
	 */
	private Goods_Stock goods_stock1;
	/**
	 * -1 until a buy or cart button is pressed. shop_sure acts only on 0 or 1.
	 */
	private int type = -1;

	private ImageView iv_arrow;

	private boolean isVisible = false;

	private LinearLayout ll_buynow;

	private boolean descriptionIsVisible = false;

	/**
	 * Set in onDestroy; both polling threads check it once per second and exit.
	 */
	private boolean stop = false;

	private LinearLayout ll_bt_comments;

	private TextView ll_no_comments;

	/**
	 * 获取单个商品信息
	 * 
	 * @param goods_id
	 */
	private void get_single_goods_info(final int goods_id) {
		// Fetches the goods record on a background thread and builds the whole page in
		// onPostExecute. Nothing happens when the network check fails, so the buy button stays
		// disabled.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("goods_id", goods_id);
					// Flash-sale requests add the campaign id from the Intent, with 0 when absent.
					if (isLimit) {
						values.put("scare_buying_id", getIntent().getIntExtra("scare_buying_id", 0));
					}
					return HttpRequest.requestAction2("get_single_goods_info", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					// Closes the dialog opened in onPreExecute before anything else, including
					// when result is null.
					dismissProgressDialog();
					if (result != null) {
						int error = 1;
						String msg = null;
						try {
							// A missing "error" counts as failure (1). Only 0 builds the page; any
							// other value shows the server's msg.
							error = result.isNull("error") ? 1 : result.getInt("error");
							if (error == 0) {
								System.out.println("result=" + result.toString());
								JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");

								// The parser needs a "data" object. If it is missing, data is
								// null, the call throws, and the catch reports a network failure.
								Goods_Detail goods_Detail = get_single_goods_info(data);
								goods = goods_Detail.getGoods();
								// goods must be assigned before check_user_store_goods, getUrl and
								// initViewPager run, because all three read it, the first on its
								// background thread.
								check_user_store_goods(goods.getGoods_id());
								getUrl();
								initViewPager(goods.getGoods_icarousel_img());
								tv_goods_name.setText(goods.getGoods_name());
								goods_namewx = goods.getGoods_name();
								setBuyNowCanClick();
								// is_post items show only the market price and skip the flash-sale
								// logic.
								if (getIntent().getBooleanExtra("is_post", false)) {
									tv_shop_price.setText("￥" + goods.getMarket_price());
								} else {
									if (isLimit) {
										tv_shop_price.setText("抢购价：￥" + goods.getShop_price());
										// The saving is the market price minus the flash price,
										// rounded half-up to two places. For example, 59.9 − 39.9
										// gives 20.0, shown as "已省20.0元".
										double limitMoney = Double.valueOf(goods.getMarket_price()) - Double.valueOf(goods.getShop_price());
										BigDecimal bd = new BigDecimal(limitMoney);
										double limitMoney2 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
										tv_limit_money.setText("已省" + limitMoney2 + "元");

										// The Intent gives the campaign times in seconds;
										// multiplying by 1000 turns them into epoch milliseconds
										// to compare with currentTimeMillis.
										long begin_time = getIntent().getLongExtra("begin_time", 0) * 1000;
										final long end_time = getIntent().getLongExtra("end_time", 0) * 1000;
										long current_time = System.currentTimeMillis();
										final int goods_number = getIntent().getIntExtra("goods_number", 0);

										// 活动开始
										final String begin_time_str = getFormatedTime("yy-MM-dd HH:mm:ss", begin_time);
										String end_time_str = getFormatedTime("yy-MM-dd HH:mm:ss", end_time);
										String current_time_str = getFormatedTime("yy-MM-dd HH:mm:ss", current_time);
										// 得到年月日
										String ymd_begin = begin_time_str.substring(0, 8);
										// The pattern yy-MM-dd HH:mm:ss puts the date in
										// characters 0–7 and the time from index 9. The branches
										// below compare the dates and cut out month, day, hour and
										// minute by fixed positions.
										String hms_begin = begin_time_str.substring(9);
										String ymd_end = end_time_str.substring(0, 8);
										String hms_end = end_time_str.substring(9);
										String ymd_cu = current_time_str.substring(0, 8);
										String hms_cu = current_time_str.substring(9);

										// 活动时间进行中
										if (begin_time < current_time && end_time > current_time) {
											// While the sale is running, this thread ticks once a
											// second and posts the remaining time to the main
											// thread. It stops when the activity is destroyed or
											// time runs out. Because goods_number is fixed, a
											// value of 0 makes the loop exit at once.
											new Thread() {
												public void run() {
													while (goods_number > 0 && !stop) {
														try {
															Thread.sleep(1000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
														handler.post(new Runnable() {

															@Override
															public void run() {
																// The remaining milliseconds are split into whole
																// hours (days folded in), minutes and seconds, each
																// padded to two digits. For example, 90061000 ms
																// gives 1 day, 1 h, 1 min and 1 s, so hours = 25 and
																// the text reads "还剩下25小时01分01秒".
																long time = end_time - System.currentTimeMillis();
																long days = time / (1000 * 60 * 60 * 24);
																long hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
																long minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
																long seconds = (time % (1000 * 60)) / 1000;
																long hours = days * 24 + hour;
																String day = days + "天";
																String hourStr = (hours <= 9 ? "0" + hours : hours + "");
																String minuStr = (minutes <= 9 ? "0" + minutes : minutes + "");
																String secondStr = (seconds <= 9 ? "0" + seconds : seconds + "");
																tv_rest_time.setText("还剩下" + hourStr + "小时" + minuStr + "分" + secondStr + "秒");
															}
														});
														// Once the end time passes, buying is disabled on
														// the main thread and the loop ends.
														if (end_time - System.currentTimeMillis() <= 0) {
															// 界面只能在主线程改
															handler.post(new Runnable() {
																@Override
																public void run() {
																	setBuyNowCanNotClick();
																}
															});
															break;
														}
													}
												}

											}.start();

											// This check runs right after the thread starts, on
											// the main thread. A sold-out item is disabled and
											// labelled even though the sale window is open.
											if (goods_number == 0) {
												setBuyNowCanNotClick();
												tv_rest_time.setText("该商品已被抢光");
											}
										}
										// 活动结束、未开始、已下架
										else {
											setBuyNowCanNotClick();
											// The button is off outside the sale window. If the
											// start is less than 5 minutes (300000 ms) away, a
											// thread polls once a second and enables buying as
											// soon as the start time passes.
											if (begin_time > current_time && ((begin_time - current_time) < 5 * 60 * 1000)) {
												new Thread() {
													public void run() {
														while (true && !stop) {
															try {
																Thread.sleep(1000);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
															if (begin_time <= System.currentTimeMillis()) {
																handler.post(new Runnable() {

																	@Override
																	public void run() {
																		setBuyNowCanClick();
																	}
																});
																break;
															}
														}
													}

												}.start();

											}
											// Before the start, same-day sales show "今天 HH:mm
											// 准时开抢" and later days show month and day. After the
											// start, an ended window reads as finished, and
											// otherwise the item is shown as sold out.
											if (begin_time > current_time) {
												if (ymd_begin.equals(ymd_cu)) {
													String hourStr = (hms_begin.substring(0, 2));
													String minuStr = (hms_begin.substring(3, 5));

													tv_rest_time.setText("今天 " + hourStr + ":" + minuStr + " 准时开抢");
												} else {
													String monthStr = ymd_begin.substring(3, 5);
													String dayStr = ymd_begin.substring(6, 8);

													tv_rest_time.setText(monthStr + "月" + dayStr + "日将开抢");
												}
											} else {
												if (end_time < current_time) {
													tv_rest_time.setText("抢购活动已结束");
												} else {
													tv_rest_time.setText("该商品已被抢光");
												}
											}
										}
									} else {
										tv_shop_price.setText("￥" + goods.getShop_price());
									}
								}
								tv_market_price.setText("￥" + goods.getMarket_price());
								// Each attribute becomes a name/value row. The container is
								// cleared first, so a reload does not duplicate rows.
								final List<Goods_Attr> attrList = goods_Detail.getAttrsList();
								if (attrList != null) {
									ll_tv_canshu.removeAllViews();
									for (int i = 0; i < attrList.size(); i++) {
										View item = View.inflate(ShopDetailActivity3.this, R.layout.canshu_item, null);
										Goods_Attr goods_Attr = attrList.get(i);
										((TextView) item.findViewById(R.id.tv_name)).setText(goods_Attr.getAttr_name());
										((TextView) item.findViewById(R.id.tv_value)).setText(goods_Attr.getAttr_value());
										ll_tv_canshu.addView(item);
									}
								}
								bitmapManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + goods.getGoods_home_img(), goods_img);
								final List<Goods_Stock> stockList = goods_Detail.getStockList();

								// One row is inflated per stock and tagged with its Goods_Stock.
								// The first row becomes the default selection and sets
								// goods_stock1, the price line, the total and the stock count.
								if (stockList.size() > 0) {
									for (int i = 0; i < stockList.size(); i++) {
										final Goods_Stock goods_stock = stockList.get(i);
										View view = mInflater.inflate(R.layout.checkbox_item, null);
										view.setTag(goods_stock);
										checkBox = (CheckBox) view.findViewById(R.id.checkbox);
										checkBox.setText(goods_stock.getGoods_stock_name() + "  " + goods_stock.getGoods_price());
										if (i == 0) {
											oldView = view;
											oldView.setTag(goods_stock);
											oldView.setBackgroundResource(R.drawable.edit_rect_shape_gray_item1);
											goods_price.setText("￥" + goods_stock.getGoods_price());

											checkBox.setChecked(true);
											Double num = Double.parseDouble(goods_stock.getGoods_price());

											// The total uses the count currently displayed, which
											// starts at the layout's text, multiplied by the price
											// and rounded to two places.
											Double num1 = Double.parseDouble(myshopping_goods_num.getText().toString());
											Double num2 = num * num1;
											BigDecimal b = new BigDecimal(num2);
											double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
											tv_goods_heji.setText("合计:￥" + f1);
											tv_goods_kucun.setText("库存:" + goods_stock.getGoods_number());

											goods_stock1 = goods_stock;
											setPromotionText(f1);
										}
										view.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// A tap makes the row the selection and recomputes
												// the price, total, stock count and promotion hint
												// from that row's stock.
												Goods_Stock goods_stock = (Goods_Stock) v.getTag();
												// With more than one stock, the previous row is
												// unchecked and restyled before the new one is
												// checked. Both casts require each row's root view
												// to be a CheckBox.
												if (oldView != null && stockList.size() != 1) {
													((CheckBox) oldView).setChecked(false);
													oldView.setBackgroundResource(R.drawable.edit_rect_shape_gray_item);
													oldView = v;
													((CheckBox) oldView).setChecked(true);
													oldView.setBackgroundResource(R.drawable.edit_rect_shape_gray_item1);
													oldView.setTag(goods_stock);
													goods_price.setText("￥" + goods_stock.getGoods_price());

													tv_goods_heji.setVisibility(View.VISIBLE);
													tv_goods_kucun.setVisibility(View.VISIBLE);
													ischeckbox = true;
													Double num = Double.parseDouble(goods_stock.getGoods_price());

													Double num1 = Double.parseDouble(myshopping_goods_num.getText().toString());
													Double num2 = num * num1;
													BigDecimal b = new BigDecimal(num2);
													double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
													tv_goods_heji.setText("合计:￥" + f1);
													tv_goods_kucun.setText("库存:" + goods_stock.getGoods_number());

													goods_stock1 = goods_stock;
													setPromotionText(f1);
												} else {
													// With a single stock there is no other row to
													// uncheck, so only the selection and totals are
													// refreshed.
													oldView = v;
													oldView.setTag(goods_stock);
													goods_price.setText("￥" + goods_stock.getGoods_price());
													ischeckbox = true;
													Double num = Double.parseDouble(goods_stock.getGoods_price());

													Double num1 = Double.parseDouble(myshopping_goods_num.getText().toString());
													Double num2 = num * num1;
													BigDecimal b = new BigDecimal(num2);
													double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
													tv_goods_heji.setText("合计:￥" + f1);
													tv_goods_kucun.setText("库存:" + goods_stock.getGoods_number());

													goods_stock1 = goods_stock;
													setPromotionText(f1);
												}

											}
										});
										ll_stock.addView(view);
										// 设置红包和佣金的显示,默认都显示
										// 分成divide,红包is_use_red
										if (goods_stock1.getDivide() != 0) {
											// goods_stock1 is the first stock here, so every pass
											// gives the same result. A later test overrides an
											// earlier one; for example, divide 5 and is_use_red 1
											// end as 3. With both at 0, commission keeps its
											// previous value.
											commission = 1;
										}
										if (goods_stock1.getIs_use_red() != 0) {
											commission = 2;
										}
										if (goods_stock1.getDivide() != 0 && goods_stock1.getIs_use_red() != 0) {
											commission = 3;
										}

									}

									// 设置红包的图标以及描述
									// 红包图片
									image_red_parket = (ImageView) findViewById(R.id.image_red_parket);
									image_commission = (ImageView) findViewById(R.id.image_commission);
									// 红包或满减优惠文字
									tv_red_parket = (TextView) findViewById(R.id.tv_red_parket);
									tv_red_commission = (TextView) findViewById(R.id.tv_red_commission);

									// is_postage "0" means no free shipping. is_post items drop
									// all promotions and free shipping.
									String is_postage = goods.getIs_postage();
									if (getIntent().getBooleanExtra("is_post", false)) {
										commission = 0;
										is_postage = "0";
									}
									// Any app-wide campaign wins over the per-item modes. It also
									// hides the free-shipping badge, because the campaign text
									// replaces it.
									if (app.getAction_type() != 0) {
										commission = 4;
										is_postage = "0";
									}

									switch (commission) {
									// 不是分成商品
									case 0:
										// 不包邮
										if ("0".equals(is_postage)) {
											ll_red_and_commission.setVisibility(View.GONE);

										} // 包邮
										else {
											// Free shipping with no other promotion shows only the
											// free-shipping badge. The row is made unclickable
											// because there is no description to open.
											ll_red_and_commission.setVisibility(View.VISIBLE);
											ll_red_and_commission.setClickable(false);
											iv_free.setVisibility(View.VISIBLE);
											tv_free.setVisibility(View.VISIBLE);
											image_red_parket.setVisibility(View.GONE);
											tv_red_parket.setVisibility(View.GONE);
											image_commission.setVisibility(View.GONE);
											tv_red_commission.setVisibility(View.GONE);
										}
										break;
									// 只考虑佣金
									case 1:
										// Split only: the red-packet icon, text and description
										// section are hidden, and the free-shipping badge is added
										// when applicable.
										ll_red_and_commission.setVisibility(View.VISIBLE);
										image_red_parket.setVisibility(View.GONE);
										tv_red_parket.setVisibility(View.GONE);
										if (!"0".equals(is_postage)) {
											iv_free.setVisibility(View.VISIBLE);
											tv_free.setVisibility(View.VISIBLE);
										}

										ll_red_title.setVisibility(View.GONE);
										tv_red_description.setVisibility(View.GONE);

										break;
									// 只考虑红包
									case 2:
										ll_red_and_commission.setVisibility(View.VISIBLE);
										image_commission.setVisibility(View.GONE);
										tv_red_commission.setVisibility(View.GONE);
										if (!"0".equals(is_postage)) {
											iv_free.setVisibility(View.VISIBLE);
											tv_free.setVisibility(View.VISIBLE);
										}

										ll_commission_title.setVisibility(View.GONE);
										tv_commission_description.setVisibility(View.GONE);

										break;
									// 佣金和红包都考虑
									case 3:
										// Both promotions keep all their views. Only the
										// free-shipping badge depends on is_postage.
										ll_red_and_commission.setVisibility(View.VISIBLE);
										if (!"0".equals(is_postage)) {
											iv_free.setVisibility(View.VISIBLE);
											tv_free.setVisibility(View.VISIBLE);
										}
										break;
									case 4:
										// 设置红包的图标以及描述
										// 红包图片
										ll_red_and_commission.setVisibility(View.VISIBLE);
										iv_free.setVisibility(View.GONE);
										tv_free.setVisibility(View.GONE);
										// 红包或满减优惠图片和文字
										image_red_parket.setVisibility(View.GONE);
										tv_red_parket.setVisibility(View.GONE);
										ll_red_title.setVisibility(View.GONE);
										tv_red_description.setVisibility(View.GONE);

										// With no divide there is nothing to describe, so the row
										// becomes unclickable.
										if (goods_stock1.getDivide() == 0) {
											image_commission.setVisibility(View.GONE);
											tv_red_commission.setVisibility(View.GONE);
											ll_red_and_commission.setClickable(false);
										}

										// The free-shipping campaign shows its threshold, for
										// example "满99元包邮".
										if (app.getAction_type() == 1) {

											
											tv_red_parket.setText("满" + app.getIsshop_postage() + "元包邮");
											image_red_parket.setImageResource(R.drawable.aa3);
											// 红包
											image_red_parket.setVisibility(View.VISIBLE);
											tv_red_parket.setVisibility(View.VISIBLE);

										}
										// The spend-and-save campaign shows the parsed pair; if
										// parsing failed in onCreate, it reads "满null元减null元".
										if (app.getAction_type() == 2) {
											tv_red_parket.setText("满" + full + "元减" + reduce + "元");
											image_red_parket.setImageResource(R.drawable.aa3);
											// 红包
											image_red_parket.setVisibility(View.VISIBLE);
											tv_red_parket.setVisibility(View.VISIBLE);

										}

										break;
									}
								}
							} else {
								// msg stays null when the server sent none, and then no toast
								// appears.
								msg = result.isNull("msg") ? null : result.getString("msg");
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
						// An exception thrown after a successful error code leaves error at 0, so
						// its failure message is not shown.
						if (msg != null && error != 0) {
							showToast(msg);

						}
					}
				}

				@Override
				protected void onPreExecute() {
					// The dialog stays open until onPostExecute runs.
					showProgressDialog2("正在加载商品信息");
				}
			}.execute();
		}
	}

	/**
	 * 获取单个商品信息
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	private Goods_Detail get_single_goods_info(JSONObject data) throws JSONException {
		// Converts the "data" object into a Goods_Detail. It throws JSONException when required
		// goods fields or the stock and attr arrays are missing.
		JSONObject goodsJson = data.getJSONObject("goods");
		Goods_Detail goods_Detail = new Goods_Detail();
		Goods goods = new Goods();
		String goods_name = goodsJson.getString("goods_name");
		goods.setGoods_name(goods_name);
		String goods_home_img = goodsJson.getString("goods_home_img");
		goods.setGoods_home_img(goods_home_img);
		String shop_price;
		// Flash-sale items take both prices from the Intent (scare_buying_price and goods_price)
		// instead of the server record, so the sale price and original price come from the list
		// page.
		if (isLimit) {
			shop_price = getIntent().getStringExtra("scare_buying_price");
		} else {
			shop_price = goodsJson.getString("shop_price");
		}
		goods.setShop_price(shop_price);

		String market_price;
		if (isLimit) {
			market_price = getIntent().getStringExtra("goods_price");
		} else {
			market_price = goodsJson.getString("market_price");

		}
		goods.setMarket_price(market_price);

		String meterage_name = goodsJson.getString("meterage_name");
		goods.setMeterage(meterage_name);
		String goods_icarousel_img = goodsJson.getString("goods_icarousel_img");
		int goods_id = goodsJson.getInt("goods_id");
		goods.setGoods_id(goods_id);
		// A missing is_postage is treated as "0", meaning no free shipping.
		goods.setIs_postage(goodsJson.isNull("is_postage") ? "0" : goodsJson.getString("is_postage"));

		// The carousel field is a comma-separated list of file names. For example, "a.jpg,b.jpg"
		// gives two pages.
		String[] strs = goods_icarousel_img.split(",");
		goods.setGoods_icarousel_img(strs);

		int scare_buying_id = getIntent().getIntExtra("scare_buying_id", 0);
		goods.setScare_buying_id(scare_buying_id);

		goods_Detail.setGoods(goods);
		// fastjson maps each stock and attr object onto the entity classes. Only non-empty lists
		// are stored in the detail object.
		List<Goods_Stock> stockList = JSON.parseArray(data.getString("stock"), Goods_Stock.class);
		if (stockList != null && stockList.size() > 0) {
			goods_Detail.setStockList(stockList);
		}

		List<Goods_Attr> attrList = JSON.parseArray(data.getString("attr"), Goods_Attr.class);
		if (attrList != null && attrList.size() > 0) {
			goods_Detail.setAttrsList(attrList);
		}
		return goods_Detail;
	}

	/**
	 * 加入购物车网络请求
	 * 
	 * @param goods_cart
	 */
	private void get_shopping_cart(final Goods_cart goods_cart) {
		// Posts the item to the cart with type "1". It needs the network; without it, the tap does
		// nothing.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "1");
					values.put("goods_id", goods_cart.getGoods_id());
					values.put("goods_stock_id", goods_cart.getGoods_stock_id());
					values.put("goods_stock_name", goods_cart.getGoods_stock_name());
					values.put("goods_name", goods_cart.getGoods_name());
					values.put("goods_img", goods_cart.getGoods_img());
					values.put("goods_price", goods_cart.getGoods_price());
					values.put("goods_number", goods_cart.getGoods_number());
					return HttpRequest.requestAction2("get_shopping_cart", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {
						int error = 1;
						String msg = null;
						try {
							error = result.isNull("error") ? 1 : result.getInt("error");
							if (error == 0) {
								// On success, "data" is the new cart id (-1 if absent). It is
								// stored on the item before the item is handed to the cart screen.
								int cart_id = result.isNull("data") ? -1 : result.getInt("data");
								goods_cart.setCart_id(cart_id);
								Intent intent = new Intent(ShopDetailActivity3.this, MyShoppingCartActivity.class);
								intent.putExtra("goods_cart", goods_cart);
								startActivity(intent);
								System.out.println("data:" + result.toString());

							} else {
								// On failure, a dialog shows the server's message. Both of its
								// buttons simply close it.
								msg = result.isNull("msg") ? null : result.getString("msg");
								// 提示框
								final CustomDialog dialog = new CustomDialog(ShopDetailActivity3.this);
								dialog.setCancelable(true);
								dialog.setTitle("添加购物车失败！");
								dialog.setMessage(msg);
								dialog.setCancelButton(R.string.com_cancel);
								String otherBtns[] = { "确定" };
								dialog.setOtherButtons(otherBtns);
								dialog.setListener(new ActionListener() {
									public void onClick(CustomDialog dialog, int buttonIndex) {
									}
								});
								dialog.show();
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
				}
			}.execute();
		}
	}

	/**
	 * 收藏商品
	 * 
	 * @param goods_cart
	 */
	private void get_user_store_goods(final Goods_cart goods_cart) {
		// Adds the goods to the user's favourites with type "1". The CheckBox is set from the
		// server's answer, so a refused request unchecks it again.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "1");
					values.put("goods_id", goods_cart.getGoods_id());
					// Flash-sale favourites are keyed by campaign with stock id "0"; normal ones
					// use campaign "0" and the chosen stock.
					if (isLimit) {
						values.put("scare_buying_id", goods.getScare_buying_id());
						values.put("goods_stock_id", "0");
					} else {
						values.put("scare_buying_id", "0");
						values.put("goods_stock_id", goods_cart.getGoods_stock_id());
						Log.e("goods_stock_id", goods_cart.getGoods_stock_id() + "");
					}
					return HttpRequest.requestAction2("user_store_goods", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {
						int error = 1;
						String msg = null;
						try {
							error = result.isNull("error") ? 1 : result.getInt("error");
							if (error == 0) {
								// The checkbox follows the server result. A null result or a parse
								// error leaves it as the user toggled it.
								collection.setChecked(true);
								// 收藏成功
							} else {
								collection.setChecked(false);
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
				}
			}.execute();
		}
	}

	/**
	 * 取消收藏商品
	 * 
	 * @param goods_cart
	 */
	private void cancel_user_store_goods(final Goods_cart goods_cart) {
		// Removes the favourite with type "4". Failure re-checks the box, so it keeps showing the
		// saved state.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "4");
					values.put("goods_id", goods_cart.getGoods_id());
					if (isLimit) {
						values.put("scare_buying_id", goods.getScare_buying_id());
					} else {
						values.put("scare_buying_id", "0");
					}
					return HttpRequest.requestAction2("user_store_goods", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {
						int error = 1;
						String msg = null;
						try {
							error = result.isNull("error") ? 1 : result.getInt("error");
							// Success confirms the unchecked state. Any other code puts the check
							// back.
							if (error == 0) {
								collection.setChecked(false);
							} else {
								collection.setChecked(true);
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
				}
			}.execute();
		}
	}

	/**
	 * 获取该商品是否被收藏
	 */
	private void check_user_store_goods(final int goods_id) {
		// Asks with type "5" whether the goods is a favourite. error 0 is read as yes and anything
		// else as no.
		if (SysTool.isNetworkAvailable()) {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", "5");
					values.put("goods_id", goods_id + "");
					// goods is read on the background thread. That works because the goods
					// callback assigns it before calling this method.
					if (isLimit) {
						values.put("scare_buying_id", goods.getScare_buying_id());
						values.put("goods_stock_id", "0");
					} else {
						values.put("scare_buying_id", "0");
					}
					return HttpRequest.requestAction2("user_store_goods", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null) {
						int error = 1;
						String msg = null;
						try {
							error = result.isNull("error") ? 1 : result.getInt("error");
							if (error == 0) {
								collection.setChecked(true);
							} else {
								collection.setChecked(false);
							}
						} catch (Exception e) {
							msg = "网络连接失败";
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
				}
			}.execute();
		}
	}

	/**
	 * Pages over a fixed list of prebuilt views. Each page object is the view itself, which
	 * isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> imageViews;

		MyAdapter(List<View> imageViews) {
			this.imageViews = imageViews;
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// This identity check works because instantiateItem returns the same view it adds.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// The added view is returned as the page key that destroyItem later removes.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Formats epoch milliseconds with the given pattern in the device's default time zone. It
	 * takes the default date formatter and replaces its pattern.
	 */
	private String getFormatedTime(String pattern, long time) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		sdf.applyPattern(pattern);
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * Highlights the dot for the selected page and records the position for auto-scroll. Both
	 * pagers get their own instance, so each keeps its own oldPos but they share dots and
	 * currentitem.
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
		public void onPageSelected(int pos) {
			// Stores the swiped position, so the next auto-scroll step continues from here.
			currentitem = pos;
			// 只有七个圆点：第七张以后的图片没有圆点，最后标记的圆点保持标记
			if (pos < dots.size()) {
				// The previous dot is reset and the new one highlighted. Pages beyond the last dot
				// leave the highlight where it was.
				dots.get(oldPos).setBackgroundResource(R.drawable.slider);
				// 改变当前背景
				dots.get(pos).setBackgroundResource(R.drawable.sliderhover);
				// 记录上一次的位置
				oldPos = pos;
			}

		}

	}

	/**
	 * Runs on the timer thread, so it only advances the index and sends message 1 to handler to
	 * move the pager on the main thread.
	 */
	private class ScrollTask extends TimerTask {
		public void run() {
			if (imageViews != null && imageViews.size() > 0) {
				// The index wraps around; for example, with 3 images, 2 goes back to 0.
				currentitem = (currentitem + 1) % imageViews.size();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created when the activity is constructed on the main thread. It runs ScrollTask's page
	 * changes and also the Runnables posted by the countdown threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				viewPager.setCurrentItem(currentitem);
				break;
			}
		}
	};

	private String goods_namewx;
	private static final int THUMB_SIZE = 150;
	/**
	 * The link used by the share dialog: a download page at first, then the product page after
	 * getUrl.
	 */
	String tUrl = "";

	/**
	 * Collects the reviews parsed by getEvaluate. Each call appends, so entries build up if the
	 * reviews load more than once.
	 */
	ArrayList<Evaluate> Evaluatelist = new ArrayList<Evaluate>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells both polling threads to leave their loops; each notices within about one second.
		stop = true;
	}

	/**
	 * 设置购买按钮不可点击<br/>
	 * 如果没有获取商品信息前不可点击
	 */
	private void setBuyNowCanNotClick() {
		// Greys the buy button with a fixed ARGB value and turns off both click and enabled, so
		// the buy-now case in onClick cannot fire.
		ll_buynow.setBackgroundColor(0xff9b9b9b);
		ll_buynow.setClickable(false);
		ll_buynow.setEnabled(false);
	}

	/**
	 * 设置购买按钮可点击
	 */
	private void setBuyNowCanClick() {
		// Restores the active colour and makes the buy button clickable.
		ll_buynow.setBackgroundColor(0xffff9c00);
		ll_buynow.setClickable(true);
		ll_buynow.setEnabled(true);
	}

	/**
	 * Writes the campaign hint under the confirm button for a given total. Any parse failure, such
	 * as a null threshold, is swallowed and the hint is left unchanged.
	 */
	public void setPromotionText(double f1) {
		try {
			DecimalFormat df = new DecimalFormat("######0.00");
			if (app.getAction_type() == 1) { // 满多少免运费
				// For example, a threshold of "99" and a total of 59.97 gives "还差39.03元"; a total
				// of 120 gives "已包邮".
				double f2 = Double.valueOf(app.getIsshop_postage());
				// 总价超出预期的包邮金额
				if (f1 >= f2) {
					shop_sure1.setText("满" + app.getIsshop_postage() + "元包邮,已包邮");
				} // 总价没超过预期的包邮金额
				else {
					shop_sure1.setText("满" + app.getIsshop_postage() + "元包邮,还差" + df.format(Math.abs(f1 - f2)) + "元");
				}
				shop_sure1.setVisibility(View.VISIBLE);
			} else if (app.getAction_type() == 2) { // 满多少减多少
				// For example, with full 100 and reduce 10, a total of 120 shows "已优惠10.00元" and a
				// total of 80 shows "还差20.00元".
				double f2 = Double.valueOf(full);
				double f3 = Double.valueOf(reduce);
				if (f1 >= f2) {
					shop_sure1.setText("满" + full + "元减" + reduce + "元,已优惠" + df.format(f3) + "元");
					shop_sure1.setVisibility(View.VISIBLE);
				} else {
					shop_sure1.setText("满" + full + "元减" + reduce + "元,还差" + df.format(Math.abs(f1 - f2)) + "元");
					shop_sure1.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * 查看评论
	 */
	public void wx_order_evaluate() {
		// Loads the first reviews for the goods. Without a network connection it shows a toast and
		// sends nothing.
		if (!SysTool.isNetworkAvailable()) {
			showToast("请检查网络设置");
		} else {
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues values = new ContentValues();
					values.put("belroro_id", UserData.getInstance().getBelroro_id());
					values.put("type", 2);
					values.put("goods_id", goods_id);
					values.put("start_item", 0);
					// The request asks for up to three reviews starting at 0, though getEvaluate
					// renders at most two.
					values.put("length", 3);
					return HttpRequest.requestAction2("wx_order_evaluate", values);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					try {
						// A null result or any parse error is swallowed, which leaves the review
						// section as laid out.
						int error = result.isNull("error") ? 1 : result.getInt("error");
						if (error == 0) {
							JSONArray data = result.getJSONArray("data");
							getEvaluate(data);
						}
					} catch (Exception e) {
					}
				}
			}.execute("");
		}
	}

	/**
	 * 查看商品评论返回值解析
	 * 
	 * @param Evaluates
	 * @throws JSONException
	 */
	public void getEvaluate(JSONArray Evaluates) throws JSONException {
		// Inflates one review row per entry into ll_bt_comments1. An empty array only sets the "no
		// comments" text.
		LinearLayout ll_bt_comments1 = (LinearLayout) findViewById(R.id.ll_bt_comments1);
		if (Evaluates.length() == 0) {
			ll_no_comments.setText("暂无评论");
		}
		// At most two rows are shown, whatever the server returns.
		for (int i = 0; i < Evaluates.length() && i < 2; i++) {
			JSONObject Evaluate = Evaluates.getJSONObject(i);
			String content = Evaluate.isNull("content") ? "" : Evaluate.getString("content");
			String add_time = Evaluate.isNull("add_time") ? "" : Evaluate.getString("add_time");
			String phone = Evaluate.isNull("phone") ? "" : Evaluate.getString("phone");
			String nickname = Evaluate.isNull("nickname") ? "" : Evaluate.getString("nickname");
			String pic = Evaluate.isNull("pic") ? "" : Evaluate.getString("pic");
			Evaluate evaluate2 = new Evaluate(content, add_time, phone, nickname, pic);
			int score = Evaluate.isNull("score") ? 5 : Evaluate.getInt("score");
			Evaluatelist.add(evaluate2);
			View view = LayoutInflater.from(this).inflate(R.layout.evaluate1, null);
			TextView tv_nickname = ((TextView) view.findViewById(R.id.tv_nickname));
			// An empty nickname falls back to the phone number. Either one is then masked by the
			// Tools helper before display: phone-shaped strings by ScreatPhone and the rest by
			// ScreatName.
			nickname = TextUtils.isEmpty(nickname) ? phone : nickname;

			if (Tools.isPhone(nickname)) {
				nickname = Tools.ScreatPhone(nickname);
			} else {
				nickname = Tools.ScreatName(nickname);
			}
			tv_nickname.setText(nickname);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// add_time is epoch seconds and is parsed as a double, then scaled to milliseconds and
			// shown as yyyy-MM-dd. An empty value throws here, which stops the remaining rows.
			Double Add_time = Double.valueOf(add_time);
			String shijian = sdf.format(new Date((long) (Add_time * 1000)));
			TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
			tv_add_time.setText(shijian);
			ImageView main_me_iv_personal_photo = (ImageView) view.findViewById(R.id.main_me_iv_personal_photo);
			if (!TextUtils.isEmpty(pic)) {
				bmpManager.loadBitmap("http://shop.example/wx3/Public/Uploads/" + pic, main_me_iv_personal_photo);

			}
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(content);
			RatingBar ratingBar = ((RatingBar) view.findViewById(R.id.ratingBar));
			// The bar shows the score (5 when absent) and is then disabled, so the user cannot
			// change it.
			ratingBar.setIsIndicator(false);
			ratingBar.setRating(score);
			ratingBar.setEnabled(false);
			ll_bt_comments1.addView(view);
		}
	}
}
