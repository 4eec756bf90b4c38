/*
 * Shows a points screen that has only a title bar with a back icon; onCreate sets the layout and
 * title, and onClick finishes the activity when iv_title_left is tapped.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.view.View;

import com.belroro.R;

/**
 * 我的积分：只有标题栏和返回
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points);
		setTitle("我的积分", R.drawable.ic_back_white, 0, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
