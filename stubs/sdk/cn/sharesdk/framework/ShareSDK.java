package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social-share framework, which no registry serves. See OnekeyShare.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
