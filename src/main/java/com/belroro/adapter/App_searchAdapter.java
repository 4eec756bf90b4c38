/*
 * Backs a list of goods search results, showing each entry's goods name in one text row. The list
 * is held by reference and can be changed three ways: setApp_searchs swaps it, setDeviceList
 * replaces it with a copy and refreshes, and clearDeviceList empties it. Rows reuse inflated views
 * through a holder kept as the view's tag.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.App_search;

import java.util.ArrayList;

/**
 * 
 * 商品搜索适配器
 *
 */
public class App_searchAdapter extends BaseAdapter {
	/**
	 * Must be non-null whenever the list view asks for a count, since getCount calls size on it.
	 */
	private ArrayList<App_search> app_searchs;
	private Context context;
	
	public App_searchAdapter(ArrayList<App_search> app_searchs,
			Context context) {
		super();
		this.app_searchs = app_searchs;
		this.context = context;
	}
	
	public ArrayList<App_search> getApp_searchs() {
		return app_searchs;
	}
	
	/**
	 * Swaps the list without calling notifyDataSetChanged, so the view shows the new rows only
	 * after a later refresh.
	 */
	public void setApp_searchs(ArrayList<App_search> app_searchs) {
		this.app_searchs = app_searchs;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return app_searchs.size();
	}
	
	@Override
	public Object getItem(int position) {
		return app_searchs.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		videoHolder holder = null;
		// Only a fresh view is inflated and has its TextView looked up; a recycled view gets its
		// holder back from the tag, so the lookup runs once per view.
		if (convertView == null) {
			holder = new videoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.app_searchitem, null);
			holder.tvSearchName = (TextView) convertView.findViewById(R.id.tvSearchName); 
			convertView.setTag(holder);
		} else {
			holder = (videoHolder) convertView.getTag();
		}
		holder.tvSearchName.setText(app_searchs.get(position).getGoods_name());
		return convertView;
	}

	/**
	 * @use:数据更新
	 */
	public void setDeviceList(ArrayList<App_search> lists) {
		if (lists != null) {
			// The shallow clone gives the adapter its own list of the same App_search objects, so
			// later adds or removes on the caller's list leave the rows unchanged. A null list is
			// ignored and the old rows stay.
			app_searchs = (ArrayList<App_search>) lists.clone();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * @use:清除所有数据
	 * @return 无返回值
	 */
	public void clearDeviceList() {
		// The list view is notified even when the list is null, so it redraws from whatever
		// getCount then reports.
		if (app_searchs != null) {
			app_searchs.clear();
		}
		this.notifyDataSetChanged();
	}


	static class videoHolder {
		TextView tvSearchName;
	}
}
