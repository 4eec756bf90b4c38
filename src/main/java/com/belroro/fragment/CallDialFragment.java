/*
 * Reads the phone's call log and shows one row per number. onCreateView builds the adapter before
 * it first calls refresh. refresh returns while the adapter is null, so a refresh before the view
 * exists does nothing. Rows are sorted newest first, so the first row seen for a number supplies
 * its name, time and type, and later rows only raise its count. keys keeps first-seen order, so
 * the list handed to the adapter is ordered by most recent call.
 */
package com.belroro.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belroro.R;
import com.belroro.adapter.CallLogAdapter;
import com.belroro.data.CallData;
import com.belroro.interfac.IRefreshState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拨号标签页：手机的通话记录，同一号码合并为一条（最近一次的名字、时间、类型和通话次数）
 */
public class CallDialFragment extends Fragment implements IRefreshState {
	private CallLogAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_call_dial, container, false);
		adapter = new CallLogAdapter(getActivity());
		((ListView) view.findViewById(R.id.fragment_main_call_dial_list)).setAdapter(adapter);
		refresh();
		return view;
	}

	/** 重新读取通话记录，最近的在前 */
	@Override
	public void refresh() {
		// Guards calls that come before onCreateView, when there is still no list to fill.
		if (adapter == null) {
			return;
		}
		Map<String, CallData> data = new HashMap<String, CallData>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		List<String> keys = new ArrayList<String>();
		Cursor cursor = getActivity().getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.TYPE }, null, null, Calls.DATE + " DESC");
		// With no cursor the adapter is not updated, so the previous list stays on screen.
		if (cursor == null) {
			return;
		}
		// The pattern has no year, so calls from different years on the same day and minute look
		// identical.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		try {
			while (cursor.moveToNext()) {
				String phone = cursor.getString(0);
				if (!counts.containsKey(phone)) {
					keys.add(phone);
					counts.put(phone, 0);
					data.put(phone, new CallData(cursor.getString(1), phone, "",
							format.format(new Date(cursor.getLong(2))), cursor.getInt(3)));
				}
				// Counted on every row, including the first, so a number with three log rows ends
				// at 3.
				counts.put(phone, counts.get(phone) + 1);
			}
		} finally {
			cursor.close();
		}
		// Rebuilds each entry with its count in brackets, e.g. "(3)", keeping the name, date and
		// type from the newest call.
		for (String phone : keys) {
			CallData last = data.get(phone);
			data.put(phone, new CallData(last.getName(), phone, "(" + counts.get(phone) + ")", last.getDate(), last.getType()));
		}
		adapter.onDataChanged(data, keys);
	}
}
