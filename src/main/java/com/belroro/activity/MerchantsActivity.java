/*
 * Runs the merchants home screen, which shows sellers, industry pages and goods for the user's
 * location or a picked city. onCreate binds views, registers a receiver for the LOCATION_BCR
 * broadcast, loads saved districts into areaList, and then asks the application for a location
 * fix. Each broadcast stores the coordinates in MyApplication and calls getRegion. getRegion posts
 * to "get_seller_union_home" in the background and then, on the main thread, redraws the seller
 * row, rebuilds the industry pages (only for a located request) and shows the first goods. A city
 * picked in Select_the_addressActivity2 comes back through onActivityResult, which rebuilds the
 * district grid and requests by area id. Pull-up uses the goods array kept in orsgoods to show the
 * rest.
 */
package com.belroro.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belroro.R;
import com.belroro.adapter.gridareaAdapter;
import com.belroro.data.UserData;
import com.belroro.dp.MyAdapter;
import com.belroro.entry.Area;
import com.belroro.entry.Industry;
import com.belroro.fragment.IndustryFragment;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button in the layout and as the pull-to-refresh listener
 * for the goods scroll view.
 */
public class MerchantsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{

	private LinearLayout Mycart;
	public static String TAG = "LocTestDemo";
	/**
	 * Intent action that the location receiver filters on; the location broadcast must carry this
	 * action to reach the screen.
	 */
	public static String LOCATION_BCR = "location_bcr";
	/**
	 * District names shown in the grid, starting with the "全城" entry once initAreaName runs. The
	 * grid adapter holds this same list object, so it is emptied and refilled in place rather than
	 * replaced.
	 */
	ArrayList<String> arrayList=new ArrayList<String>();
	
	List<Fragment> fragmentList;
	private ViewPager viewPager;
	private MyAdapter myAdapter;
	/**
	 * Coordinates from the latest location broadcast; 0 when the extra is absent.
	 */
	double Latitude,Longitude;
	private View v_dot0, v_dot1, v_dot2, v_dot3, v_dot4, v_dot5, v_dot6;
	/**
	 * Indicator views for the industry pages, rebuilt by getRegion with one dot per page. At most
	 * three pages are built, so only v_dot0 to v_dot2 are used.
	 */
	private List<View> dots;
	private LinearLayout LayoutMerchants;
	private LinearLayout LayoutGoods;
	/**
	 * Every district parsed from the "area" preferences; initAreaName filters it by parent id.
	 */
	private ArrayList<Area> areaList =new ArrayList<Area>();
	private int currentitem =0;
	/**
	 * True until the full goods list has been drawn for the current response; each successful
	 * getRegion response resets it.
	 */
	private boolean isAll=true;
	/**
	 * City name on screen, taken from the located address or the picker result; a grid tap on
	 * position 0 shows it again.
	 */
	private String municipality;
	private String provincial_id;
	private String municipality_id;

	ArrayList<Industry> industries = new ArrayList<Industry>();
	private LinearLayout ll_exchange_city;
	private String areaName;
	private ScrollView scrollView1;
	private EditText tv_title;
	private ImageView iv_title_left;
	private MyApplication application;
	private int isaddress = 0; //是否是定位地址
	int currenttab=-1;
	private TextView locInfo;
	private TextView TV_current_city;
	private GridView gridarea;
	private LinearLayout Layoutarea;
	gridareaAdapter adapter;
	private BroadcastReceiver broadcastReceiver;

	BitmapManager bmpManager;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Goods array from the last successful response, kept so that pull-up can redraw it in full.
	 */
	JSONArray orsgoods;
	private MyAdapter myAdapter1;
	private ImageView iv_arrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews binds the views that the receiver and grid listener write
		// to, initialize registers the receiver, and only then does initializeViews request the
		// location, so the broadcast cannot arrive unheard.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		application = (MyApplication)getApplication();
		initViews();
		initialize();
		initializeViews();
	}

	/** 初始化界面 */
	private void initViews() {
		// Created once and reused; getRegion clears and refills it and passes it to each new pager
		// adapter.
		fragmentList = new ArrayList<Fragment>();
		findViewById(R.id.ll_more_merchants).setOnClickListener(this);
		findViewById(R.id.imageView7).setOnClickListener(this);
		findViewById(R.id.tvorder).setOnClickListener(this);
		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		v_dot2 = findViewById(R.id.v_dot2);
		v_dot3 = findViewById(R.id.v_dot3);
		v_dot4 = findViewById(R.id.v_dot4);
		v_dot5 = findViewById(R.id.v_dot5);
		v_dot6 = findViewById(R.id.v_dot6);
		LayoutMerchants = (LinearLayout) findViewById(R.id.LayoutMerchants);
		LayoutGoods = (LinearLayout) findViewById(R.id.LayoutGoods);
		locInfo = (TextView) findViewById(R.id.location_info);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		gridarea = (GridView) findViewById(R.id.gridarea);
		Layoutarea = (LinearLayout) findViewById(R.id.Layoutarea);
		TV_current_city = (TextView) findViewById(R.id.TV_current_city);
		viewPager = (ViewPager) findViewById(R.id.merchants_viewpager);
		ll_exchange_city = (LinearLayout) findViewById(R.id.ll_exchange_city);
		tv_title = (EditText) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		// With no input type the soft keyboard stays hidden, so the field behaves as a button that
		// opens MerchantsSelect.
		tv_title.setInputType(InputType.TYPE_NULL);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView1.setVerticalScrollBarEnabled(false);
		Mycart = (LinearLayout) findViewById(R.id.Mycart);
		ll_exchange_city.setOnClickListener(this);
		bmpManager = BitmapManager.getInstance();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-up is enabled, which is why onPullDownToRefresh is empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
		mPullRefreshScrollView.setOnRefreshListener(this);
		Mycart.setOnClickListener(this);
	}

	private void initialize(){
		registerBroadCastReceiver();
		// JSON text saved under "name" in the "area" preferences by Select_the_addressActivity2 (the
		// districts of the last city picked). With the "" default the JSONObject constructor throws,
		// and the exception is caught, so areaList stays empty.
		areaName =this.getSharedPreferences("area", Context.MODE_PRIVATE).getString("name","");
		initData();
	}
	/**
	 * Parses areaName, expected as {"error":0,"data":[{"area_id","area_name","parent_id"}]}, into
	 * Area objects. A missing "error" counts as 1 and adds nothing. Items are appended, so callers
	 * clear areaList first. A parse failure partway through keeps the areas read before it.
	 */
	private void initData(){
		try {
			JSONObject jsonObject =new JSONObject(areaName);
			int error = 1;
			if(!jsonObject.isNull("error")){
				error = jsonObject.getInt("error");
			}
			if(error == 0){
				JSONArray data = jsonObject.getJSONArray("data");
				for(int i =0;i<data.length();i++){
					Area area =new Area();
					JSONObject areadata = data.getJSONObject(i);
					String area_id=areadata.isNull("area_id")?null:areadata.getString("area_id");
					String area_name=areadata.isNull("area_name")?null:areadata.getString("area_name");
					String  parent_id=areadata.isNull("parent_id")?null:areadata.getString("parent_id");
					area.setArea_id(area_id);
					area.setArea_name(area_name);
					area.setParent_id(parent_id);
					areaList.add(area);
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Appends "全城" and then the name of each area whose parent_id equals the given id. For
	 * example, parents "5","5","7" with id "5" give ["全城", first name, second name]. The caller
	 * empties arrayList first.
	 */
	private void initAreaName(String municipality_id){
		arrayList.add("全城");
		for(int i=0;i<areaList.size();i++){
			if(areaList.get(i).getParent_id().equals(municipality_id)){
				arrayList.add(areaList.get(i).getArea_name());
			}
		}
	}
	private void initializeViews() {
		iv_title_left.setOnClickListener(this);
		findViewById(R.id.iv_title_right).setOnClickListener(this);
		gridarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "全城" entry, so the whole city name is shown instead of a
				// district. Either choice then closes the grid.
				if(position ==0){
					locInfo.setText(municipality);
				}else{
					locInfo.setText(adapter.getItem(position));
				}
				gridarea.setVisibility(View.GONE);
				Layoutarea.setVisibility(View.GONE);
			}
		});
		locInfo.setText("定位中");

		// The result comes back asynchronously as the LOCATION_BCR broadcast handled in
		// registerBroadCastReceiver.
		MyApplication.getInstance().requestLocationInfo(); 			//请求定位信息
	}

	/**注册广播来接收定位位置信息*/
	private void registerBroadCastReceiver(){
		// An empty address counts as a failed fix: zero coordinates are stored and the request
		// goes by area with an empty id. Otherwise the real coordinates are stored and a located
		// request is made, which alone rebuilds the industry pages. Each broadcast binds a new
		// grid adapter to arrayList.
		broadcastReceiver=new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				String address = intent.getStringExtra("address");
				String province = intent.getStringExtra("province");
				Latitude = intent.getDoubleExtra("Latitude", 0);
				Longitude = intent.getDoubleExtra("Longitude", 0);
				Log.e("纬度坐标", Latitude+"");
				Log.e("经度坐标", Longitude+"");
				if(TextUtils.isEmpty(address)){
					locInfo.setText("定位失败");
					isaddress = 0;
					application.setIsaddress(isaddress);
					application.setLatitude(0.0);
					application.setLongitude(0.0);
					getRegion("", "", 0.0, 0.0, false);
				}else{
					locInfo.setText(address);
					isaddress = 1;
					application.setIsaddress(isaddress);
					application.setLatitude(Latitude);
					application.setLongitude(Longitude);
					getRegion(province, address, Latitude, Longitude, true);
				}
				// Set even when the address is empty, so a failed fix leaves the city label blank
				// after the prefix.
				municipality=address;
				TV_current_city.setText("当前城市:"+address);
				adapter = new gridareaAdapter(MerchantsActivity.this, arrayList);
				gridarea.setAdapter(adapter);
			}
		};
		IntentFilter intentToReceiveFilter=new IntentFilter();
		intentToReceiveFilter.addAction(LOCATION_BCR);
		registerReceiver(broadcastReceiver, intentToReceiveFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initialize; the receiver is registered once for the
		// activity's life.
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_title:
				gotoActivity(MerchantsSelect.class);
				break;
			case R.id.iv_title_left:
				this.finish();
				break;
			case R.id.ll_exchange_city:
				// Opens or closes the district grid of the current city.
				int shown = Layoutarea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				Layoutarea.setVisibility(shown);
				gridarea.setVisibility(shown);
				break;
			case R.id.iv_title_right:
				Intent it = new Intent(this, Select_the_addressActivity2.class);
				startActivityForResult(it, 102);
				break;
			case R.id.ll_more_merchants://更多商户
				Intent intentll_more = new Intent(MerchantsActivity.this,MoreMerchantsActivity.class);
				startActivity(intentll_more);
				break;
			case R.id.tvorder:
				gotoActivity(MerchantsOrderActivity.class);//订单
				break;
			case R.id.imageView7:
			Intent intentCollection = new Intent(MerchantsActivity.this,MerchantscollectionActivity.class);
			startActivity(intentCollection);
			break;
			case R.id.Mycart:
				gotoActivity(MycartActivity.class);//我的购物车
				break;
			default:
			break;
	 		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			municipality = bundle.getString("municipality");
			locInfo.setText(municipality);
			TV_current_city.setText("当前城市:"+municipality);
			provincial_id = bundle.getString("provincial_id");
			municipality_id = bundle.getString("municipality_id");
			// The picker has just saved the districts of the chosen city; reread them.
			areaName = getSharedPreferences("area", Context.MODE_PRIVATE).getString("name", "");
			areaList.clear();
			initData();
			// Empties the list in place, because the adapter bound by the receiver still points at
			// this object.
			arrayList.removeAll(arrayList);
			initAreaName(municipality_id);
			// Before the first location broadcast there is no adapter yet; the broadcast binds one
			// to this list.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			try {
				getRegion(municipality_id,"", 0.0, 0.0, false);
			} catch (Exception e) {
			}
		}
	}
	/**获取区域*/
	public void getRegion(final String provincial_name,final String municipality_name,final Double latitude,final Double longitude,final boolean judge) {
		if(SysTool.isNetworkAvailable()){
			// The blocking HTTP call runs in doInBackground off the main thread; onPostExecute
			// then updates views on the UI thread.
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				// The user's belroro_id is sent with both kinds of request.
				values.put("belroro_id", UserData.getInstance().getBelroro_id());
					if(judge){
						values.put("provincial_name", provincial_name);
						values.put("municipality_name", municipality_name);
						values.put("latitude", latitude);
						values.put("longitude", longitude);
						values.put("county_name", "111");
					}else{
						values.put("area_id", provincial_name);
					}
					return HttpRequest.requestAction2("get_seller_union_home", values);
				}
				@Override
				protected void onPreExecute() {
				}
				@Override
				protected void onPostExecute(JSONObject result) {
					// A missing "error" counts as 1 and the response is ignored. Any exception,
					// including a null result or a missing key, is swallowed and leaves the
					// previous content on screen.
					try{
						int error = 1;
						if (!result.isNull("error")) {
							error = result.getInt("error");
						}
						if (error == 0) {
							JSONObject data = result.getJSONObject("data");
							JSONArray goods = data.getJSONArray("goods");
							JSONArray sellerArray = data.getJSONArray("seller");
							// Sellers are redrawn before the industries are parsed, so a later
							// parse failure still leaves the new sellers shown.
							getSeller(sellerArray);
							orsgoods = goods;
							isAll = true;
							industries.clear();//先清除所有
							//获取行业
							JSONArray industryArray = data.getJSONArray("industry");
							for(int i = 0; i < industryArray.length(); i++){
								JSONObject dataObject = industryArray.getJSONObject(i);
								Industry indus = new Industry();
								String industry_id = dataObject.isNull("industry_id") ? null : dataObject.getString("industry_id");
								String industry_name = dataObject.isNull("industry_name") ? null : dataObject.getString("industry_name");
								String industry_ico = dataObject.isNull("industry_ico") ? null : dataObject.getString("industry_ico");
								indus.setIndustry_id(industry_id);
								indus.setIndustry_name(industry_name);
								indus.setIndustry_ico(industry_ico);
								industries.add(indus);
							}

							if(judge){
								// A later located answer replaces the pages rather than adding more.
								fragmentList.clear();
								ArrayList<Industry> industries1 = new ArrayList<Industry>();
								ArrayList<Industry> industries2 = new ArrayList<Industry>();
								ArrayList<Industry> industries3 = new ArrayList<Industry>();
								// Industries are split into pages by index: 0–9, 10–19 and 20–29;
								// anything from 30 on gets no page. For example, 23 industries
								// give pages of 10, 10 and 3, and 35 give three pages of 10.
								for(int i = 0; i < industries.size(); i++){
									if(i < 10){
										industries1.add(industries.get(i));
									}
									if(i > 9 && i < 20){
										industries2.add(industries.get(i));
									}
									if(i > 19 && i < 30){
										industries3.add(industries.get(i));
									}
								}
								if(industries1 != null && industries1.size() > 0){
									IndustryFragment fragment = new IndustryFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("industries1", industries1);
									// Each page receives its own slice under "industries1" and the
									// full list under "industries".
									bundle.putSerializable("industries", industries);
									fragment.setArguments(bundle);
									fragmentList.add(fragment);
								}
								if(industries2 != null && industries2.size() > 0){
									IndustryFragment fragment = new IndustryFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("industries1", industries2);
									bundle.putSerializable("industries", industries);
									fragment.setArguments(bundle);
									fragmentList.add(fragment);
								}
								if(industries3 != null && industries3.size() > 0){
									IndustryFragment fragment = new IndustryFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("industries1", industries3);
									bundle.putSerializable("industries", industries);
									fragment.setArguments(bundle);
									fragmentList.add(fragment);
								}
								dots = new ArrayList<View>();
								for(int i = 0; i < fragmentList.size(); i++){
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
								// With two or more pages the first dot is highlighted to match
								// page 0. A single page hides its lone dot.
								if(fragmentList.size() > 1){
									for(int i = 0 ;i < dots.size() ;i ++){
										if(i == 0){
											dots.get(i).setBackgroundResource(R.drawable.gundong2);
										}else{
											dots.get(i).setBackgroundResource(R.drawable.gundong1);
										}
									}
								}else{
									v_dot0.setVisibility(View.GONE);
								}
								// A fresh adapter and listener are set on every located response;
								// the listener's oldPos starts at 0, which matches the dot
								// highlighted above.
								viewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager(), fragmentList));
								viewPager.setOnPageChangeListener(new MyPageChangeListener());
							}

							// The first ten goods (or fewer); pull-up shows the rest.
							getGoods(goods, 0, Math.min(goods.length(), 10));

						}
					}catch (Exception e) {
					}
				}
			}.execute("");
		}
	}
	/**
	 * Clears the seller row and inflates one item per seller, showing "" for missing fields. A tap
	 * opens MerchantDetailActivity with the seller id as "ssid". An exception stops the loop and
	 * keeps the sellers already added.
	 */
	public void getSeller(JSONArray array){
		try{
			LayoutMerchants.removeAllViews();
			for(int i =0;i<array.length();i++){
				JSONObject object =array.getJSONObject(i);
				View view = LayoutInflater.from(this).inflate(R.layout.merchantsitem, null);
				ImageView imageMerchants= (ImageView)view.findViewById(R.id.imageMerchants);
				TextView tvMerchants = (TextView) view.findViewById(R.id.tvMerchants);
				final String seller_id=object.isNull("seller_id")?"":object.getString("seller_id");
				final String seller_name=object.isNull("seller_name")?"":object.getString("seller_name");
				String seller_logo =object.isNull("seller_logo")?"":object.getString("seller_logo");
				String address = object.isNull("address")?"":object.getString("address");
				bmpManager.loadBitmap("http://img.example/wx3/Public/Uploads/"+seller_logo, imageMerchants);
				imageMerchants.setImageResource(R.drawable.ic_launcher);
				tvMerchants.setText(seller_name);
				LayoutMerchants.addView(view);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MerchantsActivity.this, MerchantDetailActivity.class);
							intent.putExtra("ssid", seller_id);
							startActivity(intent);
						}
					});
			}
		}catch (Exception e) {
		}
	}
	/**
	 * Draws goods from index start_item up to, but not including, length, two per row. An even
	 * index inflates a new row, fills item1 and adds the row. An odd index fills item2 of that
	 * row. For example, 0 to 5 gives rows (0,1), (2,3) and (4), with the last item2 left as the
	 * layout has it. start_item must be even so that an odd index always finds a row.
	 */
	public void getGoods(JSONArray goods,int start_item,int length) throws JSONException{
		LayoutGoods.removeAllViews();
		View shop_surprice_item = null;
		for(int i = start_item;i<length;i++){
			JSONObject data = goods.getJSONObject(i);
			String goods_home_img=data.isNull("goods_home_img")?null:data.getString("goods_home_img");
			String goods_name=data.isNull("goods_name")?null:data.getString("goods_name");
			String shop_price=data.isNull("shop_price")?null:data.getString("shop_price");
			final String goods_id =data.isNull("goods_id")?null:data.getString("goods_id");
			if(i%2==0){
				 shop_surprice_item = LayoutInflater.from(MerchantsActivity.this).inflate(R.layout.merchants_goods, null);
				final View item1=shop_surprice_item.findViewById(R.id.item1);
				item1.setVisibility(View.VISIBLE);
				 // The goods id is kept in the view tag and read back when the item is tapped.
				 item1.setTag(goods_id);
				TextView price1=(TextView)shop_surprice_item.findViewById(R.id.price1);
				TextView msg1=(TextView)shop_surprice_item.findViewById(R.id.msg1);
				price1.setText(goods_name);
				msg1.setText("￥"+shop_price);
				ImageView img1=(ImageView)shop_surprice_item.findViewById(R.id.img1);
				bmpManager.loadBitmap("http://img.example/wx3/Public/Uploads/"+ goods_home_img, img1);
				LayoutGoods.addView(shop_surprice_item);
				item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String goods_id = (String) item1.getTag();
						Intent intent = new Intent(MerchantsActivity.this,MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}

				});
			}else if(i%2==1){
				final View item2=shop_surprice_item.findViewById(R.id.item2);
				item2.setVisibility(View.VISIBLE);
				item2.setTag(goods_id);
				TextView price2=(TextView)shop_surprice_item.findViewById(R.id.price2);
				TextView msg2=(TextView)shop_surprice_item.findViewById(R.id.msg2);
				price2.setText(goods_name);
				msg2.setText("￥"+shop_price);
				ImageView img2=(ImageView)shop_surprice_item.findViewById(R.id.img2);
				bmpManager.loadBitmap("http://img.example/wx3/Public/Uploads/"+goods_home_img, img2);
				item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String goods_id = (String) item2.getTag();
						Intent intent = new Intent(MerchantsActivity.this,MerchantsGoodActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				});
			}
		}
		// Stops the refresh spinner both after the first draw from getRegion and after a pull-up.
		mPullRefreshScrollView.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//调用商品lodding
		try {

			// The rest of the goods are loaded once (getGoods redraws all of them from 0); afterwards
			// pull-up only stops the spinner. Before any successful response orsgoods is null; the
			// exception is swallowed and the spinner stopped.
			if(isAll){
				// For example, with 25 goods, the response shows 0–9; the first pull-up redraws
				// 0–24 and sets isAll to false, and later pulls only stop the spinner. With 10 or
				// fewer goods, everything is already shown.
				if(orsgoods.length()>10){
					getGoods(orsgoods,0,orsgoods.length());
					isAll = false;
				}else{
					mPullRefreshScrollView.onRefreshComplete();
				}
			}else{
				mPullRefreshScrollView.onRefreshComplete();
			}
		} catch (Exception e) {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Moves the highlight from the previously selected dot to the newly selected one. oldPos
	 * belongs to this listener, and a new listener is set with each adapter.
	 */
	private class MyPageChangeListener implements  ViewPager.OnPageChangeListener {

		private int oldPos = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int pos) {
			currentitem = pos;
			dots.get(oldPos).setBackgroundResource(R.drawable.gundong1);
			dots.get(pos).setBackgroundResource(R.drawable.gundong2);
			oldPos = pos;
		}
	}

	/**
	 * Keeps a reference to the activity's fragmentList, so the page count follows that list.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter{
		FragmentManager fm;
		List<Fragment> fragmentList;

		public MyFrageStatePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fm = fm;
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * Left empty, so the base class never removes a fragment when its page leaves the window,
		 * and scrolled-away pages stay added to the manager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
		}
	}

}
