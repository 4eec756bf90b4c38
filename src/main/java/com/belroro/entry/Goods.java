/*
 * Mutable bean for the goods part of a product detail. It has only the default constructor and is
 * filled through setters. Prices stay as text, so they must be parsed before any arithmetic. When
 * scare_buying_id is nonzero, shop_price and market_price hold the flash-sale price and the
 * original price.
 */
package com.belroro.entry;

/**
 * 商品详情中的商品信息（get_single_goods_info 的 goods）
 */
public class Goods {

	/**
	 * An int that stays 0 until setGoods_id is called.
	 */
	private int goods_id;
	private String goods_name;
	private String goods_home_img;
	// 售价，限时购时为抢购价
	private String shop_price;
	// 市场价，限时购时为原价
	private String market_price;
	// 计量单位
	private String meterage;
	// 是否包邮 "0"/"1"
	private String is_postage;
	// 轮播图文件名
	private String[] goods_icarousel_img;
	// 限时购 id，非限时购为 0
	private int scare_buying_id;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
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

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setMeterage(String meterage) {
		this.meterage = meterage;
	}

	public String getIs_postage() {
		return is_postage;
	}

	public void setIs_postage(String is_postage) {
		this.is_postage = is_postage;
	}

	public String[] getGoods_icarousel_img() {
		return goods_icarousel_img;
	}

	public void setGoods_icarousel_img(String[] goods_icarousel_img) {
		this.goods_icarousel_img = goods_icarousel_img;
	}

	public int getScare_buying_id() {
		return scare_buying_id;
	}

	public void setScare_buying_id(int scare_buying_id) {
		this.scare_buying_id = scare_buying_id;
	}
}
