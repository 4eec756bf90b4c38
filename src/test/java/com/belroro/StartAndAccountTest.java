/*
 * Checks the launch path and the account screens. The loading screen routes to the guide, login or
 * main depending on the first-run and login flags held in UserData. Login rejects bad input before
 * showing the server's answer. Registration takes its code from an SMS broadcast built by smsPdu.
 * Each test starts an activity, acts on its views and follows the started intent to the next
 * screen.
 */
package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.belroro.activity.LoadingActivity;
import com.belroro.activity.LoginActivity;
import com.belroro.activity.MainActivity;
import com.belroro.activity.MyApplication;
import com.belroro.activity.RegisterActivity;
import com.belroro.data.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Launch routing with the guide pages, login, register with the code the SMS brings. */
public class StartAndAccountTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
		// On a first run the guide pager has three pages, and the first-run flag is already
		// cleared while it shows.
		LoadingActivity loading = start(LoadingActivity.class);
		ViewPager pager = (ViewPager) loading.findViewById(R.id.loading_viewpager);
		View start = loading.findViewById(R.id.bt_start);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(UserData.getInstance().isFirst());
		// The start button is visible only on the last page and hides again when paging back.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		start.performClick();
		follow(loading, LoginActivity.class);
	}

	@Test
	public void laterRunsGoToLoginUntilLoggedInThenToMainWithTheShopOffer() {
		// With the first-run flag off, the splash image shows and a logged-out user is sent to
		// login.
		UserData.getInstance().setFirst(false);
		LoadingActivity loading = start(LoadingActivity.class);
		assertEquals(View.VISIBLE, loading.findViewById(R.id.imageView_loading).getVisibility());
		follow(loading, LoginActivity.class);

		loggedIn();
		loading = start(LoadingActivity.class);
		follow(loading, MainActivity.class);
		// After login, main loads the shop offer in the background, so action type 2 is awaited
		// before the full-reduce and postage values are read.
		waitUntil(() -> MyApplication.getInstance().getAction_type() == 2);
		assertEquals("100:10", MyApplication.getInstance().getFull_reduce());
		assertEquals("99", MyApplication.getInstance().getIsshop_postage());
	}

	@Test
	public void loginChecksInputShowsTheServersMessageAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.et_login_phone);
		EditText pwd = (EditText) login.findViewById(R.id.et_login_pwd);
		View button = login.findViewById(R.id.bt_login);

		// Checks come in order: an empty phone is rejected first, then a 5-character password
		// fails the 6-character minimum.
		button.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		pwd.setText("12345");
		button.performClick();
		assertEquals("密码长度小于6位数", ShadowToast.getTextOfLatestToast());

		// A wrong 6-digit password gets the server's message and leaves the user logged out.
		pwd.setText("654321");
		button.performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserData.getInstance().isLogin());

		// The right password logs in and stores the id, token and nickname.
		pwd.setText("123456");
		button.performClick();
		follow(login, MainActivity.class);
		assertTrue(UserData.getInstance().isLogin());
		assertEquals("10001", UserData.getInstance().getBelroro_id());
		assertEquals("50001", UserData.getInstance().getToken());
		assertEquals("小贝", UserData.getInstance().getNickName());
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensMain() {
		RegisterActivity register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_phone)).setText("13900000009");
		// The countdown label appears at once, and the success dialog follows the server's reply.
		register.findViewById(R.id.get_recode).performClick();
		assertEquals("60秒后可再次获取", text(register.getWindow().getDecorView(), R.id.get_recode));
		waitUntil(() -> dialogShows("短信验证码发送成功。请注意查收！"));

		// the code arrives by SMS and fills its field
		String code = backend.state.getJSONObject("sms_codes").getJSONObject("13900000009").getString("code");
		// The broadcast brings the code inside a longer text; the screen must pull it out into the
		// code field.
		register.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] { smsPdu("【Belroro】您的验证码是" + code + "，请勿告诉他人") }));
		waitUntil(() -> code.equals(text(register.getWindow().getDecorView(), R.id.et_reset_code)));
		// Registering logs in with the phone and stores the code as the password.
		register.findViewById(R.id.bt_register).performClick();
		follow(register, MainActivity.class);
		assertTrue(UserData.getInstance().isLogin());
		assertEquals("13900000009", UserData.getInstance().getPhone());
		assertEquals(code, UserData.getInstance().getPassword());
	}

	/** a GSM SMS-DELIVER PDU from 10690000 with a UCS-2 text */
	private static byte[] smsPdu(String text) {
		// The text is encoded as UTF-16BE and appended after the fixed header, whose last byte
		// holds the body's byte count.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] head = { 0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x52, 0x10, 0x51, 0x21, 0, 0, 0, (byte) body.length };
		byte[] pdu = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return pdu;
	}

	@Test
	public void aRefusedCodeRequestIsNotReportedAsSent() {
		RegisterActivity register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_phone)).setText("13800000001");
		register.findViewById(R.id.get_recode).performClick();
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialogShows("短信验证码发送成功。请注意查收！"));

		((EditText) register.findViewById(R.id.et_reset_code)).setText("000000");
		((EditText) register.findViewById(R.id.register_phone)).setText("13900000008");
		// A wrong code shows its error both as a toast and in tv_msg, and no screen is started.
		register.findViewById(R.id.bt_register).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", text(register.getWindow().getDecorView(), R.id.tv_msg));
		assertNull(next(register));
	}
}
