/*
 * Carries one shopping-cart line between screens, Serializable so it can ride in an Intent extra.
 * The short constructor, used when adding from a product detail, leaves cart_id, stock_number and
 * usered at 0. The long constructor copies a full row from the cart list. Only cart_id and
 * goods_number have setters, so everything else is fixed after construction.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 购物车商品。Serializable：加入购物车后作为 "goods_cart" 放进 Intent
 */
public class Goods_cart implements Serializable {

	/**
	 * A fixed version id keeps an instance placed in an Intent readable across rebuilds that leave
	 * the fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int cart_id;
	private int goods_id;
	private int goods_stock_id;
	private String goods_stock_name;
	private String goods_name;
	private String goods_img;
	// 单价，数字文本
	private String goods_price;
	// 购买数量
	private int goods_number;
	// 库存数量
	private int stock_number;
	// 可否使用红包（is_use_red）
	private int usered;

	/**
	 * 商品详情加入购物车 / 收藏时用；cart_id 在加入成功后 setCart_id
	 */
	public Goods_cart(int goods_id, int goods_stock_id, String goods_stock_name,
			String goods_name, String goods_img, String goods_price, int goods_number) {
		super();
		this.goods_id = goods_id;
		this.goods_stock_id = goods_stock_id;
		this.goods_stock_name = goods_stock_name;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_price = goods_price;
		this.goods_number = goods_number;
	}

	/**
	 * 购物车列表（get_shopping_cart）的一行
	 */
	public Goods_cart(int cart_id, int goods_id, int goods_stock_id,
			String goods_stock_name, String goods_name, String goods_img,
			String goods_price, int goods_number, int stock_number, int usered) {
		super();
		this.cart_id = cart_id;
		this.goods_id = goods_id;
		this.goods_stock_id = goods_stock_id;
		this.goods_stock_name = goods_stock_name;
		this.goods_name = goods_name;
		this.goods_img = goods_img;
		this.goods_price = goods_price;
		this.goods_number = goods_number;
		this.stock_number = stock_number;
		this.usered = usered;
	}

	public int getCart_id() {
		return cart_id;
	}

	public void setCart_id(int cart_id) {
		this.cart_id = cart_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public int getGoods_stock_id() {
		return goods_stock_id;
	}

	public String getGoods_stock_name() {
		return goods_stock_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	/**
	 * Changes the quantity in place. No bound is checked here, so a value above stock_number or
	 * below 1 is stored as given.
	 */
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public int getStock_number() {
		return stock_number;
	}

	public int getUsered() {
		return usered;
	}
}
