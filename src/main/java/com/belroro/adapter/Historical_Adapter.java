/*
 * Backs a search-history list from a String array: one row per entry, with each reused row's text
 * set to histories[position].
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;

/**
 * 联盟搜索页的搜索历史列表，每行一个关键词
 */
public class Historical_Adapter extends BaseAdapter {
	/**
	 * No setter replaces this array after construction, so showing a different set of entries
	 * needs a new adapter.
	 */
	private String[] histories;
	private Context context;

	public Historical_Adapter(String[] histories, Context context) {
		super();
		this.histories = histories;
		this.context = context;
	}

	@Override
	public int getCount() {
		return histories.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the keyword string itself; because the return type is Object, callers cast it.
		return histories[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated only for a new row; recycled rows get the holder back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listhistory, null);
			holder.tvSearchName = (TextView) convertView.findViewById(R.id.tvSearchName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSearchName.setText(histories[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView tvSearchName;
	}
}
