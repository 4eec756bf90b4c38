/*
 * Read-only stock variant of an alliance product. Every value except divide stays as text, so a
 * count such as "12" or a price such as "9.90" must be parsed before arithmetic. divide is an int
 * where 1 means shared and 0 not.
 */
package com.belroro.entry;

/**
 * 联盟商品的库存（规格），各值保留为文本
 */
public class Stock {

	private String goods_stock_id;
	private String goods_id;
	private String goods_stock_name;
	// 库存数量
	private String goods_number;
	private String goods_price;
	// 可否使用红包
	private String is_use_red;
	// 是否分成，1 是 0 否
	private int divide;

	public Stock(String goods_stock_id, String goods_id,
			String goods_stock_name, String goods_number, String goods_price,
			String is_use_red, int divide) {
		super();
		this.goods_stock_id = goods_stock_id;
		this.goods_id = goods_id;
		this.goods_stock_name = goods_stock_name;
		this.goods_number = goods_number;
		this.goods_price = goods_price;
		this.is_use_red = is_use_red;
		this.divide = divide;
	}

	public String getGoods_stock_id() {
		return goods_stock_id;
	}

	public String getGoods_stock_name() {
		return goods_stock_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}
}
