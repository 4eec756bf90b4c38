/*
 * Shows a contact's name and number from the "name" and "phone" extras and offers to dial that
 * number.
 */
package com.belroro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;

/**
 * 回拨：显示对方名称和号码，点拨打打开系统拨号界面
 */
public class BackCallActivity extends BaseActivity implements View.OnClickListener {
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_call);
		setTitle("回拨", R.drawable.ic_back_white, 0, this);
		String name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		((TextView) findViewById(R.id.call_back_name)).setText(name);
		((TextView) findViewById(R.id.call_back_phone)).setText(phone);
		findViewById(R.id.call_back_to_number).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.call_back_to_number://拨打电话
			// ACTION_DIAL only opens the dialer with the number filled in. The user still places
			// the call, so this needs no call permission.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
