package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ShareSDK's one-key share, which no registry serves and whose social platforms
 * (QQ, QZone, WeChat, Moments) can't be reached here. show() shares nothing: it keeps what it
 * was given in {@link #shared}, so that a run can show it.
 */
public class OnekeyShare {
	/** every share shown, oldest first */
	public static final List<Map<String, String>> shared = new ArrayList<Map<String, String>>();
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setSilent(boolean silent) {
		params.put("silent", String.valueOf(silent));
	}

	public void show(Context context) {
		shared.add(new LinkedHashMap<String, String>(params));
	}
}
