/*
 * Backs the area grid: one cell per name in areaNames, with the text of each reused cell set to
 * the name at its position.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;

import java.util.ArrayList;

/**
 * 联盟首页的区域选择网格，每格一个区域名（第一格为"全城"）
 */
public class gridareaAdapter extends BaseAdapter {
	private Context context;
	/** Held by reference, so names the caller adds show after notifyDataSetChanged. */
	private ArrayList<String> areaNames;

	public gridareaAdapter(Context context, ArrayList<String> areaNames) {
		super();
		// Takes the context first, the reverse of the argument order in the other adapters'
		// constructors.
		this.context = context;
		this.areaNames = areaNames;
	}

	@Override
	public int getCount() {
		return areaNames.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the name itself, so a click handler can read the chosen area straight from the
		// adapter.
		return areaNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new cell is inflated; recycled cells reuse the holder in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridareaitem, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(areaNames.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
