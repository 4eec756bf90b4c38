/*
 * Formats and checks phone number strings for display and writes debug logs; the spacing helper
 * relies on the mobile check, which guarantees its substring indexes are in range.
 */
package com.belroro.utils;

import android.util.Log;

public class Tools {
	/** 只保留号码中的数字，null 仍为 null */
	public static String filterNumber(String number) {
		if (number == null) {
			return null;
		}
		return number.replaceAll("[^0-9]", "");
	}

	public static void writeLog(String log) {
		if (log != null) {
			Log.d("belroro", log);
		}
	}

	/** 是否为 11 位手机号 */
	public static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** 隐藏手机号中间四位：138****5678 */
	public static String ScreatPhone(String phone) {
		// Values shorter than 11 characters come back unmasked.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Whatever lies between the first three and last four characters becomes exactly four
		// stars, whatever its length.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** 以手机号为昵称时同样隐藏中间四位 */
	public static String ScreatName(String name) {
		return ScreatPhone(name);
	}

	/** 手机号分段显示：138 1234 5678 */
	public static String phoneSubsection(String phone) {
		if (!isPhone(phone)) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}
}
