/*
 * Backs the withdrawal record list. getView copies each Withdraw's add time, ¥-prefixed amount and
 * account into a reused row. It then turns is_complete into a status word and a colour.
 */
package com.belroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.entry.Withdraw;

import java.util.ArrayList;

/**
 * 提现记录列表：申请日期、金额、提现账户和处理状态
 */
public class Present_record_Adapter extends BaseAdapter {
	/**
	 * Held by reference, so rows reflect the caller's list at the time of each redraw.
	 */
	private ArrayList<Withdraw> list;
	private Context context;

	public Present_record_Adapter(ArrayList<Withdraw> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Withdraw getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_withdraw_account = (TextView) convertView.findViewById(R.id.tv_withdraw_account);
			holder.tv_is_complete = (TextView) convertView.findViewById(R.id.tv_is_complete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Withdraw withdraw = list.get(position);
		holder.tv_add_time.setText(withdraw.getAdd_time());
		// Example: amount "100.00" shows as "￥100.00".
		holder.tv_amount.setText("￥" + withdraw.getAmount());
		holder.tv_withdraw_account.setText(withdraw.getWithdraw_account());
		// is_complete 为 "1" 表示已到账，其余为处理中
		if ("1".equals(withdraw.getIs_complete())) {
			// Only the exact string "1" counts as complete; null, "0" or "2" all show as in
			// progress in red.
			holder.tv_is_complete.setText("已完成");
			holder.tv_is_complete.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			holder.tv_is_complete.setText("处理中");
			holder.tv_is_complete.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_add_time;
		TextView tv_amount;
		TextView tv_withdraw_account;
		TextView tv_is_complete;
	}
}
