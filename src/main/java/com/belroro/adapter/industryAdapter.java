/*
 * Lists industries, each as a name and an icon requested from the shared BitmapManager with
 * IMG_BASE_URL plus the industry's icon path. Rows reuse inflated views through a holder stored as
 * the view's tag.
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
import com.belroro.entry.Industry;
import com.belroro.utils.BitmapManager;

import java.util.ArrayList;

public class industryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Industry> industries;
	BitmapManager bmpManager = null;

	public industryAdapter(Context context, ArrayList<Industry> industries) {
		super();
		this.context = context;
		this.industries = industries;
		// The instance is fetched once here and reused on every bind.
		bmpManager = BitmapManager.getInstance();
	}

	@Override
	public int getCount() {
		// industries is used as passed to the constructor and must be non-null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.viewpageritem,
					null);
			holder.TvGoodsName = (TextView) convertView
					.findViewById(R.id.TvGoodsName);
			holder.shop_img2 = (ImageView) convertView.findViewById(R.id.shop_img2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.TvGoodsName.setText(industries.get(position).getIndustry_name());
		// The image is requested on every bind, so a recycled ImageView is asked for this row's
		// icon, not the one it showed before.
		bmpManager.loadBitmap(URLConst.IMG_BASE_URL + industries.get(position).getIndustry_ico(), holder.shop_img2);
		return convertView;
	}

	static class ViewHolder {
		private TextView TvGoodsName;
		private ImageView shop_img2;
	}

}
