/*
 * Shows a verification status from two intent strings, account and account1. When the second text
 * equals the empty string it is hidden and one image is shown. When the first text is exactly
 * "审核失败", a red link appears; tapping it opens VerificationActivity with type "2" and closes this
 * screen.
 */
package com.belroro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroro.R;

public class VerificationingActivity extends BaseActivity implements
		OnClickListener {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verificationing);
		setTitle("验证", R.drawable.ic_back_white, 0, this);
		Intent intent = this.getIntent();
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1.setText(intent.getStringExtra("account"));
		textView2.setText(intent.getStringExtra("account1"));
		textView3.setOnClickListener(this);
		textView3.setTextColor(Color.RED);
		// If both checks match, the failure image wins because it is set last.
		if (textView2.getText().equals("")) {
			textView2.setVisibility(View.GONE);
			imageView1.setBackgroundResource(R.drawable.aa1);
		}
		if (textView1.getText().equals("审核失败")) {
			textView3.setVisibility(View.VISIBLE);
			imageView1.setBackgroundResource(R.drawable.aa2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes this screen and opens MyBonusActivity instead of only returning to the
		// previous screen.
		case R.id.iv_title_left:
			finish();
			Intent intent = new Intent(VerificationingActivity.this,
					MyBonusActivity.class);
			startActivity(intent);
			break;

		case R.id.textView3:
			Intent intent1 = new Intent(this, VerificationActivity.class);
			intent1.putExtra("title", "验证信息");
			// The type is passed as the string "2", not as an int.
			intent1.putExtra("type", "2");
			startActivity(intent1);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
