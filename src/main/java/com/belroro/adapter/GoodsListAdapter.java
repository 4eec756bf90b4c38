/*
 * Backs a goods list. Each row shows the name, the sale price, the market price and the home image
 * loaded through BitmapManager, with both prices prefixed by ¥. getCount treats a null list as
 * empty, so the view can be attached before any data arrives. getView and getItem read the same
 * list by reference.
 */
package com.belroro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.URLConst;
import com.belroro.entry.Cat_goods;
import com.belroro.utils.BitmapManager;

import java.util.ArrayList;

/**
 * 商品列表：图片、名称、售价和划掉的市场价
 */
public class GoodsListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's in-place sorts show after a notify. The list is null when
	 * the first request failed; the list is then empty.
	 */
	private ArrayList<Cat_goods> cat_goods_list;
	private Context context;
	private BitmapManager bmpManager;

	public GoodsListAdapter(ArrayList<Cat_goods> cat_goods_list, Context context) {
		super();
		this.cat_goods_list = cat_goods_list;
		this.context = context;
		bmpManager = BitmapManager.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the list view never asks getView or getItem for a position.
		return cat_goods_list == null ? 0 : cat_goods_list.size();
	}

	@Override
	public Cat_goods getItem(int position) {
		return cat_goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null);
			holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			holder.tv_description = (TextView) convertView.findViewById(R.id.textView_goods_description);
			holder.tv_price = (TextView) convertView.findViewById(R.id.textView_goods_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.textView_goods_price_2);
			// 市场价加删除线
			holder.tv_market_price.setPaintFlags(holder.tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The strike-through flag set above stays on the view, so recycled rows keep it and it
			// is set only here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cat_goods goods = cat_goods_list.get(position);
		holder.tv_description.setText(goods.getGoods_name());
		// Prices are text and are shown as given: goods_price "9.90" appears as "￥9.90".
		holder.tv_price.setText("￥" + goods.getGoods_price());
		holder.tv_market_price.setText("￥" + goods.getMarket_price());
		// Clears the recycled row's old image before the load, so the previous item's picture does
		// not show while the new one loads.
		holder.iv_goods_pic.setImageDrawable(null);
		bmpManager.loadBitmap(URLConst.IMG_BASE_URL + goods.getGoods_home_img(), holder.iv_goods_pic);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_goods_pic;
		TextView tv_description;
		TextView tv_price;
		TextView tv_market_price;
	}
}
