/*
 * Shows team head-counts for three customer levels and their sum, all taken from the launching
 * intent's extras; nothing is fetched, so the numbers are whatever the caller passed.
 */
package com.belroro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;

/**
 * 我的团队：一、二、三级客户人数（extras firstCum、secondCum、thirdCum）。
 */
public class MyCustomerActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_customer);
		setTitle("我的团队", R.drawable.ic_back_white, 0, this);
		Intent intent = getIntent();
		// A missing extra reads as 0, so first 3, second 2 and no third extra show 3人, 2人, 0人 and
		// a team total of 5人.
		int first = intent.getIntExtra("firstCum", 0);
		int second = intent.getIntExtra("secondCum", 0);
		int third = intent.getIntExtra("thirdCum", 0);
		((TextView) findViewById(R.id.tv_firstCustomer_num)).setText(first + "人");
		((TextView) findViewById(R.id.tv_secondCustomer_num)).setText(second + "人");
		((TextView) findViewById(R.id.tv_thirdCustomer_num)).setText(third + "人");
		((TextView) findViewById(R.id.Number_of_team)).setText("团队总人数：" + (first + second + third) + "人");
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
