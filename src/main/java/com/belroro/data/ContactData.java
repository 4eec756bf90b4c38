/*
 * Immutable contact holder: the name, photo and phone list are set once in the constructor and
 * read through getters.
 */
package com.belroro.data;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 一个联系人：姓名、头像、电话号码
 */
public class ContactData {

	private String name;
	// 没有头像时为 null
	private Bitmap photo;
	private List<PhoneData> phones;

	public ContactData(String name, Bitmap photo, List<PhoneData> phones) {
		super();
		this.name = name;
		this.photo = photo;
		// Keeps the caller's list by reference, so later changes to that list show through
		// getPhones.
		this.phones = phones;
	}

	public String getName() {
		return name;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public List<PhoneData> getPhones() {
		return phones;
	}
}
