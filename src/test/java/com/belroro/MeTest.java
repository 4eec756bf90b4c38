/*
 * Robolectric tests cover the Me tab and the screens it and the login screen open, against the
 * seeded backend user 10001. meTab logs in through LoginActivity, so the tab shows what login
 * stored; the other tests call loggedIn and start a screen directly. They check the badges, the
 * activity each entry opens, the share text and QR link, sign-in, balance and red packet, a
 * password reset by SMS code, and each screen's title and back button. The update check runs
 * against a local HTTP server that serves the package.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.belroro.activity.AboutActivity;
import com.belroro.activity.BalanceActivity;
import com.belroro.activity.LoginActivity;
import com.belroro.activity.LotteryOrderActivity;
import com.belroro.activity.MainActivity;
import com.belroro.activity.MyAttentionActivity;
import com.belroro.activity.MyBonusActivity;
import com.belroro.activity.MyOrderActivity;
import com.belroro.activity.MyPointsActivity;
import com.belroro.activity.MyRedPacketActivity;
import com.belroro.activity.MyShoppingCartActivity;
import com.belroro.activity.MyWishListActivity;
import com.belroro.activity.PersonalProfileActivity;
import com.belroro.activity.ResetPwdActivity;
import com.belroro.activity.SettingActivity;
import com.belroro.activity.SignInActivity;
import com.belroro.activity.main_me_collectionActivity;
import com.belroro.data.URLConst;
import com.belroro.data.UserData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The Me tab, sharing the app, and the screens the Me tab and login open. */
public class MeTest extends AppTest {
	/**
	 * The download link every share and the QR code must carry; it ends with the user's id 10001.
	 */
	private static final String LINK = "http://server.example/wx_html/index.php/Public/app_download/sid/1/belroro_id/10001";

	/** logs in through the login screen and shows the Me tab */
	private static MainActivity meTab() {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		MainActivity main = follow(login, MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_me)).performClick();
		return main;
	}

	/**
	 * Tests change this first seeded user's fields before a screen loads them.
	 */
	private static com.alibaba.fastjson.JSONObject user10001() {
		return backend.list("users").getJSONObject(0);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	@Test
	public void meTabShowsTheUserItsBadgesAndOpensEveryEntry() {
		// The counts are set before login; the pay badge must show 2 and a count of "0" hides the
		// goods badge.
		UserData.getInstance().setWait_pay_num("2");
		UserData.getInstance().setWait_goods_num("0");
		MainActivity main = meTab();
		View root = main.getWindow().getDecorView();
		assertEquals("138****0001", text(root, R.id.main_me_tv_personal_phone));
		assertEquals("小贝", text(root, R.id.nick_name));
		assertEquals("2", text(root, R.id.wait_for_pay_num));
		assertEquals(View.GONE, root.findViewById(R.id.wait_for_goods_num).getVisibility());

		// ids and opened are paired by index; each click must start the activity at the same
		// index.
		int[] ids = { R.id.main_me_tv_personal_address, R.id.ll_shopping_cart, R.id.main_me_ll_signin,
				R.id.main_me_ll_belroro_fare, R.id.main_me_ll_about, R.id.main_me_ll_setting, R.id.main_me_ll_my_order,
				R.id.main_me_ll_bonus, R.id.main_me_Lottery, R.id.main_me_collection };
		Class<?>[] opened = { PersonalProfileActivity.class, MyShoppingCartActivity.class, SignInActivity.class,
				BalanceActivity.class, AboutActivity.class, SettingActivity.class, MyOrderActivity.class,
				MyBonusActivity.class, LotteryOrderActivity.class, main_me_collectionActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(root, ids[i]);
			assertEquals(opened[i].getName(), next(main).getComponent().getClassName());
		}
		// The three order shortcuts pass their filter in extras; the comments one uses the key
		// comments, not type.
		click(root, R.id.ll_wait_for_pay);
		assertEquals("pay", next(main).getStringExtra("type"));
		click(root, R.id.ll_wait_for_goods);
		assertEquals("goods", next(main).getStringExtra("type"));
		click(root, R.id.ll_wait_for_comments);
		assertEquals("comments", next(main).getStringExtra("comments"));
	}

	@Test
	public void eachShareButtonHandsTheServersTextAndTheDownloadLinkToItsPlatform() throws Exception {
		View root = meTab().getWindow().getDecorView();
		View panel = root.findViewById(R.id.ll_share);
		assertEquals(View.GONE, panel.getVisibility());
		OnekeyShare.shared.clear();
		int[] buttons = { R.id.bt_share_qq, R.id.bt_share_qqf, R.id.bt_share_weixin, R.id.bt_share_weixinf };
		// The panel must open before each button and close after each share; n counts the shares
		// so far, so each wait needs exactly one new entry.
		for (int i = 0; i < buttons.length; i++) {
			click(root, R.id.main_me_ll_about_share);
			assertEquals(View.VISIBLE, panel.getVisibility());
			click(root, buttons[i]);
			final int n = i + 1;
			waitUntil(() -> OnekeyShare.shared.size() == n);
			assertEquals(View.GONE, panel.getVisibility());
		}
		// The buttons map in order to these four platform names, and all share the server's text
		// with the user's id.
		List<String> platforms = Arrays.asList("QQ", "QZone", "Wechat", "WechatMoments");
		for (int i = 0; i < 4; i++) {
			assertEquals(platforms.get(i), OnekeyShare.shared.get(i).get("platform"));
			assertEquals("小贝邀请你一起来Belroro购物，注册时填写推荐人ID 10001", OnekeyShare.shared.get(i).get("text"));
			assertEquals(LINK, OnekeyShare.shared.get(i).get("url"));
		}

		// the panel's QR code holds the same download link
		Bitmap qr = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.share_qr_code)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels go to ZXing's QRCodeReader to read the link back.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(LINK, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void shareWithoutTheServersTextUsesTheDefault() {
		// An empty share_text from the server must make the app use its built-in text.
		backend.state.put("share_text", "");
		View root = meTab().getWindow().getDecorView();
		OnekeyShare.shared.clear();
		click(root, R.id.bt_share_qq);
		waitUntil(() -> OnekeyShare.shared.size() == 1);
		assertEquals("我在Belroro购物，快来下载吧！", OnekeyShare.shared.get(0).get("text"));
	}

	@Test
	public void signInSignsTheUserInForToday() {
		loggedIn();
		SignInActivity sign = start(SignInActivity.class);
		View root = sign.getWindow().getDecorView();
		click(root, R.id.sign_in_bt);
		waitUntil(() -> "签到成功".equals(text(root, R.id.sign_in_msg)));
		// The attendance record must carry the signed-in user's id.
		assertEquals("10001", backend.list("attendance").getJSONObject(0).getString("belroro_id"));
	}

	@Test
	public void balanceAndRedPacketComeFromTheUsersAccount() {
		loggedIn();
		// Each amount is set on the user before its screen starts, since the screen loads it from
		// the backend.
		user10001().put("balance", "66.80");
		BalanceActivity balance = start(BalanceActivity.class);
		waitUntil(() -> "￥66.80".equals(text(balance.getWindow().getDecorView(), R.id.activity_balance_tv_balance)));
		user10001().put("red_packet", 25);
		MyRedPacketActivity red = start(MyRedPacketActivity.class);
		waitUntil(() -> "25元".equals(text(red.getWindow().getDecorView(), R.id.tv_red_packet)));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndThenLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.bt_forget);
		ResetPwdActivity reset = follow(login, ResetPwdActivity.class);
		View root = reset.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.edit_phone)).setText("13800000002");
		click(root, R.id.get_recode);
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The backend issued this code; the wrong one is whichever of two fixed values differs
		// from it, so it can never match.
		String code = backend.state.getJSONObject("reset_codes").getString("13800000002");
		((EditText) root.findViewById(R.id.et_new_pwd)).setText("abcdef");
		((EditText) root.findViewById(R.id.et_reset_code)).setText(code.equals("000000") ? "111111" : "000000");
		click(root, R.id.btn_ok);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) root.findViewById(R.id.et_reset_code)).setText(code);
		click(root, R.id.btn_ok);
		waitUntil(reset::isFinishing);
		// The reset screen finishes on success, back to the login screen, whose fields are then
		// filled with the new password.
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("abcdef");
		click(login.getWindow().getDecorView(), R.id.bt_login);
		follow(login, MainActivity.class);
		// UserData must hold the password that just logged in.
		assertEquals("abcdef", UserData.getInstance().getPassword());
	}

	@Test
	public void settingOffersTheNewerVersionTheBackendHolds() throws Exception {
		// a package the server doesn't hold is not reported as downloaded nor installed
		backend.state.getJSONObject("android_version").put("apkurl", URLConst.HOST + "belroro-1.0.2.0.apk");
		SettingActivity setting = start(SettingActivity.class);
		click(setting.getWindow().getDecorView(), R.id.update_version);
		waitUntil(() -> dialogShows("最新版本 1.0.2.0，是否下载更新？"));
		ShopCartOrderTest.press("下载");
		waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(setting));

		backend.state.getJSONObject("android_version").put("version", "1.0.1.0");
		click(setting.getWindow().getDecorView(), R.id.update_version);
		waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// a package its download host (here the test's own server) holds is saved in the app's own folder
		// and installed from there
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/app/", ex -> {
			ex.sendResponseHeaders(200, 7);
			ex.getResponseBody().write("package".getBytes());
			ex.close();
		});
		site.start();
		backend.state.getJSONObject("android_version").put("version", "1.0.2.0");
		backend.state.getJSONObject("android_version").put("apkurl",
				"http://127.0.0.1:" + site.getAddress().getPort() + "/app/belroro-1.0.2.0.apk");
		click(setting.getWindow().getDecorView(), R.id.update_version);
		waitUntil(() -> dialogShows("下载"));
		ShopCartOrderTest.press("下载");
		waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// stop(0) shuts the server at once, since the download is complete.
		site.stop(0);
		Intent install = next(setting);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a file under the app's external files directory whose
		// content is exactly the served bytes.
		assertTrue(install.getData().getPath().startsWith(setting.getExternalFilesDir(null).getPath() + "/"));
		assertEquals("package", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));
	}

	@Test
	public void plainScreensShowTheUserAndTheAppAndEveryScreenHasItsTitleAndBack() {
		loggedIn();
		UserData.getInstance().setNickName("小贝");
		View profile = start(PersonalProfileActivity.class).getWindow().getDecorView();
		assertEquals("138****0001", text(profile, R.id.my_phone));
		assertEquals("小贝", text(profile, R.id.my_nick_name));
		View about = start(AboutActivity.class).getWindow().getDecorView();
		assertEquals("Belroro", text(about, R.id.tv_name));
		assertEquals("版本号：1.0.1.0", text(about, R.id.tv_version));

		// screens and titles are paired by index; each screen must show its title, and its left
		// title icon must finish it.
		Class<?>[] screens = { SignInActivity.class, BalanceActivity.class, ResetPwdActivity.class,
				SettingActivity.class, MyRedPacketActivity.class, PersonalProfileActivity.class, AboutActivity.class,
				MyAttentionActivity.class, MyWishListActivity.class, MyPointsActivity.class };
		String[] titles = { "签到", "我的余额", "找回密码", "设置", "我的红包", "个人资料", "关于我们", "我的关注", "心愿单", "我的积分" };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<Activity>) screens[i]);
			assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.tv_title));
			click(screen.getWindow().getDecorView(), R.id.iv_title_left);
			assertTrue(screen.isFinishing());
		}
	}
}
