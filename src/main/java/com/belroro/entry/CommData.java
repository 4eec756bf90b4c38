/*
 * Mutable holder for one customer in the commission ranking, filled through setters. total_money
 * is a double, so it can be compared numerically, while register_time and phone stay text.
 */
package com.belroro.entry;

/**
 * 佣金排行中的一位客户
 */
public class CommData {

	private String register_time;
	private String phone;
	// 累计金额
	private double total_money;
	// 头像文件名
	private String pic;

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
