/*
 * Backs the industry grid. Each cell shows an industry name and is highlighted when that name
 * equals the current name field. setname changes the field and redraws the grid in the same call.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Industry;

import java.util.ArrayList;

/**
 * 商户列表底部弹出的行业网格，当前行业（按名称）红底白字
 */
public class bottom_adapter extends BaseAdapter {
	private ArrayList<Industry> industries;
	private Context context;
	/** 当前选中的行业名称 */
	private String name;

	public bottom_adapter(ArrayList<Industry> industries, Context context, String name) {
		super();
		this.industries = industries;
		this.context = context;
		// May be null, in which case no cell is highlighted.
		this.name = name;
	}

	/**
	 * Marks the industry with this name as the current one and redraws the grid.
	 */
	public void setname(String name) {
		this.name = name;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return industries.size();
	}

	@Override
	public Industry getItem(int position) {
		return industries.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layoutitem, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String industry_name = industries.get(position).getIndustry_name();
		holder.textName.setText(industry_name);
		// Matching is by name text, not by position, so two industries with the same name are both
		// highlighted. A null industry name never matches, and a null current name matches no
		// cell.
		if (industry_name != null && industry_name.equals(name)) {
			holder.textName.setBackgroundColor(context.getResources().getColor(R.color.red));
			holder.textName.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			// Both branches set both colours, so a recycled cell loses an old highlight.
			holder.textName.setBackgroundColor(context.getResources().getColor(R.color.bg));
			holder.textName.setTextColor(context.getResources().getColor(R.color.black_shop2));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView textName;
	}
}
