/*
 * Wraps one phone number and bases equality and hash on that string. Hash sets and list lookups
 * therefore treat two objects with the same number as one.
 */
package com.belroro.data;

/**
 * 联系人的一个电话号码。号码相同即相等（去重用）
 */
public class PhoneData {

	private String phone;

	public PhoneData(String phone) {
		super();
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhoneData)) {
			return false;
		}
		String other = ((PhoneData) o).phone;
		// Compares exact text, so "123" and "1 23" differ. Two null numbers are equal, and a null
		// and a non-null number are not.
		return phone == null ? other == null : phone.equals(other);
	}

	@Override
	public int hashCode() {
		// Null hashes to 0, which agrees with equals treating two nulls as equal.
		return phone == null ? 0 : phone.hashCode();
	}
}
