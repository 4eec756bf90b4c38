/*
 * Hosts a WebView that loads the URL passed in the launching intent and intercepts every
 * navigation it makes. The WebViewClient sends tel: links to the dialer and closes the screen for
 * certain sentinel URLs. It turns news and card links into a share sheet by parsing their query
 * strings into title1, intro, ic_url and tUrl, hands non-http links to other apps, and loads
 * everything else in place. showShare reads those shared fields, so the parsing has to run before
 * it. Back steps through the page history first, and onDestroy hides the view and defers its
 * destruction through a Timer and the handler.
 */
package com.belroro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.belroro.R;
import com.belroro.data.UserData;
import com.belroro.utils.ImageUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewForShopActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	ViewConfiguration configuration;
	private Tencent mTencent;
	private IWXAPI api;
	WebViewClient wvc = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("url", url);
			// This one exact URL is swallowed entirely: nothing is loaded and no app is launched.
			if (!url.equals("qunaraphone://home?module=main&cat=baidupz1")) {
				// indexOf matches "tel:" anywhere in the URL, not only as its scheme.
				if (url.indexOf("tel:") != -1) {
					// 拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (url.indexOf("http") != -1 || url.indexOf("http") != -1
						|| url.indexOf("http") != -1) {
					// Any exception while parsing, including a missing '?' that makes urlParts[1]
					// fail, lands in the empty catch below, so the navigation is dropped and
					// nothing is shared.
					try {
						// 判断url链接
						System.out.println("url" + url);
						Log.e("url1", url);
						if (url.contains("goods_id")
								|| url.contains("msg_id=-1")
								|| url.contains("vcard_id=-1")) {
							// Element 1 is the text between the first and second '='. For example
							// "…?goods_id=-1" gives "-1" and closes the screen, while
							// "…?goods_id=7&x=1" gives "7&x" and loads the page.
							String _id = url.split("=")[1];
							if (_id != null && "-1".equals(_id)) {
								finishweb();
							} else {
								view.loadUrl(url);
							}
						} else if (url.contains("go=messages")) {
							// ------分享新闻
							tUrl = url + "&phone="
									+ UserData.getInstance().phone;
							// tUrl gets the user's phone appended, but parsing uses the original
							// url. Each "key=value" pair is URL-decoded as UTF-8, so
							// "push_title=Hi%20there" sets title1 to "Hi there".
							String[] urlParts = url.split("\\?");
							String[] params = urlParts[1].split("&");
							for (int y = 0; y < params.length; y++) {
								String[] ary = params[y].split("=");

								if ("push_title".equals(ary[0])) {
									try {
										title1 = URLDecoder.decode(ary[1],
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else if ("push_content".equals(ary[0])) {
									try {
										intro = URLDecoder.decode(ary[1],
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else if ("message_home_img".equals(ary[0]) && ary.length==2) {
									ic_url = "http://wx3.shop.example/wx3/Public/Uploads/" + ary[1];
								}
								
							}
							// Any key absent from this URL leaves title1, intro or ic_url at the
							// value from an earlier link or the onCreate defaults.
							showShare();
						} else if (url.contains("go=vcard")) {
							// 分享名片
							tUrl = url + "&phone="
									+ UserData.getInstance().phone;
							// Same parsing as the news branch, but with the card's own key names.
							String[] urlParts = url.split("\\?");
							String[] params = urlParts[1].split("&");
							for (int y = 0; y < params.length; y++) {
								String[] ary = params[y].split("=");

								if ("vcard_title".equals(ary[0])) {
									try {
										title1 = URLDecoder.decode(ary[1],
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else if ("abstract".equals(ary[0])) {
									try {
										intro = URLDecoder.decode(ary[1],
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else if ("vcard_home_img".equals(ary[0]) && ary.length==2) {
									ic_url = "http://wx3.shop.example/wx3/Public/Uploads/" + ary[1];
								}
							}
							showShare();
						} else if (url.equals("http://wx3.shop.example/wx_html/index.php/Public/protocol_h5?pid=-1")) {
							finish();
						} else {
							view.loadUrl(url);
						}

					} catch (Exception e) {
					}

				} else {
					// Non-http schemes go to whatever app claims them; if none does, the page
					// stays as it is.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有应用处理这个链接，留在本页
					}
				}
			}
			// Returning true for every URL means the WebView never navigates by itself; each page
			// that should open is loaded explicitly with view.loadUrl.
			return true;
		}
	};
	String title;
	String title1 = "";
	String intro = "";
	String ic_url = "";

	/**
	 * The progress bar is shown on every progress update and hidden only once a load reports 100.
	 */
	WebChromeClient wcc = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			vpro.setVisibility(View.VISIBLE);
			if (newProgress == 100)
				vpro.setVisibility(View.GONE);
			super.onProgressChanged(view, newProgress);
		}
	};
	private View ll_share;
	private View vpro;
	String  tUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// An extra of 0 (also the default) hides the title bar, and 1 shows it with the passed
		// name; other values leave the layout's own visibility.
		int VISIBLE = getIntent().getIntExtra("VISIBLE", 0);
		String name = getIntent().getStringExtra("name");
		if (VISIBLE == 0) {
			findViewById(R.id.titl).setVisibility(View.GONE);
		} else if (VISIBLE == 1) {
			findViewById(R.id.titl).setVisibility(View.VISIBLE);
			setTitle(name, R.drawable.ic_back_white, 0, this);
		}
		// 分享
		ll_share = findViewById(R.id.ll_share);
		findViewById(R.id.bt_qq).setOnClickListener(this);
		findViewById(R.id.bt_qqf).setOnClickListener(this);
		findViewById(R.id.bt_weixin).setOnClickListener(this);
		findViewById(R.id.bt_weixinf).setOnClickListener(this);
		findViewById(R.id.share_hide).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		configuration = ViewConfiguration.get(WebViewForShopActivity.this);
		vpro = findViewById(R.id.progressBar11);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(wvc);
		webView.setWebChromeClient(wcc);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setHorizontalScrollBarEnabled(true);
		WebSettings ws = webView.getSettings();
		ws.setPluginState(WebSettings.PluginState.ON);
		// Default share texts, used until a parsed link supplies its own.
		title1 = getString(R.string.send_text_title);
		intro = getString(R.string.send_text_default);
		// The intent must carry extras with a "url" entry, or getExtras() has nothing to read.
		String url = getIntent().getExtras().getString("url");
		webView.loadUrl(url);
		Log.e("WebViewActivity", "url:" + url);
	};

	private void finishweb() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history and leaves the screen only when no page is left
		// to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left icon has an action here; other ids reach the empty default.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the one-key share from the current title1, intro and tUrl, which serves as title
	 * link, link and site link. The image is the launcher icon written to storage, not ic_url; if
	 * saving it throws, the share goes out without an image.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title1);
		oks.setTitleUrl(tUrl);
		// text是分享文本
		oks.setText(intro);
		try {

			oks.setImagePath(getImageFromAssetsFile());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 分享链接
		oks.setUrl(tUrl);
		// appName是分享时的文本描述
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(tUrl);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Decodes the launcher drawable and lets ImageUtils save it under the name "ic_launcher",
	 * returning the path it reports.
	 */
	private String getImageFromAssetsFile()
			throws IOException {
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		return ImageUtils.saveImageToSD(WebViewForShopActivity.this, "ic_launcher",
				image);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The view is hidden at once, and destruction waits for the zoom-controls timeout before
		// running.
		if (webView != null) {
			// 先隐藏webView，再用定时器延时销毁
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			long time = ViewConfiguration.getZoomControlsTimeout();
			System.out.println("time==" + time);
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on a background thread, so the destroy is posted to the
					// handler, which runs on the thread that created the activity.
					handler.sendEmptyMessage(1);
				}
			}, time);
		}
	}

	/**
	 * Message 1 is the only case: it hides and destroys the WebView and then calls finish.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				webView.setVisibility(View.GONE);
				webView.destroy();
				finish();
				break;
			}
		};
	};
}
