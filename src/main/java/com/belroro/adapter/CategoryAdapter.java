/*
 * Backs the first-level category list. getView fills each reused row from the categories list and
 * colours it by comparing its position with selectedPosition. The list is held by reference, and a
 * new selection shows only after the caller asks the adapter to redraw.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Category;

import java.util.ArrayList;

/**
 * 分类页左侧的一级分类列表，选中的一项白底红字
 */
public class CategoryAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list show after a notify.
	 */
	private ArrayList<Category> categories;
	private Context context;
	/** 当前选中的位置 */
	private int selectedPosition = -1;

	public CategoryAdapter(ArrayList<Category> categories, Context context) {
		super();
		this.categories = categories;
		this.context = context;
	}

	/**
	 * Only records the position; the caller notifies the adapter to redraw.
	 */
	public void setSelectedPosition(int position) {
		// The start value -1 matches no row, so no row is highlighted until a position is set.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and cached in a ViewHolder only for a new row; recycled rows get the
		// holder back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.categoryitem, null);
			holder.LayoutName = (LinearLayout) convertView.findViewById(R.id.LayoutName);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViewName.setText(categories.get(position).getCat_name());
		// 选中项白底红字，其余灰底黑字
		if (position == selectedPosition) {
			holder.LayoutName.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.textViewName.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.LayoutName.setBackgroundColor(context.getResources().getColor(R.color.bg));
			holder.textViewName.setTextColor(context.getResources().getColor(R.color.black_shop2));
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout LayoutName;
		TextView textViewName;
	}
}
