/*
 * Builds the personal-center screen and its share panel. onCreateView inflates the layout only
 * once and keeps it in rootView; it wires the click handlers and fills in the phone, avatar,
 * nickname and a QR code for the share link. onResume refreshes the nickname and avatar, and
 * refresh() updates the badge counts from UserData. onClick opens other activities through
 * baseactivity, shows or hides ll_share, or calls get_shareinfo with a type from 1 to 4. That
 * request fetches share text in the background, then passes it to one of four methods that each
 * set up OnekeyShare for one platform. Because rootView, baseactivity and bitmapManager are set
 * only in onCreateView, every other method expects it to have run first.
 */
package com.belroro.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belroro.R;
import com.belroro.activity.AboutActivity;
import com.belroro.activity.BalanceActivity;
import com.belroro.activity.BaseActivity;
import com.belroro.activity.LotteryOrderActivity;
import com.belroro.activity.MyAttentionActivity;
import com.belroro.activity.MyBonusActivity;
import com.belroro.activity.MyOrderActivity;
import com.belroro.activity.MyPointsActivity;
import com.belroro.activity.MyShoppingCartActivity;
import com.belroro.activity.MyWishListActivity;
import com.belroro.activity.PersonalProfileActivity;
import com.belroro.activity.SettingActivity;
import com.belroro.activity.SignInActivity;
import com.belroro.activity.main_me_collectionActivity;
import com.belroro.data.UserData;
import com.belroro.interfac.IRefreshState;
import com.belroro.request.HttpRequest;
import com.belroro.utils.BitmapManager;
import com.belroro.utils.ImageUtils;
import com.belroro.utils.SysTool;
import com.belroro.utils.Tools;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 我的个人中心
 * 
 * @ClassName: Main_Me
 */
public class Main_Me extends Fragment implements View.OnClickListener, IRefreshState {
	/**
	 * Host activity, cast when the view is first built; it is used for navigation and toasts, so
	 * the host must be a BaseActivity or the cast throws ClassCastException.
	 */
	private BaseActivity baseactivity;
	/**
	 * Kept across view recreations so the inflation and listener wiring below run only the first
	 * time.
	 */
	private View rootView;
	private ImageView touXing;
	private BitmapManager bitmapManager;
	/**
	 * Share panel: hidden at creation, shown by the share entry, and hidden again by the space
	 * views, by each share method and by hide().
	 */
	private View ll_share;
	private ImageView share_qr_code;
	private TextView shopping_cart_num;// 购物车数量
	private TextView wait_for_pay_num;
	private TextView wait_for_goods_num;

	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Runs only on the first call; later calls reuse the cached view and the listeners already
		// attached to it.
		if (rootView == null) {
			baseactivity = (BaseActivity) getActivity();
			rootView = inflater.inflate(R.layout.fragment_main_me2, container, false);
			rootView.findViewById(R.id.main_me_tv_personal_address).setOnClickListener(this);
			rootView.findViewById(R.id.ll_shopping_cart).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_signin).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_belroro_fare).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_about).setOnClickListener(this);
			rootView.findViewById(R.id.ll_wait_for_pay).setOnClickListener(this);
			rootView.findViewById(R.id.ll_wait_for_goods).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_setting).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_my_order).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_bonus).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_ll_about_share).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_Lottery).setOnClickListener(this);
			rootView.findViewById(R.id.main_me_collection).setOnClickListener(this);

			rootView.findViewById(R.id.ll_wait_for_comments).setOnClickListener(this);

			ll_share = rootView.findViewById(R.id.ll_share);
			ll_share.setVisibility(View.GONE);
			rootView.findViewById(R.id.bt_share_qq).setOnClickListener(this);
			rootView.findViewById(R.id.bt_share_qqf).setOnClickListener(this);
			rootView.findViewById(R.id.bt_share_weixin).setOnClickListener(this);
			rootView.findViewById(R.id.bt_share_weixinf).setOnClickListener(this);

			// The four space views act as a backdrop, and a tap on any of them closes the share
			// panel.
			rootView.findViewById(R.id.space1).setOnClickListener(this);
			rootView.findViewById(R.id.space2).setOnClickListener(this);
			rootView.findViewById(R.id.space3).setOnClickListener(this);
			rootView.findViewById(R.id.space4).setOnClickListener(this);

			// onClick has no case for these ids, so taps on the title, QR image and name go to the
			// default branch and change nothing.
			rootView.findViewById(R.id.share_title).setOnClickListener(this);
			share_qr_code = (ImageView) rootView.findViewById(R.id.share_qr_code);
			share_qr_code.setOnClickListener(this);
			rootView.findViewById(R.id.share_name).setOnClickListener(this);

			((TextView) rootView.findViewById(R.id.main_me_tv_personal_phone)).setText(Tools.ScreatPhone(UserData.getInstance().getPhone()));
			touXing = (ImageView) rootView.findViewById(R.id.main_me_iv_personal_photo);
			bitmapManager = BitmapManager.getInstance();
			// The avatar is loaded only for a non-null, non-empty picture path, which is appended
			// to the fixed uploads prefix.
			String url = UserData.getInstance().getPic();
			if (url != null && !"".equals(url)) {
				bitmapManager.loadRoundBitmap("http://server.example/wx3/Public/Uploads/" + url, touXing);
			}
		}
		// 购物车数量
		shopping_cart_num = (TextView) rootView.findViewById(R.id.shopping_cart_num);
		// 代付款数量
		wait_for_pay_num = (TextView) rootView.findViewById(R.id.wait_for_pay_num);
		// 待收货数量
		wait_for_goods_num = (TextView) rootView.findViewById(R.id.wait_for_goods_num);
		// The nickname is written only when it is non-empty, so otherwise the text from the layout
		// stays.
		if (UserData.getInstance().getNickName() != null && !"".equals(UserData.getInstance().getNickName())) {
			((TextView) rootView.findViewById(R.id.nick_name)).setText(UserData.getInstance().getNickName());
		}
		ImageView view = (ImageView) rootView.findViewById(R.id.img_shop_cart);
		// createImage returns null when QR encoding fails, and then the bundled qr_code drawable
		// is shown. Any exception is swallowed, which leaves the image view as it was.
		try{
			if(null == createImage()){
				share_qr_code.setImageResource(R.drawable.qr_code);
			}else{
				share_qr_code.setImageBitmap(createImage());
			}
		}catch (Exception e){

		}

		// A view can have only one parent, so a cached view still attached to an old container is
		// detached before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the nickname and avatar setup so that UserData changes made while another screen
		// was in front appear on return.
		if (UserData.getInstance().getNickName() != null && !"".equals(UserData.getInstance().getNickName())) {
			((TextView) rootView.findViewById(R.id.nick_name)).setText(UserData.getInstance().getNickName());
		}
		String url = UserData.getInstance().getPic();
		if (url != null && !"".equals(url)) {
			bitmapManager.loadRoundBitmap("http://server.example/wx3/Public/Uploads/" + url, touXing);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_me_ll_signin:
			baseactivity.gotoActivity(SignInActivity.class);
			break;
		case R.id.main_me_ll_about:
			baseactivity.gotoActivity(AboutActivity.class);
			break;
		case R.id.main_me_tv_personal_address:
			baseactivity.gotoActivity(PersonalProfileActivity.class);
			break;
		case R.id.me_my_collection:
			baseactivity.gotoActivity(MyAttentionActivity.class);
			break;
		case R.id.me_wish_list:
			baseactivity.gotoActivity(MyWishListActivity.class);
			break;
		case R.id.main_me_ll_my_order:
			 baseactivity.gotoActivity(MyOrderActivity.class);
			break;
		case R.id.ll_shopping_cart:
			 baseactivity.gotoActivity(MyShoppingCartActivity.class);
			break;
		case R.id.ll_wait_for_pay:
			// The order screen receives the tab to open in the "type" extra: "pay" here and
			// "goods" below.
			Intent waite_for_pay = new Intent(getActivity(), MyOrderActivity.class);
			waite_for_pay.putExtra("type","pay");
			startActivity(waite_for_pay);
			break;
		case R.id.ll_wait_for_goods:
			Intent waite_for_goods = new Intent(getActivity(), MyOrderActivity.class);
			waite_for_goods.putExtra("type","goods");
			startActivity(waite_for_goods);
			break;
		case R.id.ll_wait_for_comments:
			Intent evaluate = new Intent(getActivity(), MyOrderActivity.class);
			// Unlike the two branches above, this one sends its extra under the key "comments"
			// rather than "type".
			evaluate.putExtra("comments","comments");
			startActivity(evaluate);
			break;
		case R.id.main_me_ll_my_wallet_points:
			 baseactivity.gotoActivity(MyPointsActivity.class);
			break;
		case R.id.main_me_Lottery:   //抽奖订单
			 Intent intent =new Intent(getActivity(), LotteryOrderActivity.class);
			 startActivity(intent);
			break;
		case R.id.main_me_collection:   //我的收藏
			baseactivity.gotoActivity(main_me_collectionActivity.class);//到我的收藏页面
			break;
		case R.id.main_me_ll_belroro_fare:
			baseactivity.gotoActivity(BalanceActivity.class);
			break;
		case R.id.main_me_ll_bonus:
			 baseactivity.gotoActivity(MyBonusActivity.class);
			break;
		case R.id.main_me_ll_about_share:
			ll_share.setVisibility(View.VISIBLE);
			break;
		case R.id.main_me_ll_setting:
			baseactivity.gotoActivity(SettingActivity.class);
			break;
		case R.id.space1:
		case R.id.space2:
		case R.id.space3:
		case R.id.space4:
			ll_share.setVisibility(View.GONE);
			break;
		// Each share button maps to a type code that onPostExecute in get_shareinfo decodes: 1 is
		// QQ, 2 is QZone, 3 is Wechat and 4 is WechatMoments.
		case R.id.bt_share_qq:
			get_shareinfo(1);
			break;
		case R.id.bt_share_qqf:
			get_shareinfo(2);
			break;
		case R.id.bt_share_weixin:
			get_shareinfo(3);
			break;
		case R.id.bt_share_weixinf:
			get_shareinfo(4);
			break;

		default:
			break;
		}
	}

	/**
	 * Sets up OnekeyShare for the "QQ" platform. The title URL, URL and site URL are all the same
	 * download link, built from the sid string and the user's belroro_id.
	 */
	private void shareToQQ(String app_share_info) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.send_text_title));
		// The link carries the sid resource and the user's belroro_id.
		oks.setTitleUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(app_share_info);
		// Any failure while saving the launcher icon is ignored, so the share goes ahead without
		// an image path.
		try {
			oks.setImagePath(getImageFromAssetsFile());
		} catch (Exception e) {
		}

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());

		oks.setPlatform("QQ");

		// With a platform set, silent mode shares straight to that one platform instead of opening
		// an edit page. The panel is then hidden.
		oks.setSilent(true);
		oks.show(getActivity());
		ll_share.setVisibility(View.GONE);
	}

	/**
	 * Same setup as shareToQQ, but the target platform is "QZone"; it is reached through type 2.
	 */
	private void shareToQQF(String app_share_info) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.send_text_title));
		oks.setTitleUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(app_share_info);
		try {
			oks.setImagePath(getImageFromAssetsFile());
		} catch (Exception e) {
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());

		oks.setPlatform("QZone");

		oks.setSilent(true);
		oks.show(getActivity());
		ll_share.setVisibility(View.GONE);
	}

	/**
	 * Same setup as shareToQQ with the "WechatMoments" platform; it is reached through type 4.
	 */
	private void shareToWeiXinF(String app_share_info) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.send_text_title));
		oks.setTitleUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(app_share_info);
		try {
			oks.setImagePath(getImageFromAssetsFile());
		} catch (Exception e) {
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());

		oks.setPlatform("WechatMoments");

		oks.setSilent(true);
		oks.show(getActivity());
		ll_share.setVisibility(View.GONE);
	}

	/**
	 * Same setup as shareToQQ with the "Wechat" platform; it is reached through type 3.
	 */
	private void shareToWeiXin(String app_share_info) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.send_text_title));
		oks.setTitleUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(app_share_info);
		try {
			oks.setImagePath(getImageFromAssetsFile());
		} catch (Exception e) {
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id());

		oks.setPlatform("Wechat");

		oks.setSilent(true);
		oks.show(getActivity());
		ll_share.setVisibility(View.GONE);
	}

	/**
	 * Decodes the ic_launcher drawable and saves it through ImageUtils.saveImageToSD under the
	 * name "ic_launcher", then returns the path that call gives back. An IOException propagates to
	 * the share methods, which catch it.
	 */
	private String getImageFromAssetsFile() throws IOException {
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		return ImageUtils.saveImageToSD(getActivity(), "ic_launcher", image);
	}

	/**
	 * Public so that the host can close the panel; the null check covers calls made before
	 * onCreateView has run.
	 */
	public void hide() {
		if (ll_share != null) {
			ll_share.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh() {
		// 更新购物车数量标记状态
		int cart_num = UserData.getInstance().getShop_cart_num();
		// The badge views are null until onCreateView runs, so refresh is a no-op when called
		// earlier.
		if (shopping_cart_num != null) {
			// A cart count of -1 or 0 hides the badge; any other count, for example 3, shows the
			// text "3".
			if (cart_num == -1 || cart_num == 0) {
				shopping_cart_num.setVisibility(View.GONE);
			} else {
				shopping_cart_num.setVisibility(View.VISIBLE);
				shopping_cart_num.setText(cart_num + "");
			}
		}
		// 代付款
		String wait_pay_num = UserData.getInstance().getWait_pay_num();
		if (wait_for_pay_num != null) {
			// The counts are compared as text, so null, "" or "0" hide the badge, while "2" shows
			// "2".
			if (wait_pay_num == null || "".equals(wait_pay_num) || "0".equals(wait_pay_num)) {
				wait_for_pay_num.setVisibility(View.GONE);
			} else {
				wait_for_pay_num.setVisibility(View.VISIBLE);
				wait_for_pay_num.setText(wait_pay_num);
			}
		}
		// 代收货
		String wait_goods_num = UserData.getInstance().getWait_goods_num();
		if (wait_for_goods_num != null) {
			if (wait_goods_num == null || "".equals(wait_goods_num) || "0".equals(wait_goods_num)) {
				wait_for_goods_num.setVisibility(View.GONE);
			} else {
				wait_for_goods_num.setVisibility(View.VISIBLE);
				wait_for_goods_num.setText(wait_goods_num);
			}
		}
	}


	/**
	 * 生成分享下载链接的二维码图片
	 */
	private Bitmap createImage(){
			// Encodes the download link into a 200 by 200 QR matrix using the UTF-8 character set
			// hint. Returns null when the writer throws a WriterException.
			Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			String text = "http://server.example/wx_html/index.php/Public/app_download/sid/" + getString(R.string.sid) + "/belroro_id/" + UserData.getInstance().getBelroro_id();
			Log.i("QRCodeWriter", "生成的文本：" + text);
			if (text == null || "".equals(text) || text.length() < 1) {

			} else {
				// 把输入的文本转为二维码
				BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, 200, 200);
				System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
				// Pixels are laid out row by row at index y*200+x, so the module at x=5, y=2 lands
				// at index 405. A set module becomes black and an unset one white.
				int[] pixels = new int[200 * 200];
				for (int y = 0; y < 200; y++) {
					for (int x = 0; x < 200; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * 200 + x] = Color.BLACK;
						} else {
							pixels[y * 200 + x] = Color.WHITE;
						}
					}
				}
				// The stride of 200 passed to setPixels matches the row width used when filling
				// the array.
				bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
			return bitmap;
	}
	/**
	 * Shows a toast and does nothing more when there is no network. Otherwise it posts belroro_id
	 * to the "get_shareinfo" action on a background thread, and on the UI thread it picks the
	 * share text and calls the share method for shareType.
	 */
	public void get_shareinfo(final int shareType){
		if(!SysTool.isNetworkAvailable()){
			baseactivity.showToast("请检查网络连接");
		}else{
			new AsyncTask<Object, String, JSONObject>() {
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected JSONObject doInBackground(Object... params) {
					ContentValues attr = new ContentValues();
					attr.put("belroro_id", UserData.getInstance().getBelroro_id());

					return HttpRequest.requestAction2("get_shareinfo", attr);
				}
				@Override
				protected void onPostExecute(JSONObject result) {
				// A null result, which HttpRequest returns when the request produced nothing
				// usable, ends the flow quietly and nothing is shared.
				if (result != null) {
					try {
						// 判断是否返回错误状态信息
						int error;
						// A missing "error" field counts as error 1, so the default text is used.
						if (result.isNull("error")) {
							error = 1;
						} else {
							error = result.getInt("error");
						}
						String app_share_info = getString(R.string.send_text_default);
						// The server text replaces the default only when error is 0 and
						// app_share_info is non-empty. For example,
						// {"error":0,"app_share_info":"Hi"} gives "Hi", while
						// {"error":0,"app_share_info":""} or {"error":2} gives send_text_default.
						if (error == 0) {
							if (result.isNull("app_share_info")) {
								app_share_info = "";
							} else {
								app_share_info = result.getString("app_share_info");
							}
							if (app_share_info.equals("")) {
								app_share_info = getString(R.string.send_text_default);
							}
						}

						// A shareType outside 1 to 4 shares nothing, and any JSON or share
						// exception is swallowed by the catch below.
						switch (shareType) {
							case 1:
								shareToQQ(app_share_info);
								break;
							case 2:
								shareToQQF(app_share_info);
								break;
							case 3:
								shareToWeiXin(app_share_info);
								break;
							case 4:
								shareToWeiXinF(app_share_info);
								break;
						}
					} catch (Exception ex) {
					}
				}
				}
			}.execute("");
		}

	}
}
