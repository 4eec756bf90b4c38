/*
 * Backs a drop-down of text options from a List<String>. Every row, whether in the drop-down or
 * shown as the chosen item, is a simple_list_item_1 whose tvarr_adapter shows items.get(position).
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;

import java.util.List;

/**
 * 联盟搜索页的搜索类型下拉框（商品 / 商家）；下拉项与选中项用同一行布局
 */
public class ListPopupWindowAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount reads its size on each call, so entries the caller adds show on
	 * the next redraw.
	 */
	private List<String> items;
	private Context context;

	public ListPopupWindowAdapter(List<String> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		// Typed as String, so callers get the option text without a cast.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated; recycled rows reuse the holder in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, null);
			holder.tvarr_adapter = (TextView) convertView.findViewById(R.id.tvarr_adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvarr_adapter.setText(items.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tvarr_adapter;
	}
}
