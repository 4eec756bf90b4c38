/*
 * Mutable holder for one goods entry, filled through setters and read by GoodsListAdapter. Every
 * field is a String, so prices stay as text and must be parsed before any arithmetic or numeric
 * comparison.
 */
package com.belroro.entry;

/**
 * 商品列表（分类商品、搜索结果）的一项。价格是数字文本
 */
public class Cat_goods {

	private String goods_id;
	private String goods_name;
	private String goods_home_img;
	// 售价（shop_price）
	private String goods_price;
	// 市场价
	private String market_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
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

	/**
	 * Shown with a ¥ prefix and unchanged otherwise, so this must already be display text such as
	 * "9.90".
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
}
