/*
 * Read-only profile of the user's referrer. register_time is in seconds, so multiply it by 1000
 * before passing it to java.util.Date, which counts milliseconds: 1500000000 s becomes
 * 1500000000000 ms.
 */
package com.belroro.entry;

/**
 * 我的推荐人
 */
public class MyParent {

	private int belroro_id;
	private String phone;
	// 注册时间，秒级时间戳
	private long register_time;
	// 头像文件名
	private String pic;
	private String nickname;

	public MyParent(int belroro_id, String phone, long register_time,
			String pic, String nickname) {
		super();
		this.belroro_id = belroro_id;
		this.phone = phone;
		this.register_time = register_time;
		this.pic = pic;
		this.nickname = nickname;
	}

	public int getBelroro_id() {
		return belroro_id;
	}

	public String getPhone() {
		return phone;
	}

	public long getRegister_time() {
		return register_time;
	}

	public String getPic() {
		return pic;
	}

	public String getNickname() {
		return nickname;
	}
}
