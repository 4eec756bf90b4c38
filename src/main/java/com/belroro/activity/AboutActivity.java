/*
 * Shows the app name and the installed version name read from the package manager; the title bar's
 * left icon closes the screen.
 */
package com.belroro.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("关于我们", R.drawable.ic_back_white, 0, this);
		((TextView) findViewById(R.id.tv_name)).setText(R.string.app_name);
		// If the package lookup fails, only the stack trace is printed, and the version view keeps
		// its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_version)).setText("版本号：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
