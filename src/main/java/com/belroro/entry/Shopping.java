/*
 * Holds one shopping-cart row joined with goods, stock and shop data as a Serializable bean. The
 * single constructor sets twelve fields but omits shop_home_img, which stays null until its setter
 * runs. Every member is a plain accessor, so nothing links related values such as goods_number and
 * stock_number.
 */
package com.belroro.entry;

import java.io.Serializable;

public class Shopping  implements Serializable{

	private String shop_home_img;//实体店面图
	public String getShop_home_img() {
		return shop_home_img;
	}


	public void setShop_home_img(String shop_home_img) {
		this.shop_home_img = shop_home_img;
	}


	private String cart_id;

	private String shop_id;

	private String goods_id;

	private String goods_stock_id;

	/**
	 * goods_number and stock_number are separate ints, and nothing here keeps the cart quantity at
	 * or below the stock count.
	 */
	private int goods_number;
	
	private String goods_name;
	
	private String  goods_img;
	
	private String  goods_stock_name;
	
	/**
	 * Unlike the other numbers, this is a boxed Double, so it can be null. Unboxing it to a double
	 * or using it in arithmetic while it is null throws NullPointerException.
	 */
	private Double  goods_price;
	
	private int  stock_number;
	
	/**
	 * A primitive int flag, and no code here limits it to particular values.
	 */
	private int is_use_red;
	
	private String shop_name;
	
	
	public String getCart_id() {
		return cart_id;
	}


	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}


	public String getShop_id() {
		return shop_id;
	}


	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}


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


	public int getGoods_number() {
		return goods_number;
	}


	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}


	public String getGoods_name() {
		return goods_name;
	}


	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}


	public String getGoods_img() {
		return goods_img;
	}


	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}


	public String getGoods_stock_name() {
		return goods_stock_name;
	}


	public void setGoods_stock_name(String goods_stock_name) {
		this.goods_stock_name = goods_stock_name;
	}


	public Double getGoods_price() {
		return goods_price;
	}


	public void setGoods_price(Double goods_price) {
		this.goods_price = goods_price;
	}


	public int getStock_number() {
		return stock_number;
	}


	public void setStock_number(int stock_number) {
		this.stock_number = stock_number;
	}


	public int getIs_use_red() {
		return is_use_red;
	}


	public void setIs_use_red(int is_use_red) {
		this.is_use_red = is_use_red;
	}


	public String getShop_name() {
		return shop_name;
	}


	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}


	/**
	 * Takes the twelve values in field order. goods_price is stored as passed, so a null argument
	 * stays null.
	 */
	public Shopping(String cart_id, String shop_id, String goods_id,
			String goods_stock_id, int goods_number, String goods_name,
			String goods_img, String goods_stock_name, Double goods_price,
			int stock_number, int is_use_red, String shop_name) {
		super();
		this.cart_id = cart_id;
		this.shop_id = shop_id;
		this.goods_id = goods_id;
		this.goods_stock_id = goods_stock_id;
		this.goods_number = goods_number;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_stock_name = goods_stock_name;
		this.goods_price = goods_price;
		this.stock_number = stock_number;
		this.is_use_red = is_use_red;
		this.shop_name = shop_name;
	}
	
}
