/*
 * Carries one product review as text set once by the constructor. It is Serializable so a whole
 * list of reviews can be passed inside an Intent or Bundle.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 商品评价。Serializable：评价列表作为 "list" 传给 Merchants_evaluate
 */
public class Evaluate implements Serializable {

	/**
	 * A fixed version id lets a serialized review still be read back after edits to this class
	 * that do not change its fields.
	 */
	private static final long serialVersionUID = 1L;

	private String content;
	// 评价时间，秒级时间戳文本
	private String add_time;
	private String phone;
	private String nickname;
	// 头像文件名
	private String pic;

	public Evaluate(String content, String add_time, String phone,
			String nickname, String pic) {
		super();
		this.content = content;
		this.add_time = add_time;
		this.phone = phone;
		this.nickname = nickname;
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}
}
