/*
 * Finds the home region of a phone number from libphonenumber's offline data. Numbers are parsed
 * with CN as the default region, and the region is described in Chinese.
 */
package com.belroro.helper;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * 号码归属地查询（libphonenumber 离线归属地数据）
 */
public class LocatHelper {

	/**
	 * 号码的归属地，如 "北京市"、"广东省广州市"；不带区号的号码按中国号码解析。
	 * 不是号码或查不到时为 ""
	 */
	public static String getArea(String phone) {
		try {
			PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, "CN");
			return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.CHINA);
		} catch (NumberParseException e) {
			// Unparseable input yields "", the same result as a valid number with no known region,
			// so callers cannot tell the two apart.
			return "";
		}
	}
}
