package com.belroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belroro.data.UserData;
import com.belroro.utils.MD5;
import com.belroro.utils.MyMath;

import org.junit.Test;

import java.lang.reflect.Field;

/** The rules the account jobs rest on: what UserData keeps, MD5 of passwords, money rounding. */
public class HelperRulesTest extends AppTest {

	@Test
	public void userDataKeepsTheLoginAcrossInstances() throws Exception {
		assertFalse(UserData.getInstance().isLogin());
		assertTrue(UserData.getInstance().isFirst());
		UserData.getInstance().save("13800000001", "10001", "123456", "50001");
		UserData.getInstance().setFirst(false);
		Field f = UserData.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		UserData again = UserData.getInstance();
		assertTrue(again.isLogin());
		assertFalse(again.isFirst());
		assertEquals("13800000001", again.phone);
		assertEquals("123456", again.password);
		assertEquals("50001", again.getToken());
		assertEquals(-1, again.getShop_cart_num());
	}

	@Test
	public void md5IsLowerCaseHex() throws Exception {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
		assertEquals("d50e950ae10b2c51cbd477cee70301d5", MD5.getMD5("贝乐"));
	}

	@Test
	public void moneyIsExactAndRoundsHalfUp() {
		assertEquals(0.3, MyMath.add(0.1, 0.2), 0);
		assertEquals(0.1, MyMath.sub(0.3, 0.2), 0);
		assertEquals(3.3, MyMath.mul(1.1, 3), 0);
		assertEquals(2.68, MyMath.round(2.675, 2), 0);
		assertEquals(2.0, MyMath.round(1.995, 2), 0);
	}
}
