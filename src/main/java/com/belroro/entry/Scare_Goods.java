/*
 * Mutable flash-sale product bean, with a no-arg constructor and setters for every field. It is
 * Serializable so it can be passed to the product detail screen. goods_price holds the original
 * price and scare_buying_price the sale price, both as text. The times are in seconds, so compare
 * them with System.currentTimeMillis() / 1000. A current time of 1500000000123 ms gives 1500000000
 * s, which is inside the sale when it is at least begin_time and below end_time.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 限时购商品。Serializable：作为 "scare_goods" 传给商品详情
 */
public class Scare_Goods implements Serializable {

	/**
	 * A fixed version id keeps instances passed between screens readable after edits to this class
	 * that leave the fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int goods_id;
	private int goods_stock_id;
	private int scare_buying_id;
	private String goods_name;
	private String goods_home_img;
	// 原价
	private String goods_price;
	// 抢购价
	private String scare_buying_price;
	// 抢购剩余数量
	private int scare_buying_number;
	// 每人限购数量，0 为不限
	private int user_scare_buying_number;
	// 开始、结束时间，秒级时间戳
	private long begin_time;
	private long end_time;

	/**
	 * Needed so a parser can create the object before calling the setters.
	 */
	public Scare_Goods() {
		super();
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getGoods_stock_id() {
		return goods_stock_id;
	}

	public void setGoods_stock_id(int goods_stock_id) {
		this.goods_stock_id = goods_stock_id;
	}

	public int getScare_buying_id() {
		return scare_buying_id;
	}

	public void setScare_buying_id(int scare_buying_id) {
		this.scare_buying_id = scare_buying_id;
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

	public String getScare_buying_price() {
		return scare_buying_price;
	}

	public void setScare_buying_price(String scare_buying_price) {
		this.scare_buying_price = scare_buying_price;
	}

	public int getScare_buying_number() {
		return scare_buying_number;
	}

	public void setScare_buying_number(int scare_buying_number) {
		this.scare_buying_number = scare_buying_number;
	}

	public int getUser_scare_buying_number() {
		return user_scare_buying_number;
	}

	/**
	 * A value of 0 means no per-user limit, so a check such as bought < limit must skip the case
	 * 0.
	 */
	public void setUser_scare_buying_number(int user_scare_buying_number) {
		this.user_scare_buying_number = user_scare_buying_number;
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
}
