package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the Testin crash-reporting SDK, which no registry serves: it reports nothing.
 */
public class TestinAgent {
	public static void init(Context context, String appKey, String channel) {
	}

	public static void setUserInfo(String user) {
	}
}
