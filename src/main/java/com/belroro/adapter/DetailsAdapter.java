/*
 * Backs a grid of subcategories or goods. Each cell shows the item's goods_name and an image that
 * BitmapManager loads from IMG_BASE_URL plus goods_home_img. setsubdatas replaces the whole list,
 * and getCount and getView always read whichever list is current.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.data.URLConst;
import com.belroro.entry.Subdata;
import com.belroro.utils.BitmapManager;

import java.util.ArrayList;

/**
 * 分类页右侧网格：选中分类的子分类或商品，每格一张图和名称
 */
public class DetailsAdapter extends BaseAdapter {
	/** A category without children gives an empty list here, shown as an empty grid. */
	private ArrayList<Subdata> subdatas;
	private Context context;
	private BitmapManager bmpManager;

	public DetailsAdapter(ArrayList<Subdata> subdatas, Context context) {
		super();
		this.subdatas = subdatas;
		this.context = context;
		// The adapter keeps the instance returned by getInstance and uses it for every cell.
		bmpManager = BitmapManager.getInstance();
	}

	/**
	 * Swaps the list held by reference; the caller notifies the adapter afterwards.
	 */
	public void setsubdatas(ArrayList<Subdata> subdatas) {
		this.subdatas = subdatas;
	}

	@Override
	public int getCount() {
		return subdatas.size();
	}

	@Override
	public Subdata getItem(int position) {
		return subdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new cell is inflated; recycled cells reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.detailsitem, null);
			holder.imageGoods = (ImageView) convertView.findViewById(R.id.imageGoods);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Subdata subdata = subdatas.get(position);
		holder.goodsName.setText(subdata.getGoods_name());
		// 回收的格子先清掉旧图，再按当前项加载
		holder.imageGoods.setImageDrawable(null);
		// The image path is appended to the base URL with no separator added. For example,
		// goods_home_img "a.jpg" is requested as IMG_BASE_URL + "a.jpg".
		bmpManager.loadBitmap(URLConst.IMG_BASE_URL + subdata.getGoods_home_img(), holder.imageGoods);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageGoods;
		TextView goodsName;
	}
}
