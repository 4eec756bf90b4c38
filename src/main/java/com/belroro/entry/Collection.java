/*
 * Mutable holder for one favourite item, covering both a normal product and a timed-sale item.
 * Which id holds "0" tells the kind, and the scare_buying_* fields, times and per-user limit carry
 * the sale details. Ids and prices are text, counts are int and times are long.
 */
package com.belroro.entry;

/**
 * 我的收藏中的商品（user_store_goods）。scare_buying_id 为 "0" 是普通商品，
 * goods_stock_id 为 "0" 是限时购商品
 */
public class Collection {

	private String goods_id;
	private String goods_stock_id;
	private String scare_buying_id;
	// 收藏记录的 seller_user_id
	private String user_store_id;
	private String goods_name;
	private String goods_home_img;
	// 原价
	private String goods_price;
	// 抢购价
	private String scare_buying_price;
	// 库存
	private int goods_number;
	// 抢购剩余数量
	private int scare_buying_number;
	// 开始、结束时间，毫秒
	private long begin_time;
	/**
	 * Same unit as begin_time; a sale lasting one hour has end_time equal to begin_time plus
	 * 3600000.
	 */
	private long end_time;
	// 每人限购数量，0 为不限
	private int user_scare_buying_number;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_stock_id() {
		return goods_stock_id;
	}

	public void setGoods_stock_id(String goods_stock_id) {
		this.goods_stock_id = goods_stock_id;
	}

	public String getScare_buying_id() {
		return scare_buying_id;
	}

	public void setScare_buying_id(String scare_buying_id) {
		this.scare_buying_id = scare_buying_id;
	}

	/**
	 * Write-only: the class has no getter for user_store_id.
	 */
	public void setUser_store_id(String user_store_id) {
		this.user_store_id = user_store_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_home_img() {
		return goods_home_img;
	}

	public void setGoods_home_img(String goods_home_img) {
		this.goods_home_img = goods_home_img;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	/**
	 * Prices are text, so they must be parsed before scare_buying_price is compared with
	 * goods_price.
	 */
	public String getScare_buying_price() {
		return scare_buying_price;
	}

	public void setScare_buying_price(String scare_buying_price) {
		this.scare_buying_price = scare_buying_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public int getScare_buying_number() {
		return scare_buying_number;
	}

	public void setScare_buying_number(int scare_buying_number) {
		this.scare_buying_number = scare_buying_number;
	}

	public long getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	/**
	 * Because 0 means no limit, callers must check for 0 before comparing a quantity against this
	 * value.
	 */
	public int getUser_scare_buying_number() {
		return user_scare_buying_number;
	}

	public void setUser_scare_buying_number(int user_scare_buying_number) {
		this.user_scare_buying_number = user_scare_buying_number;
	}
}
