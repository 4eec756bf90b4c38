/*
 * Immutable call-log entry: all five values are set in the constructor and only read back through
 * getters.
 */
package com.belroro.data;

/**
 * 一条通话记录（同一号码合并为一条）
 */
public class CallData {

	private String name;
	private String phone;
	// 通话次数，显示用文本，如 "(3)"
	private String recordCount;
	// 通话时间，显示用文本
	private String date;
	// 1 来电，2 去电，3 未接
	private int type;

	/**
	 * Values are stored as given, with nothing checked or formatted here, so recordCount and date
	 * must already be display text.
	 */
	public CallData(String name, String phone, String recordCount, String date,
			int type) {
		super();
		this.name = name;
		this.phone = phone;
		this.recordCount = recordCount;
		this.date = date;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}
}
