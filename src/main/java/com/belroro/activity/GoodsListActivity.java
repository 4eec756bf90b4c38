/*
 * Loads a list of goods in the background and shows it in a ListView. With startType 1 (the
 * default) the list comes from the category given by "cat_id"; with startType 2 it comes from a
 * keyword search. Each click on the title's right area sorts the loaded list by price, switching
 * between descending and ascending order, and refreshes the shared adapter. A tap on an item opens
 * ShopDetailActivity3 with that item's numeric id and its name.
 */
package com.belroro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.adapter.GoodsListAdapter;
import com.belroro.data.UserData;
import com.belroro.entry.Cat_goods;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 * 
 * **/
public class GoodsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Stays null until a successful response arrives, so the sort button does nothing before then;
	 * the adapter is built on this same list.
	 */
	private ArrayList<Cat_goods> cat_goods_list;
	private TextView tv_price;
	private ImageView iv_arrow;
	private ListView lv_goods_list;
	private GoodsListAdapter goodsListAdapter;
	private LinearLayout ll_title_right;
	/**
	 * Parity picks the next sort order: with 0 the first click sorts descending, with 1 the next
	 * sorts ascending, and so on.
	 */
	private int clickNum = 0;
	private String cat_id;
	private int startType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		setTitle("商品列表", R.drawable.ic_back_white, 0, this);
		ll_title_right = (LinearLayout)findViewById(R.id.ll_title_right);
		ll_title_right.setVisibility(View.VISIBLE);
		ll_title_right.setOnClickListener(this);
		tv_price = (TextView)findViewById(R.id.textView_price);
		iv_arrow = (ImageView)findViewById(R.id.imageView_arrow);
		lv_goods_list = (ListView)findViewById(R.id.listView_goodsList);
		lv_goods_list.setOnItemClickListener(this);
		cat_id = getIntent().getStringExtra("cat_id");
		startType = getIntent().getIntExtra("startType", 1);
		goodsList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.ll_title_right:
			if (cat_goods_list != null) {
				if (clickNum % 2 == 0) {
					// Sorts the shared list in place, so notifying the adapter is enough to redraw
					// the rows.
					Collections.sort(cat_goods_list,new MyReverseComparator());
					iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.iv_title_tight));
					goodsListAdapter.notifyDataSetInvalidated();
					goodsListAdapter.notifyDataSetChanged();
				}else{
					Collections.sort(cat_goods_list,new MyOrderComparator());
					iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.iv_title_tight2));
					goodsListAdapter.notifyDataSetInvalidated();
					goodsListAdapter.notifyDataSetChanged();
				}
				clickNum++;
			}
			break;
		default:
			break;
		}
	}
	  
	/**
	 * 按价格降序排序
	 * **/
	private class MyReverseComparator implements Comparator<Cat_goods>{

		@Override
		public int compare(Cat_goods lhs, Cat_goods rhs) {
			// Prices are held as strings and parsed with Double.valueOf on each comparison.
			double lp = Double.valueOf(lhs.getGoods_price());
			double rp = Double.valueOf(rhs.getGoods_price());
			if(lp>rp){
				return -1;
			}else if(lp<rp){
				return 1;
			}else{//lp = rp
				lp = Double.valueOf(lhs.getMarket_price());
				rp = Double.valueOf(rhs.getMarket_price());
				if(lp>rp){
					return -1;
				}else if(lp<rp){
					return 1;
				}else{
					return 0;
				}
			}
		}
	}
	
	/**
	 * 按价格升序排序
	 * **/
	private class MyOrderComparator implements Comparator<Cat_goods>{
		@Override
		public int compare(Cat_goods lhs, Cat_goods rhs) {
			double lp = Double.valueOf(lhs.getGoods_price());
			double rp = Double.valueOf(rhs.getGoods_price());
			if(lp>rp){
				return 1;
			}else if(lp<rp){
				return -1;
			}else{//lp = rp
				lp = Double.valueOf(lhs.getMarket_price());
				rp = Double.valueOf(rhs.getMarket_price());
				if(lp>rp){
					return 1;
				}else if(lp<rp){
					return -1;
				}else{
					return 0;
				}
			}
		}
		
	}

	/**
	 * 取得商品列表
	 * **/
	public void goodsList(){
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Object... params) {
				ContentValues attr = new ContentValues();
				JSONObject result = null;
				Log.e("dddddd", "startType:"+startType);
				// Any startType other than 1 or 2 sends no request and returns null.
				if (startType==1) {
					attr.put("ts", SysTool.isCheck());
					attr.put("cat_id", cat_id);
					// Category request: sends the "ts" value and the category id.
					result = HttpRequest.requestAction2("get_cat_goods", attr);
				}else if(startType==2){
					attr.put("type", 1);
					attr.put("belroro_id", UserData.getInstance().getBelroro_id());
					// Search request: type 1, the user's id, the keyword read from the launching
					// intent, and "ts".
					attr.put("keyword", getIntent().getStringExtra("keyword"));
					attr.put("ts", SysTool.isCheck());
					result = HttpRequest.requestAction2("app_search", attr);
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				int error;
				try {
					// A missing "error" field counts as failure (1), which shows the server's
					// "msg".
					if(result.isNull("error")){
						error = 1;
					}else{
						error = result.getInt("error");
					}
					if (error == 0) {
						JSONArray data = result.getJSONArray("data");
						// Each successful response builds a fresh list; server field "shop_price"
						// is stored as goods_price.
						cat_goods_list = new ArrayList<Cat_goods>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							Cat_goods cat_goods = new Cat_goods();
							cat_goods.setGoods_id(json.getString("goods_id"));
							cat_goods.setGoods_name(json.getString("goods_name"));
							cat_goods.setGoods_home_img(json.getString("goods_home_img"));
							cat_goods.setGoods_price(json.getString("shop_price"));
							cat_goods.setMarket_price(json.getString("market_price"));
							cat_goods_list.add(cat_goods);
						}
					}else{
						showToast(result.getString("msg"));
					}
					// The adapter is rebuilt after every response, including failures, when it is
					// given whatever list is currently held.
					goodsListAdapter = new GoodsListAdapter(cat_goods_list,GoodsListActivity.this);
					lv_goods_list.setAdapter(goodsListAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog2("正在获取商品列表...");
			}
		}.execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cat_goods cat_goods = cat_goods_list.get(position);
		// The goods id arrives as a string and is parsed to int before being passed on as an
		// extra.
		int goods_id = Integer.valueOf(cat_goods.getGoods_id());
		String goods_name = cat_goods.getGoods_name();
		Intent it = new Intent();
		it.setClass(getApplicationContext(),ShopDetailActivity3.class);
		it.putExtra("goods_id", goods_id);
		it.putExtra("goods_name", goods_name);
		startActivity(it);
	}
}
