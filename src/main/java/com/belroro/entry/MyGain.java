/*
 * Holds reward-page figures from one of two responses. The three-argument constructor fills
 * earnings, contribution and the referrer. The no-arg constructor leaves everything empty so that
 * balance and the three customer counts can be set one by one. Whatever the chosen path does not
 * fill stays null or 0.
 */
package com.belroro.entry;

/**
 * 我的奖金：推荐人及收益（get_divide_list），或余额与各级客户数
 */
public class MyGain {

	// 累计收益
	private String gain_total_amount;
	// 为推荐人贡献的金额
	private String contribute_total_amount;
	// 推荐人
	private MyParent myParent;
	// 可提现余额
	private String balance;
	// 一、二、三级客户数
	private int parent_1n;
	private int parent_2n;
	private int parent_3n;

	public MyGain() {
		super();
	}

	/**
	 * Leaves balance null and the three counts at 0.
	 */
	public MyGain(String gain_total_amount, String contribute_total_amount,
			MyParent myParent) {
		super();
		this.gain_total_amount = gain_total_amount;
		this.contribute_total_amount = contribute_total_amount;
		// Stored as passed with no null check, so getMyParent can return null.
		this.myParent = myParent;
	}

	public String getGain_total_amount() {
		return gain_total_amount;
	}

	public void setGain_total_amount(String gain_total_amount) {
		this.gain_total_amount = gain_total_amount;
	}

	public String getContribute_total_amount() {
		return contribute_total_amount;
	}

	public MyParent getMyParent() {
		return myParent;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getParent_1n() {
		return parent_1n;
	}

	public void setParent_1n(int parent_1n) {
		this.parent_1n = parent_1n;
	}

	public int getParent_2n() {
		return parent_2n;
	}

	public void setParent_2n(int parent_2n) {
		this.parent_2n = parent_2n;
	}

	public int getParent_3n() {
		return parent_3n;
	}

	public void setParent_3n(int parent_3n) {
		this.parent_3n = parent_3n;
	}
}
