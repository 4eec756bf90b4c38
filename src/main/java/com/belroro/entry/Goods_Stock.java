/*
 * Mutable bean for one stock variant of a product. The int fields default to 0 until their setters
 * run, so a variant missing them reads as zero stock, no red packet and no divide.
 */
package com.belroro.entry;

/**
 * 商品库存（规格）。由 fastjson 从 stock 数组解析，故需无参构造和各字段的 setter
 */
public class Goods_Stock {

	private int goods_stock_id;
	private String goods_stock_name;
	// 规格价格，数字文本
	private String goods_price;
	// 库存数量
	private int goods_number;
	// 可否使用红包，0 否
	private int is_use_red;
	// 是否分成，0 否
	private int divide;

	public Goods_Stock() {
		super();
	}

	public int getGoods_stock_id() {
		return goods_stock_id;
	}

	public void setGoods_stock_id(int goods_stock_id) {
		this.goods_stock_id = goods_stock_id;
	}

	public String getGoods_stock_name() {
		return goods_stock_name;
	}

	public void setGoods_stock_name(String goods_stock_name) {
		this.goods_stock_name = goods_stock_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public int getIs_use_red() {
		return is_use_red;
	}

	public void setIs_use_red(int is_use_red) {
		this.is_use_red = is_use_red;
	}

	public int getDivide() {
		return divide;
	}

	public void setDivide(int divide) {
		this.divide = divide;
	}
}
