/*
 * Read-only withdrawal record, all text. is_complete is compared as a string, with "1" meaning
 * done. add_time already arrives as yyyy-MM-dd, so it can be shown as is.
 */
package com.belroro.entry;

/**
 * 一条提现记录
 */
public class Withdraw {

	// 提现金额
	private String amount;
	// 提现账号
	private String withdraw_account;
	// 是否完成，"1" 已完成
	private String is_complete;
	private String complete_time;
	// 申请日期，已格式化为 yyyy-MM-dd
	private String add_time;

	public Withdraw(String amount, String withdraw_account, String is_complete,
			String complete_time, String add_time) {
		super();
		this.amount = amount;
		this.withdraw_account = withdraw_account;
		this.is_complete = is_complete;
		this.complete_time = complete_time;
		this.add_time = add_time;
	}

	public String getAmount() {
		return amount;
	}

	public String getWithdraw_account() {
		return withdraw_account;
	}

	public String getIs_complete() {
		return is_complete;
	}

	public String getAdd_time() {
		return add_time;
	}
}
