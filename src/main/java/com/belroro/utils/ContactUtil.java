/*
 * Reads the phone's contacts through the application's ContentResolver. readContacts groups every
 * phone row by contact id into an insertion-ordered map, with numbers reduced to digits by
 * Tools.filterNumber. getList copies the map's values; getContactData scans the map for a number
 * and then loads that contact's photo. Every call queries the provider again, and nothing is
 * cached between calls.
 */
package com.belroro.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.belroro.activity.MyApplication;
import com.belroro.data.ContactData;
import com.belroro.data.PhoneData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录（ContactsContract）。号码只保留数字，便于和服务器的手机号比较
 */
public class ContactUtil {
	private static ContactUtil instance;

	private ContactUtil() {
	}

	public static synchronized ContactUtil getInstance() {
		if (instance == null) {
			instance = new ContactUtil();
		}
		return instance;
	}

	/**
	 * 所有有电话号码的联系人及其号码，不读头像（photo 为 null）
	 */
	public List<ContactData> getList() {
		// Wraps the values in a new ArrayList, so changing the returned list does not touch the
		// map.
		return new ArrayList<ContactData>(readContacts().values());
	}

	/**
	 * 号码所属的联系人：姓名、头像、全部号码。
	 * 通讯录里没有这个号码时，返回只有这个号码、以号码为名字的联系人
	 */
	public ContactData getContactData(String phone) {
		// Filtered the same way as the stored numbers, so "138-0000" and "1380000" compare alike.
		// The contains check relies on PhoneData equality.
		PhoneData phoneData = new PhoneData(Tools.filterNumber(phone));
		for (Map.Entry<Long, ContactData> entry : readContacts().entrySet()) {
			ContactData contact = entry.getValue();
			if (contact.getPhones().contains(phoneData)) {
				// Only the matched contact's photo is read, which avoids decoding every contact's
				// picture during the scan.
				return new ContactData(contact.getName(), readPhoto(entry.getKey()), contact.getPhones());
			}
		}
		// Fallback when no contact holds the number: the caller's unfiltered phone string becomes
		// the name, with no photo, and the filtered number as the only phone.
		List<PhoneData> phones = new ArrayList<PhoneData>();
		phones.add(phoneData);
		return new ContactData(phone, null, phones);
	}

	/** 按联系人 id 归并所有电话号码，保持查询顺序 */
	private Map<Long, ContactData> readContacts() {
		Map<Long, ContactData> contacts = new LinkedHashMap<Long, ContactData>();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty map, so getList returns an empty list and getContactData
		// falls back to the bare number.
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				// A contact with several numbers has several rows; the first row creates the entry
				// and takes its display name, and each row adds one number.
				ContactData contact = contacts.get(id);
				if (contact == null) {
					contact = new ContactData(cursor.getString(1), null, new ArrayList<PhoneData>());
					contacts.put(id, contact);
				}
				contact.getPhones().add(new PhoneData(Tools.filterNumber(cursor.getString(2))));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	/** 联系人头像，没有时为 null */
	private Bitmap readPhoto(long contactId) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		InputStream in = Contacts.openContactPhotoInputStream(resolver,
				ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
		if (in == null) {
			return null;
		}
		try {
			// decodeStream returns null for data it cannot decode, which callers treat as no
			// photo.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
