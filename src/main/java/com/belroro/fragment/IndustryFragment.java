/*
 * One page of the industry pager. It reads this page's industries and the full list from its
 * arguments, shows the page's items in a grid, and on a tap opens the merchant list with the full
 * list plus the tapped industry. getArguments must return a Bundle, since it is used without a
 * null check.
 */
package com.belroro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belroro.R;
import com.belroro.activity.Merchantsgsslist;
import com.belroro.adapter.industryAdapter;
import com.belroro.entry.Industry;

import java.util.ArrayList;

/**
 * 联盟首页行业分页中的一页：网格显示本页的行业（最多 10 个），点击进入该行业的商户列表
 */
public class IndustryFragment extends Fragment {
	/** 本页的行业 */
	private ArrayList<Industry> industries1;
	/** 全部行业，传给商户列表用于切换行业 */
	private ArrayList<Industry> industries;
	private industryAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_item1, container, false);
		Bundle bundle = getArguments();
		// Unchecked cast: a value under this key that is not a list throws ClassCastException
		// here, while wrong element types only fail later when an element is read.
		industries1 = (ArrayList<Industry>) bundle.getSerializable("industries1");
		industries = (ArrayList<Industry>) bundle.getSerializable("industries");
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		adapter = new industryAdapter(getActivity(), industries1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), Merchantsgsslist.class);
				intent.putExtra("list", industries);
				// position indexes the adapter built on industries1, so the tapped item comes from
				// this page, while "list" carries every industry so the next screen can switch
				// between them.
				intent.putExtra("industry", adapter.getItem(position));
				startActivity(intent);
			}
		});
		return view;
	}
}
