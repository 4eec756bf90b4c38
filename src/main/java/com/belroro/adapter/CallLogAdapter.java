/*
 * Shows call-log rows built from a map of CallData, in the order of a separate key list.
 * onDataChanged replaces the map and keys together, and getCount reads only the keys, so the list
 * stays empty until keys are set. Each bind shows the name, or the formatted number in its place,
 * plus count, date and a direction icon. Tapping a row's call area starts BackCallActivity with
 * the name and phone of the CallData that getView stored as that area's tag.
 */
package com.belroro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.activity.BackCallActivity;
import com.belroro.data.CallData;
import com.belroro.utils.Tools;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CallLogAdapter extends BaseAdapter {
	private Map<String, CallData> data;
	/**
	 * Fixes row order: each position maps to a key. A key with no entry in data yields a null row,
	 * and getView's catch absorbs the failure that follows.
	 */
	private List<String> keys;
	private static final String THIS_FILE = "CallLogAdapter";

	private Context ctx;

	/**
	 * A null map is ignored and the old rows stay. keys gives the rows, each present in data.
	 */
	public void onDataChanged(Map<String, CallData> data, List<String> keys) {
		if (data != null) {
			this.data = data;
			this.keys = keys;
			notifyDataSetChanged();
		}
	}

	public CallLogAdapter(Context ctx) {
		this.ctx = ctx;
	}

	private static class ViewHolder {
		View itemView;
		TextView nametextview;
		TextView counttextview;
		TextView phonetextview;
		LinearLayout makecallimageview;
		ImageView typeImageView;
		TextView timetextview;
	}

	/**
	 * 跳转到拨号点击事件
	 */
	View.OnClickListener clicklis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.linearLayout_make_call) {
				try {
					CallData cd = (CallData) v.getTag();
					Intent intent = new Intent(ctx, BackCallActivity.class);
					intent.putExtra("name", cd.getName());
					intent.putExtra("phone", cd.getPhone());
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fragment_main_call_dial_listview_item, null);
			holder = new ViewHolder();
			holder.itemView = convertView.findViewById(R.id.rlyt_item);
			holder.makecallimageview = (LinearLayout) convertView.findViewById(R.id.linearLayout_make_call);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.iv_call_type);
			holder.nametextview = (TextView) convertView.findViewById(R.id.tv_call_name);
			holder.counttextview = (TextView) convertView.findViewById(R.id.tv_call_count);
			holder.phonetextview = (TextView) convertView.findViewById(R.id.tv_call_phone);
			holder.timetextview = (TextView) convertView.findViewById(R.id.tv_call_time);

			// Attached once per inflated view; the tag set on each bind keeps a recycled view
			// pointing at its current row.
			holder.makecallimageview.setOnClickListener(clicklis);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the view is returned with whatever fields
		// were already set.
		try {
			CallData cData = getItem(position);
			holder.makecallimageview.setTag(cData);
			String name = cData.getName();
			// With no name the number takes the name's place.
			if (TextUtils.isEmpty(name)) {

				// Cleared here so a recycled row does not keep the name of the row it showed
				// before.
				holder.itemView.setTag(R.string.name, null);
				holder.nametextview.setText(Tools.phoneSubsection(cData.getPhone()));
				// A single space blanks the second line, since the number already fills the name
				// line.
				holder.phonetextview.setText(" ");
			} else {
				holder.itemView.setTag(R.string.name, name);
				holder.nametextview.setText(name);
				holder.phonetextview.setText(Tools.phoneSubsection(cData.getPhone()));
			}

			holder.counttextview.setText(cData.getRecordCount());
			holder.timetextview.setText(cData.getDate());
			// Unknown call types fall to the missed-call icon, the same as MISSED_TYPE.
			switch (cData.getType()) {
			case Calls.INCOMING_TYPE:
				holder.typeImageView.setImageResource(R.drawable.ic_call_in);
				break;
			case Calls.OUTGOING_TYPE:
				holder.typeImageView.setImageResource(R.drawable.ic_call_out);
				break;
			case Calls.MISSED_TYPE:
				holder.typeImageView.setImageResource(R.drawable.ic_call_mis);
				break;
			default:
				holder.typeImageView.setImageResource(R.drawable.ic_call_mis);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public CallData getItem(int position) {
		return data.get(keys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
