/*
 * Shows the app's version and checks for updates. checkUpdate queries the update action, isNewer
 * compares the reported version with HttpRequest.VERSION segment by segment, and a newer version
 * opens a dialog whose download button hands the APK address to WebInstaller. Every other outcome
 * is reported with a toast.
 */
package com.belroro.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroro.R;
import com.belroro.request.HttpRequest;
import com.belroro.utils.SysTool;
import com.belroro.utils.WebInstaller;
import com.belroro.widget.CustomDialog;

import org.json.JSONObject;

/**
 * 设置：检查更新，有新版本时提示下载安装
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置", R.drawable.ic_back_white, 0, this);
		((TextView) findViewById(R.id.tv_version)).setText("当前版本 " + HttpRequest.VERSION);
		findViewById(R.id.update_version).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.update_version://检查更新
			checkUpdate();
			break;
		default:
			break;
		}
	}

	/** 检查更新（当前版本号由请求的 ver 字段带上） */
	private void checkUpdate() {
		if (!SysTool.isNetworkAvailable()) {
			showNetworkException(false);
			return;
		}
		new AsyncTask<Object, String, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.net_request);
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				return HttpRequest.requestAction2(HttpRequest.update, null);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = null;
				try {
					int error = result.isNull("error") ? 1 : result.getInt("error");
					if (error == 0) {
						JSONObject data = result.getJSONObject("data");
						String version = data.getString("version");
						// Only a strictly newer server version opens the dialog; an equal or older
						// one shows the up-to-date toast.
						if (isNewer(version, HttpRequest.VERSION)) {
							showUpdateDialog(version, data.getString("apkurl"));
						} else {
							msg = "已是最新版本";
						}
					} else {
						msg = result.isNull("msg") ? null : result.getString("msg");
					}
				} catch (Exception e) {
					msg = "网络连接失败";
					e.printStackTrace();
				}
				if (msg != null) {
					showToast(msg);
				}
			}
		}.execute();
	}

	/** 提示下载新版本，确定后下载并安装 */
	private void showUpdateDialog(String version, final String apkurl) {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setCancelable(true);
		customDialog.setTitle("发现新版本");
		customDialog.setMessage("最新版本 " + version + "，是否下载更新？");
		customDialog.setCancelButton(R.string.com_cancel);
		customDialog.setOtherButtons(new String[] { "下载" });
		customDialog.setListener(new CustomDialog.ActionListener() {
			@Override
			public void onClick(CustomDialog dialog, int buttonIndex) {
				// Only buttonIndex 1 starts the download; any other index does nothing here.
				if (buttonIndex == 1) {
					new WebInstaller(SettingActivity.this, apkurl).downloadAndInstall();
				}
			}
		});
		customDialog.show();
	}

	/** 按点分的数字逐段比较，server 比 current 新时为 true */
	private static boolean isNewer(String server, String current) {
		// Example: server "1.10" against current "1.9" compares 1 with 1, then 10 with 9, so it is
		// newer, where a plain string comparison would rank it older.
		String[] s = server.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			// Missing segments count as 0, so "1.2" equals "1.2.0"; a non-numeric segment makes
			// parseInt throw, and checkUpdate's catch shows that as the connection-failure toast.
			int a = i < s.length ? Integer.parseInt(s[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
