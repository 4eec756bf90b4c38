/*
 * Opens the message page in the web view screen, with the user's phone appended to the message
 * URL, then finishes so Back skips this empty activity.
 */
package com.belroro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belroro.data.URLConst;
import com.belroro.data.UserData;

/**
 * 消息：在网页界面中打开消息页，自身随即关闭
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WebViewForShopActivity.class);
		intent.putExtra("url", URLConst.MESSAGE_URL + "phone=" + UserData.getInstance().getPhone());
		intent.putExtra("name", "消息");
		intent.putExtra("VISIBLE", 1);
		startActivity(intent);
		finish();
	}
}
