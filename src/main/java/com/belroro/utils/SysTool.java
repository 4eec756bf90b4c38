/*
 * Device checks: whether the active network is connected, through the application singleton's
 * connectivity service, and the current time in whole Unix seconds as a string.
 */
package com.belroro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belroro.activity.MyApplication;

public class SysTool {
	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 请求的时间戳 ts（秒） */
	public static String isCheck() {
		return "" + System.currentTimeMillis() / 1000;
	}
}
